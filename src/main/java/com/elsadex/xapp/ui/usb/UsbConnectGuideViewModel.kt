/*
 * Backs the USB connect guide screen with Compose state and analytics logging. Back press logs a
 * tap against screenID and then sets isFinishActivity. The public tap-logging overloads take typed
 * button IDs and pass them to one private method. That method logs against the collector's current
 * screen instead of screenID.
 */
package com.elsadex.xapp.ui.usb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.pairing.PairingRepository

class UsbConnectGuideViewModel : ViewModel() {

    var systemNavigationViewHeight: MutableState<Int> = mutableStateOf(0)

    /**
     * Delegated Compose state, so composables that read it recompose when onBtnBack sets it to
     * true.
     */
    var isFinishActivity by mutableStateOf(false)

    /** 起動元画面 */
    var screenID = ScreenKind.UsbGuideFromConfig

    /**
     * Recomputed on each read from the connected camera ID. Gives an empty string when the lookup
     * chain yields null.
     */
    val cameraModelName: String
        get() = BTEntryCameraRepository.getBtCameraFromCameraID(PairingRepository.connectedCameraID)?.productName
            ?: ""

    /** 戻るボタン押下 */
    fun onBtnBack() {
        // Uses screenID, which stays UsbGuideFromConfig unless a caller reassigns it before back
        // is pressed.
        AnalyticsDataCollector.tapped(
            screenID,
            ButtonKind.ExportImport.Entrance.Back.id
        )
        isFinishActivity = true
    }

    /** 画面表示 */
    fun loggingScreenEvent(screenID: ScreenKind) {
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /** ボタン押下(Pairing)*/
    fun loggingTapEvent(buttonID: ButtonKind.UsbConnectGuid.FromPairing) {
        loggingTapEvent(buttonID.id)
    }

    /** ボタン押下(Setting)*/
    fun loggingTapEvent(buttonID: ButtonKind.UsbConnectGuid.FromSetting) {
        loggingTapEvent(buttonID.id)
    }

    /**
     * Shared by both overloads. The screen comes from AnalyticsDataCollector.currentScreenID, not
     * from this view model's screenID.
     */
    private fun loggingTapEvent(buttonID: Int) {
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            buttonID
        )
    }
}
