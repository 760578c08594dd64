package com.elsadex.xapp.ui.compose

import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import kotlinx.coroutines.delay

/**
 * 押下中のポインタが無くなるまでPointerEventを待ち、単一ポインタのアップを消費する
 */
suspend fun PointerInputScope.consumePressedPointerEvents() {
    // Loops until no pointer is still pressed, so a multi-finger gesture is swallowed whole before
    // this returns.
    awaitPointerEventScope {
        do {
            val event = awaitPointerEvent()
            // Only an up with exactly one pointer is consumed; ups inside multi-touch events pass
            // through unconsumed.
            if (event.changes.size == 1 && event.changes[0].changedToUp()) {
                event.changes[0].consume()
            }
        } while (event.changes.any { it.pressed })
    }
}

/**
 * 30秒後に、ダウンロード済みアンケートフィルターをセットする
 */
suspend fun setSurveyFilterAfterDelay(viewModel: AppMainViewModel) {
    // 30000 ms is 30 seconds; the check below runs only after the wait.
    delay(30000)

    // The activity and the current screen are read after the delay, so they reflect the state 30
    // seconds later, not at the call.
    val activity = MainApplication.currentActivity.get()
    val curCompose = viewModel.currentCompose
    // If another activity is in front, the flag is left unset and the filter is not applied on
    // this call.
    if (activity !is AppMainActivity) {
        return
    }

    // 撮影情報画面以外の場合にセットする
    if (curCompose != CurrentComposeType.ShootInfo) {
        viewModel.completedDownloadSurveyFilter = true
    }
}
