/*
 * Handles the end of the image transfer screen. A given system error is logged and shown. The
 * current card's screen event is logged only when there is no error.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.ui.AppMainViewModel

/**
 * 画像転送画面終了後処理.
 *
 * @param systemError システムエラー情報
 * @param viewModel メインビューモデル
 *
 */
internal suspend fun handleImportImageViewResult(
    systemError: SystemError?,
    // viewModel取得
    viewModel: AppMainViewModel,
) {
    systemError?.run {
        LogUtil.log("CameraControlCompose", "rememberCameraConnectActivityResult", "[${Exception().stackTrace[0].lineNumber}]: show system error", LogUtil.LogLevel.ERROR)
        viewModel.showSystemError(errorCode, errorDetail)
        return
    }
    viewModel.loggingScreenEvent(viewModel.currentCardIndex)
}
