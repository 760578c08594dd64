package com.elsadex.xapp.ui

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.DisConnectedReason
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SetDisconnectedReasonInfo
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// Excerpt: this file shows part of the AppMainViewModel class. This part handles BLE and Wi-Fi
// camera events, card selection, auto image transfer checks and the related notifications.
// Members used here and declared in other parts:
//   var isShowPushAutoTransfer: Boolean
//   val isShowRemoteRelease: Boolean
//   val isShowUserSurveyAnswers: Boolean
//   var isShowAutoImageToolTip: Boolean
//   private val isAutoImage: Boolean
//   var isApConnected: Boolean
//   var currentCardIndex: Int
//   val functionType: CameraControlFunctionType
//   private val shouldShowAppPermissionSetting: MutableStateFlow<Boolean>
//   val isShowPairing: Boolean
//   val isShowCameraConnect: Boolean
//   val isShowBackupRestore: Boolean
//   val isShowBLEConnectionFailed: Boolean
//   val isShowTransferActivityLog: Boolean
//   var isIndicatorViewShow: Boolean
//   var isShowSystemError: Boolean
//   val disableTerminalFunction: TerminalFunctionType
//   val isCameraAttributed: Boolean
//   fun onTapNotification()
//   private fun setLocalPushAutoTransferNotification(cameraName: String)
//   fun transitionNextScreen(type: CameraControlFunctionType)
//   private fun discoverTimeout(isFailed: Boolean)
//   private fun isValidBLEFunction(cameraID: String): Boolean
//   private fun startAutoImageReceiveAttributed(index: Int, cameraId: String)
//   fun isBLEConnected(cameraID: String): Boolean
//   fun loggingScreenEvent(cameraIndex: Int)
//   fun loggingScreenToast(screenID: ScreenKind, toastID: ScreenKind)
//   fun loggingScreenToast(toastID: ScreenKind)
//   fun removeExecAutoTransfer(cameraID: String)
//   private fun setWaitStatus(setValue: WaitFunctionStatus)
//   private fun setWaitStatusWhenWaiting(...)
//   class IsShowCameraSetting
class AppMainViewModel(application: Application)
    : AndroidViewModel(application), BTCameraEventManagement,
    TerminalFunctionActivationViewListener,
    CustomModalDelegate, WLANConnectViewModel,
    XAppUpdateModelDelegate{

    /**
     * Shared across every instance of this class because it lives in the companion object; a
     * camera ID in this list blocks automatic transfer for that camera in
     * isCanStartAutoImageTransfer.
     */
    companion object {
        // プロトコルバージョンエラーを表示したカメラID
        private var isShowProtocolVersionErrorCameraId: List<String> = listOf()
    }

    /// クラス名
    val className: String = javaClass.simpleName

    private var discoverTimer: Handler? = null
    private var isOpenedAutoImageTransfer: Boolean = false
    private var waitStartFunctionTimer: Handler? = null
    lateinit var cardItems: StateFlow<List<ConnectCameraInfo>>
    private lateinit var isShowCameraSetting: IsShowCameraSetting
    private var reconnectCameraProductName: String = ""
    lateinit var waitStatus: MutableStateFlow<WaitFunctionStatus>
    private var waitType: WaitFunctionType? = null
    private var waitFunctionTargetCamera: String? = null

    /**
     * bleApStateNotic
     */
    override fun bleApStateNotic(cameraID: String, ssid: String, stateVal: APStateVal) {
        val _className = className
        val _methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(_className, _methodName, "stateVal=" + stateVal)
        try {
            // 対象カメラで自動転送されないように制御しているとき
            if ((stateVal == APStateVal.NotLaunched)
                && BTEntryCameraRepository.bStopAutoReceiveCamera(cameraID)) {
                // 自動転送されないようにするカメラを削除
                BTEntryCameraRepository.removeStopAutoReceiveCamera(cameraID)
                // 残っているデータを削除
                AutoImageReceiveRepository.clear()
                // 切断理由を設定
                val info =
                    SetDisconnectedReasonInfo(cameraID, DisConnectedReason.UserStop)
                val data = RequestData()
                data.requestId = QueueRequestId.SET_DISCONNECTED_REASON
                data.data = info
                BLEQueue.addQueue(data)
            }
            // Only a wait aimed at this same camera is completed here; a notice for another camera
            // leaves the wait untouched, and the WlanConnectImageImport case applies only while
            // the camera-connect screen is not shown.
            if (waitStatus.value == WaitFunctionStatus.Waiting
                && cameraID == waitFunctionTargetCamera
                && (waitType == WaitFunctionType.WaitType_APState_TransferState
                        || (waitType == WaitFunctionType.WaitType_NotConnected
                        && functionType == CameraControlFunctionType.WlanConnectImageImport
                        && !isShowCameraConnect))
            ) {
                // Runs off the main thread so the 1500 ms delay does not block the caller of this
                // notice.
                CoroutineScope(Dispatchers.Default).launch {
                    // 機能開始待ちタイマーを停止
                    waitStartFunctionTimer?.let {
                        // Cancels the pending timeout first, so it cannot fire and overwrite the
                        // completion set below.
                        it.removeCallbacksAndMessages(null)
                        waitStartFunctionTimer = null
                    }

                    // The wait is marked complete only 1500 ms after the state change, not at
                    // once.
                    delay(1500)

                    // Takes effect only if the status is still Waiting with one of the two listed
                    // types for this camera, so a cancel that happens during the delay is not
                    // overwritten.
                    setWaitStatusWhenWaiting(
                        WaitFunctionStatus.WaitComplete,
                        listOf(
                            WaitFunctionType.WaitType_APState_TransferState,
                            WaitFunctionType.WaitType_NotConnected
                        ),
                        cameraID
                    )
                }
            }
            when (stateVal) {
                APStateVal.NotLaunched -> {
                    removeExecAutoTransfer(cameraID)
                    // Indexing with currentCardIndex can throw when it is out of range; the catch
                    // below logs that case instead of crashing.
                    if ((cardItems.value[currentCardIndex]._cameraID == cameraID)
                        && (reconnectCameraProductName.isEmpty())
                    ) {
                        if (isValidBLEFunction(cameraID)) {
                            isIndicatorViewShow = false
                        }
                    }
                }

                else -> {}
            }
        } catch (e: Exception) {
            // Every exception in this method lands here with the same message, including ones not
            // caused by the index.
            outputLog("argument index out of range. currentCardIndex:" + currentCardIndex)
        }
    }

    /**
     * Wifi接続結果通知
     */
    override fun wifiConnect(result: Boolean, ssid: String) {
        super.wifiConnect(result, ssid)
        // BLEの接続状態をWifiも参照する
        if (isApConnected != isCameraAttributed) {
            // The Wi-Fi flag is kept equal to isCameraAttributed; it is written only when the two
            // differ.
            isApConnected = isCameraAttributed
        }
    }

    /**
     * pushAutoImageTransfer
     * 自動転送処理終了
     */
    override fun pushAutoImageTransfer(cameraName: String) {
        setLocalPushAutoTransferNotification(cameraName)
    }

    /**
     * bleCurrentCardIndex
     * 現在選択されているカメラカードのインデックスを通知
     */
    override fun bleCurrentCardIndex(index: Int) {
        super.bleCurrentCardIndex(index)
        // The index is stored before isCameraAttributed is read below, so the Wi-Fi flag follows
        // the newly selected card.
        currentCardIndex = index
        // BLEの接続状態をWifiも参照する
        if (isApConnected != isCameraAttributed) {
            isApConnected = isCameraAttributed
        }
    }

    /**
     * bleConnectedStatusNotic
     */
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        super.bleConnectedStatusNotic(cameraIndex)
        val _className = className
        val _methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(_className, _methodName,
            "[${Exception().stackTrace[0].lineNumber}]: ----->")
        // A value that is not a number becomes -1; a negative index that is not shifted up below
        // would throw on the list access.
        var _cameraIndex = cameraIndex.toIntOrNull() ?: -1
        if (UsbRepository.bConnected.value) {
            // When USB is connected the card list seems to hold one extra leading entry, so the
            // BLE index moves up by one; e.g. BLE index 0 becomes card 1.
            _cameraIndex += 1
        }

        // The cleanup for a disconnected camera runs for any card in range, even when it is not
        // the selected card.
        if (cardItems.value.size > _cameraIndex) {
            val cameraId = cardItems.value[_cameraIndex]._cameraID
            // カメラが切断されている
            if (!isBLEConnected(cameraId)) {
                // 実行中の自動転送を削除
                removeExecAutoTransfer(cameraId)
                // 自動転送されないように制御しているとき
                if (BTEntryCameraRepository.bStopAutoReceiveCamera(cameraId)) {
                    // 自動転送されないようにするカメラを削除
                    BTEntryCameraRepository.removeStopAutoReceiveCamera(cameraId)
                    // 残っているデータを削除
                    AutoImageReceiveRepository.clear()
                }
            }
        }

        // 選択されているカメラと有効化されたカメラのインデックスが違う
        if (_cameraIndex != currentCardIndex) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: <----- return cameraIndex[${cameraIndex}] is not CurrentCardIndex")
            return
        }

        // 新規カメラ登録ページ以外なら画面ログを記録
        if (!isRegisterButtonPage(currentCardIndex)) {
            loggingScreenEvent(_cameraIndex)
        }

        if (isIndicatorViewShow) {
            val cameraId = cardItems.value[_cameraIndex]._cameraID
            if (isBLEConnected(cameraId)) {
                transitionNextScreen(functionType)
            } else {
                // Timer未起動
                if (discoverTimer == null) {
                    LogUtil.log(_className, _methodName,
                        "[${Exception().stackTrace[0].lineNumber}]: Timer Set.")
                    discoverTimer = Handler(Looper.getMainLooper())
                    discoverTimer?.postDelayed({
                        // The field is cleared first so that a later notice can start a new timer
                        // after this one fires.
                        discoverTimer = null
                        // The connection state is read again when the timer fires 60000 ms (60 s)
                        // later, not when it was set.
                        val isFailed = !isBLEConnected(cameraId)
                        // タイムアウトを通知
                        discoverTimeout(isFailed)
                    }, 60000)
                }
            }
        }
        if (waitStatus.value == WaitFunctionStatus.Waiting) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: WaitFunctionStatus.Waiting")
            val cameraId = cardItems.value[_cameraIndex]._cameraID
            if (!isBLEConnected(cameraId)) {
                LogUtil.log(_className, _methodName,
                    "[${Exception().stackTrace[0].lineNumber}]: disconnect.[${cameraId}]")
                // A disconnect of the selected camera during a wait cancels the wait, whatever the
                // wait type is.
                CoroutineScope(Dispatchers.Default).launch {
                    // 接続エラーで処理をキャンセルする
                    setWaitStatus(WaitFunctionStatus.Cancel)
                }
            }
        }
        LogUtil.log(_className, _methodName,
            "[${Exception().stackTrace[0].lineNumber}]: <-----")
    }

    /**
     * 現在が新規カメラ登録ボタンのページか
     */
    private fun isRegisterButtonPage(cardIndex: Int) : Boolean {
        val items = cardItems.value
        // The register page exists only while the camera count is below the maximum, and it is
        // then the last card; e.g. with 3 items it is index 2.
        return (!BTEntryCameraRepository.isMaxRegisterCount) &&
                (cardIndex == (items.size - 1))
    }

    /**
     * 自動転送可否
     */
    private fun isCanStartAutoImageTransfer(cardId: String): Boolean {
        val _className = className
        val _methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(_className, _methodName,
            "[${Exception().stackTrace[0].lineNumber}]: ----->")
        // カメラのSSIDを取得
        val cameraSSID: String = BTEntryCameraRepository.getCameraSSID(cameraID = cardId)
        // The SSID the network monitor reports may be wrapped in double quotes, so these are
        // trimmed before comparing with the stored camera SSID.
        if (NetworkMonitorRepository.ssid.trim('"') == cameraSSID
            && !NetworkMonitorRepository.isNetWorkConnect.value
            && MainApplication.isForeground()
            && !isOpenedAutoImageTransfer
            && !isShowPairing
            && !isShowCameraSetting.origin
            && !isShowCameraConnect
            && !isShowBackupRestore
            && !isShowBLEConnectionFailed
            && !isShowTransferActivityLog
            && !isShowRemoteRelease
            && !isShowUserSurveyAnswers
            && !isShowProtocolVersionErrorCameraId.contains(cardId)
            ) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: <----- return true")
            return true
        }
        LogUtil.log(_className, _methodName,
            "[${Exception().stackTrace[0].lineNumber}]: <----- return false")
        return false
    }

    /** システムエラー通知
     */
    fun updateSystemError() {
        val _methodName = "updateSystemError"
        LogUtil.log(className, _methodName,
            "-----> isShowSystemError=${isShowSystemError}")
        // The flag is only ever set to true here; this method never clears it.
        isShowSystemError = true
        LogUtil.log(className, _methodName,
            "<----- isShowSystemError=${isShowSystemError}", LogUtil.LogLevel.ERROR)
    }

    /**
     * 自動転送プッシュ通知の表示・非表示
     */
    fun setVisibilityAutoTransferNotification(isHidden: Boolean, cameraId: String) {
        val _className = className
        val _methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(_className, _methodName,
            "cameraID = ${cameraId}")
        // While isAutoImage is true, nothing in this method runs, and the tooltip and push flags
        // keep their current values.
        if (isAutoImage) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
            return
        }
        // Hiding only clears the tooltip flag; isShowPushAutoTransfer is left as it is.
        if (isHidden) {
            isShowAutoImageToolTip = false
            return
        }
        // 対象カメラで自動転送されないように制御しているとき
        if (BTEntryCameraRepository.bStopAutoReceiveCamera(cameraId)) {
            LogUtil.log(_className, _methodName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
            return
        }

        val index = cardItems.value.indexOfFirst { it._cameraID == cameraId }
        // An unknown camera ID clears both flags. The log says the list is empty, but this branch
        // also runs when the list has items and none of them match.
        if (index == -1) {
            LogUtil.log(_className, _methodName,
                "<-----. items is empty.")
            isShowPushAutoTransfer = false
            isShowAutoImageToolTip = false
            return
        }
        // ・NetworkMonitorRepository.isNetWorkConnect.value が false であること
        // ・アプリがフォアグランドにあること : MainApplication.isForeground() が true
        // ・自動転送画面が開いていないこと : isOpenedAutoImageTransfer が false
        // ・ペアリング通知画面が開いていないこと : isShowPairing が false
        // ・カメラ設定変更確認画面が開いていないこと : isShowCameraSetting.origin が false
        // ・カメラ詳細画面が開いていないこと : isShowCameraConnect が false
        if ((isCanStartAutoImageTransfer(cameraId))) {
            // パーミッション未許可場合は処理しない
            // 必須機能OFF状態の場合は処理しない
            if ((shouldShowAppPermissionSetting.value)
                || (disableTerminalFunction != TerminalFunctionType.None)
            ) {
                LogUtil.log(_className, _methodName,
                    "permission not granted or required function OFF")
                // An early return here skips the closing log line.
                return
            }
            LogUtil.log(_className, _methodName,
                "startSession")
            startAutoImageReceiveAttributed(index, cameraId)
        } else {
            onTapNotification()
        }
        LogUtil.log(_className, _methodName,
            "<-----")
    }

    fun notifyOpenError() {
        // Firebase logging
        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_LOW_LEVEL_COMMUNICAION)
        // Resets the open flag so that isCanStartAutoImageTransfer can allow a later attempt.
        isOpenedAutoImageTransfer = false
        val mes = context.getString(R.string._10_09R_012)
        setToastMessage(mes)
        loggingScreenToast(ScreenKind.CameraConnectEntranceWlanConnectionCameraErrorToast);
        // The message is set before the show flag is raised, so the toast displays the new text.
        isShowToast.value = true
    }

    fun startReconnectBluetooth(id: String) {
        //Request Bluetooth reconnection
        val data = RequestData()
        // The request is queued on BLEQueue, not run at once; the camera ID itself is the request
        // payload.
        data.requestId = QueueRequestId.START_CONNECT
        data.data = id
        BLEQueue.addQueue(data)
    }

}
