package com.elsadex.xapp.ui

import android.app.Application
import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.compose.getFirebaseScreenAndTapEventPairForModalMap
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppMainViewModel(
    application: Application,
) : AndroidViewModel(application),
    BTCameraEventManagement,
    TerminalFunctionActivationViewListener,
    CustomModalDelegate,
    WLANConnectViewModel,
    XAppUpdateModelDelegate {

    val className: String = javaClass.simpleName

    // CameraSearch
    private var reconnectCameraProductName: String? = null
    private var reconnectCameraFWVersion: String? = null

    private val cardItems: StateFlow<List<ConnectCameraInfo>>
    private var isShowCameraSetting: AppMainViewModel.IsShowCameraSetting

    /**
     * origin is backed by Compose state so the UI recomposes on change; forFirebase can lag behind
     * it when set is called with withUpdateForFirebase false.
     */
    inner class IsShowCameraSetting {
        private val originDelegate = mutableStateOf(false)
        var origin
            get() = originDelegate.value
            private set(value) {
                originDelegate.value = value
            }
        /**
         * Initialised from origin once at construction, which is false.
         */
        var forFirebase: Boolean = origin
            private set

        fun set(value: Boolean, withUpdateForFirebase: Boolean = true) {
            origin = value
            if (withUpdateForFirebase) {
                forFirebase = value
            }
        }
    }

    // Common ////////////////////////////////////////////////////////////////////////////////

    fun stopReconnectScan() {
        val methodName = Thread.currentThread().stackTrace[0].methodName
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： ")

        // Stop pairing only while a reconnect is in progress
        if (isIndicatorViewShow && !TextUtils.isEmpty(reconnectCameraProductName)) {
            // Clearing the product name makes a repeat call a no-op until a new reconnect sets it
            // again.
            reconnectCameraProductName = ""
            reconnectCameraFWVersion = ""
            isIndicatorViewShow = false
            functionType = CameraControlFunctionType.None
            val requestData = RequestData()
            requestData.requestId = QueueRequestId.STOP_PAIRING
            BLEQueue.addQueue(requestData)
        }
    }

    // Scan停止
    fun stopBluetoothScan() {
        val requestData = RequestData()
        requestData.requestId = QueueRequestId.STOP_SCANNING
        BLEQueue.addQueue(requestData)
    }

    // Scan開始
    fun startBluetoothScan() {
        val requestData = RequestData()
        // Scanning is restarted through the pairing restart request rather than a separate start
        // request.
        requestData.requestId = QueueRequestId.RESTART_PAIRING
        BLEQueue.addQueue(requestData)
    }

    fun transitionNextScreen(type: CameraControlFunctionType) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： functionType->${type}")
        functionType = type

        setShowDebugText(false)
        when (type) {
            CameraControlFunctionType.Pairing -> {
                setShowPairing(true)
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                // Pairing only opens the pairing screen; none of the connection, power-key or
                // discovery checks below run for it.
                return
            }
            CameraControlFunctionType.CameraSetting -> {
                // カメラ設定の場合
                val info = cardItems.value[currentCardIndex]
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： isStandbyState->${info.isStandbyState()}")
                // A standby camera is reconnected first; the settings view is not opened in this
                // call.
                if (info.isStandbyState()) {
                    showWaitView(
                        info.get_productName(),
                        "",
                        waitType = WaitFunctionType.WaitType_NotConnected,
                        cameraId = info.get_cameraID(),
                    )
                    startReconnectBluetooth(info.get_cameraID())
                    return
                }
                // Setting with the default also updates forFirebase, so screen tracking follows
                // the opened settings view.
                isShowCameraSetting.set(true)
                cardItems.value.let {
                    // Opening settings downgrades FWUp_Exist to FWUp_Exist_No_Tooltip, so the
                    // firmware tooltip for this card is shown only until settings are first
                    // opened.
                    if (it[currentCardIndex].firmwareUpdateState == FWUpState.FWUp_Exist) {
                        it[currentCardIndex].firmwareUpdateState =
                            FWUpState.FWUp_Exist_No_Tooltip
                    }
                }
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
            CameraControlFunctionType.Vital -> {
                setShowVital(true)
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
            else -> {
                val info = cardItems.value[currentCardIndex]
                var cameraID = info.get_cameraID()

                // Auto image import targets the high-priority camera, if any
                if (type == CameraControlFunctionType.WlanConnectAutoImageImport) {
                    // A non-null high-priority camera ID replaces the selected card's ID; with
                    // none, the card's own ID is kept, and an empty result aborts without opening
                    // the connect screen.
                    getAutoImageReceiveHighPriorityCameraInfo()?.let { cameraID = it }
                    if (cameraID.isEmpty()) {
                        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                        return
                    }
                    setShowCameraConnect(true)
                    LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                    return
                }

                // Power-key state is looked up for the card's camera even when cameraID was
                // replaced above, so shooting checks always follow the selected card.
                val powerKeyOn = BTEntryCameraRepository.isPowerKeyOn(info.get_cameraID())

                //Live Viewの場合PowerKeyOffの場合はポップアップ表示
                if (isShootingFunction(functionType) && !powerKeyOn &&
                    (
                            info.isStandbyState() ||
                                (
                                        PeriodicFetchingInformationModel.isRunning() &&
                                                PeriodicFetchingInformationModel.targetCameraID == info.get_cameraID()
                                        )
                            )
                ) {
                    showPowerKeyOff()
                    return
                }
                // Bluetooth接続状態確認
                if (!isBLEConnected(cameraID)) {
                    //not connect
                    val targetProductName = info.get_productName()

                    //関数Live Viewの場合PowerKeyOffの場合はポップアップ表示
                    if (isShootingFunction(functionType) &&
                        info.isStandbyState() &&
                        !BTEntryCameraRepository.bWakeUp
                    ) {
                        //カメラ情報の定期取得中はWaitDlgを表示する
                        if (PeriodicFetchingInformationModel.isRunning() &&
                            PeriodicFetchingInformationModel.targetCameraID == info.get_cameraID() &&
                            powerKeyOn
                        ) {
                            //wait画面表示
                            showWaitView(
                                targetProductName,
                                "",
                                waitType = WaitFunctionType.WaitType_NotConnected,
                                cameraId = info.get_cameraID(),
                            )
                            return
                        } else {
                            // With the power key on this only raises the normal-boot confirmation;
                            // with it off the power-key modal is shown instead.
                            isShowConfirmNormalBoot = powerKeyOn
                            if (!isShowConfirmNormalBoot) {
                                showPowerKeyOff()
                            }
                            return
                        }
                    }

                    showWaitView(
                        targetProductName,
                        "",
                        waitType = WaitFunctionType.WaitType_NotConnected,
                        cameraId = info.get_cameraID(),
                    )
                    // The reconnect runs off the main thread so the wait view shown above can
                    // appear first.
                    CoroutineScope(Dispatchers.Default).launch {
                        startReconnectBluetooth(cameraID)
                    }
                    LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                    return
                }
                // Reached only when BLE is connected; an invalid function set is shown as an
                // incomplete-discovery wait rather than an error.
                if (!isValidBLEFunction(cameraID)) {
                    //valid BLEFunction error
                    LogUtil.log(className, methodName, "Discover ")
                    showWaitView(
                        "",
                        "",
                        waitType = WaitFunctionType.WaitType_NotCompleteDiscover,
                        cameraId = cameraID,
                    )
                    LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                    return
                }

                // Camera情報取得中の場合は停止する
                if (stopGetCameraInformation(functionType)) return

                //Live Viewの場合背面モードではPopupを表示
                if (isShootingFunction(functionType) && isBackMode()) {
                    outputLog("Bluetooth connected, can't move liveview")
                    isShowConfirmNormalBoot = powerKeyOn
                    if (!powerKeyOn) {
                        if (!PeriodicFetchingInformationModel.isRunning()) {
                            // Power-off is sent only when periodic fetching is idle, so a fetch in
                            // progress is not cut short here.
                            cameraPowerOff()
                        }
                        showPowerKeyOff()
                    }
                    return
                }
                // execFunction runs only after every check above has passed and
                // checkCanStartFunction agrees.
                if (checkCanStartFunction(type, cameraID)) {
                    execFunction()
                }
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
        }
    }

    /**
     * Remote release and Wi-Fi live view are the functions that need the camera fully powered, so
     * they are refused while the power key is off.
     */
    private fun isShootingFunction(
        functionType: CameraControlFunctionType,
    ) =
        functionType == CameraControlFunctionType.RemoteRelease ||
            functionType == CameraControlFunctionType.WlanConnectLiveView

    /**
     * Auto image import never interrupts periodic fetching; any other function stops it before it
     * can run, and this returns true so the caller stops.
     */
    private fun stopGetCameraInformation(functionType: CameraControlFunctionType): Boolean {
        if (functionType != CameraControlFunctionType.WlanConnectAutoImageImport &&
            PeriodicFetchingInformationModel.isRunning()
        ) {
            val info = cardItems.value[currentCardIndex]
            val powerKeyOn = BTEntryCameraRepository.isPowerKeyOn(info.get_cameraID())

            //関数Live Viewの場合PowerKeyOffの場合はポップアップ表示
            if (isShootingFunction(functionType) && !powerKeyOn) {
                showPowerKeyOff()
                return true
            }

            showWaitView(
                info.get_productName(),
                "",
                waitType = WaitFunctionType.WaitType_NotConnected,
                cameraId = info.get_cameraID(),
            )
            CoroutineScope(Dispatchers.Default).launch {
                // The back-mode result decides the argument passed to
                // stopPeriodicFetchingInformation, and is read once after the wait view is up.
                isBackMode().let { bPopup ->
                    //Camera Information Get Stop
                    PeriodicFetchingInformationModel.stopPeriodicFetchingInformation(!bPopup)
                    isIndicatorViewShow = false

                    // Non-shooting functions resume with execFunction once fetching has stopped;
                    // shooting ones either confirm normal boot or show the power-key modal, never
                    // both.
                    isShowConfirmNormalBoot = isShootingFunction(functionType) && powerKeyOn
                    waitFinish()
                    if (!isShowConfirmNormalBoot && isShootingFunction(functionType)) {
                        showPowerKeyOff()
                    } else if (!isShootingFunction(functionType)) {
                        execFunction()
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Shows the confirm-power-key dialog, hides the indicator and clears the pending function, so
     * a later transition starts clean.
     */
    private fun showPowerKeyOff() {
        val functionStr = Utils.formatCustom(
            context.getString(R.string._10_81_002),
            context.getString(R.string._10_09A_007),
        )

        val modalText = arrayOf(functionStr)

        val type = ModalType.BlackButton3
        val title = context.getString(R.string._10_81_001)
        val cancel = context.getString(R.string._10_81_003)
        val firebaseScreenAndTapEventPair =
            getFirebaseScreenAndTapEventPairForModalMap().first { it.first == ScreenKind.ConfirmPowerKeyDialog }
        showModal(type, title, modalText, cancel, firebaseScreenAndTapEventPair)
        isIndicatorViewShow = false

        // Cancelling the wait runs off the main thread; functionType is reset right away without
        // waiting for it.
        CoroutineScope(Dispatchers.Default).launch {
            setWaitStatusWhenWaiting(WaitFunctionStatus.Cancel)
        }
        functionType = CameraControlFunctionType.None
    }
}
