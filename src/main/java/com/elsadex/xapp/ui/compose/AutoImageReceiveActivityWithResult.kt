/*
 * Opens AutoImageReceiveActivity through an injected launcher, with extras taken from
 * AppMainViewModel. isCallAutoImageReceiveLaunch guards against repeat launches: it is set before
 * any work, so further calls return early while it stays true. If no camera meets the
 * auto-transfer conditions, the flag is cleared again and isShowAutoImageReceive is turned off.
 * Otherwise the camera ID, version-error state and reserved count are added, isShowToast and
 * isExistsAutoImage are reset, and the activity starts with a custom animation.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.auto_image_receive.AutoImageReceiveActivity

/**
 * [AutoImageReceiveActivity]の起動
 */
class AutoImageReceiveActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context, viewModel: AppMainViewModel) {
        LogUtil.log("CameraControlCompose", "launch", "----->")
        // A call made while the flag is still true does nothing.
        if (viewModel.isCallAutoImageReceiveLaunch) {
            LogUtil.log(
                "CameraControlCompose",
                "launch",
                "<----- isCallAutoImageReceiveLaunch=true end."
            )
            return
        }
        viewModel.isCallAutoImageReceiveLaunch = true
        val intent = Intent(context, AutoImageReceiveActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an AutoImageReceiveActivity already in the task is reused
        // rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // 自動転送の実行条件を満たすカメラを取得
        val isVersionFailure = viewModel.getAutoImageReceiveHighPriorityCameraInfo()
        // Null means no camera qualifies. Both flags are cleared so a later call can try again.
        if (isVersionFailure == null) {
            LogUtil.log(this::class.java.simpleName, "launch", "cameraId is null end")
            viewModel.isCallAutoImageReceiveLaunch = false
            viewModel.isShowAutoImageReceive = false
            return
        }

        // 自動画像取得処理に必要な情報をキーに指定する
        intent.putExtra(IntentKeyCameraControl.CAMERA_ID.value, isVersionFailure)
        // The flag is true only when the status equals VersionError, and false for every other
        // status.
        if (viewModel.isVersionFailure.value == CameraConnectStatus.VersionError) {
            // バージョンエラーの場合
            intent.putExtra(IntentKeyCameraControl.IS_VERSION_FAILURE.value, true)
        } else {
            // バージョンエラー以外の場合
            intent.putExtra(IntentKeyCameraControl.IS_VERSION_FAILURE.value, false)
        }

        // 自動転送件数
        intent.putExtra(
            IntentKeyCameraControl.AUTO_IMAGE_RECEIVED_OBJECT_COUNT.value,
            viewModel.reservedObjectCount.value
        )

        // トーストを表示するかの判定フラグを初期化
        isShowToast.value = false
        // AutoImageReceiveActivityを起動するためAutoImageReceiveが存在しないかの判定フラグを初期化
        viewModel.isExistsAutoImage = false
        // The context must be an Activity, or this cast throws. The same animation is used for
        // both enter and exit.
        launcher.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_vertical_no_move,
                R.anim.anim_vertical_no_move
            )
        )
    }
}
