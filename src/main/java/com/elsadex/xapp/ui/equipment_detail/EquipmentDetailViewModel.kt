/*
 * Runs the equipment detail (vital) screen. initialize reads the stored equipment by id and picks
 * a display pattern. For a BLE-connected camera that supports vital data, getVitalFile asks the
 * camera for a vital log transfer, and the BTCameraEventManagement callbacks (notifyAllEvent,
 * didFinishLogTransfer, bleConnectedStatusNotic, bleReconnectResult) carry the request forward,
 * store the parsed result in VitalRepository and flip the Compose-backed flags the screen reads. A
 * wait state (waitStatus, waitType, waitFunctionTargetCamera, guarded by lockWaitStatus) holds off
 * the request while image import or AP/transfer activity is running, and AP/transfer notifications
 * complete it. Failures either fill the modal fields through showErrorModal or set systemError
 * with navigationResult and isFinishActivity so the screen closes, and screenID decides which
 * analytics screen each tap and dialog is logged under.
 */
package com.elsadex.xapp.ui.equipment_detail

import android.database.sqlite.SQLiteFullException
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.Utils.formatCustom
import com.elsadex.xapp.common.Utils.getMethodName
import com.elsadex.xapp.common.VitalCategory
import com.elsadex.xapp.common.VitalKind
import com.elsadex.xapp.common.XLogTransferRequestType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.dao.EquipmentDetailView
import com.elsadex.xapp.model.entity.EquipmentInfo
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailModel
import com.elsadex.xapp.model.equipment_detail.VitalFileEntity
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.WaitFunctionType
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels.BulletedType
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The class is its own CustomModalDelegate: showErrorModal and deleteBleREDFW set modalDelegate to
 * this, so the single dialog button always comes back to onBtnBlack, which decides what to do from
 * screenID.
 */
class EquipmentDetailViewModel : ViewModel(), CustomModalDelegate, BTCameraEventManagement {
    /**
     * Assigned only in the same step that sets navigationResult to SYSTEM_ERROR and
     * isFinishActivity to true, so a non-null value goes with a screen that is about to close.
     */
    var systemError: SystemError? = null
    /**
     * Passed to VitalRepository.updateVitalFileInfo when a vital transfer succeeds; no shown code
     * assigns it, so it stays 0 unless something outside this class writes it before the result
     * arrives.
     */
    var syncDateTime: Long = 0
    /**
     * Runtime class name used for logging only by getVitalFile; the other methods build a local
     * className from EquipmentDetailViewModel::class instead.
     */
    private val className = this.javaClass.name

    /**
     * Receives the custom modal's button taps; showErrorModal and deleteBleREDFW both point it at
     * this view model before the modal is shown.
     */
    var modalDelegate: CustomModalDelegate? = null

    var systemNavigationViewHeight: MutableState<Int> = mutableStateOf(0)

    /**
     * Each private mutableStateOf holder backs a public property at the end of the class, so a
     * plain assignment such as isShowIndicator = true updates Compose state and recomposes
     * whatever reads it.
     */
    private var isShowIndicatorState = mutableStateOf<Boolean>(false)
    private var isShowBLEConnectionFailedState = mutableStateOf<Boolean>(false)
    /**
     * Starts at NONE; the shown code only ever changes it to SYSTEM_ERROR, always together with
     * isFinishActivity = true.
     */
    private var navigationResultState = mutableStateOf<Int>(EquipmentNavigationResult.NONE.value)
    private var isFinishActivityState = mutableStateOf<Boolean>(false)

    /**
     * The repository's own MutableLiveData instance, not a copy, so initialize writing
     * EquipmentRepository.equipmentId.value is visible through this property too.
     */
    var equipmentId: MutableLiveData<Long> = EquipmentRepository.equipmentId
    /**
     * Copied from the stored equipment in initialize. An empty value skips the whole camera
     * branch, so cameraID stays empty; it is also the key for every VitalRepository read and write
     * here.
     */
    var usbSerialNumber: String = ""
    var modelName: String = ""
    var fwVersion: String = ""
    /**
     * Filled only when a BT camera matches usbSerialNumber. Every BLE request, firmware check and
     * callback filter in this class compares against it, so with an empty value those callbacks
     * never match.
     */
    var cameraID: String = ""
    private var isBLEConnectedState = mutableStateOf<Boolean>(false)
    private var isBLEStandbyState = mutableStateOf<Boolean>(false)
    /**
     * Written by getDisplayPattern; NoPattern after initialize means the equipment had no
     * supported combination of flags and the screen was asked to finish.
     */
    var equipmentDisplayPattern = EquipmentDetailDisplayPattern.NoPattern

    /**
     * Repository LiveData. onBtnMaintenance dereferences value with !! and throws if it has not
     * loaded, while getDisplayScreen and the dialog titles treat null as a fallback case.
     */
    var equipmentDetailView: LiveData<EquipmentDetailView> = EquipmentRepository.equipmentDetailView

    private var isNewFWExistsState = mutableStateOf<Boolean>(false)

    private var isOverMemoDefaultLinesState = mutableStateOf<Boolean>(false)

    private var isShowMaintenancePolicyState = mutableStateOf<Boolean>(false)
    private var isShowFWUpdateState = mutableStateOf<Boolean>(false)

    /**
     * The modal fields are written by showErrorModal or deleteBleREDFW before isShowCustomModal
     * becomes true, so the dialog reads a complete set. modalType, modalSubTitle and
     * modalCancelButtonTitle are never changed here.
     */
    var modalType: ModalType = ModalType.BlackButton3
    var modalBulletedType: BulletedType = BulletedType.WithoutBulleted
    private var isShowCustomModalState = mutableStateOf<Boolean>(false)
    var modalTitle: String = ""
    var modalSubTitle: String = ""
    var modalMessages = arrayOf<String>()
    var modalButtonTitle: String = ""
    var modalCancelButtonTitle: String = ""

    // 待ち処理(画像取込など)状態とフラグ
    var waitStatus = MutableStateFlow(WaitFunctionStatus.None)
    /**
     * waitType and waitFunctionTargetCamera qualify waitStatus. setWaitIndicator sets them
     * together with Waiting, a completion notice only moves the status to WaitComplete when both
     * still match, and finishWaitIndicator clears all three back to None, WaitType_None and "".
     */
    var waitType = WaitFunctionType.WaitType_None
    var waitFunctionTargetCamera = ""
    /**
     * Held around the compare-and-set in setWaitStatusWhenWaiting and the reset in
     * finishWaitIndicator. Both run on Dispatchers.Default coroutines, and the check and the write
     * must not interleave with another change to the same three fields.
     */
    val lockWaitStatus = ReentrantLock()

    // ロギングするスクリーンID
    private var screenID: ScreenKind = ScreenKind.VitalView

    /**
     * Must be the first call: it stores the id where getLocalEquipmentInfo reads it back with !!.
     * When no equipment row exists, or getDisplayPattern finds no pattern, it flags a system error
     * and returns early, so event registration and the display log are skipped.
     */
    fun initialize(equipmentId: Long) {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> equipmentId=$equipmentId")

        // MutableLiveData.value may only be set on the main thread, so initialize has to be called
        // from it.
        EquipmentRepository.equipmentId.value = equipmentId

        // 待ち状態(画像取込など)の変化を監視する
        viewModelScope.launch {
            // Collecting a StateFlow never completes, so this coroutine lives until viewModelScope
            // is cancelled; each further call to initialize starts an additional collector.
            waitStatus.collect(EquipmentDetailViewModelInitializeCollector(this@EquipmentDetailViewModel))
        }

        val equipment = getLocalEquipmentInfo()
        if (equipment == null) {
            // 通常、発生しない
            systemError = SystemError(ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(), String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_DETAIL_VIEW.rawValue))
            // Setting both values tells the screen to leave with a system error; systemError holds
            // the code and detail text for it.
            navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
            isFinishActivity = true
            return
        }

        // 表示パターンの取得
        if (!getDisplayPattern(equipment)) {
            // 通常、発生しない
            systemError = SystemError(ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(), String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_DETAIL_VIEW.rawValue))
            // Example: an auto equipment of this maker whose category is neither "Camera" nor
            // "Lens" stays NoPattern, so getDisplayPattern returns false and this branch runs.
            navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
            isFinishActivity = true
            return
        }

        // These fields are copied only after both checks pass, so on an early return they keep
        // their earlier values (empty strings on a first call).
        usbSerialNumber = equipment.usbSerialNumber
        modelName = equipment.modelName
        fwVersion = equipment.fwVersion

        // カメラのみ
        if (usbSerialNumber.isNotEmpty()) {
            // Equipment that is not a registered BT camera returns null here, which leaves
            // cameraID empty and isBLEConnected false.
            val btCamera = BTEntryCameraRepository.getBtCameraFromSerialNumber(usbSerialNumber)
            if (btCamera != null) {
                cameraID = btCamera.cameraID
                isBLEConnected = BTEntryCameraRepository.isBLEConnect(cameraID)
                // Assumes the connect list LiveData already holds a list (!!). A camera missing
                // from it gives null, and isBLEStandby falls back to false.
                val camera = BTEntryCameraRepository.mConnectCameraInfoList.value!!.firstOrNull { it._cameraID == cameraID }
                isBLEStandby = camera?.isStandbyState ?: false
                // Must follow the cameraID assignment, because isFirmwareUpdate looks the camera
                // up by cameraID.
                isNewFWExists = isFirmwareUpdate()

                if (isBLEConnected) {
                    // Vital情報の取得
                    if (equipment.isSupportVital && !PeriodicFetchingInformationModel.isRunning()) {
                        // Sent only when connected, when the equipment supports vital data and
                        // when periodic fetching is idle. While periodic fetching runs,
                        // didFinishLogTransfer and notifyAllEvent ignore results anyway unless the
                        // indicator is shown.
                        getVitalFile()
                    }
                }
            }
        }

        // カスタムイベントの登録
        registerCustomEvent()

        // スクリーンを表示したことをロギング
        val screen = if (equipment.isAutoEquipment && equipment.equipmentCategory == "Camera") {
            // Auto Camera
            if (isBLEConnected) {
                ScreenKind.VitalViewConnected
            }
            else {
                ScreenKind.VitalViewDisconnected
            }
        }
        else {
            // Auto Lens
            // Fujifilm Equipment
            // Accessory(Grip, External Flash, Wireless Commander)
            ScreenKind.VitalView
        }
        // Uses the equipment just read rather than equipmentDetailView, with the same rule as
        // getDisplayScreen. It also stores the screen in screenID, so later tap logs are
        // attributed to it.
        loggingDisplayEvent(screen)

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * True only when the residence info for the country in app settings has a non-empty
     * maintenance URL; a new ResidentModel is built on every call.
     */
    fun isSupportMaintenance(): Boolean {
        val country =  AppSettingRepository.appSettingInfoRepository.country
        val url = ResidentModel().getSelectResidenceInfo(country).maintenanceUrl
        return url.isNotEmpty()
    }

    /**
     * Exact, case-sensitive match against three fixed series names; any other string, including an
     * empty one, gives false.
     */
    fun isFujiFilmCameraLens(seriesName: String): Boolean {
        return seriesName == "GFXSeries" || seriesName == "XSeries" || seriesName == "GSeries"
    }

    /**
     * Only starts the request. notifyAllEvent answers a LogTransferState success with
     * requestStartLogTransfer, and the data finally arrives in didFinishLogTransfer. When a wait
     * is armed instead, nothing is sent now.
     */
    fun getVitalFile() {
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // Lockding画面表示中などは非表示
        if (isShowWaitIndicator()) {
            return
        }

        // The indicator stays on until didFinishLogTransfer, a failed reconnect, a BLE error event
        // or a disconnect in bleConnectedStatusNotic clears it.
        isShowIndicator = true

        // ログ(VITAL)の取得要求.
        BTCameraModel.requestLogTransfer(cameraID, XLogTransferRequestType.VitalTransferRequest)

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Returns true, and arms a wait, when the camera is busy with an import or AP/transfer
     * activity. Example: bExecWifiConnectAfter is true and apState is not NotLaunched, so it
     * waits. With apState NotLaunched and transferState UnTransferable it returns false and the
     * vital request is sent.
     */
    private fun isShowWaitIndicator(): Boolean {
        // カメラがLockedになっているときは非表示
        // インポート時かどうかの判定
        if (ImportImageRepository.getInstance().loadImageCoroutine != null || ImportImageRepository.getInstance().receiveImageCoroutine != null) {
            val cameraID = ImportImageRepository.getInstance().waitCancelThreadCameraID
            if (cameraID != null) {
                setWaitIndicator(WaitFunctionType.WaitType_APState_TransferState, cameraID)
                // While an image load or receive coroutine is running and the repository names a
                // camera to wait on, the wait indicator is armed for that camera. This branch
                // returns true, so getVitalFile does not send the vital request now.
                return true
            }
        }

        // All four reads use this screen's cameraID. Either flag arms the wait, but only while the
        // AP is launched or transfer is still possible.
        val apState = BTEntryCameraRepository.getApState(cameraID)
        val transferState = BTEntryCameraRepository.getTransferState(cameraID)
        val bExecWifiConnectAfter = BTEntryCameraRepository.bExecWifiConnectAfter(cameraID)
        val bStopAutoReceiveCamera = BTEntryCameraRepository.bStopAutoReceiveCamera(cameraID)
        if ((bExecWifiConnectAfter || bStopAutoReceiveCamera)
            && (apState !=APStateVal.NotLaunched || transferState != TransferState.UnTransferable)) {
            setWaitIndicator(WaitFunctionType.WaitType_APState_TransferState, cameraID)
            return true
        }

        return false
    }

    /**
     * Target and type are written before the status turns Waiting, so a reader that sees Waiting
     * finds them already set. This path also turns the indicator on, so the spinner shows even
     * though getVitalFile returns early.
     */
    private fun setWaitIndicator(waitType: WaitFunctionType, cameraId: String) {
        this.waitFunctionTargetCamera = cameraId
        this.waitType = waitType
        waitStatus.value = WaitFunctionStatus.Waiting
        isShowIndicator = true
    }

    /**
     * Compare-and-set under the lock: a completion is applied only if a wait is still active for
     * the same type and camera. Example: while waiting on camera "A", a late notice for "B" or one
     * arriving after a reset is dropped.
     */
    private fun setWaitStatusWhenWaiting(setValue: WaitFunctionStatus, type: WaitFunctionType, cameraID: String) {
        lockWaitStatus.withLock {
            if (waitStatus.value == WaitFunctionStatus.Waiting && type == waitType && waitFunctionTargetCamera == cameraID) {
                waitStatus.value = setValue
            }
        }
    }

    /**
     * Unconditional write under the lock, unlike setWaitStatusWhenWaiting, which checks the
     * current wait first.
     */
    private fun setWaitStatus(setValue: WaitFunctionStatus) {
        lockWaitStatus.withLock {
            waitStatus.value = setValue
        }
    }

    fun finishWaitIndicator() {
        // Status, type and target are captured on the calling thread before the coroutine runs. If
        // a new wait is armed in between, the comparison fails and that new wait is left alone.
        // isShowIndicator is not touched here.
        val status = waitStatus.value
        val type = waitType
        val target = waitFunctionTargetCamera
        CoroutineScope(Dispatchers.Default).launch {
            lockWaitStatus.withLock {
                // The reset applies only to the indicator state seen at the call.
                if (waitStatus.value == status && waitType == type && waitFunctionTargetCamera == target) {
                    waitStatus.value = WaitFunctionStatus.None
                    waitType = WaitFunctionType.WaitType_None
                    waitFunctionTargetCamera = ""
                }
            }
        }
    }

    /**
     * equipmentId.value!! throws when initialize has not stored an id. The finally block logs the
     * exit either way, and an exception from the repository goes up to initialize.
     */
    private fun getLocalEquipmentInfo(): EquipmentInfo? {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> equipmentId=${EquipmentRepository.equipmentId.value}")

        var equipment: EquipmentInfo? = null
        try {
            equipment = EquipmentRepository.getEquipmentInfo(EquipmentRepository.equipmentId.value!!)
        }
        finally {
            LogUtil.log(className, methodName, "<----- category=${equipment?.equipmentCategory} productName=${equipment?.modelName}")
        }

        return equipment
    }

    /**
     * Mapping: auto Camera with vital support gives Pattern1, auto Camera without it gives
     * Pattern2, auto Lens or any non-auto equipment of this maker gives Pattern3, and equipment
     * from any other maker gives Pattern4. It resets to NoPattern first, so a pattern from an
     * earlier call never survives. The finally block logs the outcome.
     */
    private fun getDisplayPattern(equipment: EquipmentInfo): Boolean {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> category=${equipment.equipmentCategory} productName=${equipment.modelName} ffEquipment=${equipment.isFujiFilmEquipment} autoEquipment=${equipment.isAutoEquipment} vitalState=${equipment.isSupportVital}")

        try {
            equipmentDisplayPattern = EquipmentDetailDisplayPattern.NoPattern
            if (equipment.isFujiFilmEquipment) {
                if (equipment.isAutoEquipment) {
                    if (equipment.equipmentCategory == "Camera") {
                        equipmentDisplayPattern = if (equipment.isSupportVital) EquipmentDetailDisplayPattern.Pattern1 else EquipmentDetailDisplayPattern.Pattern2
                    } else if (equipment.equipmentCategory == "Lens") {
                        // Lens
                        equipmentDisplayPattern = EquipmentDetailDisplayPattern.Pattern3
                    }
                } else {
                    equipmentDisplayPattern = EquipmentDetailDisplayPattern.Pattern3
                }
            } else {
                equipmentDisplayPattern = EquipmentDetailDisplayPattern.Pattern4
            }
        }
        finally {
            LogUtil.log(className, methodName, "<----- pattern=${equipmentDisplayPattern.name}")
        }

        return equipmentDisplayPattern != EquipmentDetailDisplayPattern.NoPattern
    }

    /**
     * False for an unknown or disconnected camera, or when the firmware list is empty. Otherwise
     * it returns true at the first list entry for which Utils.compareDouble(info.fwVersion, camera
     * version) reports Big.
     */
    private fun isFirmwareUpdate(): Boolean {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any() {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // get BTCamera.
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        if (btCamera == null) {
            return false
        }

        // bleConnectedStatusNotic recomputes the result after every status change, so a disconnect
        // turns the new-firmware flag off.
        if (!btCamera.bConnectingState) {
            LogUtil.log(className, methodName, "return false. cameraID:$cameraID connectingState is false.")
            return false
        }

        // check update firmware.
        val firmwareInfoList = FirmwareRepository.getFirmwareInfoList(btCamera.productName)
        for (info in firmwareInfoList) {
            val compareRet = Utils.compareDouble(info.fwVersion, btCamera.firmwareVersion)
            if (compareRet == NumCompareResult.Big) {
                LogUtil.log(className, methodName, "return true. cameraID:$cameraID cameraVersion:${btCamera.firmwareVersion}, firmwareVersion:${info.fwVersion}")
                return true
            }
        }

        LogUtil.log(className, methodName, "return false. cameraID:$cameraID non update firmware version.")
        return false
    }

    // Vitalデータの設定画面でトータルシャッター回数通知の[閉じる]をタップ
    fun onBtnTotalNumberOfShotsNoticeClose() {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.MaintenanceTotalShutterCountClose.id)
        try {
            val vitalFileInfo = VitalRepository.getVitalFileInfo(usbSerialNumber)
            if (vitalFileInfo != null) {
                // トータルシャッター回数
                vitalFileInfo.closeTotalShutterCount = vitalFileInfo.totalShotCount!!
                // 新規のVITALデータを作成
                val vitalFile = VitalFileEntity(
                    rear_curtain_shutter_count = vitalFileInfo.rearCurtainShutterCount!!,
                    shutter_upper_limit_count = vitalFileInfo.shutterUpperLimitCount!!,
                    sensor_dust_check_datetime = vitalFileInfo.sensorDustCheckDatetime!!,
                    total_shot_count = vitalFileInfo.totalShotCount!!
                )
                // お知らせ通知の表示判定を行う
                vitalFileInfo.isNotice = EquipmentDetailModel().checkNotice(vitalFileInfo.isBatteryAgeNotice, vitalFileInfo, vitalFile)

                // A camera that is not registered (null) skips only the flag update; the vital
                // record is still saved below.
                val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
                btCamera?.let {
                    // メンテナンス画面表示フラグを更新
                    BTEntryCameraRepository.updateVitalMaintenance(it, vitalFileInfo.isNotice)
                }

                // Vitalインフォーメーションのアップデート
                VitalRepository.updateVitalFileInfo(vitalFileInfo)
            }
        } catch (e: Exception) {
            LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            systemError =
                SystemError(
                    ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                    String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_DETAIL_VIEW.rawValue
                    )
                )
            navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
            isFinishActivity = true
        }

        LogUtil.log(className, methodName, "<-----")
    }

    // Vitalデータの設定画面でメカシャッター回数通知の[閉じる]をタップ
    fun onBtnMechanicalShutterNoticeClose() {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.MaintenanceShutterCountClose.id)
        try {
            val vitalFileInfo = VitalRepository.getVitalFileInfo(usbSerialNumber)
            if (vitalFileInfo != null) {
                // シャッター回数
                vitalFileInfo.closeShutterCount = vitalFileInfo.rearCurtainShutterCount!!
                // 新規のVITALデータを作成
                val vitalFile = VitalFileEntity(
                    rear_curtain_shutter_count = vitalFileInfo.rearCurtainShutterCount!!,
                    shutter_upper_limit_count = vitalFileInfo.shutterUpperLimitCount!!,
                    sensor_dust_check_datetime = vitalFileInfo.sensorDustCheckDatetime!!,
                    total_shot_count = vitalFileInfo.totalShotCount!!
                )
                // お知らせ通知の表示判定を行う
                vitalFileInfo.isNotice = EquipmentDetailModel().checkNotice(vitalFileInfo.isBatteryAgeNotice, vitalFileInfo, vitalFile)

                val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
                btCamera?.let {
                    // メンテナンス画面表示フラグを更新
                    BTEntryCameraRepository.updateVitalMaintenance(it, vitalFileInfo.isNotice)
                }

                // Vitalインフォーメーションのアップデート
                VitalRepository.updateVitalFileInfo(vitalFileInfo)
            }
        } catch (e: Exception) {
            LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            systemError =
                SystemError(
                    ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                    String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_DETAIL_VIEW.rawValue
                    )
                )
            navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
            isFinishActivity = true
        }

        LogUtil.log(className, methodName, "<-----")
    }

    // Vitalデータの設定画面でセンサークリーニング通知の[閉じる]をタップ
    fun onBtnSensorCleaningNoticeClose() {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.MaintenanceSensorCleaningClose.id)
        try {
            val vitalFileInfo = VitalRepository.getVitalFileInfo(usbSerialNumber)
            // The stored text must carry an offset such as +09:00 to match the XXX pattern.
            // ChronoUnit.YEARS counts only complete years, so a check two years and eleven months
            // ago gives 2. A null or malformed value throws and ends in the catch block.
            if (vitalFileInfo != null) {
                // セサークリーニングを行った日時
                val dustCheckDatetime = vitalFileInfo.sensorDustCheckDatetime

                // フォーマットの指定
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")

                // 指定されたフォーマットでZonedDateTimeオブジェクトを取得
                val zonedDateTime = ZonedDateTime.parse(dustCheckDatetime, formatter)

                // センサークリーニング通知を行った年を更新
                vitalFileInfo.closeDustCheckYear = ChronoUnit.YEARS.between(zonedDateTime, ZonedDateTime.now()).toInt()

                // 新規のVITALデータを作成
                val vitalFile = VitalFileEntity(
                    rear_curtain_shutter_count = vitalFileInfo.rearCurtainShutterCount!!,
                    shutter_upper_limit_count = vitalFileInfo.shutterUpperLimitCount!!,
                    sensor_dust_check_datetime = vitalFileInfo.sensorDustCheckDatetime!!,
                    total_shot_count = vitalFileInfo.totalShotCount!!
                )
                // お知らせ通知の表示判定を行う
                vitalFileInfo.isNotice = EquipmentDetailModel().checkNotice(vitalFileInfo.isBatteryAgeNotice, vitalFileInfo, vitalFile)

                val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
                btCamera?.let {
                    // メンテナンス画面表示フラグを更新
                    BTEntryCameraRepository.updateVitalMaintenance(it, vitalFileInfo.isNotice)
                }

                // Vitalインフォーメーションのアップデート
                VitalRepository.updateVitalFileInfo(vitalFileInfo)
            }
        } catch (e: Exception) {
            LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            systemError =
                SystemError(
                    ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                    String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_DETAIL_VIEW.rawValue
                    )
                )
            navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
            isFinishActivity = true
        }

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Three paths. When disconnected it shows the indicator and, off the main thread, either stops
     * periodic fetching or queues a reconnect. When connected while periodic fetching runs it only
     * stops that fetching. Otherwise it requests the vital file. The two early returns skip the
     * exit log.
     */
    fun onSync() {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.Sync.id)

        // BLE Connectingのチェック
        if (!isBLEConnected) {
            LogUtil.log(className, methodName, "BLE Disconnected.")

            // Set before the coroutine so the spinner appears at once; bleReconnectResult(false)
            // or a later transfer result clears it.
            isShowIndicator = true

            CoroutineScope(Dispatchers.Default).launch {
                // periodic fetching information実行中シートを表示
                if (PeriodicFetchingInformationModel.isRunning()) {
                    // Example: periodic fetching is working on camera "B" while this screen shows
                    // "A", so isCancelAll is true; for the same camera it is false.
                    val isCancelAll = PeriodicFetchingInformationModel.cameraID != this@EquipmentDetailViewModel.cameraID
                    PeriodicFetchingInformationModel.stopPeriodicFetchingInformation(isCancelAll)
                    CoroutineScope(Dispatchers.Main).launch {
                    }
                }
                else {
                    // リコネクトを開始
                    val req = RequestData()
                    // The reconnect goes through the shared BLEQueue with this camera's id, and
                    // its outcome comes back through bleReconnectResult, which on success calls
                    // getVitalFile.
                    req.requestId = QueueRequestId.START_CONNECT
                    req.data = cameraID
                    BLEQueue.addQueue(req)
                }
            }

            return
        }

        // periodic fetching information実行中シートを表示
        if (PeriodicFetchingInformationModel.isRunning()) {
            CoroutineScope(Dispatchers.Default).launch {
                // The cancel-all decision here depends on back boot: a camera in back boot gives
                // false, any other camera gives true.
                val isCancelAll = !BTEntryCameraRepository.isBackBoot(this@EquipmentDetailViewModel.cameraID)
                PeriodicFetchingInformationModel.stopPeriodicFetchingInformation(isCancelAll)
                CoroutineScope(Dispatchers.Main).launch {
                }
            }

            return
        }

        getVitalFile()

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * A camera in back boot (remote setting) gets an error dialog instead of the firmware update
     * view. The VitalRemoteDialog screen id makes onBtnBlack log the remote dialog's OK button.
     */
    fun onBtnFWUpdate() {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // リモート設定中の場合は、エラー表示
        if (BTEntryCameraRepository.isBackBoot(cameraID)) {
            // screenID has to be set before showErrorModal, because that method logs the current
            // screenID as the displayed screen.
            this.screenID = ScreenKind.VitalRemoteDialog

            val title = MainApplication.context.getString(R.string._10_83_001)
            val messages = arrayOf(MainApplication.context.getString(R.string._10_83_002))
            val buttonTitle = MainApplication.context.getString(R.string._10_83_003)

            showErrorModal(title, messages, buttonTitle)

            return
        }

        isShowFWUpdate = true

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Derives an analytics kind and category from equipmentDetailView, then opens the maintenance
     * policy view. Every access uses value!!, so it throws if the view row has not loaded.
     */
    fun onBtnMaintenance() {
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // Example: auto equipment with vital support gives AutoSupportVital, auto equipment
        // without it gives AutoNotSupportVital, and non-auto equipment gives Manual whatever its
        // vital flag.
        val vitalKind = if (equipmentDetailView.value!!.isAutoEquipment) {
            if (equipmentDetailView.value!!.isSupportVital) {
                VitalKind.AutoSupportVital
            }
            else {
                VitalKind.AutoNotSupportVital
            }
        }
        else {
            VitalKind.Manual
        }
        // The seriesName check comes first and is case-sensitive, so a matching series overrides
        // even a "Camera" category. Any category other than "Camera" or "Lens", including "", maps
        // to Accessory.
        val category = if (equipmentDetailView.value!!.seriesName.contains("Instax")) {
            VitalCategory.Instax
        }
        else {
            when (equipmentDetailView.value!!.equipmentCategory) {
                "Camera" -> {
                    VitalCategory.Camera
                }
                "Lens" -> {
                    VitalCategory.Lens
                }
                else -> {
                    VitalCategory.Accessory
                }
            }
        }
        AnalyticsDataCollector.equipmentVitalMaintenance(vitalKind, category)

        isShowMaintenancePolicy = true

        LogUtil.log(className, methodName, "<-----")
    }

    // BLEカメラのステータス変化通知
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        // cameraIndex is parsed as a position in the connect list; a non-numeric string or an
        // index out of range throws. Only a change for this screen's camera is handled.
        super.bleConnectedStatusNotic(cameraIndex)

        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // Flags are refreshed first, so getDisplayScreen and the checks below see the new
        // connection state.
        val connectCamera = BTEntryCameraRepository.mConnectCameraInfoList.value!![cameraIndex.toInt()]
        if (connectCamera._cameraID == cameraID) {
            isBLEConnected = connectCamera.isConnecting
            isBLEStandby = connectCamera.isStandbyState
            val screen = getDisplayScreen()
            loggingDisplayEvent(screen)

            if (!isBLEConnected && isShowIndicator) {
                // Vital取得処理中ならレスポンスを待たずにIndicatorを非表示
                isShowIndicator = false

                // While a wait is active no dialog is shown; the wait is ended just below instead.
                if (waitStatus.value != WaitFunctionStatus.Waiting) {
                    // BLE接続エラーResponse
                    val errorCode = ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE
                    AnalyticsDataCollector.cameraConnectError(errorCode)

                    // The dialog screen id makes onBtnBlack take its default branch and log the
                    // error dialog's OK button.
                    this.screenID = ScreenKind.VitalViewDialog

                    val title = MainApplication.context.getString(R.string._EquipmentStatus_07_001).formatCustom(equipmentDetailView.value?.equipmentName ?: "")
                    val messages = arrayOf(MainApplication.context.getString(R.string._EquipmentStatus_07_002))
                    val buttonTitle = MainApplication.context.getString(R.string._EquipmentStatus_07_003)

                    showErrorModal(title, messages, buttonTitle)
                }
            }

            // Reads waitStatus after the indicator was already turned off above, so a disconnect
            // during a wait always reaches finishWaitIndicator.
            if (!isBLEConnected && waitStatus.value == WaitFunctionStatus.Waiting) {
                // 待ち処理が行われていてBuetoothが切れた場合、待ち処理を中断
                finishWaitIndicator()
            }

            // 最新のファームウェアがあるかチェック
            isNewFWExists = isFirmwareUpdate()
        }

        LogUtil.log(className, methodName, "<----- isBLEConnected=$isBLEConnected")
    }

    // ログ取り込み結果通知
    override fun didFinishLogTransfer(result: TransferResult, receivedNum: Int, totalNum: Int, fileList: List<String>) {
        // Results are ignored while periodic fetching runs and this screen shows no indicator. On
        // success only the first file in the list is read; an empty list stores nothing. Every
        // failure result shows the same dialog, and the indicator is cleared at the end in all
        // cases that get past the first check.
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> result:$result receivedNum:$receivedNum totalNum:$totalNum")

        // periodic fetching information実行中でインジケーター非表示なら何もしない
        if (PeriodicFetchingInformationModel.isRunning() && !isShowIndicator) {
            LogUtil.log(className, methodName, "[running] get camera information")
            return
        }

        if (result == TransferResult.Success) {
            // 取得結果をパースして保存
            if (fileList.isNotEmpty()) {
                // ファイル一覧の最初のファイル
                val url = fileList.first()
                val file = File(url)
                try {
                    // readText decodes as UTF-8; trim removes surrounding whitespace before the
                    // JSON decode.
                    val json = file.readText().trim()
                    val vitalFileEntity = JSONParseUtils.decode<VitalFileEntity>(json)

                    // ファイル名は年月日時分秒 YYYYMMDDHHMMSS
                    val dtDateTime = LocalDateTime.parse(file.nameWithoutExtension, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")).atZone(
                        ZoneId.systemDefault())

                    // The file name without its extension must be 14 digits in yyyyMMddHHmmss
                    // form. It is read as local time in the device's default zone and stored as
                    // epoch seconds; any other name throws DateTimeParseException and reaches the
                    // generic catch.
                    VitalRepository.addUpdateVitalFileInfo(usbSerialNumber, file.path, dtDateTime.toEpochSecond())
                    // A null return skips the maintenance flag update; a non-null one carries the
                    // isNotice value pushed to the camera.
                    val vitalFileInfo = VitalRepository.updateVitalFileInfo(usbSerialNumber, syncDateTime, modelName, fwVersion, vitalFileEntity)
                    vitalFileInfo?.run {
                        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
                        btCamera?.let {
                            // メンテナンス画面表示フラグを更新
                            BTEntryCameraRepository.updateVitalMaintenance(it, vitalFileInfo.isNotice)
                        }
                    }
                }
                catch (se: SQLiteFullException) {
                    // SQLiteFullException is caught before Exception; reversing the order would
                    // send a full database to the system-error path. Here the screen stays open
                    // and only a toast is shown and logged.
                    LogUtil.log(className, methodName, se.stackTraceToString(), LogUtil.LogLevel.ERROR)

                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_DB_CAPACITY_TOAST)

                    setToastMessage(MainApplication.context.getString(R.string._EquipmentStatus_01_T1_001))
                    isShowToast.value = true

                    AnalyticsDataCollector.displayToast(getDisplayScreen().id, ScreenKind.ToastQuitApp.id)
                }
                catch (e: Exception) {
                    LogUtil.log(className, methodName, file.path + " " + e.stackTraceToString(), LogUtil.LogLevel.ERROR)

                    // Any other read, decode or parse failure closes the screen with a system
                    // error. The catch returns normally, so the indicator is still cleared below.
                    systemError = SystemError(ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(), String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_DETAIL_VIEW.rawValue))
                    navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
                    isFinishActivity = true
                }
            }
        }
        else {
            // エラー
            val errorCode = when (result) {
                // Maps the failure to an analytics error code. Save_Error logs its own storage
                // error and, like results not listed, yields null, so cameraConnectError is
                // skipped while the dialog is still shown.
                TransferResult.BLE_Error-> {
                    // Bluetooth Communication Error
                    ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE
                }

                TransferResult.CheckSum_Error -> {
                    // チェックサムエラー
                    ErrorCode.ERROR_FAIL_BACK_UP_FILE_SIZE_DISAGREEMENT_FOR_BACKUP_RESTORE
                }

                TransferResult.Read_Error -> {
                    // ファイルReadエラー
                    ErrorCode.ERROR_FAIL_BACK_UP_FILE_READ_FOR_BACKUP_RESTORE
                }

                TransferResult.Not_Transfer_Backup_Error -> {
                    // パラメータがバックアップ・復元用ではない
                    ErrorCode.ERROR_FAIL_BACK_UP_FILE_PROCESS_FOR_BACKUP_RESTORE
                }

                TransferResult.Camera_Busy_Error -> {
                    // カメラがビジー
                    ErrorCode.ERROR_FAIL_VITAL_FILE_CAMERA_BUSY
                }

                TransferResult.End_From_Camera -> {
                    // カメラ側から終了
                    ErrorCode.ERROR_FAIL_VITAL_FILE_CAMERA_AVAILABILITY
                }

                TransferResult.Save_Error -> {
                    // ストレージの空き容量
                    if (Utils.getSystemFreeSize(MainApplication.context) <= 100 * 1024 * 1024) {
                        AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_CAPACITY_VITAL_FILE)
                    }
                    else {
                        AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_VITAL_FILE)
                    }
                    null
                }

                else -> {
                    // その他のエラー
                    null
                }
            }
            errorCode?.run {
                AnalyticsDataCollector.cameraConnectError(errorCode)
            }

            // Set before showErrorModal so the dialog is logged under the dialog screen id.
            this.screenID = ScreenKind.VitalViewDialog

            val title = MainApplication.context.getString(R.string._EquipmentStatus_07_001).formatCustom(equipmentDetailView.value?.equipmentName ?: "")
            val messages = arrayOf(MainApplication.context.getString(R.string._EquipmentStatus_07_002))
            val buttonTitle = MainApplication.context.getString(R.string._EquipmentStatus_07_003)

            showErrorModal(title, messages, buttonTitle)
        }

        // Reached on success, on an empty file list, after either catch and after the error
        // dialog.
        isShowIndicator = false
        // screenID is set back to the base screen after every handled result.
        screenID = getDisplayScreen()
        LogUtil.log(className, methodName, "<-----")
    }

    // ReConnect結果通知
    override fun bleReconnectResult(result: Boolean) {
        // Answers the START_CONNECT queued by onSync. Nothing happens while periodic fetching
        // runs. A success retries getVitalFile whether or not the indicator is shown. A failure
        // acts only when the indicator is shown, replacing it with the connection-failed flag.
        // isBLEConnected itself is updated by bleConnectedStatusNotic, not here.
        super.bleReconnectResult(result)

        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： result->$result")

        // periodic fetching information実行中は何もしない
        if (PeriodicFetchingInformationModel.isRunning()) {
            LogUtil.log(className, methodName, "[running] get camera information")
            return
        }

        if (result) {
            // 復帰するのでもう一度トライ
            getVitalFile()
        } else if (isShowIndicator) {
            // 再接続に失敗
            LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: BLEConnectionFailed", LogUtil.LogLevel.ERROR)

            isShowIndicator = false
            isShowBLEConnectionFailed = true
        }
    }

    // APステータス変化通知
    override fun bleApStateNotic(cameraID: String, ssid: String, stateVal: APStateVal) {
        // The cameraID parameter shadows the property, so the comparison below checks the
        // notifying camera against the wait's target.
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "stateVal=$stateVal")

        // APが停止したら待ちを終了
        if (waitStatus.value == WaitFunctionStatus.Waiting &&
            cameraID == waitFunctionTargetCamera &&
            waitType == WaitFunctionType.WaitType_APState_TransferState &&
            stateVal == APStateVal.NotLaunched) {

            // The status is read here without the lock. After a delay of 1500 ms,
            // setWaitStatusWhenWaiting checks again under the lock, so a wait that was reset or
            // replaced in the meantime is not completed.
            CoroutineScope(Dispatchers.Default).launch {
                // 少し待ってから待ち状態を完了にする
                delay(1500)
                setWaitStatusWhenWaiting(WaitFunctionStatus.WaitComplete, WaitFunctionType.WaitType_APState_TransferState, cameraID)
            }
        }
    }

    // 転送ステータス変化通知
    override fun bleTransferStateNotic(id: String, state: TransferState) {
        // カメラでの取り込み処理が一切できなくなった時
        if (waitStatus.value == WaitFunctionStatus.Waiting &&
            id == waitFunctionTargetCamera &&
            waitType == WaitFunctionType.WaitType_APState_TransferState &&
            state == TransferState.UnTransferable) {

            // Together with bleApStateNotic this mirrors the arming rule in isShowWaitIndicator,
            // where a launched AP or a still-transferable state started the wait. Either a stopped
            // AP or an UnTransferable state completes it after the same delay and recheck.
            CoroutineScope(Dispatchers.Default).launch {
                // 少し待ってから待ち状態を完了にする
                delay(1500)
                setWaitStatusWhenWaiting(WaitFunctionStatus.WaitComplete, WaitFunctionType.WaitType_APState_TransferState, id)
            }
        }
    }

    override fun notifyAllEvent(event: CustomEvent) {
        // Every event is ignored while periodic fetching runs. The cast of userInfo to
        // TransferResult throws if the map or its Result entry is missing.
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> EventType=${event.type}")

        // periodic fetching information実行中は何もしない
        if (PeriodicFetchingInformationModel.isRunning()) {
            LogUtil.log(className, methodName, "[running] get camera information")
            return
        }

        when (event.type) {
            CustomEvent.Type.LogTransferState -> {
                // ログ取り込みステータス変化通知
                val result = event.userInfo?.get(UserInfoKey.Result) as TransferResult
                if (result == TransferResult.Success) {
                    // Second step of the vital request: getVitalFile sent requestLogTransfer, this
                    // success starts the actual transfer, and the file arrives later in
                    // didFinishLogTransfer.
                    BTCameraModel.requestStartLogTransfer(this.cameraID)
                } else {
                    // ログ取り込み失敗
                    isShowIndicator = false

                    // BLE接続エラーResponse
                    val errorCode = ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE
                    AnalyticsDataCollector.cameraConnectError(errorCode)

                    this.screenID = ScreenKind.VitalViewDialog

                    val title = MainApplication.context.getString(R.string._EquipmentStatus_07_001).formatCustom(equipmentDetailView.value?.equipmentName ?: "")
                    val messages = arrayOf(MainApplication.context.getString(R.string._EquipmentStatus_07_002))
                    val buttonTitle = MainApplication.context.getString(R.string._EquipmentStatus_07_003)

                    showErrorModal(title, messages, buttonTitle)
                }
            }

            CustomEvent.Type.BleCommunicationError -> {
                // Hides the indicator and shows the same disconnect dialog as a failed
                // LogTransferState.
                isShowIndicator = false

                // BLE接続エラーResponse
                val errorCode = ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE
                AnalyticsDataCollector.cameraConnectError(errorCode)

                this.screenID = ScreenKind.VitalViewDialog

                val title = MainApplication.context.getString(R.string._EquipmentStatus_07_001).formatCustom(equipmentDetailView.value?.equipmentName ?: "")
                val messages = arrayOf(MainApplication.context.getString(R.string._EquipmentStatus_07_002))
                val buttonTitle = MainApplication.context.getString(R.string._EquipmentStatus_07_003)

                showErrorModal(title, messages, buttonTitle)
            }

            else -> {}
        }

        LogUtil.log(className, methodName, "<----- isBLEConnected=$isBLEConnected")
    }

    /**
     * Returns silently when the device address list is unavailable or the camera is not
     * registered. A camera with an empty deviceAddress is left alone. Otherwise, an address
     * missing from the list opens a confirmation dialog, and onBtnBlack performs the deletion.
     */
    fun deleteBleREDFW() {
        // 端末のBluetoothアドレス一覧に無いカメラなら削除確認ダイアログを表示
        val btCameraAddress = Utils.getTerminalBluetoothDeviceAddress() ?: return

        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return

        if (btCamera.deviceAddress.isNotEmpty()) {
            if (!btCameraAddress.contains(btCamera.deviceAddress)) {
                this.modalTitle = MainApplication.context.getString(R.string._A10_09AG_001).formatCustom(btCamera.localName)
                this.modalMessages = arrayOf(MainApplication.context.getString(R.string._A10_09AG_002))
                this.modalBulletedType = BulletedType.WithoutBulleted
                this.modalButtonTitle = MainApplication.context.getString(R.string._A10_09AG_003)
                // The delegate is set so the confirmation tap reaches onBtnBlack, which recognizes
                // it through the REDFWDeleteDialog screen id set below.
                this.modalDelegate = this
                this.isShowCustomModal = true

                // This path logs the screen itself because it does not go through showErrorModal.
                this.screenID = ScreenKind.REDFWDeleteDialog
                AnalyticsDataCollector.displayScreen(this.screenID)
            }
        }
    }

    /*
        ダイアログのボタンタップ
    */
    override fun onBtnBlack(sender: Any) {
        // Branches on screenID as it was set when the dialog opened: the remote dialog only logs,
        // the delete dialog queues DELETE_CAMERA, and any other screen logs the generic OK.
        // Afterwards screenID returns to the base screen and the modal closes.
        val className = EquipmentDetailViewModel::class.java.name
        val methodName = getMethodName(object: Any(){}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        if (this.screenID == ScreenKind.VitalRemoteDialog) {
            loggingTappedEvent(ButtonKind.EquipmentDetail.RemoteErrorDialog.OK.id)
        }
        else if (this.screenID == ScreenKind.REDFWDeleteDialog) {
            // カメラ情報を削除
            loggingTappedEvent(ButtonKind.CameraConnect.REDDeleteDialog.ButtonOK.id)
            // The indicator and isDeletingSecureCamera stay set until bleDeleteCamera reports back
            // for this camera.
            isShowIndicator = true
            BTEntryCameraRepository.isDeletingSecureCamera.value = true
            val req = RequestData()
            req.requestId = QueueRequestId.DELETE_CAMERA
            req.data = cameraID
            BLEQueue.addQueue(req)
        }
        else {
            loggingTappedEvent(ButtonKind.EquipmentDetail.ErrorDialog.OK.id)
        }

        // ダイアログを閉じる
        this.screenID = getDisplayScreen()
        // Closing the modal happens after screenID is reset, so the next display log uses the base
        // screen.
        isShowCustomModal = false

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * The result value is not checked: for this camera both flags are cleared whether deletion
     * succeeded or failed, and reports for other cameras are ignored.
     */
    override fun bleDeleteCamera(result: Boolean, deletedCameraID: String) {
        if (deletedCameraID == this.cameraID) {
            BTEntryCameraRepository.isDeletingSecureCamera.value = false
            isShowIndicator = false
        }
    }

    /*
        エラーダイアログ表示関数
    */
    fun showErrorModal(title: String, messages: Array<String>, buttonTitle: String, messagesBulletedType: BulletedType = BulletedType.WithoutBulleted) {
        this.modalTitle = title
        this.modalMessages = messages
        this.modalBulletedType = messagesBulletedType
        this.modalButtonTitle = buttonTitle
        this.modalDelegate = this
        this.isShowCustomModal = true

        AnalyticsDataCollector.displayScreen(this.screenID)
    }

    /**
     * Null view data falls back to VitalView. Example: auto "Camera" equipment gives
     * VitalViewConnected or VitalViewDisconnected from the current isBLEConnected, and an auto
     * "Lens" gives VitalView.
     */
    fun getDisplayScreen(): ScreenKind {
        if (equipmentDetailView.value == null) {
            return ScreenKind.VitalView
        }

        return if (equipmentDetailView.value!!.isAutoEquipment && equipmentDetailView.value!!.equipmentCategory == "Camera") {
            // Auto Camera
            if (isBLEConnected) {
                ScreenKind.VitalViewConnected
            }
            else {
                ScreenKind.VitalViewDisconnected
            }
        } else {
            // Auto Lens
            // Fujifilm Equipment
            // Accessory(Grip, External Flash, Wireless Commander)
            ScreenKind.VitalView
        }
    }

    /**
     * Also stores the screen in screenID, so every later loggingTappedEvent is attributed to it
     * until screenID changes again.
     */
    fun loggingDisplayEvent(screenID: ScreenKind) {
        this.screenID = screenID
        AnalyticsDataCollector.displayScreen(this.screenID)
    }

    /**
     * Uses whatever screenID holds at the call, which is why onBtnBlack logs before resetting
     * screenID.
     */
    fun loggingTappedEvent(buttonID: Int) {
        AnalyticsDataCollector.tapped(this.screenID, buttonID)
    }

    fun loggingStayTime() {
        // A duration of exactly 0.0 is not sent; any other value is logged under the fixed
        // VitalDetailStayTime name.
        val duration = AnalyticsDataCollector.stopDisplayStayTimeMeasure()
        if (duration != 0.0) {
            AnalyticsDataCollector.displayStayTime("VitalDetailStayTime", duration)
        }
    }

    /**
     * Each property below reads and writes its private Compose state holder, so callbacks and
     * handlers can assign plain values and the UI still recomposes.
     */
    var isShowIndicator: Boolean
        get() { return isShowIndicatorState.value }
        set(value) { isShowIndicatorState.value = value }

    var isShowBLEConnectionFailed: Boolean
        get() { return isShowBLEConnectionFailedState.value }
        set(value) { isShowBLEConnectionFailedState.value = value }

    var navigationResult: Int
        get() { return navigationResultState.value }
        set(value) { navigationResultState.value = value }

    /**
     * The shown code sets this only to true, always right after navigationResult becomes
     * SYSTEM_ERROR.
     */
    var isFinishActivity: Boolean
        get() { return isFinishActivityState.value }
        set(value) { isFinishActivityState.value = value }

    /**
     * Written by initialize and bleConnectedStatusNotic. onSync reads it to choose between
     * reconnecting and requesting vital data, and getDisplayScreen reads it to pick the connected
     * or disconnected screen.
     */
    var isBLEConnected: Boolean
        get() { return isBLEConnectedState.value }
        set(value) { isBLEConnectedState.value = value }

    var isBLEStandby: Boolean
        get() { return isBLEStandbyState.value }
        set(value) { isBLEStandbyState.value = value }

    /**
     * Always recomputed from isFirmwareUpdate, in initialize and on each connection change for
     * this camera.
     */
    var isNewFWExists: Boolean
        get() { return isNewFWExistsState.value }
        set(value) { isNewFWExistsState.value = value }

    var isOverMemoDefaultLines: Boolean
        get() { return isOverMemoDefaultLinesState.value }
        set(value) { isOverMemoDefaultLinesState.value = value }

    /**
     * Set to true by onBtnMaintenance; nothing in this class sets it back to false.
     */
    var isShowMaintenancePolicy: Boolean
        get() { return isShowMaintenancePolicyState.value }
        set(value) { isShowMaintenancePolicyState.value = value }

    /**
     * Set to true by onBtnFWUpdate only when the camera is not in back boot; nothing in this class
     * resets it.
     */
    var isShowFWUpdate: Boolean
        get() { return isShowFWUpdateState.value }
        set(value) { isShowFWUpdateState.value = value }

    var isShowCustomModal: Boolean
        get() { return isShowCustomModalState.value }
        set(value) { isShowCustomModalState.value = value }
}
