/*
 * Handles a tap on the camera connect button area in two steps. It first clears the pending
 * finishing state held in isValidFinishingApp and isShowToast. It then hands a newly built
 * CameraConnectButtonAreaDebouncedClick to MainApplication.debounceClicks, passing the page state,
 * page index, view model and launcher through unchanged.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.ui.AppMainViewModel
import com.google.accompanist.pager.PagerState

/**
 * カメラ接続ボタンのクリックを処理するリスナー。
 * 終了待機中の状態をリセットし、デバウンス処理を通して [CameraConnectButtonAreaDebouncedClick] に委譲する。
 *
 * @param pagerState カメラ画面のページ状態。デバウンス処理時のページ判定に使用する。
 * @param index このボタンが配置されているページのインデックス。
 * @param viewModel 接続処理をディスパッチするために使用する AppMainViewModel のインスタンス。
 * @param launcher 権限リクエストダイアログの起動に使用する ActivityResultLauncher。
 */
internal class CameraConnectButtonAreaClick(
    private val pagerState: PagerState,
    private val index: Int,
    private val viewModel: AppMainViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {
    /**
     * クリックを受け取り、アプリ終了待機中であれば待機状態を解除してからデバウンス処理を呼び出す。
     * 実際の接続処理は [CameraConnectButtonAreaDebouncedClick] に委譲する。
     */
    override fun invoke() {
        // Both flags are reset only when the finishing flag is set, and this happens before the
        // debounce step, so even a tap that debounceClicks later drops still clears them.
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
        // A new debounced handler object is created on every tap; whether it actually runs is
        // decided by debounceClicks.
        MainApplication.debounceClicks(
            onClick = CameraConnectButtonAreaDebouncedClick(
                pagerState = pagerState,
                index = index,
                viewModel = viewModel,
                launcher = launcher
            )
        )
    }
}
