/*
 * Handles the return from the camera connect activity. A system error is logged and shown, and
 * that ends handling. Otherwise the user is sent to the settings route or the current card's
 * screen event is logged. After a WLAN image import or live view function, the camera may be
 * powered off, and automatic transfer is scheduled if it is still connecting.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.AppMainViewModel

import timber.log.Timber

/**
 * カメラ操作アクティビティの結果処理を行う関数.
 *
 * @param systemError システムエラー情報
 * @param viewModel メインビューモデル
 * @param settingIntent 設定目的での接続か
 * @param oldFunctionType 直前の機能タイプ
 * @param bRequestedWakeup カメラを起動するよう要求したか
 *
 */
internal suspend fun handleCameraConnectResult(
    systemError: SystemError?,
    // viewModel取得
    viewModel: AppMainViewModel,
    // 設定目的での接続か
    settingIntent: Boolean,
    // 直前の機能タイプ
    oldFunctionType: CameraControlFunctionType,
    // カメラを起動するよう要求したか
    bRequestedWakeup: Boolean,
) {
    // run exposes errorCode and errorDetail from the error; the return leaves the whole function,
    // skipping navigation, power off and auto transfer.
    systemError?.run {
        LogUtil.log("CameraControlCompose", "rememberCameraConnectActivityResult", "[${Exception().stackTrace[0].lineNumber}]: show system error", LogUtil.LogLevel.ERROR)
        viewModel.showSystemError(errorCode, errorDetail)
        return
    }
    if (settingIntent) {
        viewModel.setSelectIndex(AppMainViewModel.MenuIndex.Setting.value)
        Timber.d(CurrentComposeType.Setting.route)
        // The shared builder pops to the start destination, so repeated setting requests do not
        // pile up duplicate entries.
        viewModel.navController.navigate(
            route = CurrentComposeType.Setting.route,
            builder = CameraSettingNavBuilder(
                viewModel = viewModel,
            ),
        )
    } else {
        viewModel.loggingScreenEvent(viewModel.currentCardIndex)
    }
    // 機能画面から帰ってきた場合
    if (oldFunctionType == CameraControlFunctionType.WlanConnectImageImport ||
        oldFunctionType == CameraControlFunctionType.WlanConnectLiveView
    ) {
        // 「カメラを起動」指定がなく、画像取込設定から来ていた場合
        if (!bRequestedWakeup &&
            oldFunctionType == CameraControlFunctionType.WlanConnectImageImport
        ) {
            // カメラの電源をOFF
            // ＊失敗どうする？
            viewModel.cameraPowerOff()
        }

        // CameraInfoを取得
        val cardList = viewModel.cardItems.value
        // The card is read after any power off. currentCardIndex must be a valid index into
        // cardItems, or the list access throws.
        val currentIndex = viewModel.currentCardIndex
        val cardItem = cardList[currentIndex]
        val cameraID = cardItem._cameraID

        // 接続失敗していれば自動連携処理は行わずここで終了
        val connectingState = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)?.bConnectingState ?: false
        if (!connectingState) {
            return
        }

        // 自動連携処理実行
        viewModel.setExecAutoTransferAfter(cameraID)
    }
}
