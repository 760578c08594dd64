/*
 * Drives the shared HTML viewer for the vital maintenance policy page. When the user agrees, it
 * gets the camera's vital log into a fixed CameraVital.txt file and then posts the
 * NotifyTranstionMantinace transition event. setupViewModel fills the screen and calls
 * registerCustomEvent; getHtmlInfo builds a bundled asset URL and posts NotifyHtmlPath;
 * handleEvent loads that URL. onAgreeButton stores binding, usbSerialNumber and cameraID, then
 * either asks a Bluetooth-connected camera for a log transfer, whose outcome arrives later in
 * notifyAllEvent and didFinishLogTransfer, or copies an already recorded vital file. Those
 * callbacks read the stored fields, so they rely on onAgreeButton having run first.
 */
package com.elsadex.xapp.ui.equipment_detail

import android.database.sqlite.SQLiteFullException
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.HtmlViewResult
import com.elsadex.xapp.common.HtmlViewerResultType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SYSTEM_FREE_SIZE
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XLogTransferRequestType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityHtmlViewerBinding
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.HtmlViewerViewModelFactory
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.bufferUntilStarted
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

private const val XAPP_CAMERA_VITAL = "xapp/CameraVital.txt"

private const val XAPP_CAMERA_VITAL_NAME = "CameraVital.txt"

/**
 * notifyAllEvent and didFinishLogTransfer come from BTCameraEventManagement; setupViewModel calls
 * registerCustomEvent and onDestroy calls removeCustomEvent.
 */
class MaintenancePolicyViewModel : AbstractHtmlViewerViewModel(), HtmlViewerViewModelFactory,
    BTCameraEventManagement {
    override var screenTitle: String = "";
    override var titleType: MutableLiveData<ScreenTitleView.TitleType> =
        MutableLiveData(ScreenTitleView.TitleType.BlackWideUse1)
    override var isShowClearTopView: MutableLiveData<Boolean> = MutableLiveData(false)
    override var screenTitleHeight: MutableLiveData<Int> = MutableLiveData(0)
    override var isShowLanguagePicker: MutableLiveData<Boolean> = MutableLiveData(false)
    override var isShowAgreeButton: MutableLiveData<Boolean> = MutableLiveData(false)
    override var agreeButtonTitle: MutableLiveData<String> = MutableLiveData("")
    override var htmlUrlPath: String = ""
    override var htmlText: String? = ""
    /**
     * True while a Bluetooth transfer is running. onBack ignores taps while it is true, and each
     * completion or failure path in the callbacks sets it back to false on the main thread.
     */
    override var isShowIndicator: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Set by showErrorModal and cleared by closeCustomModal; while it is true, onBack closes the
     * modal instead of leaving.
     */
    override var isShowCustomModal: MutableLiveData<Boolean> = MutableLiveData(false)
    override var transitionType: ActivityType = ActivityType.MaintenancePolicy;
    /**
     * Stays -1 unless assigned from outside. onAgreeButton looks up the equipment by this ID, and
     * when no record is found it posts the transition directly.
     */
    override var equipmentId: Long = -1;

    override val lifecycleStateFlow = LifecycleStateFlow()
    private val _event: MutableSharedFlow<HtmlViewResult> = MutableSharedFlow()
    /**
     * Shared eagerly in viewModelScope with shareIn's default replay of 0, so a subscriber
     * receives only events emitted after it subscribes.
     */
    override val event: SharedFlow<HtmlViewResult> =
        _event.bufferUntilStarted(lifecycleStateFlow).shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * emit on a MutableSharedFlow can suspend until subscribers take the value, so it runs in its
     * own coroutine and callers return at once.
     */
    private fun postEvent(result: HtmlViewResult) {
        viewModelScope.launch {
            _event.emit(result)
        }
    }

    /**
     * Set in onAgreeButton when a camera matches the equipment's serial number, and reused by the
     * transfer callbacks to address that camera.
     */
    private var cameraID: String = ""
    /**
     * Serial number of the equipment being agreed on; didFinishLogTransfer stores the received
     * vital file's path under it.
     */
    private var usbSerialNumber: String = ""
    /**
     * Held from onAgreeButton so the asynchronous transfer callbacks can show the error modal.
     * While it is null, those callbacks only hide the indicator.
     */
    private var binding: ActivityHtmlViewerBinding? = null

    /**
     * Runtime class name, passed to LogUtil together with each method name.
     */
    private val className = this.javaClass.name
    override fun onDestroy() {
        removeCustomEvent()
    }

    override fun onBack(isMaintenance: Boolean) {
        // Back taps are ignored while the transfer indicator is visible.
        if (isShowIndicator.value == true) return
        // An open modal is closed through closeCustomModal, which records the dialog's OK tap and
        // also posts the transition event.
        if (isShowCustomModal.value == true) {
            closeCustomModal()
            return
        }
        // The back tap is recorded, and the stay time started in setupViewModel is logged, only
        // when isMaintenance is false.
        if (!isMaintenance) {
            AnalyticsDataCollector.tapped(
                AnalyticsDataCollector.currentScreenID,
                ButtonKind.MaintenancePolicy.Entrance.Back.id
            )
            loggingStayTime()
        }
    }

    override fun onBackPressed() {
    }

    override fun onTappedLanguageNameButton() {
    }

    /**
     * Every error modal in this class leads on to the transition when it is closed, so the failure
     * paths and success end up on the same next screen.
     */
    override fun closeCustomModal() {
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.MaintenancePolicy.ErrorDialog.OK.id
        )
        isShowCustomModal.value = false
        postEvent(HtmlViewResult(HtmlViewerResultType.NotifyTranstionMantinace, null))
    }

    override fun onAgreeButton(binding: ActivityHtmlViewerBinding) {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        this.binding = binding
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.MaintenancePolicy.Entrance.Agree.id
        )
        // A missing equipment record skips the vital handling entirely: the screen moves on and
        // the stay-time measurement ends.
        val equipmentInfo = EquipmentRepository.getEquipmentInfo(equipmentId)
        if (equipmentInfo == null) {
            postEvent(HtmlViewResult(HtmlViewerResultType.NotifyTranstionMantinace, null))
            loggingStayTime()
            return
        }

        usbSerialNumber = equipmentInfo.usbSerialNumber
        // cameraID is only overwritten when a camera with this serial exists; otherwise the
        // connection check below uses whatever value it already held, initially empty.
        val btCamera = BTEntryCameraRepository.getBtCameraFromSerialNumber(usbSerialNumber)
        if (btCamera != null) {
            cameraID = btCamera.cameraID
        }
        // Vital-capable camera connected over Bluetooth: the indicator is shown, a transfer is
        // requested and the method returns. The outcome arrives through notifyAllEvent
        // (LogTransferState, BleCommunicationError) and didFinishLogTransfer.
        if (equipmentInfo.isSupportVital && BTEntryCameraRepository.isBLEConnect(cameraID)) {
            isShowIndicator.value = true
            BTCameraModel.requestLogTransfer(cameraID, XLogTransferRequestType.VitalTransferRequest)
            return
        }
        // Vital-capable camera not connected: the last recorded vital file, if there is one, is
        // copied to CameraVital.txt. The error modal is then shown whether the copy succeeded,
        // failed or had no file to copy.
        if (equipmentInfo.isSupportVital) {
            val filePath = VitalRepository.getVitalFilePath(usbSerialNumber)
            // An empty path means no vital file is recorded for this serial number, so nothing is
            // copied.
            if (filePath.isNotEmpty()) {
                try {
                    val cameraVitalFile: Path = File(Utils.getCameraVitalFile("xapp/CameraVital.txt")).toPath()
                    if (!Files.exists(cameraVitalFile.parent)) {
                        // mkdir creates a single directory level; if it cannot, Files.copy throws
                        // and the catch below logs and reports the failure.
                        cameraVitalFile.parent.toFile().mkdir()
                    }
                    // REPLACE_EXISTING overwrites any CameraVital.txt left from an earlier copy
                    // instead of failing with FileAlreadyExistsException.
                    Files.copy(
                        File(filePath).toPath(),
                        cameraVitalFile,
                        StandardCopyOption.REPLACE_EXISTING
                    )
                } catch (e: Exception) {
                    // The copy error is logged with the source path and reported, and the flow
                    // then continues to the same modal as a successful copy.
                    LogUtil.log(
                        className,
                        methodName,
                        "$filePath ${e.stackTraceToString()}",
                        LogUtil.LogLevel.ERROR
                    )
                    // 100 MiB or less of free space is treated as a capacity failure
                    if (Utils.getSystemFreeSize(MainApplication.context) <= SYSTEM_FREE_SIZE) {
                        AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_CAPACITY_VITAL_FILE)
                    } else {
                        AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_VITAL_FILE)
                    }
                }
            }
            // The modal text comes from two resource strings, the second formatted with the file
            // name CameraVital.txt.
            val _EquipmentStatus_61_001 =
                MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_001)
            val _EquipmentStatus_61_002 =
                MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_002)
            showErrorModal(
                binding,
                _EquipmentStatus_61_001,
                arrayOf(Utils.formatCustom(_EquipmentStatus_61_002, "CameraVital.txt")),
            )
            return
        }
        // Equipment without vital support needs no file, so the screen moves on at once.
        postEvent(HtmlViewResult(HtmlViewerResultType.NotifyTranstionMantinace, null))
        loggingStayTime()
    }

    /**
     * Fills the shared error modal and shows it through isShowCustomModal. It touches views and
     * sets LiveData.value, so it must run on the main thread; the transfer callbacks ensure this
     * by launching on Dispatchers.Main.
     */
    private fun showErrorModal(
        binding: ActivityHtmlViewerBinding,
        title: String,
        errMessage: Array<String>
    ) {
        binding.errorModal.type = ModalType.BlackButton3
        binding.errorModal.setTitle(title)
        binding.errorModal.setMsg(BulletedLabels.BulletedType.WithoutBulleted, errMessage)
        binding.errorModal
            .setButtonBlackText(MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_003))
        isShowCustomModal.value = true
        AnalyticsDataCollector.displayScreen(ScreenKind.VitalMaintenancePolicyDialog)
    }

    override fun setupViewModel(isFirstStep: Boolean, binding: ActivityHtmlViewerBinding) {
        val context = MainApplication.context
        binding.viewModel = this
        // Starts the stay-time measure that loggingStayTime stops. That happens in onBack, in
        // getHtmlInfo's error path, and in onAgreeButton when it moves on without handling a vital
        // file.
        AnalyticsDataCollector.startDisplayStayTimeMeasure()
        screenTitle = MainApplication.context.getString(R.string._EquipmentStatus_60_990)
        titleType.value = ScreenTitleView.TitleType.BlackWideUse1
        screenTitleHeight.value =
            context.resources.getDimension(R.dimen.screen_title_view_height_type_black).toInt()
        isShowLanguagePicker.value = false
        agreeButtonTitle.value =
            MainApplication.context.getString(R.string._EquipmentStatus_60_842)
        isShowAgreeButton.value = true
        isShowClearTopView.value = false
        // Paired with removeCustomEvent in onDestroy.
        registerCustomEvent()
        AnalyticsDataCollector.displayScreen(ScreenKind.VitalMaintenancePolicy)
    }

    override fun getHtmlInfo(selectLanguageCode: String, isFirstStep: Boolean) {
        // An empty saved country is reported as a settings-read system error for this view,
        // instead of producing a page path.
        if (AppSettingRepository.appSettingInfoRepository.country.isNotEmpty()) {
            htmlUrlPath = getTargetHTMLFilePath(
                AppSettingRepository.appSettingInfoRepository.country, selectLanguageCode
            )
            // The event carries no data, so whoever handles NotifyHtmlPath takes the address from
            // htmlUrlPath, which is set just above.
            CoroutineScope(Dispatchers.Main).launch(block = {
                val result = HtmlViewResult(HtmlViewerResultType.NotifyHtmlPath, null)
                postEvent(result)
            })
        } else {
            CoroutineScope(Dispatchers.Main).launch(block = {
                val result = HtmlViewResult(
                    HtmlViewerResultType.NotifySystemError, SystemError(
                        ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                        String.format(
                            SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                            X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_MAINTENANCE_POLICY_VIEW.rawValue
                        )
                    )
                )
                postEvent(result)
                loggingStayTime()
            })
        }
    }

    override fun handleEvent(binding: ActivityHtmlViewerBinding) {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // The page is loaded first; the asset check below only logs and reports, and it neither
        // stops nor replaces the load.
        binding.webView1.loadUrl(htmlUrlPath)
        // Confirm that the HTML asset exists
        try {
            // The asset name is the last path segment of the URL, so m_us_en.html is looked up as
            // html/mHtml/m_us_en.html in the APK assets. Opening and closing it serves only as an
            // existence test.
            val indexHtml =
                "html/mHtml/" + Paths.get(htmlUrlPath).fileName
            MainApplication.context.assets.open(indexHtml).close()
        } catch (e: Exception) {
            LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            AnalyticsDataCollector.generalError(ErrorCode.NOT_EXIST_VITAL_PRIVACY_POLICY_HTML)
        }
    }

    private fun getTargetHTMLFilePath(
        selectCountryCode: String,
        selectLangCode: String
    ): String {
        val htmlUrlString = String.format(
            "mHtml/m_%s_%s.html", selectCountryCode, selectLangCode
        )
        val urlStringBuilder = String.format("file:///android_asset/html/%s", htmlUrlString)
        val uri = Uri.parse(urlStringBuilder)
        return if (!uri.path.isNullOrEmpty()) {
            urlStringBuilder
        } else {
            ""
        }
    }

    override fun notifyAllEvent(event: CustomEvent) {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> EventType=${event.type}")
        when (event.type) {
            // LogTransferState answers the request made in onAgreeButton. On Success the file
            // transfer itself is started and the indicator stays up until didFinishLogTransfer;
            // any other result ends in the error modal.
            CustomEvent.Type.LogTransferState -> {
                // Requires a TransferResult under UserInfoKey.Result; a null map or a missing
                // entry makes this cast throw.
                val result = event.userInfo?.get(UserInfoKey.Result) as TransferResult
                if (result == TransferResult.Success) {
                    BTCameraModel.requestStartLogTransfer(cameraID)
                } else {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE)
                    // Switches to Dispatchers.Main before touching LiveData and views, because
                    // LiveData.value may only be set on the main thread.
                    CoroutineScope(Dispatchers.Main).launch(block = {
                        isShowIndicator.value = false
                        binding?.let {
                            val _EquipmentStatus_61_001 =
                                MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_001)
                            val _EquipmentStatus_61_002 =
                                MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_002)
                            showErrorModal(
                                it,
                                _EquipmentStatus_61_001,
                                arrayOf(Utils.formatCustom(_EquipmentStatus_61_002, "CameraVital.txt")),
                            )
                        }
                    })
                }
            }

            // A Bluetooth communication error is reported with the same code as a failed transfer
            // state and ends in the same modal.
            CustomEvent.Type.BleCommunicationError -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE)
                CoroutineScope(Dispatchers.Main).launch(block = {
                    isShowIndicator.value = false
                    binding?.let {
                        val _EquipmentStatus_61_001 =
                            MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_001)
                        val _EquipmentStatus_61_002 =
                            MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_002)
                        showErrorModal(
                            it,
                            _EquipmentStatus_61_001,
                            arrayOf(Utils.formatCustom(_EquipmentStatus_61_002, "CameraVital.txt")),
                        )
                    }
                })
            }

            else -> {}
        }
        LogUtil.log(className, methodName, "<-----")
    }

    override fun didFinishLogTransfer(
        result: TransferResult,
        receivedNum: Int,
        totalNum: Int,
        fileList: List<String>
    ) {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            methodName,
            "-----> result:${result} receivedNum:${receivedNum} totalNum:${totalNum}"
        )
        when (result) {
            TransferResult.Success -> {
                // On success only the first file in the list is used. An empty list hides the
                // indicator and shows the error modal.
                if (fileList.isNotEmpty()) {
                    val file = File(fileList.first())
                    var isVitalInfoSaved = true

                    try {
                        // The file name without its extension must be 14 digits in yyyyMMddHHmmss
                        // order and is read in the device's time zone. Any other name throws
                        // DateTimeParseException, which the general catch below handles.
                        val date = LocalDateTime.parse(
                            file.nameWithoutExtension,
                            DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
                        )
                            .atZone(ZoneId.systemDefault())
                        val filePath = file.path
                        // Stores the received file's path and its timestamp in epoch seconds
                        // against the current usbSerialNumber.
                        VitalRepository.addUpdateVitalFileInfo(
                            usbSerialNumber,
                            filePath,
                            date.toEpochSecond()
                        )

                    } catch (e: SQLiteFullException) {
                        LogUtil.log(
                            className, methodName, "${file.path} ${e.stackTraceToString()}",
                            LogUtil.LogLevel.ERROR
                        )
                        // A full database is reported separately from other failures. Either way
                        // isVitalInfoSaved becomes false, so the copy below still runs but posts
                        // no transition.
                        isVitalInfoSaved = false
                        AnalyticsDataCollector.generalError(ErrorCode.ERROR_DB_CAPACITY_DIALOG)
                        CoroutineScope(Dispatchers.Main).launch(block = {
                            isShowIndicator.value = false
                            binding?.let {
                                val _EquipmentStatus_61_001 =
                                    MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_001)
                                val _EquipmentStatus_61_002 =
                                    MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_002)
                                showErrorModal(
                                    it,
                                    _EquipmentStatus_61_001,
                                    arrayOf(Utils.formatCustom(_EquipmentStatus_61_002, "CameraVital.txt")),
                                )
                            }
                        })
                    } catch (e: Exception) {
                        LogUtil.log(
                            className,
                            methodName,
                            "${file.path} ${e.stackTraceToString()}",
                            LogUtil.LogLevel.ERROR
                        )
                        isVitalInfoSaved = false
                        // Any other failure, including a file name that does not parse, is
                        // reported as an unexpected database error.
                        AnalyticsDataCollector.generalError(ErrorCode.ERROR_DB_UNEXPECTED_DIALOG)
                        CoroutineScope(Dispatchers.Main).launch(block = {
                            isShowIndicator.value = false
                            binding?.let {
                                val _EquipmentStatus_61_001 =
                                    MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_001)
                                val _EquipmentStatus_61_002 =
                                    MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_002)
                                showErrorModal(
                                    it,
                                    _EquipmentStatus_61_001,
                                    arrayOf(Utils.formatCustom(_EquipmentStatus_61_002, "CameraVital.txt")),
                                )
                            }
                        })
                    }

                    // The copy runs whatever the outcome of the database step above. If that step
                    // failed, its modal is kept and no transition is posted.
                    try {
                        val cameraVitalFile: Path = File(Utils.getCameraVitalFile("xapp/CameraVital.txt")).toPath()
                        if (!Files.exists(cameraVitalFile.parent)) {
                            cameraVitalFile.parent.toFile().mkdir()
                        }
                        Files.copy(
                            File(file.path).toPath(),
                            cameraVitalFile,
                            StandardCopyOption.REPLACE_EXISTING
                        )
                        CoroutineScope(Dispatchers.Main).launch(block = {
                            isShowIndicator.value = false
                            val hvResult = HtmlViewResult(
                                HtmlViewerResultType.NotifyTranstionMantinace, null
                            )
                            if (isVitalInfoSaved) postEvent(hvResult)
                        })
                    } catch (e: Exception) {
                        LogUtil.log(
                            className,
                            methodName,
                            "${file.path} ${e.stackTraceToString()}",
                            LogUtil.LogLevel.ERROR
                        )
                        // As in onAgreeButton, a copy failure counts as a capacity error when free
                        // space is at or below SYSTEM_FREE_SIZE.
                        if (Utils.getSystemFreeSize(MainApplication.context) <= SYSTEM_FREE_SIZE) {
                            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_CAPACITY_VITAL_FILE)
                        } else {
                            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_VITAL_FILE)
                        }
                        CoroutineScope(Dispatchers.Main).launch(block = {
                            isShowIndicator.value = false
                            binding?.let {
                                val _EquipmentStatus_61_001 =
                                    MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_001)
                                val _EquipmentStatus_61_002 =
                                    MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_002)
                                showErrorModal(
                                    it,
                                    _EquipmentStatus_61_001,
                                    arrayOf(Utils.formatCustom(_EquipmentStatus_61_002, "CameraVital.txt")),
                                )
                            }
                        })
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch(block = {
                        isShowIndicator.value = false
                        binding?.let {
                            val _EquipmentStatus_61_001 =
                                MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_001)
                            val _EquipmentStatus_61_002 =
                                MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_002)
                            showErrorModal(
                                it,
                                _EquipmentStatus_61_001,
                                arrayOf(Utils.formatCustom(_EquipmentStatus_61_002, "CameraVital.txt")),
                            )
                        }
                    })
                }
            }

            else -> {
                // Each non-success result maps to its own analytics code. Save_Error picks the
                // capacity code by the same free-space check, and unlisted results report nothing;
                // all of them then show the same modal.
                when (result) {
                    TransferResult.BLE_Error -> {
                        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE)
                    }

                    TransferResult.CheckSum_Error -> {
                        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_BACK_UP_FILE_SIZE_DISAGREEMENT_FOR_BACKUP_RESTORE)
                    }

                    TransferResult.Read_Error -> {
                        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_BACK_UP_FILE_READ_FOR_BACKUP_RESTORE)
                    }

                    TransferResult.Not_Transfer_Backup_Error -> {
                        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_BACK_UP_FILE_PROCESS_FOR_BACKUP_RESTORE)
                    }

                    TransferResult.Camera_Busy_Error -> {
                        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_VITAL_FILE_CAMERA_BUSY)
                    }

                    TransferResult.End_From_Camera -> {
                        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_VITAL_FILE_CAMERA_AVAILABILITY)
                    }

                    TransferResult.Save_Error -> {
                        if (Utils.getSystemFreeSize(MainApplication.context) <= SYSTEM_FREE_SIZE) {
                            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_CAPACITY_VITAL_FILE)
                        } else {
                            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_VITAL_FILE)
                        }
                    }

                    else -> {}

                }
                CoroutineScope(Dispatchers.Main).launch(block = {
                    isShowIndicator.value = false
                    binding?.let {
                        val _EquipmentStatus_61_001 =
                            MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_001)
                        val _EquipmentStatus_61_002 =
                            MainApplication.instance.resources.getString(R.string._EquipmentStatus_61_002)
                        showErrorModal(
                            it,
                            _EquipmentStatus_61_001,
                            arrayOf(Utils.formatCustom(_EquipmentStatus_61_002, "CameraVital.txt")),
                        )
                    }
                })
            }
        }
        LogUtil.log(className, methodName, "<-----")
    }

    private fun loggingStayTime() {
        val second = AnalyticsDataCollector.stopDisplayStayTimeMeasure()
        // A result of zero seconds is not sent.
        if (second != 0.0) {
            AnalyticsDataCollector.displayStayTime("VitalMaintenanceStayTime", second)
        }
    }
}
