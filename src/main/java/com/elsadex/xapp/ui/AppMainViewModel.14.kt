package com.elsadex.xapp.ui

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow

class AppMainViewModel(application: Application) :
    AndroidViewModel(application),
    BTCameraEventManagement,
    TerminalFunctionActivationViewListener,
    CustomModalDelegate,
    WLANConnectViewModel,
    XAppUpdateModelDelegate {
    // カメラ
    companion object {
        /**
         * This belongs to the companion object, so every instance shares the same list.
         */
        var isShowProtocolVersionErrorCameraId: List<String> = listOf<String>()
    }

    // メニューindex
    enum class MenuIndex(val value: Int) {
        /**
         * Other uses -1 so it never matches a tab index from 0 to 4.
         */
        Other(-1),
        Connect(0), // connect
        Equipment(1), // Equipment
        Timeline(2), // timeline
        Activity(3), // activity
        Setting(4); // setting

        companion object {
            /**
             * This returns null for any value that matches no entry.
             */
            fun fromInt(value: Int) = MenuIndex.values().firstOrNull { it.value == value }
        }
    }

    // 描画イベント
    private val _event = MutableSharedFlow<CustomEvent>()

    // 選択中タブ
    private val selectedIndex = mutableStateOf(AppSettingRepository.selectedIndex)
    /**
     * This is null until a time is assigned.
     */
    var indicatorStateDate: LocalDateTime? = null
    /**
     * This is set when an open is deferred because the USB close is still in progress.
     */
    private var isWaitUsbCameraClose = false

    fun loggingTapEvent(buttonID: ButtonKind.CameraConnect.CameraCard) {
        val screenID = AnalyticsDataCollector.currentScreenID
        AnalyticsDataCollector.tapped(screenID, buttonID.id)
    }

    private fun loggingTapEvent(screenID: ScreenKind, buttonID: ButtonKind.CameraConnect.CameraCard) {
        AnalyticsDataCollector.tapped(screenID, buttonID.id)
    }

    override fun notifyAllEvent(event: CustomEvent) {
        // イベントログ
        LogUtil.log("AppMainViewModel", "notifyAllEvent appmain", "type:${event.type}, hashCode:${this.hashCode()}")

        when (event.type) {
            // ペアリング・再接続結果
            CustomEvent.Type.PairingResult,
            CustomEvent.Type.ReconnectCameraResult,
            -> {
                event.userInfo?.let {
                    // A missing or non-Boolean Result value makes this cast throw. A false result
                    // skips the wake-up and the USB flag update.
                    val result = it[UserInfoKey.Result] as Boolean
                    if (!result) {
                        return
                    }
                    // ウェイクアップ中でなければカメラIDで起動
                    if (!BTEntryCameraRepository.doWakeUp) {
                        val cameraID = it[UserInfoKey.ID] as String
                        // This scope is not viewModelScope, so the wake-up is not cancelled when
                        // the ViewModel is cleared.
                        CoroutineScope(Dispatchers.Default).launch {
                            BTEntryCameraRepository.wakeUpCamera(cameraID)
                        }
                    }
                    // AppSettingRepositoryのUSBサポートカメラとの接続済みフラグ
                    AppSettingRepository.pairedUsbSupportCamera =
                        BTEntryCameraRepository.mConnectCameraInfoList.value.any {
                            // The flag is true only if some connected camera is both known over
                            // Bluetooth and USB-capable. An empty list gives false.
                            BTEntryCameraRepository.getBtCameraFromCameraID(it._cameraID) != null && UsbRepository.isUsbConnectSupported(
                                it._cameraID,
                            )
                        }
                }
            }

            CustomEvent.Type.CapacityOverError -> {
                val message = MainApplication.context.getString(R.string._EquipmentStatus_01_T1_001)
                setToastMessage(message)
                isShowToast().value = true;
                // トースト表示
                when (selectedIndex.value) {
                    MenuIndex.Connect.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.ConnectToast)
                    }

                    MenuIndex.Equipment.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.GearToast)
                    }

                    MenuIndex.Timeline.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.TimelineToast)
                    }

                    MenuIndex.Activity.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.ActivityToast)
                    }

                    MenuIndex.Setting.value -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.ConfigurationToast)
                    }

                    else -> {
                        AnalyticsDataCollector.displayScreen(ScreenKind.Unspecified)
                    }
                }
            }

            CustomEvent.Type.SystemError -> {
                event.userInfo?.let {
                    // The dialog appears only on the Connect tab. The event is still emitted to
                    // the view below in every case.
                    if (selectedIndex.value == MenuIndex.Connect.value) {
                        val errorCode = it[UserInfoKey.ID] as String
                        val errorDetail = it[UserInfoKey.Item] as String
                        showSystemError(errorCode, errorDetail)
                    }
                }
            }

            else -> {}
        }
        // viewが購読してるイベントに送信
        viewModelScope.launch { _event.emit(event) }
    }

    // カメラ検出開始
    fun initDetectCamera() {
        // Off the main thread, detection is stopped at once and not started. Only main-thread
        // callers get a start, run in viewModelScope.
        if (!Utils.isMainThread(context)) {
            USBConnectModel.stopDetectCamera()
            return
        }
        viewModelScope.launch {
            USBConnectModel.startDetectCamera()
        }
    }

    // カメラ検出終了
    private fun exitDetectCamera() {
        if (!Utils.isMainThread(context)) {
            USBConnectModel.stopDetectCamera()
            return
        }
        viewModelScope.launch {
            USBConnectModel.stopDetectCamera()
        }
    }

    // USB権限の有無
    fun hasPermission(): Boolean {
        // With no device there is nothing to ask the manager about, so this reports false.
        UsbRepository.device?.let {
            return UsbRepository.usbManager.hasPermission(it)
        }
        return false
    }

    fun requestPermission() {
        // With no device, no permission request is sent.
        UsbRepository.device?.let {
            UsbRepository.usbManager.requestPermission(it, UsbRepository.pendingIntent)
        }
    }

    // USBオープン開始
    fun startUsbOpen() {
        // The indicator is set before the close check, so it also shows while the open waits for
        // that close.
        setWaitUsbIndicator()
        // While an earlier USB close is still running, the open is not started. The flag records
        // that it is waiting, and the indicator set above stays up.
        if (UsbRepository.isClosingUsbImport.value) {
            isWaitUsbCameraClose = true
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                usbOpen()
            }
        }
    }

    // USBオープン処理
    private suspend fun usbOpen() {
        // The permission-complete flag is cleared at the start of every open attempt.
        UsbRepository.bCompletePermission.value = false
        // BTスキャン中の場合は中止
        stopBluetoothScan()
        // 接続開始(cameraIDがUSBの際は空白でよい)
        CameraConnectWrapper.open("", 30000, ConnectType.KUsb)
        // 物理カメラを繋ぐ
        UsbRepository.device?.let {
            // ハンドル取得
            UsbRepository.usbDeviceConnection = UsbRepository.usbManager.openDevice(it)
            // A null handle means the device could not be opened. The USB session is closed and an
            // error is shown, and no connection setting is queried.
            if (UsbRepository.usbDeviceConnection == null) {
                // UsbDeviceConnection取得失敗の場合
                showConnectionSettingError()
                return
            } else {
                // USBのデバイスハンドル取得
                CameraConnectWrapper.setUSBDeviceHandle(
                    UsbRepository.usbDeviceConnection!!.fileDescriptor.toLong(),
                    UsbRepository.usbDeviceConnection!!.rawDescriptors,
                )
                // ConnectionSetting問い合わせ(接続開始)
                val res = CameraConnectWrapper.connectionSetting
                // ハンドルエラー
                if (res.first != 0L) {
                    showConnectionSettingError()
                    return
                }
                // pin未設定
                if (res.second != 1L) {
                    // stopUsbIndicator and its callback run on Main, because usbOpen runs on
                    // Dispatchers.Default.
                    withContext(Dispatchers.Main) {
                        stopUsbIndicator({
                            usbOpenResult(res)
                        })
                    }
                    return
                }
                // USB接続完了
                withContext(Dispatchers.Main) {
                    stopUsbIndicator({
                        usbOpenFinish()
                    })
                }
            }
        }
    }

    // USBオープンから問い合わせまでのエラー処理
    private suspend fun showConnectionSettingError() {
        // USBクローズ
        UsbRepository.closeUsb()
        withContext(Dispatchers.Main) {
            stopUsbIndicator({
                showUsbConnectionError()
            })
        }
    }
}
