/*
 * Builds the intent for the firmware update screen and starts it through a launcher passed in by
 * the caller, so the result comes back to that launcher's callback.
 */
package com.elsadex.xapp.ui.equipment_detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.ui.fw_update.FWUpdateActivity

/**
 * FW更新Activityを結果付きで起動する
 */
class FWUpdateActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {

    /**
     * FW更新Activityを起動する
     *
     * @param context 遷移元画面のコンテキスト
     * @param cameraID カメラID
     */
    fun launch(context: Context, cameraID: String) {
        // The extras carry the camera ID and mark the equipment detail screen as the source of the
        // transition.
        val intent = Intent(context, FWUpdateActivity::class.java).apply {
            // カメラID引数
            putExtra(
                IntentKeyCameraControl.CAMERA_ID.value,
                cameraID
            )
            // 遷移元状態管理
            putExtra(
                "TRANSITION_SOURCE",
                ActivityType.EquipmentDetail
            )
        }

        // The context must be an Activity; the cast throws ClassCastException for any other
        // context.
        launcher.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                // 起動時のアニメーション
                context as Activity,
                R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit
            )
        )

    }
}
