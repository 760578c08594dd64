package com.elsadex.xapp.ui.activity_photo_list

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BottomSelectIntentKeyResult
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel.ButtonState
import java.util.Locale

/**
 * Instax app choice of the photo list: opens the bottom selection sheet while isShowBottomSheet
 * asks for it, and shares the selected image to the app picked there.
 */
@Composable
fun ShowBottomSelectView(viewModel: ActivityPhotoListViewModel) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.isShowBottomSelectViewForBackGround.value = false
        val index = result.data?.getIntExtra(BottomSelectIntentKeyResult.Result.value, -1) ?: -1
        // The sheet lists the installed apps in the order of instaxInstalled.
        val app = viewModel.instaxInstalled.filter { it.second }.getOrNull(index)?.first
        if (app == null) {
            // Closed without a choice: the buttons are free again.
            viewModel.activeButton = ButtonState.Inactive
            return@rememberLauncherForActivityResult
        }
        viewModel.selectInstaxApp = app
        // As with a single installed app, a RAF file is shared only after the notice modal.
        val filePath = viewModel.displayImageList.flatMap { it.imageInfoList }.first { it.isSelected.value }.filePath
        if (filePath.lowercase(Locale.ROOT).endsWith("raf")) {
            viewModel.showCustomModal(
                title = context.getString(R.string._A31_21D_001),
                messages = arrayOf(context.getString(R.string._A31_21D_002)),
                buttonTitle = context.getString(R.string._A31_21D_003),
            )
            viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoDialog6)
        } else {
            viewModel.shareInstaxApp()
        }
    }
    LaunchedEffect(viewModel.isShowBottomSheet.value) {
        if (viewModel.isShowBottomSheet.value) {
            viewModel.isShowBottomSheet.value = false
            ShowBottomSelectActivityPhotoWithResult(launcher, viewModel).launch(context)
        }
    }
}
