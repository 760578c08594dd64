/*
 * Runs the firmware update screen, from getting the firmware file to transferring it to the camera
 * and closing the screen. At creation it resets the cancel flag and calls requestDownloadFW on a
 * background coroutine. That call either downloads the file, whose result comes back through
 * bleFWDownloadState, or queues a firmware update request on BLEQueue for a file already stored.
 * The camera's replies arrive in bleFWupdateStateNotic, and an OK reply raises the camera-connect
 * screen; startTransferCamera then starts the transfer. Progress, flags and error text live in the
 * shared FWUpdateRepository, while Compose state fields carry modals and the isFinish close
 * signal.
 */
package com.elsadex.xapp.ui.fw_update

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CommunicationSpeedCalculator
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.FirmwareType
import com.elsadex.xapp.common.FirmwareUpdateRequestInfo
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.autofwup.AutoFWService
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.entity.FirmwareInfo
import com.elsadex.xapp.model.fwupdate.FWTransferStatus
import com.elsadex.xapp.model.fwupdate.FWUpdateModel
import com.elsadex.xapp.model.fwupdate.FirmwareDownloadInfo
import com.elsadex.xapp.model.fwupdate.FirmwareUpdateState
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.isShowCameraConnect
import com.google.android.exoplayer2.ExoPlayer
import java.io.File
import java.util.Date
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Overrides the BTCameraEventManagement callbacks for download results, camera update states and
 * BLE connection changes, plus onBtnBlack, the OK button of the modal. Each callback reads and
 * writes the shared FWUpdateRepository flags.
 */
class FWTransferViewModel : ViewModel(), BTCameraEventManagement, CustomModalDelegate {

    val className = FWTransferViewModel::class.java.simpleName

    private var aspectRatio = 0f

    /**
     * Reset to 0 by onBtnBlack and postTranslateBack whenever the screen is closed.
     */
    var errorDetail = 0

    var exoPlayer: ExoPlayer? = null

    /**
     * Written only by notifyProgress, which rebuilds it from the sent and total byte counts each
     * time progress is read.
     */
    var downloadSizeLabel by mutableStateOf("")
    var isMovieStart by mutableStateOf(true)
    /**
     * Starts true. allCancelTouch sets it false when an error modal is posted, and every close
     * path (onBtnBlack, postTranslateBack, a SystemError event) sets it back to true.
     */
    var isDidTapCancelBtn by mutableStateOf(true)
    /**
     * Set by notifyTransferFWComplete; while it is true, showModal drops any new modal.
     */
    var isShowFWComplete by mutableStateOf(false)
    var isBackCameraConnect: MutableState<Boolean> = mutableStateOf(false)
    var isShowWlanError = false
    /**
     * True while a modal is visible. postErrorMessage and notifyTranslateWLANConnect do nothing
     * while it is set, so the first modal shown stays until it is dismissed.
     */
    var isShowModal by mutableStateOf(false)
    /**
     * BlackButton1 is used for a title-only modal and BlackButton3 when showModal is given message
     * lines.
     */
    var customModalType: ModalType by mutableStateOf(ModalType.BlackButton1)
    var modalTitle: String by mutableStateOf("")
    var modalMessages: Array<String> by mutableStateOf(arrayOf(""))
    var movieAlpha by mutableStateOf(1.0f)

    /**
     * Set true by startTransferCamera and postErrorMessage. Set false by notifyTransferFWComplete
     * and postTranslateBack; onBtnBlack leaves it unchanged.
     */
    var isKeepScreen: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Close signal: set true by onBtnBlack, by a SystemError event and by postTranslateBack, and
     * reset to false in init.
     */
    var isFinish by mutableStateOf(false)

    /**
     * Captures FWUpdateRepository.isDisconnectBLE at the moment the screen is closed; the three
     * flags below are reset to false on the same paths.
     */
    var cameraConnect = false
    var isComplete = false
    var isTransitionConfiguration = false
    var isHandover = false

    var errorCode: ErrorCode = ErrorCode.INFORMATION

    var isBtnBack = false

    /**
     * Filled only from the UserInfoKey.Result entry of a SystemError event in notifyAllEvent.
     */
    var systemError: SystemError? = null

    var isNeedMovieUpdate by mutableStateOf(true)
    /**
     * True when requestDownloadFW queued a request for an already stored file, false when it ran a
     * download instead.
     */
    var isTransferCamera by mutableStateOf(false)

    var beforeScreen: String = "Unspecified"

    /**
     * isCancelDownload is cleared before the coroutine starts, because requestDownloadFW aborts if
     * the flag is true. A true value left in the shared repository by an earlier cancel would
     * otherwise stop this run at once.
     */
    init {
        LogUtil.log(className, "init", "----->.")
        registerCustomEvent()
        isShowModal = false
        isFinish = false
        FWUpdateRepository.isCancelDownload.value = false
        // requestDownloadFW waits on waitStopAutoFWUpdate and calls the download, so it runs on
        // Dispatchers.Default. This scope is a new one, not viewModelScope, so clearing the
        // ViewModel does not cancel the call.
        CoroutineScope(Dispatchers.Default).launch {
            requestDownloadFW()
        }
        LogUtil.log(className, "init", "<-----.")
    }

    /**
     * These getters read FWUpdateRepository on every access, so the flows are shared repository
     * state and are not owned by this ViewModel.
     */
    val fwTransferStatus: StateFlow<FWTransferStatus>
        get() = FWUpdateRepository.fwTransferStatus

    val totalDataSize: StateFlow<Long>
        get() = FWUpdateRepository.totalDataSize

    val sendDataSize: StateFlow<Long>
        get() = FWUpdateRepository.sendDataSize

    /**
     * Each read of this getter first calls notifyProgress with the current sent and total sizes.
     * Observing progress therefore also refreshes downloadSizeLabel.
     */
    val progress: StateFlow<Float>
        get() {
            notifyProgress(sendDataSize.value, totalDataSize.value)
            return FWUpdateRepository.progress
        }

    val fwTransferError: StateFlow<FirmwareUpdateState>
        get() = FWUpdateRepository.errorInfo

    val errorTitle: StateFlow<String>
        get() = FWUpdateRepository.errorTitle

    val errorMessage: StateFlow<String>
        get() = FWUpdateRepository.errorMessage

    val isDisconnectWlan: StateFlow<Boolean>
        get() = FWUpdateRepository.isDisconnectWlan

    val isNeedDownload: StateFlow<Boolean>
        get() = FWUpdateRepository.isNeedDownload

    fun getCameraID(): String {
        return FWUpdateRepository.cameraID
    }

    fun isCancelRequest(): Boolean {
        return FWUpdateRepository.isCancelDownload.value!!
    }

    /**
     * Removing this from CustomEventBus stops the event callbacks from reaching a cleared
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        removeFWTransferEvent()
    }

    private fun removeFWTransferEvent() {
        CustomEventBus.remove(this)
    }

    private fun allCancelTouch() {
        isDidTapCancelBtn = false
    }

    /**
     * The tap is logged first, while the current analytics screen is still the download or
     * transfer progress screen, so getCancelButtonId can resolve the button id. The activity must
     * be a BaseAppCompatActivity, or the cast throws.
     */
    fun didTapCancelButton(activity: Activity) {
        LogUtil.log(className, "didTapCancelButton", "start.")

        loggingTappedEvent(getCancelButtonId())

        (activity as BaseAppCompatActivity).keepScreen(false)
        aspectRatio = 0f
        // Once set, requestDownloadFW returns false after its wait, and bleFWupdateStateNotic
        // ignores the camera's replies.
        FWUpdateRepository.isCancelDownload.value = true
        // A firmware update request is pending with the camera, so a confirmation modal is shown;
        // its OK button (onBtnBlack) then closes the screen. With no pending request, the download
        // or transfer is cancelled at once.
        if (getRequestFWUpdate()) {

            loggingScreenEvent(ScreenKind.FWUpdateCancelDialog)

            val title = MainApplication.context.getString(R.string._116_04K_001)
            showModal(title)
        } else {
            setFWUpdateCancel()
        }

        // The player is released on both branches.
        onDisposeExoPlayer()
    }

    /**
     * While the camera-connect screen or the completion view is up, showModal returns without
     * showing anything.
     */
    private fun isRunAnotherFunction(): Boolean {
        return isShowCameraConnect || isShowFWComplete
    }

    /**
     * Raises the shared isShowCameraConnect flag only when it is not already set and no modal is
     * visible; otherwise nothing changes.
     */
    private fun notifyTranslateWLANConnect() {
        LogUtil.log(
            className, "notifyTranslateWLANConnect",
            "isShowCameraConnect=$isShowCameraConnect, isShowModal=$isShowModal----->"
        )

        if (!isShowCameraConnect && !isShowModal) {
            isShowCameraConnect = true
        }

        LogUtil.log(
            className, "notifyTranslateWLANConnect",
            "<----- isShowCameraConnect=$isShowCameraConnect"
        )
    }

    // Converts byte counts to MB with one decimal place for the download size label
    private fun notifyProgress(value: Long, total: Long) {

        // Example: 1,572,864 bytes gives 1.5 MB, so the integer part is 1. Rounding to tenths
        // gives 1.5, and subtracting 1 leaves 0.5, so roundingValueAfter is 5.
        var downloadSizeValue = value / (1024f * 1024f)
        var downloadSizeIntegerPart = downloadSizeValue.toInt()
        var downloadSizeDecimalPart = downloadSizeValue.toDouble()
        downloadSizeDecimalPart = (downloadSizeDecimalPart * 10.0).roundToInt() / 10.0
        downloadSizeDecimalPart -= downloadSizeIntegerPart
        // Rounding can carry into the integer part. For 2,085,000 bytes (about 1.988 MB) the
        // integer part is 1, the rounded value is 2.0 and the difference is exactly 1.0, so the
        // result becomes 2 and 0.
        if (downloadSizeDecimalPart == 1.0) {
            downloadSizeIntegerPart += downloadSizeDecimalPart.toInt()
            downloadSizeDecimalPart = 0.0
        }
        var roundingValueAfter = 0
        if (downloadSizeDecimalPart != 0.0) {
            // roundToInt absorbs float error such as 0.30000000000000004 times 10, giving 3.
            roundingValueAfter = (downloadSizeDecimalPart * 10).roundToInt()
        }

        // The total size goes through the same rounding as the sent size.
        var totalValue = total / (1024f * 1024f)
        var totalIntegerPart = totalValue.toInt()
        var totalDecimalPart = totalValue.toDouble()
        totalDecimalPart = (totalDecimalPart * 10.0).roundToInt() / 10.0
        totalDecimalPart -= totalIntegerPart
        if (totalDecimalPart == 1.0) {
            totalIntegerPart += totalDecimalPart.toInt()
            totalDecimalPart = 0.0
        }
        var roundingTotalAfter = 0
        if (totalDecimalPart != 0.0) {
            roundingTotalAfter = (totalDecimalPart * 10).roundToInt()
        }

        // Passes four integers to the resource format: sent whole MB, sent tenths, total whole MB,
        // total tenths.
        downloadSizeLabel = Utils.formatCustom(
            MainApplication.context.getString(R.string._16_04A_002),
            downloadSizeIntegerPart,
            roundingValueAfter,
            totalIntegerPart,
            roundingTotalAfter)

        LogUtil.log(
            className, "notifyProgress", downloadSizeLabel
                    + " : progress=" + FWUpdateRepository.progress.value.toString() + ", total=" + total + ", value="
                    + value
        )
    }

    /**
     * Clearing isRequestFWUpdate means a later cancel tap cancels directly through
     * setFWUpdateCancel instead of showing the confirmation modal.
     */
    fun startTransferCamera() {
        loggingScreenEvent(ScreenKind.FWUpdateProgress)

        // Keep the screen on during the transfer
        isKeepScreen.value = true
        LogUtil.log(className, "startTransferCamera", "isKeepScreen:true")
        FWUpdateRepository.isRequestFWUpdate = false
        setHandlerFFIR()
        startTransfer()
    }

    /**
     * When messages is null, only the type and title change, and modalMessages keeps its previous
     * value.
     */
    private fun showModal(title: String, messages: Array<String>? = null) {
        if (isRunAnotherFunction()) {
            return
        }

        if (messages == null) {
            customModalType = ModalType.BlackButton1
        } else {
            customModalType = ModalType.BlackButton3
            modalMessages = messages
        }

        modalTitle = title
        isShowModal = true
    }

    fun notifyTransferFWComplete() {
        isKeepScreen.value = false
        isShowFWComplete = true
    }

    /**
     * Logs the OK tap against the dialog screen that is still current, then resets the same fields
     * as postTranslateBack and raises isFinish. Unlike postTranslateBack, it does not touch
     * isKeepScreen.
     */
    override fun onBtnBlack(sender: Any){
        loggingTappedEvent(getOKButtonId())

        isShowModal = false
        cameraConnect = getDisconnectBLE()
        isComplete = false
        isTransitionConfiguration = false
        isHandover = false
        errorCode = ErrorCode.INFORMATION
        errorDetail = 0
        isBtnBack = false
        isDidTapCancelBtn = true
        isFinish = true
    }

    /**
     * Compares the ScreenKind id with the current screen id held by AnalyticsDataCollector.
     */
    private fun loggingScreenEvent(screenID: ScreenKind) {
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        // Do not log the same screen twice in a row
        if (screenID.id == currentScreenID) return
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * The tap is attributed to whatever screen AnalyticsDataCollector holds at call time, so it
     * must be called before a new screen is logged.
     */
    private fun loggingTappedEvent(buttonID: Int) {
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(currentScreenID, buttonID)
    }

    /**
     * Returns -1 when the current screen is neither the download progress screen nor the transfer
     * progress screen.
     */
    private fun getCancelButtonId(): Int {
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        return if (currentScreenID == ScreenKind.FWDownloadProgress.id) {
            ButtonKind.FWUpdate.FWTransfer.CancelDownload.id
        } else if (currentScreenID == ScreenKind.FWUpdateProgress.id) {
            ButtonKind.FWUpdate.FWTransfer.CancelTransfer.id
        } else {
            -1
        }
    }

    /**
     * Maps each dialog screen to its close button id, or -1 for any other screen. The mapping
     * works because postErrorMessage and didTapCancelButton log the dialog screen before the modal
     * is shown.
     */
    private fun getOKButtonId(): Int {
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        return if (currentScreenID == ScreenKind.FWUpdateOutOfStorage.id) {
            ButtonKind.FWUpdate.Entrance.CloseOutOfStorageDialog.id
        } else if (currentScreenID == ScreenKind.FWUpdateErrorDialog.id) {
            ButtonKind.FWUpdate.FWTransfer.CloseTransferErrorDialog.id
        } else if (currentScreenID == ScreenKind.FWUpdateCameraBusyDialog.id) {
            ButtonKind.FWUpdate.FWTransfer.CloseCameraBusyDialog.id
        } else if (currentScreenID == ScreenKind.FWUpdateBatteryLevelDialog.id) {
            ButtonKind.FWUpdate.FWTransfer.CloseLowBatteryDialog.id
        } else if (currentScreenID == ScreenKind.FWUpdateLatestFirmwareDialog.id) {
            ButtonKind.FWUpdate.FWTransfer.CloseNewFWDialog.id
        } else if (currentScreenID == ScreenKind.FWUpdateSuspendDialog.id) {
            ButtonKind.FWUpdate.FWTransfer.CloseSuspendDownloadDialog.id
        } else if (currentScreenID == ScreenKind.FWUpdateDisconnectDialog.id) {
            ButtonKind.FWUpdate.FWTransfer.CloseDisconnectBLEDialog.id
        } else if (currentScreenID == ScreenKind.FWUpdateCancelDialog.id) {
            ButtonKind.FWUpdate.FwUpdateCancelDialog.OK.id
        } else {
            -1
        }
    }

    fun setHandlerFFIR() {
        LogUtil.log(className, "setHandlerFFIR", "----->.")
        FWUpdateRepository.setHandlerFFIR()
        LogUtil.log(className, "setHandlerFFIR", "<-----.")
    }

    fun clear() {
        LogUtil.log(className, "clear", "----->.")
        FWUpdateRepository.clear()
        LogUtil.log(className, "clear", "<-----.")
    }

    fun initialize(){
        FWUpdateRepository.initialize()
    }

    /**
     * This returns true only when a download was started and succeeded. It returns false when
     * firmware info is missing, when cancel was tapped while the automatic update was stopping,
     * when Bluetooth is disconnected, and when a firmware update request was queued to the camera
     * instead. The label and progress are reset first, so the screen
     * starts at zero.
     */
    fun requestDownloadFW(): Boolean {
        LogUtil.log(className, "requestDownloadFW", "----->.")
        if (FWUpdateRepository.firmWareInfo == null) {
            LogUtil.log(className, "requestDownloadFW", "<-----. result:false. (firmWareInfo is null.)")
            return false
        }
        // Set DATA SIZE
        FWUpdateRepository.totalDataSize.value = FWUpdateRepository.firmWareInfo!!.fwSize.toLong()
        FWUpdateRepository.sendDataSize.value = 0L
        // EMIT DATA SIZE
        notifyProgress(FWUpdateRepository.sendDataSize.value, FWUpdateRepository.totalDataSize.value)
        FWUpdateRepository.progress.value = 0f

        // Auto FW Update : Wait for stopping
        AutoFWUpdateRepository.getInstance().waitStopAutoFWUpdate()
        // Checked after the wait, so a cancel tapped while the automatic update was stopping
        // aborts here.
        if (FWUpdateRepository.isCancelDownload.value) {
            LogUtil.log(className, "requestDownloadFW", "<-----. result:false. (isCancelDownload is true.)")
            return false
        }
        // When isNeedDownload is false, an already stored file is looked for, and a download runs
        // only if that file is missing.
        val isNeedDownload = FWUpdateRepository.isNeedDownload.value
        if (isNeedDownload) {
            val result = execDownloadFW(FWUpdateRepository.firmWareInfo!!)
            LogUtil.log(className, "requestDownloadFW", "<-----. result:$result. (exec execDownloadFW.)")
            isTransferCamera = false
            return result
        } else {
            // Without a BLE link, nothing is loaded or queued.
            if (FWUpdateRepository.isDisconnectBLE) {
                LogUtil.log(className, "requestDownloadFW", "<-----. result:false. (isDisconnectBLE is true.)")
                return false
            }

            LogUtil.log(className, "requestDownloadFW", "call loadFirmwareFile. fwProductName:"
                    + FWUpdateRepository.firmWareInfo!!.fwProductName + ", fwFileName:"
                    + FWUpdateRepository.firmWareInfo!!.fwFileName + ".")

            val firmwareFile = FirmwareRepository.loadFirmwareFile(
                FWUpdateRepository.firmWareInfo!!.fwProductName,
                FWUpdateRepository.firmWareInfo!!.fwFileName
            )
            // An empty loaded file is treated as not stored and is downloaded again.
            if (firmwareFile.size == 0) {
                val result = execDownloadFW(FWUpdateRepository.firmWareInfo!!)
                LogUtil.log(className, "requestDownloadFW", "<-----. result:$result. (exec execDownloadFW.)")
                isTransferCamera = false
                return result
            } else {
                // Queue path: the request goes to the camera over BLEQueue, and the method returns
                // false even though work was started. The camera's answer arrives later in
                // bleFWupdateStateNotic.
                isNeedMovieUpdate = true
                isTransferCamera = true
                LogUtil.log(
                    className,
                    "requestDownloadFW",
                    "requestId:" + QueueRequestId.FIRMWARE_UPDATE_REQUEST + ", cameraID:" + FWUpdateRepository.cameraID
                            + ", type:" + FirmwareType.CameraBodyXapp + ", productName:" + FWUpdateRepository.firmWareInfo!!.fwProductName
                            + ", fileName:" + FWUpdateRepository.firmWareInfo!!.fwFileName + ", fileSize:" + FWUpdateRepository.firmWareInfo!!.fwSize
                            + ", version:" + FWUpdateRepository.firmWareInfo!!.fwVersion + "."
                )
                // While this flag is true, didTapCancelButton shows the cancel confirmation modal
                // instead of cancelling at once.
                FWUpdateRepository.isRequestFWUpdate = true
                val data = RequestData()
                data.requestId = QueueRequestId.FIRMWARE_UPDATE_REQUEST
                data.data = FirmwareUpdateRequestInfo(
                    FWUpdateRepository.cameraID,
                    FirmwareType.CameraBodyXapp,
                    FWUpdateRepository.firmWareInfo!!.fwProductName,
                    FWUpdateRepository.firmWareInfo!!.fwFileName,
                    FWUpdateRepository.firmWareInfo!!.fwSize.toUInt(),
                    FWUpdateRepository.firmWareInfo!!.fwVersion.toString()
                )
                BLEQueue.addQueue(data)
                LogUtil.log(className, "requestDownloadFW", "<-----. result:false.")
                return false
            }
        }
    }

    /**
     * Cancels whichever phase is running: the transfer through FWUpdateModel when isFwTransferring
     * is set, otherwise the download. It then closes the screen and restarts the automatic
     * download.
     */
    fun setFWUpdateCancel() {
        LogUtil.log(className, "setFWUpdateCancel", "----->.")
        if (FWUpdateRepository.isFwTransferring) {
            FWUpdateModel.setCancel()
            LogUtil.log(className, "setFWUpdateCancel", "<-----. (isFwTransferring is true.)")
        } else {
            FWUpdateRepository.fwDownloadModel.cancelDownload()
        }

        postTranslateBack()

        // Restart the automatic firmware download
        AutoFWService.resumeFWDownload(MainApplication.context)
        LogUtil.log(className, "setFWUpdateCancel", "<-----.")
    }

    /**
     * Resets sizes and progress for the transfer phase. isFwTransferring is set before
     * FWUpdateModel.transfer, so a cancel or BLE status change that arrives during the transfer
     * already sees it.
     */
    fun startTransfer() {
        LogUtil.log(className, "startTransfer", "----->.")
        if (FWUpdateRepository.firmWareInfo == null) {
            LogUtil.log(className, "startTransfer", "<-----. (firmWareInfo is null.)")
            return
        }
        // Set DATA SIZE
        FWUpdateRepository.totalDataSize.value = FWUpdateRepository.firmWareInfo!!.fwSize.toLong()
        FWUpdateRepository.sendDataSize.value = 0L
        FWUpdateRepository.progress.value = 0f
        FWUpdateRepository.isNoticeDisconnectedBLE = false
        FWUpdateRepository.isFwTransferring = true
        FWUpdateModel.transfer()
        LogUtil.log(className, "startTransfer", "<-----.")
    }
    /**
     * Looks up the entry camera for the stored cameraID and returns an empty string when none is
     * found; the product-name and version getters below follow the same rule.
     */
    fun getCameraSSID(): String {
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(FWUpdateRepository.cameraID) ?: return ""
        LogUtil.log(className, "getCameraSSID", "SSID:" + camera.SSID)
        return camera.SSID
    }

    fun getDisconnectBLE(): Boolean {
        LogUtil.log(
            className, "getDisconnectBLE",
            "isDisconnectBLE:" + FWUpdateRepository.isDisconnectBLE
        )
        return FWUpdateRepository.isDisconnectBLE
    }

    fun getCameraProductName(): String {
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(FWUpdateRepository.cameraID) ?: return ""
        LogUtil.log(className, "getCameraProductName", "productName:" + camera.productName)
        return camera.productName
    }

    /**
     * Sets the cameraID that the camera lookups and the queued update requests use, so it must be
     * set before those calls.
     */
    fun setCameraKey(cameraKey: String) {
        LogUtil.log(
            className, "setCameraKey",
            "----->. cameraKey:$cameraKey"
        )
        FWUpdateRepository.cameraID = cameraKey
    }

    fun getCameraFWVersion(): String {
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(FWUpdateRepository.cameraID) ?: return ""
        LogUtil.log(
            className, "getCameraFWVersion",
            "firmwareVersion:" + camera.firmwareVersion
        )
        return camera.firmwareVersion.toString()
    }

    fun getRequestFWUpdate(): Boolean {
        LogUtil.log(
            className, "getRequestFWUpdate",
            "isRequestFWUpdate:" + FWUpdateRepository.isRequestFWUpdate
        )
        return FWUpdateRepository.isRequestFWUpdate
    }

    /**
     * Only SystemError events are handled. The event must carry a SystemError under
     * UserInfoKey.Result, because the cast throws on a missing or null value.
     */
    override fun notifyAllEvent(event: CustomEvent) {
        if (event.type == CustomEvent.Type.SystemError) {
            isShowModal = false
            cameraConnect = getDisconnectBLE()
            isComplete = false
            isTransitionConfiguration = false
            isHandover = false
            systemError = event.userInfo?.get(UserInfoKey.Result) as SystemError
            isBtnBack = false
            isDidTapCancelBtn = true
            isFinish = true
        }
    }

    /**
     * Replies are handled only when the firmware's product name matches the connected camera's and
     * no cancel was requested. firmWareInfo must be non-null here, or the !! throws.
     */
    override fun bleFWupdateStateNotic(id: String, value: FirmwareUpdateState) {
        super.bleFWupdateStateNotic(id, value)
        LogUtil.log(
            className,
            "bleFWupdateStateNotic",
            "----->. id:$id, value:$value."
        )

        val cameraProductName = getCameraProductName()
        if (FWUpdateRepository.firmWareInfo!!.fwProductName == cameraProductName &&
            !FWUpdateRepository.isCancelDownload.value!!
        ) {
            FWUpdateRepository.errorInfo.value = value
            when (value) {
                FirmwareUpdateState.NG_USER_CANCEL -> {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_USER_CANCEL_FOR_FWUPDATE)
                    postTranslateBack()
                }
                // Only the first OK raises the camera-connect screen. isFwLaunchedRequested is not
                // cleared here, so any later OK returns early.
                FirmwareUpdateState.OK -> {
                    if (FWUpdateRepository.isFwLaunchedRequested) {
                        LogUtil.log(
                            className, "bleFWupdateStateNotic",
                            "<-----. (isFwLaunchedRequested:" + FWUpdateRepository.isFwLaunchedRequested + ".)"
                        )
                        return
                    }
                    LogUtil.log(className, "bleFWupdateStateNotic", "send Function Launch Request.")

                    FWUpdateRepository.isFwLaunchedRequested = true
                    notifyTranslateWLANConnect()
                }
                else -> {
                    bleFWUpdateErrorStateNotice(value)
                }
            }
        }
        LogUtil.log(className, "bleFWupdateStateNotic", "<-----.")
    }

    /**
     * For the matching camera, and only before the transfer is complete, this records whether the
     * BLE link is down. The later checks only choose which log line ends the call.
     */
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        super.bleConnectedStatusNotic(cameraIndex)
        LogUtil.log(
            className, "bleConnectedStatusNotic",
            "----->. cameraIndex:$cameraIndex."
        )
        val cameraProductName = getCameraProductName()
        if (FWUpdateRepository.firmWareInfo!!.fwProductName == cameraProductName &&
            fwTransferStatus.value != FWTransferStatus.Complete
        ) {
            val camera = BTEntryCameraRepository.getBtCameraFromCameraID(FWUpdateRepository.cameraID) ?: return
            FWUpdateRepository.isDisconnectBLE = !camera.bConnectingState
            if (camera.bConnectingState) {
                return
            }

            if (FWUpdateRepository.isFwTransferring) {
                LogUtil.log(
                    className, "bleConnectedStatusNotic",
                    "<----- return. isFWTransferring:" + FWUpdateRepository.isFwTransferring + "."
                )
                return
            }
        }

        LogUtil.log(className, "bleConnectedStatusNotic", "<-----.")
    }

    /**
     * On success, the download path and date must be non-null, because the !! after the speed
     * logging throws otherwise. On failure, only the out-of-space flag is used.
     */
    override fun bleFWDownloadState(result: Boolean, info: FirmwareDownloadInfo) {
        super.bleFWDownloadState(result, info)
        LogUtil.log(
            className, "bleFWDownloadState",
            "----->. result:$result."
        )
        if (result) {
            loggingFinishedFwupDownload(
                info.downloadPath,
                FWUpdateRepository.fwDownloadModel.fwDownloadTimeMeasure.diffTimeSec
            )
            val downloadPath = info.downloadPath!!
            val downloadDate: Date = info.downloadDate!!
            notifyDownloadFWComplete(downloadPath, downloadDate)
            LogUtil.log(
                className, "bleFWDownloadState",
                "<-----. downloadPath:" + info.downloadPath + ", downloadDate:" + info.downloadDate + "."
            )
            return
        }
        notifyDownloadFWFailed(info.isOutOfSpace)
        LogUtil.log(
            className,
            "bleFWDownloadState",
            "<-----. isOutOfSpace:" + info.isOutOfSpace + "."
        )
    }

    /**
     * Measures the download speed from the elapsed seconds and the file at downloadPath. A null
     * path or any exception while reading the file logs an error and sends no analytics event.
     */
    private fun loggingFinishedFwupDownload(downloadPath: String?, downloadTime: Double) {
        if (downloadPath == null) {
            LogUtil.log(
                className,
                "loggingFinishedFwupDownload",
                ErrorCode.ERROR_FIREBASE_CALC_PARAMETER,
                "finishedFwupDownload param calc fail.",
                LogUtil.LogLevel.ERROR
            )
            return
        }
        val communicationSpeedCal = CommunicationSpeedCalculator()
        try {
            communicationSpeedCal.addCommunicationResult(downloadTime, File(downloadPath))
        } catch (e: Exception) {
            LogUtil.log(
                className,
                "loggingFinishedFwupDownload",
                ErrorCode.ERROR_FIREBASE_CALC_PARAMETER,
                "finishedFwupDownload param calc fail. " + e.message,
                LogUtil.LogLevel.ERROR
            )
            return
        }
        // Divides the first value of calcBpsForAllResult by 1000; for example, 25000 becomes 25.0.
        val downloadSpeedMbSec = communicationSpeedCal.calcBpsForAllResult().first.toDouble() / 1000.0
        AnalyticsDataCollector.finishedFwupDownload(
            FWUpdateRepository.firmWareInfo!!.fwVersion.toString(),
            downloadSpeedMbSec
        )
    }

    /**
     * Saves to fwFolderPath(productName)/fwFileName and hands the URL, Sha256, size and version to
     * fwDownloadModel.download, returning its result unchanged.
     */
    private fun execDownloadFW(firmwareInfo: FirmwareInfo): Boolean {
        LogUtil.log(
            className, "execDownloadFW",
            "----->. fwProductName:" + firmwareInfo.fwProductName
                    + ", fwFileName:" + firmwareInfo.fwFileName
                    + ", url:" + firmwareInfo.url
                    + ", Sha256:" + firmwareInfo.Sha256
                    + ", fwSize:" + firmwareInfo.fwSize
                    + ", fwVersion:" + firmwareInfo.fwVersion + "."
        )
        val firmwarePath = XAppCommon.fwFolderPath(firmwareInfo.fwProductName)
        val saveFile = File(firmwarePath, firmwareInfo.fwFileName).path
        val result = FWUpdateRepository.fwDownloadModel.download(
            firmwareInfo.url,
            firmwareInfo.Sha256,
            saveFile,
            firmwareInfo.fwSize.toLong(),
            firmwareInfo.fwVersion.toString()
        )
        LogUtil.log(className, "execDownloadFW", "<-----.")
        return result
    }

    /**
     * Chooses a title, message and dialog screen for each failure state. NG_FIRMWARE_VERSION has a
     * title only, so it gets a one-button modal. Unmapped states keep the empty title and message
     * with FWUpdateErrorDialog and only log a specific error code.
     */
    private fun bleFWUpdateErrorStateNotice(value: FirmwareUpdateState) {
        LogUtil.log(
            className,
            "bleFWUpdateErrorStateNotice",
            "----->. value:" + value + ".",
            LogUtil.LogLevel.ERROR
        )
        var errorTitle = ""
        var errorMessage = ""
        var errorKind = ScreenKind.FWUpdateErrorDialog

        when (value) {
            FirmwareUpdateState.NG_NO_REASON -> {
                errorTitle = MainApplication.context.getString(R.string._16_04E_001)
                errorMessage = MainApplication.context.getString(R.string._16_04E_004)
                errorKind = ScreenKind.FWUpdateCameraBusyDialog
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_NOT_REASON_FOR_FWUPDATE)
            }
            FirmwareUpdateState.NG_BUSY -> {
                errorTitle = MainApplication.context.getString(R.string._16_04E_001)
                errorMessage = MainApplication.context.getString(R.string._16_04E_005)
                errorKind = ScreenKind.FWUpdateCameraBusyDialog
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_SYSTEM_BUSY_FOR_FWUPDATE)
            }
            FirmwareUpdateState.NG_LOW_BATTERY, FirmwareUpdateState.NG_LOW_BATTERY_LX44 -> {
                errorTitle = MainApplication.context.getString(R.string._16_04G_001)
                errorMessage = MainApplication.context.getString(R.string._16_04G_002)
                errorKind = ScreenKind.FWUpdateBatteryLevelDialog
                if(value == FirmwareUpdateState.NG_LOW_BATTERY){
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_BATTERY_END_FOR_FWUPDATE)
                }else{
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_BATTERY_END_LX44_FOR_FWUPDATE)
                }
            }
            FirmwareUpdateState.NG_FIRMWARE_VERSION -> {
                errorTitle = MainApplication.context.getString(R.string._16_04H_001)
                errorKind = ScreenKind.FWUpdateLatestFirmwareDialog
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_FW_VERSION_FOR_FWUPDATE)
            }
            else -> {
                sendFWUpdateErrorFirebase(value)
            }
        }
        postErrorMessage(errorTitle, errorMessage, false, errorKind)
        LogUtil.log(className, "bleFWUpdateErrorStateNotice", "<-----.")
    }

    /**
     * Logs only the error code for states that bleFWUpdateErrorStateNotice does not map, with a
     * generic code for any state not listed.
     */
    private fun sendFWUpdateErrorFirebase(value: FirmwareUpdateState) {
        when (value) {
            FirmwareUpdateState.NG_PRODUCT_NAME -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_PRODUCT_NAME_FOR_FWUPDATE)
            }
            FirmwareUpdateState.NG_FIRMWARE_FILE_NAME -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_FW_FILE_NAME_FOR_FWUPDATE)
            }
            FirmwareUpdateState.NG_FIRMWARE_FILE_SIZE -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_FW_FILE_SIZE_FOR_FWUPDATE)
            }
            else -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_FOR_FWUPDATE)
            }
        }
    }

    /**
     * Closes the screen: stops keeping the screen on, hides any modal, records the BLE link state,
     * resets the close fields and raises isFinish.
     */
    private fun postTranslateBack() {
        LogUtil.log(className, "postTranslateBack", ".")
        isKeepScreen.value = false
        if (isShowModal) {
            isShowModal = false
        }
        cameraConnect = getDisconnectBLE()
        isComplete = false
        isTransitionConfiguration = false
        isHandover = false
        errorCode = ErrorCode.INFORMATION
        errorDetail = 0
        isBtnBack = false
        isDidTapCancelBtn = true
        isFinish = true
    }

    /**
     * Shows a title-only modal for a transfer failure and logs it under the no-reason error code.
     */
    fun fwTransferErrorMessage() {
        var errorTitle = ""
        var errorKind = ScreenKind.FWUpdateErrorDialog

        errorTitle = MainApplication.context.getString(R.string._16_04C_002)
        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_NOT_REASON_FOR_FWUPDATE)

        postErrorMessage(errorTitle, "", false, errorKind)
    }

    /**
     * isCancelDownload is cleared before the visible-modal check, so it resets even when this
     * error is dropped. When a modal is already shown, the first error stays on screen.
     */
    private fun postErrorMessage(errorTitle: String, errorMessage: String, isDisconnectWlan: Boolean, errorKind: ScreenKind) {
        LogUtil.log(
            className, "postErrorMessage",
            "errorTitle:" + errorTitle + ", errorMessage:" + errorMessage + ", isDisconnectWlan:" + isDisconnectWlan +
                    ", errorKind" + errorKind + ".",
            LogUtil.LogLevel.ERROR
        )
        FWUpdateRepository.isCancelDownload.value = false
        if (isShowModal) {
            return
        }

        allCancelTouch()

        // Keep the screen on
        isKeepScreen.value = true

        // The repository error fields and the keep-screen flag are written even if showModal then
        // drops the modal because camera-connect or completion is showing.
        FWUpdateRepository.errorTitle.value = errorTitle
        FWUpdateRepository.errorMessage.value = errorMessage
        FWUpdateRepository.isDisconnectWlan.value = isDisconnectWlan
        FWUpdateRepository.errorKind.value = errorKind

        loggingScreenEvent(errorKind)

        // An empty message becomes a title-only modal.
        showModal(errorTitle, if (errorMessage.isNotEmpty()) arrayOf(errorMessage) else null)
    }

    /**
     * Stores the downloaded path and date in firmWareInfo and persists them through
     * FirmwareRepository before checking the link. The file is therefore kept even when the
     * BLE-disconnected dialog ends the flow.
     */
    private fun notifyDownloadFWComplete(filePath: String, date: Date) {
        LogUtil.log(
            className, "notifyDownloadFWComplete",
            "----->. filePath:" + filePath + ", date:" + date + "."
        )
        if (FWUpdateRepository.firmWareInfo == null) {
            LogUtil.log(
                className, "notifyDownloadFWComplete",
                "<-----. return (firmWareInfo is null.)"
            )
            return
        }
        FWUpdateRepository.firmWareInfo!!.fwFullPath = filePath
        FWUpdateRepository.firmWareInfo!!.downloadDate = date
        FirmwareRepository.updateFirmwareInfo(FWUpdateRepository.firmWareInfo!!)
        if (FWUpdateRepository.isDisconnectBLE) {
            LogUtil.log(
                className, "notifyDownloadFWComplete",
                "<-----. return (isDisconnectBLE is true.)"
            )

            AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_FWUPDATE)

            val errorTitle = MainApplication.context.getString(R.string._16_04J_001)
            val errorMessage = MainApplication.context.getString(R.string._16_04J_002)
            postErrorMessage(errorTitle, errorMessage, false, ScreenKind.FWUpdateDisconnectDialog)
            return
        }
        // Builds the same FIRMWARE_UPDATE_REQUEST as the queue path of requestDownloadFW and marks
        // the request as pending, so a cancel now shows the confirmation modal.
        FWUpdateRepository.isNoticeDisconnectedBLE = true
        FWUpdateRepository.isRequestFWUpdate = true
        LogUtil.log(
            className, "notifyDownloadFWComplete",
            "requestId:" + QueueRequestId.FIRMWARE_UPDATE_REQUEST + ", cameraID:" + FWUpdateRepository.cameraID
                    + ", type:" + FirmwareType.CameraBodyXapp + ", productName:" + FWUpdateRepository.firmWareInfo!!.fwProductName
                    + ", fileName:" + FWUpdateRepository.firmWareInfo!!.fwFileName + ", fileSize:" + FWUpdateRepository.firmWareInfo!!.fwSize
                    + ", version:" + FWUpdateRepository.firmWareInfo!!.fwVersion + "."
        )
        val data = RequestData()
        data.requestId = QueueRequestId.FIRMWARE_UPDATE_REQUEST

        data.data = FirmwareUpdateRequestInfo(
            FWUpdateRepository.cameraID,
            FirmwareType.CameraBodyXapp,
            FWUpdateRepository.firmWareInfo!!.fwProductName,
            FWUpdateRepository.firmWareInfo!!.fwFileName,
            FWUpdateRepository.firmWareInfo!!.fwSize.toUInt(),
            FWUpdateRepository.firmWareInfo!!.fwVersion.toString()
        )
        BLEQueue.addQueue(data)
        LogUtil.log(className, "notifyDownloadFWComplete", "<-----.")
    }

    /**
     * By default shows the suspended-download dialog. For out-of-space failures, it shows the
     * storage dialog with the firmware size in whole MB.
     */
    private fun notifyDownloadFWFailed(isOutOfSpace: Boolean) {
        LogUtil.log(
            className, "notifyDownloadFWFailed",
            "----->. isOutOfSpace:" + isOutOfSpace + ".",
            LogUtil.LogLevel.ERROR
        )
        var errorTitle = MainApplication.context.getString(R.string._16_04I_001)
        var errorMessage = MainApplication.context.getString(R.string._16_04I_002)
        var errorKind = ScreenKind.FWUpdateSuspendDialog
        if (isOutOfSpace) {
            LogUtil.log(
                className, "notifyDownloadFWFailed",
                "isOutOfSpace:$isOutOfSpace."
            )
            val errorMessageBefore = MainApplication.context.getString(R.string._16_01B_002)
            val firmwareSize = FWUpdateRepository.firmWareInfo?.fwSize ?: 1
            errorMessage = Utils.stringFormatCustom(
                errorMessageBefore,
                firmwareSize / (1024 * 1024),
                MainApplication.context.getString(R.string._16_01A_001)
            )
            errorTitle = MainApplication.context.getString(R.string._16_01B_001)
            errorKind = ScreenKind.FWUpdateOutOfStorage
        }
        postErrorMessage(errorTitle, errorMessage, false, errorKind)
        LogUtil.log(className, "notifyDownloadFWFailed", "<-----.")
    }

    /**
     * Releases the player and clears the reference; a second call finds null and does nothing.
     */
    fun onDisposeExoPlayer(){
        if(exoPlayer != null){
            exoPlayer?.release()
            exoPlayer = null
        }
    }

    /**
     * Queues a STOP_SCANNING request; startBluetoothScan below queues RESTART_PAIRING the same
     * way.
     */
    fun stopBluetoothScan(){
        val data = RequestData()
        data.requestId = QueueRequestId.STOP_SCANNING
        BLEQueue.addQueue(data)
    }

    fun startBluetoothScan(){
        val data = RequestData()
        data.requestId = QueueRequestId.RESTART_PAIRING
        BLEQueue.addQueue(data)
    }
}
