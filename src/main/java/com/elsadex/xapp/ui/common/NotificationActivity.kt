/*
 * Handles a launch from a notification without showing a screen of its own. It installs the splash
 * screen, writes the auto image flags to shared repositories through NotificationViewModel, and
 * then finishes. When it is the task root, it first starts MainActivity with NeedsSplash set to
 * false and no-move animations.
 */
package com.elsadex.xapp.ui.common

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

import com.elsadex.xapp.MainActivity
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.AppMainViewModel

class NotificationActivity : BaseAppCompatActivity() {
    private val className = this::class.simpleName.toString()

    private lateinit var viewModel: NotificationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The anonymous object's enclosing method is onCreate, so this name only tags the log
        // lines.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start. isTaskRoot[${isTaskRoot()}]")

        // The splash screen library requires this call before super.onCreate.
        installSplashScreen()

        // スプラッシュ画面の表示が終わるまで待機
        Thread.sleep(1000)

        super.onCreate(savedInstanceState)

        // Built directly instead of through a ViewModelProvider; it holds no state of its own, so
        // nothing is lost when the activity finishes.
        viewModel = NotificationViewModel()

        // With the extra missing this is false, so isShowPushAutoTransfer keeps its stored value
        // and isAutoImage is set to false.
        var isAutoImageReceive = intent.getBooleanExtra("AutoImageReceive", false)
        if (isAutoImageReceive) {
            viewModel.isShowPushAutoTransfer = false
        }

        // 最後にカメラ操作を利用している場合は画像受信の動作を変更
        viewModel.isAutoImage = if (viewModel.selectedIndex == AppMainViewModel.MenuIndex.Connect.value) {
            // Example: Connect menu, function None and the extra set gives true; the same with any
            // other function type gives false.
            viewModel.functionType == CameraControlFunctionType.None && isAutoImageReceive
        } else {
            false
        }
        LogUtil.log(className, methodName, "isAutoImage[${viewModel.isAutoImage}]")

        // タスクがない(通常起動されていない)場合スプラッシュ画面をメインで実行して完了画面を挟まずに動作する
        if(isTaskRoot()) {
            val intent = Intent(MainApplication.context, MainActivity::class.java);
            // CLEAR_TOP removes activities above an existing MainActivity, and
            // EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("NeedsSplash", false);
            startActivity(
                intent,
                ActivityOptions.makeCustomAnimation(
                    this,
                    R.anim.anim_horizontal_no_move, R.anim.anim_horizontal_no_move
                ).toBundle()
            )
        }
        // Runs on both paths, so this activity never stays on the back stack.
        finish()
        LogUtil.log(className, methodName, "end.")
    }
}
