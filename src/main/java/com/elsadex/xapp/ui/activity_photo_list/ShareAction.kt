/*
 * Handles the share button. It does nothing while another button is active, when nothing is
 * selected, or when more than ten items are selected. Otherwise it marks Share as active, logs the
 * tap and launches the intent the view model builds.
 */
package com.elsadex.xapp.ui.activity_photo_list

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel.ButtonState
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage

internal class ShareAction(
    private val viewModel: ActivityPhotoListViewModel,
    private val context: Context,
    private val shareLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : () -> Unit {
    override fun invoke() = performShare()

    private fun performShare() {
        // 処理中は何もしない
        if (viewModel.activeButton != ButtonState.Inactive) return

        // 画像が選択されていない場合は何もしない
        if (viewModel.selectedNum == 0) return

        if (viewModel.selectedNum > 10) {// 一度に選択できるのは10枚まで
            // The limit 10 is formatted into the toast text, and setting the flag shows the shared
            // toast. activeButton is left unchanged, so the user can try again.
            setToastMessage(Utils.formatCustom(context.getString(R.string._31_21_T_001), 10))
            isShowToast.value = true
            return
        }
        viewModel.activeButton = ButtonState.Share

        viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.Share.id)
        // When shareFiles returns null, no intent is launched.
        viewModel.shareFiles()?.let {
            shareLauncher.launch(it)
        }
    }
}
