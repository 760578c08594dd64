/*
 * Handles a tap on a function button of the card at currentCardIndex. It does nothing while
 * functions are disabled or auto image transfer is open. Otherwise it stores the function on the
 * view model. Without a BLE link, Live View opens at once, and other functions show a wait view
 * and start Bluetooth reconnection. With a BLE link, disabled Wi-Fi raises the Wi-Fi settings
 * dialog instead of navigating.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.WaitFunctionType

internal object DidPushCameraConnectHandler : (AppMainViewModel, CameraControlFunctionType) -> Unit {
    override fun invoke(viewModel: AppMainViewModel, function: CameraControlFunctionType) {
        if (!isFunctionEnable() || viewModel.isOpenedAutoImageTransfer) {
            return
        }
        // This assumes currentCardIndex lies within cardItems; otherwise the lookup throws.
        val cardData = viewModel.cardItems.value[viewModel.currentCardIndex]
        val cameraId = cardData._cameraID
        val productName = cardData._productName
        // Only Live View taps are logged here.
        when (function) {
            CameraControlFunctionType.WlanConnectLiveView -> {
                viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.LiveView)
            }
            else -> {
            }
        }
        viewModel.functionType = function

        if (!viewModel.isBLEConnected(cameraId)) {
            // BLE未接続の時、Live View以外はBLE接続する
            if (function == CameraControlFunctionType.WlanConnectLiveView) {
                viewModel.transitionNextScreen(function)
            } else {
                //  BLE接続
                viewModel.showWaitView(productName, "", WaitFunctionType.WaitType_NotConnected, cameraId)
                viewModel.startReconnectBluetooth(cameraId)
            }
        } else {
            //  Wifi接続が無効の場合、Wifi設定ダイアログを表示
            if (!viewModel.isEnableWifi()) {
                viewModel.isShowWifiSetting = true
            } else {
                viewModel.transitionNextScreen(viewModel.functionType)
            }
        }
    }
}
