/*
 * Checks whether a registered Bluetooth camera can take newer firmware and drives the firmware
 * update screen through that process, with Compose-observable flags that the screen reads.
 * confirmIsUpdate runs first: it loads the firmware list, stores the chosen entry and camera ID in
 * FWUpdateRepository, and fills the version, size, image and localized text fields. When the user
 * taps update, it either queues a Bluetooth firmware update request or prepares the Wi-Fi transfer
 * path, reusing or expanding an already downloaded file and checking free storage. Exits (back,
 * disconnect, system error) build resultIntent and set isFinishActivity for the screen to act on.
 */
package com.elsadex.xapp.ui.fw_update

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.FirmwareType
import com.elsadex.xapp.common.FirmwareUpdateRequestInfo
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.SHOW_SIZE_UNIT_MB
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind.FWUpdate
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.entity.FirmwareInfo
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadInfo
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.bufferUntilStarted
import java.math.BigDecimal
import java.nio.file.Files
import java.nio.file.Paths
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * State holder for the firmware update screen; it also acts as modal delegate and Bluetooth camera
 * event listener, and subscribes to custom events as soon as it is constructed.
 */
class FWUpdateViewModel @Inject constructor(application: Application) : AndroidViewModel(application), CustomModalDelegate, BTCameraEventManagement {
    companion object {
        /**
         * Minimum free storage, 100 × 1024 × 1024 = 104857600 bytes (100 MiB), that must be
         * strictly exceeded before a firmware download is allowed.
         */
        private const val SYSTEM_FREE_SIZE: Long = 100L * 1024 * 1024
    }

    /**
     * Runtime class name, used as the tag for most log calls.
     */
    private val className = javaClass.name

    var systemError: SystemError? = null
    var isShowFWTransferActivity by mutableStateOf(false)
    var isShowFWUserPolicyActivity by mutableStateOf(false)
    var isShowTerminalWlanFunction by mutableStateOf(false)
    var isCameraBodyFWUpComplete by mutableStateOf(false)
    /**
     * Set once the back button has been handled; isEnableClickEvent then refuses further clicks,
     * so back can only be acted on once.
     */
    private var isPushBtnBack = false
    /**
     * While true, Bluetooth connection-status callbacks are ignored and clicks are disabled, so a
     * disconnect does not close this screen during a transfer.
     */
    var isRunFWTransferActivity = false

    // event
    val lifecycleStateFlow = LifecycleStateFlow()
    /**
     * Events emitted here pass through bufferUntilStarted and shareIn before observers see them
     * through event.
     */
    private val _event = MutableSharedFlow<CustomEvent>()
    val event = _event.bufferUntilStarted(lifecycleStateFlow) // リスナが付くまでイベントは停止させる
        .shareIn(viewModelScope, SharingStarted.Eagerly) // ホットなflowにする.

    var screenKind by mutableStateOf(ScreenKind.Unspecified)
    /**
     * Last screen ID passed on to analytics by loggingScreenEvent, kept separate from the
     * observable screenKind.
     */
    var screenIDForRememberActivityResult = ScreenKind.Unspecified

    // layout
    val bottomViewHeight = mutableStateOf(0)

    // bindingVlaue
    var isUpdatable by mutableStateOf(false)
    /**
     * Camera firmware version string such as "1.10"; setFWUpdateEnable resets it to "0.0" first,
     * so it can always be split into major and minor parts.
     */
    private var currentVersion = ""
    var yNumber = ""
    /**
     * Camera picture shown on the screen; it is replaced only when an image path is found for the
     * product.
     */
    var imageUri: Uri = Uri.parse("")
    var fwInfoText by mutableStateOf("")

    var cameraName = ""
    var latestVersion = ""
    var isShowModal by mutableStateOf(false)
    var customModalType = ModalType.BlackButton1
    var modalTitle = ""
    var modalMessages = arrayOf("")
    var isShowIndicator by mutableStateOf(false)
    /**
     * Major and minor parts of the available firmware version, filled by setFWUpdateEnable.
     */
    var version = listOf(0, 0)
    var isFinishActivity by mutableStateOf(false)
    var resultIntent = Intent()

    /**
     * sizeMB is the whole number of size units and sizeB is the remainder scaled to four digits;
     * see setFWUpdateEnable.
     */
    var sizeB = 0
    var sizeMB = 0

    /**
     * Reported as IS_DISCONNECT_BLE when the user goes back, so the caller learns whether the
     * Bluetooth link dropped while this screen was open.
     */
    var isDisconnectBLE = false
    /**
     * Once true, notifyAllEvent drops every incoming event.
     */
    private var isDestroyActivity = false

    /**
     * Entry chosen by the last confirmIsUpdate, or null when no update applies; it is used for the
     * size shown in the low-storage modal.
     */
    private var fwInfo: FirmwareInfo? = null
    /**
     * Main-thread handler holding the pending connect timeout; it is null when no timeout is
     * pending.
     */
    private var stopConnectTimer: Handler? = null
    /**
     * Runs when the connect wait expires: it hides the progress indicator and clears the handler
     * reference so a new wait can start from scratch.
     */
    private val stopConnectRunnable = {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: stop connect timeout")
        isShowIndicator = false;
        stopConnectTimer = null
    }

    var activityType: ActivityType? = null

    init {
        registerCustomEvent()
    }

    // 事前調査 ---------------->
    fun confirmIsUpdate(cameraID: String) {
        // Decides whether an update is offered. Every path ends in setFWUpdateEnable, and an
        // unknown camera, an unreadable info file, no matching entry or a version that is not
        // newer all produce the not-updatable state. The updating flag is raised first and is
        // cleared only by endFWUpdate.
        LogUtil.log("FWUpdateViewModel", "isUpdate", "-----> cameraID:$cameraID")

        AppTempInfoRepository.isUpdatingFlag = true

        val btCameraModel = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        if (btCameraModel == null) {
            setFWUpdateEnable(false, null, null, null)
            return
        }

        // Loads the firmware information file before any lookup; if it fails, the screen shows the
        // camera's current version as already up to date.
        val isReadFirmwareInfoFile = FirmwareRepository.readFirmwareInfoFile()
        if (!isReadFirmwareInfoFile) {
            setFWUpdateEnable(false, null, null, btCameraModel.firmwareVersionString)
            return
        }

        val firmwareInfoList = FirmwareRepository.getFirmwareInfoList(btCameraModel.productName)
        // Clears any entry left by an earlier check so a camera with no listed firmware does not
        // inherit another camera's data.
        FWUpdateRepository.firmWareInfo = null
        if (firmwareInfoList.isNotEmpty()) {
            // Only the first entry for the product name is considered, even if the list holds more
            // than one.
            val firmwareInfo = firmwareInfoList.first()
            FWUpdateRepository.firmWareInfo = firmwareInfo
            FWUpdateRepository.cameraID = cameraID
        }

        val firmwareInfo = FWUpdateRepository.firmWareInfo
        if (firmwareInfo == null) {
            LogUtil.log("FWUpdateViewModel", "isUpdate", "firmwareInfo is null.")
            setFWUpdateEnable(false, null, null, btCameraModel.firmwareVersionString)
            return
        }

        LogUtil.log("FWUpdateViewModel", "isUpdate", "firmwareInfo is not null.")
        val firmwareFWVersion = firmwareInfo.fwVersion
        val cameraFWVersion = btCameraModel.firmwareVersion
        // Both values are numeric versions, for example list 1.20 against camera 1.10. Only the
        // result Big offers the update; equal or older both fall through to the not-updatable
        // branch.
        val compareResult = Utils.compareDouble(firmwareFWVersion, cameraFWVersion)
        LogUtil.log("FWUpdateViewModel", "isUpdate", "cameraFWVersion:$cameraFWVersion, firmwareFWVersion:$firmwareFWVersion, compareResult:$compareResult.")

        if (compareResult === NumCompareResult.Big) {
            // 内部ファイルリストのファームウェアバージョンがカメラのファームウェアバージョンより新しい
            setFWUpdateEnable(true, FWUpdateRepository.firmWareInfo, btCameraModel.yNumber, btCameraModel.firmwareVersionString)
            return;
        }

        LogUtil.log("FWUpdateViewModel", "isUpdate", "not exist fwVersion.")
        setFWUpdateEnable(false, null, null, btCameraModel.firmwareVersionString)
    }

    // 表示用に、firmWareInfo から fwInfoText を生成する
    private fun updateFWInfoText() {
        // Picks the release notes matching the app language code. Unlisted codes fall back to the
        // English text, and a missing text for the chosen language becomes an empty string rather
        // than null.
        val firmwareInfo = FWUpdateRepository.firmWareInfo
        val fwInfoText = if (firmwareInfo != null) {
            val local = Utils.getLanguageCode(true)
            LogUtil.log("FWUpdateViewModel", "updateFWInfoText", "local:$local, fwVersion:${firmwareInfo.fwVersion}")
            when (local) {
                "de" -> firmwareInfo.UpdateInfo_DE
                "en" -> firmwareInfo.UpdateInfo_EN
                "en-GB" -> firmwareInfo.UpdateInfo_EN_rGB
                "es" -> firmwareInfo.UpdateInfo_ES
                "fr" -> firmwareInfo.UpdateInfo_FR
                "in" -> firmwareInfo.UpdateInfo_IN
                "it" -> firmwareInfo.UpdateInfo_IT
                "ja" -> firmwareInfo.UpdateInfo_JA
                "ko" -> firmwareInfo.UpdateInfo_KO
                "ru" -> firmwareInfo.UpdateInfo_RU
                "th" -> firmwareInfo.UpdateInfo_TH
                "tr" -> firmwareInfo.UpdateInfo_TR
                "zh-CN" -> firmwareInfo.UpdateInfo_ZH_rCN
                else -> firmwareInfo.UpdateInfo_EN
            } ?: ""
        } else {
            ""
        }
        this.fwInfoText = fwInfoText
    }

    /**
     * Uses an already downloaded or split-downloaded firmware file if one is available,
     * otherwise marks that a download is needed.
     */
    private fun copyFWDownloadFile() {
        // Tries two sources in order. A non-local return ends the whole method as soon as one
        // succeeds, while return@run only skips to the next source. If both fail, the code falls
        // through and marks that a download is needed.
        val methodName = Utils.getMethodName(object {
        }.javaClass.enclosingMethod)
        LogUtil.log("FWUpdateViewModel", methodName, "----->.")

        run {
            // First source: a file already at fwFullPath, accepted only when its byte size equals
            // fwSize exactly; an empty path skips this check.
            val f = FWUpdateRepository.firmWareInfo ?: return@run
            if (f!!.fwFullPath.length <= 0) {
                return@run
            }
            try {
                val path = Paths.get(f!!.fwFullPath)
                // Throws if the file does not exist; the catch below logs the error and moves on
                // to the split-download source.
                val fileSize = Files.size(path)
                if (fileSize == f!!.fwSize.toLong()) {
                    // Registers the complete file with the download model, and clears
                    // isFwLaunchedRequested so transfer state starts fresh.
                    FWUpdateRepository.fwDownloadModel.saveSplitFWDownloadFile(f!!.fwFullPath)
                    FWUpdateRepository.isNeedDownload.value = false
                    FWUpdateRepository.isFwLaunchedRequested = false
                    LogUtil.log("FWUpdateViewModel", methodName, "<----- isNeedDownload is false.")
                    return
                }
            } catch (exception: Exception) {
                LogUtil.log("FWUpdateViewModel", methodName, "exception:$exception")
                // Do nothing.
            }
        }

        run {
            val f = FWUpdateRepository.firmWareInfo ?: return@run
            // Second source: split-download parts stored for this product, usable only when the
            // version and SHA-256 match the selected firmware and every part has been downloaded.
            val fwInfo = SplitFWDownloadRepository.getInfo(f!!.fwProductName)
            fwInfo?.let { fwSplit ->
                if (checkFWVersion(f!!, fwSplit) && fwSplit.isDownloadComplete()) {
                    val fwFullPath = Paths.get(XAppCommon.fwFolderPath(f!!.fwProductName), f!!.fwFileName).toString()
                    // Joins the parts into the firmware folder under fwFileName. On success,
                    // fwFullPath is pointed at the new file so later steps read it from there.
                    val result = SplitFWDownloadRepository.expandFWFile(fwSplit, fwFullPath)
                    if (result) {
                        f!!.fwFullPath = fwFullPath
                        FWUpdateRepository.isNeedDownload.value = false
                        FWUpdateRepository.isFwLaunchedRequested = false
                        LogUtil.log("FWUpdateViewModel", methodName, "<----- isNeedDownload is false.")
                        return
                    }
                }
            }
        }

        // Reached only when neither source produced a usable file; isEnoughStorage relies on this
        // flag being current.
        FWUpdateRepository.isNeedDownload.value = true
        LogUtil.log("FWUpdateViewModel", methodName, "<----- isNeedDownload is true.")
    }

    /**
     * If no download is needed, storage is not checked. Otherwise free space must be strictly
     * greater than SYSTEM_FREE_SIZE, so exactly 100 MiB free still fails.
     */
    private fun isEnoughStorage(context: Context?): Boolean {
        LogUtil.log("FWUpdateViewModel", "isEnoughStorage", "----->.")
        if (!FWUpdateRepository.isNeedDownload.value) {
            LogUtil.log("FWUpdateViewModel", "isEnoughStorage", "<----- isNeedDownload is false.")
            return true
        }
        val systemFreeSize = Utils.getSystemFreeSize(context)
        if (systemFreeSize > SYSTEM_FREE_SIZE) {
            LogUtil.log("FWUpdateViewModel", "isEnoughStorage", "<----- return true. (systemFreeSize > SYSTEM_FREE_SIZE. systemFreeSize:$systemFreeSize)")
            return true
        }
        LogUtil.log("FWUpdateViewModel", "isEnoughStorage", "<----- return false. (systemFreeSize <= SYSTEM_FREE_SIZE. systemFreeSize:$systemFreeSize)")
        return false
    }

    /**
     * A split download belongs to the selected firmware only if the version numbers are equal and
     * compareTo on the hashes returns 0.
     */
    private fun checkFWVersion(fwInfo: FirmwareInfo, splitFWInfo: SplitFWDownloadInfo): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            methodName,
            "FW Version=[${fwInfo.fwVersion}] Split FW Version=[${splitFWInfo.fwVersion}]"
        )

        if (splitFWInfo.fwVersion == fwInfo.fwVersion && splitFWInfo.sha256.compareTo(fwInfo.Sha256) == 0) {
            return true
        }
        return false
    }

    /**
     * Clears the global updating flag raised by confirmIsUpdate; onBtnBack calls it as well.
     */
    fun endFWUpdate() {
        AppTempInfoRepository.isUpdatingFlag = false
    }

    /**
     * Deletes the firmware file built from split parts, and only when those parts match the
     * selected firmware and are complete. A file found directly at fwFullPath by
     * copyFWDownloadFile is left alone. Delete failures are logged at error level and are not
     * passed on.
     */
    fun deleteFWFile() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        FWUpdateRepository.firmWareInfo?.run {
            val fwInfo = SplitFWDownloadRepository.getInfo(this.fwProductName)
            fwInfo?.let { fwSplit ->
                if (checkFWVersion(this, fwSplit) && fwSplit.isDownloadComplete()) {
                    try {
                        val path = Paths.get(XAppCommon.fwFolderPath(fwProductName), fwFileName)
                        val result = Files.deleteIfExists(path)
                        LogUtil.log(className, methodName, "FW File=[$path] Result=[$result]")
                    } catch (exception: Exception) {
                        LogUtil.log(className, methodName, exception.stackTraceToString(), LogUtil.LogLevel.ERROR)
                    }
                }
            }
        }
        LogUtil.log(className, methodName, "<-----")
    }

    // 　イベント通知アクション  ---------------->
    override fun notifyAllEvent(event: CustomEvent) {
        // Only SystemError events are acted on; every other type is ignored.
        LogUtil.log("FWUpdateViewModel", "notifyAllEvent", "type:${event.type}, hashCode:${hashCode()}")
        if (isDestroyActivity) {
            return
        }

        when (event.type) {
            CustomEvent.Type.SystemError -> {
                notifySystemError(event)
            }

            else -> {}
        }
    }

    /**
     * Fills the screen fields for one of two states. When updatable, the firmware entry supplies
     * image, name, version and size; otherwise latestVersion is formatted from the camera's
     * current version. A null yNumber keeps the previous value.
     */
    private fun setFWUpdateEnable(isUpdate: Boolean, fwInfo: FirmwareInfo?, yNumber: String?, currentVersion: String?) {
        LogUtil.log("FWUpdateViewModel", "postFWUpdateEnable", "isUpdate:$isUpdate, yNumber:$yNumber, currentVersion:$currentVersion")
        this.fwInfo = fwInfo
        yNumber?.let { this.yNumber = it }
        this.currentVersion = "0.0"
        currentVersion?.let { this.currentVersion = it }
        if (isUpdate) {
            loggingScreenEvent(ScreenKind.FWUpdateStart)
            fwInfo?.let {
                // Uses this.yNumber, which may still hold a value from an earlier call when
                // yNumber was null.
                val bmp = CameraInfoModel.getCameraImagePath(it.fwProductName, this.yNumber)
                bmp?.let { imageUri = it }
                this.cameraName = Utils.getCameraModelDisplayName(it.fwProductName)
                // Splits a version such as 1.23 into [1, 23]: toInt gives 1, and 1.23 × 100
                // rounded is 123, so 123 % 100 = 23. Rounding guards against values like
                // 122.99999.
                val fwVersionList = listOf(it.fwVersion.toInt(), ((it.fwVersion * 100).roundToInt() % 100))
                this.version = fwVersionList
                // With unit U and a size of 2.5 × U bytes, sizeMB is 2 and sizeB is (0.5U / U) ×
                // 10000 = 5000, so the fraction keeps four decimal digits.
                this.sizeMB = it.fwSize / SHOW_SIZE_UNIT_MB
                this.sizeB = ((it.fwSize.toDouble() % SHOW_SIZE_UNIT_MB) / SHOW_SIZE_UNIT_MB * 10000).toInt()
            }
        } else {
            loggingScreenEvent(ScreenKind.FWUpdateLatestFirmware)
            // A null version has already become "0.0" above, so a 0 and 0 pair is formatted; for
            // "1.10" the pair is 1 and 10.
            val split = this.currentVersion.split(".")
            val major = split[0].toInt()
            val minor = split[1].toInt()
            this.latestVersion = Utils.stringFormatCustom(this.context.getString(R.string._16_02_002), major, minor)
        }
        this.isUpdatable = isUpdate
        updateFWInfoText()
    }

    /**
     * Builds a result carrying the SystemError from the event's Result entry, then asks the screen
     * to close.
     */
    private fun notifySystemError(event: CustomEvent) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        if (event.type == CustomEvent.Type.SystemError) {
            resultIntent = Intent()
            resultIntent.putExtra("IS_DISCONNECT_BLE", false)
            resultIntent.putExtra("IS_TRANSITION_CONFIGURATION", false)
            resultIntent.putExtra("API_CODE", 0)
            val result = event.userInfo?.get(UserInfoKey.Result) as SystemError
            resultIntent.putExtra("SystemError", result as Parcelable)
            isFinishActivity = true
        }
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * Reacts only outside a transfer. The camera index string is parsed as a position in the
     * connect list, and a drop is handled only when that entry is this screen's camera and it is
     * no longer connecting.
     */
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        super<BTCameraEventManagement>.bleConnectedStatusNotic(cameraIndex)
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        if (!isRunFWTransferActivity) {
            val connectInfo = BTEntryCameraRepository.mConnectCameraInfoList.value[cameraIndex.toInt()]
            if (connectInfo._cameraID == FWUpdateRepository.cameraID) {
                // disconnectBLE
                if (!connectInfo.isConnecting) {
                    notifyDisconnectBLE()
                }
            }
        }
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * Hides any modal and closes the screen with IS_DISCONNECT_BLE true, so the caller can handle
     * the lost connection.
     */
    fun notifyDisconnectBLE() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        isDisconnectBLE = true
        isShowModal = false
        resultIntent = Intent()
        resultIntent.putExtra("IS_DISCONNECT_BLE", true)
        resultIntent.putExtra("IS_TRANSITION_CONFIGURATION", false)
        resultIntent.putExtra("ERROR_CODE", ErrorCode.INFORMATION)
        resultIntent.putExtra("ERROR_DETAIL", 0)
        resultIntent.putExtra("API_CODE", 0)
        isFinishActivity = true
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }


    // ユーザアクション  ---------------->
    fun didTapUpdateButton() {
        // Shows the indicator, resets transfer flags, then on a background coroutine chooses
        // between a Bluetooth firmware update request and the Wi-Fi transfer path. The camera-side
        // path is taken only when the camera reports usable file information that is available and
        // not older than the selected firmware; every other outcome goes to execFWTransfer.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        isShowIndicator = true
        FWUpdateRepository.isFwLaunchedRequested = false
        FWUpdateRepository.isFwTransferring = false
        loggingTapEvent(FWUpdate.Entrance.Update)
        CoroutineScope(Dispatchers.Default).launch {
            //1) check whether the camera supports FW update file information
            if (!BTEntryCameraRepository.isFWUpdateFileInformationSupport(FWUpdateRepository.cameraID)) {
                // 未対応なのでファームウェア転送へ
                execFWTransfer()
            } else {
                //  2) get FW update file information from the camera
                val fileInformation = BTCameraModel.fwUpdateFileInformation(FWUpdateRepository.cameraID)
                if (fileInformation != null && fileInformation.productName.isNotEmpty() && fileInformation.version.isNotEmpty()) {
                    // The camera reports its version scaled by 100, so 1.10 becomes 110.0. A
                    // reported "110" compares equal, which is not Small, so the Bluetooth path is
                    // used.
                    val firmwareVersion = FWUpdateRepository.firmWareInfo!!.fwVersion * 100
                    val compareResult = try {
                        // A version string that BigDecimal cannot parse throws; the catch logs it
                        // and switches to the transfer path.
                        Utils.compareDouble(BigDecimal(fileInformation.version).toDouble(), firmwareVersion)
                    } catch (e: Exception) {
                        LogUtil.log(className, methodName, "BigDecimal toDouble targetString:[${fileInformation.version}] error: $e")
                        execFWTransfer()
                        return@launch
                    }
                    if (fileInformation.availability && compareResult != NumCompareResult.Small) {
                        // fw update execute.
                        LogUtil.log(className, methodName, "fw update execute.=$fileInformation")
                        requestBLEFWUpdate()
                        return@launch
                    }
                }
                // ファームウェア転送処理へ
                execFWTransfer()
            }
        }
    }

    /**
     * Steps that gate opening the transfer screen. Wi-Fi off only raises a flag for the UI, and a
     * transfer screen that is already showing makes this a no-op. copyFWDownloadFile must run
     * before isEnoughStorage, because the storage check reads the need-download flag it sets.
     */
    private fun execFWTransfer() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        if (!UiUtils.isEnabledWiFi(this.context)) {
            isShowTerminalWlanFunction = true
            return
        }
        // 転送画面の表示中は何もしない
        if (isShowFWTransferActivity) {
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]show firmware transfer screen")
            return
        }
        copyFWDownloadFile()
        if (isEnoughStorage(this.context)) {
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: enough storage")
            // Resets repository transfer state before the transfer screen is requested.
            FWUpdateRepository.clear()

            isShowFWTransferActivity = true
            FWUpdateRepository.isDisconnectBLE = false
        } else {
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: not enough storage", LogUtil.LogLevel.ERROR)
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_LACK_OF_STORAGE_FOR_FWUPDATE)
            val title = this.context.getString(R.string._16_01B_001)
            fwInfo?.let {
                // Size for the message in whole MiB by integer division; for example 52428800
                // bytes gives 50, and a non-positive size shows 0. No modal is shown when fwInfo
                // is null.
                val sizeMB = if (it.fwSize > 0) it.fwSize / 1024 / 1024 else 0
                val message = this.context.getString(R.string._16_01B_002)
                val messages = Utils.stringFormatCustom(message, sizeMB, this.context.getString(R.string._16_01A_001))
                showModal(title, arrayOf(messages))
            }
            loggingScreenEvent(ScreenKind.FWUpdateOutOfStorage)
        }
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * Queues a firmware update request for the camera body media file with the selected entry's
     * product, file name, size as unsigned and version as text. The indicator is hidden and
     * isCameraBodyFWUpComplete is set right after queuing, not on a reply from the camera.
     */
    private fun requestBLEFWUpdate() {
        LogUtil.log(className, "requestBLEFWUpdate", "----->.")
        LogUtil.log(
            className,
            "requestBLEFWUpdate",
            "requestId:${QueueRequestId.FIRMWARE_UPDATE_REQUEST}, cameraID:${FWUpdateRepository.cameraID}, type:${FirmwareType.CameraBodyMediafile}, productName:${FWUpdateRepository.firmWareInfo!!.fwProductName}, fileName:${FWUpdateRepository.firmWareInfo!!.fwFileName}, fileSize:${FWUpdateRepository.firmWareInfo!!.fwSize}, version:${FWUpdateRepository.firmWareInfo!!.fwVersion}."
        )
        FWUpdateRepository.isRequestFWUpdate = true
        val data = RequestData()
        data.requestId = QueueRequestId.FIRMWARE_UPDATE_REQUEST
        data.data = FirmwareUpdateRequestInfo(
            FWUpdateRepository.cameraID,
            FirmwareType.CameraBodyMediafile,
            FWUpdateRepository.firmWareInfo!!.fwProductName,
            FWUpdateRepository.firmWareInfo!!.fwFileName,
            FWUpdateRepository.firmWareInfo!!.fwSize.toUInt(),
            FWUpdateRepository.firmWareInfo!!.fwVersion.toString()
        )
        BLEQueue.addQueue(data)
        LogUtil.log(className, "requestBLEFWUpdate", "<-----. result:true")
        isShowIndicator = false
        isCameraBodyFWUpComplete = true
    }


    /**
     * Shows the indicator for at most 60 seconds. Any pending timeout is removed first, so
     * repeated calls restart the wait and never leave two timers running.
     */
    fun startWaitConnectTimeout() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        isShowIndicator = true
        stopConnectTimer?.removeCallbacksAndMessages(null)
        stopConnectTimer = Handler(Looper.getMainLooper())
        stopConnectTimer?.postDelayed({ stopConnectRunnable.invoke() }, 60000L)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * Removes the pending connect timeout so the runnable cannot fire after this view model is
     * gone.
     */
    override fun onCleared() {
        stopConnectTimer?.removeCallbacksAndMessages(null)
        stopConnectTimer = null
        super.onCleared()
    }

    /**
     * With no messages the single-button modal type is used and modalMessages keeps its previous
     * contents; with messages the three-button type is used.
     */
    fun showModal(title: String, messages: Array<String>? = null) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
        customModalType = ModalType.BlackButton1
        messages?.let {
            customModalType = ModalType.BlackButton3
            modalMessages = it
        }
        modalTitle = title
        isShowModal = true
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * Debounced and refused while a transfer or policy screen is active or back was already
     * handled. It ends the update session and closes the screen with the current disconnect state.
     */
    fun onBtnBack() {
        MainApplication.debounceClicks {
            val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")
            if (!isEnableClickEvent()) {
                return@debounceClicks
            }
            endFWUpdate()
            isPushBtnBack = true
            loggingTapEvent(FWUpdate.Entrance.Back)
            resultIntent = Intent()
            resultIntent.putExtra("IS_DISCONNECT_BLE", isDisconnectBLE)
            resultIntent.putExtra("IS_TRANSITION_CONFIGURATION", false)
            resultIntent.putExtra("ERROR_CODE", ErrorCode.INFORMATION)
            resultIntent.putExtra("ERROR_DETAIL", 0)
            resultIntent.putExtra("API_CODE", 0)
            isFinishActivity = true
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
        }
    }

    /**
     * Closes the modal after the delegate's default handling and records the tap.
     */
    override fun onBtnBlack(sender: Any) {
        super<CustomModalDelegate>.onBtnBlack(sender)

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: ")
        isShowModal = false
        loggingCloseModalEvent()
    }

    // ---------------- Analytics  ---------------->
    private fun loggingCloseModalEvent() {
        // The tap is attributed to the cancel dialog's OK button when that dialog is the current
        // screen, and otherwise to closing the out-of-storage dialog.
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        val tappedID = if (currentScreenID == ScreenKind.FWUpdateCancelDialog.id) {
            FWUpdate.FwUpdateCancelDialog.OK.id
        } else {
            FWUpdate.Entrance.CloseOutOfStorageDialog.id
        }
        AnalyticsDataCollector.tapped(currentScreenID, tappedID)
        // Re-reports screenKind as the visible screen once the modal is gone.
        loggingScreenEvent(screenKind)
    }

    fun loggingTapEvent(buttonID: FWUpdate.Entrance) {
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(currentScreenID, buttonID.id)
    }

    /**
     * Skips reporting when the screen is already current, so repeated calls record only the first
     * change.
     */
    fun loggingScreenEvent(screenID: ScreenKind) {
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        if (screenID.id == currentScreenID) {
            return
        }
        screenIDForRememberActivityResult = screenID
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * Clicks are allowed only when no transfer activity is running, the user policy screen is
     * hidden and back has not been pressed.
     */
    fun isEnableClickEvent(): Boolean {
        LogUtil.log("FWUpdateViewModel", "isEnableClickEvent", "--------->")
        if (isRunFWTransferActivity || isShowFWUserPolicyActivity || isPushBtnBack) {
            LogUtil.log("FWUpdateViewModel", "isEnableClickEvent", "return false")
            return false
        }
        LogUtil.log(
            "FWUpdateViewModel",
            "isEnableClickEvent",
            "isRunFWTransferActivity=$isRunFWTransferActivity, isShowFWUserPolicyActivity=$isShowFWUserPolicyActivity, isPushBtnBack=$isPushBtnBack"
        )
        LogUtil.log("FWUpdateViewModel", "isEnableClickEvent", "return true")
        return true
    }
}
