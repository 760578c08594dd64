/*
 * Backs a screen that shows the IPTC profile held by one camera alongside the profiles stored on
 * the device, and lets the user delete either kind. Connection state and the IPTC save setting
 * come from BTEntryCameraRepository, and profile data comes from IPTCRepository. Reading the
 * camera profile queues a BLE backup request, and deleting it saves an empty profile and queues a
 * BLE restore request. Both answers arrive later in notifyAllEvent, which updates the Compose
 * state fields. Dialogs and toasts are driven by plain fields plus the isShowCustomModal and
 * isShowToast flags, with this object acting as its own dialog delegate.
 */
package com.elsadex.xapp.ui.iptc

import android.widget.Button

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BackUpRequestInfo
import com.elsadex.xapp.common.BackUpRequestType
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.IPTCSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.RestoreRequestInfo
import com.elsadex.xapp.common.RestoreRequestType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.entity.IPTCInfo
import com.elsadex.xapp.model.iptc.IPTCCameraProfileError
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.model.iptc.IPTCResult
import com.elsadex.xapp.model.iptc.IPTCSystemErrorType
import com.elsadex.xapp.model.iptc.IPTCType
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.iptc.IPTCRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

/**
 * Created through Factory with an IPTCInfoArg. It implements CustomModalDelegate so the dialog
 * button callbacks below land here, and BTCameraEventManagement so BLE connection and custom
 * events are delivered to bleConnectedStatusNotic and notifyAllEvent.
 */
class IPTCInfoViewModel constructor(
    iptcInfoArg: IPTCInfoArg
) : ViewModel(), CustomModalDelegate, BTCameraEventManagement {
    /**
     * Becomes true only in notifySystemError, in the same step that sets isFinishActivity, so a
     * finishing screen can tell an error exit from a normal back.
     */
    var isSystemError: Boolean = false
    /**
     * Set to this by showModal and back to null by clearModalParameter.
     */
    var modalDelegate: CustomModalDelegate? = null
    /**
     * Holds the SystemError taken from the last notifySystemError call. It is overwritten with
     * null when the map carries no SystemError under UserInfoKey.Item.
     */
    var systemError: SystemError? = null
    val lifecycleStateFlow = LifecycleStateFlow()
    private val _event = MutableSharedFlow<CameraBleResult>()

    /**
     * Events pass through bufferUntilStarted, tied to lifecycleStateFlow. shareIn with
     * SharingStarted.Eagerly then starts sharing in viewModelScope at once, before any subscriber,
     * with no replay.
     */
    val event: SharedFlow<CameraBleResult> = _event.bufferUntilStarted(lifecycleStateFlow)
        .shareIn(viewModelScope, SharingStarted.Eagerly)
    /**
     * Used as the tag argument of every LogUtil.log call in this class.
     */
    private val className: String = javaClass.name
    val systemNavigationViewHeight: MutableState<Int> = mutableStateOf<Int>(0)

    /**
     * Falls back to an empty string when the argument carries no ID. Every repository lookup,
     * event filter and BLE request in this class keys on this value.
     */
    var cameraID: String = iptcInfoArg.cameraID ?: "" // カメラID
    var isBLEConnected by mutableStateOf(false) // カメラBLE接続判定
    var isCameraProfileItemEnable by mutableStateOf(false) // カメラIPTCプロファイルItem表示判定
    var cameraIPTCSetting by mutableStateOf(IPTCSettingValue.Invalid) // カメラIPTC保存設定値
    var cameraIPTCInfo: IPTCInfo = IPTCInfo() // IPTC
    /**
     * Compose state seeded from the repository profile at construction. It is rewritten together
     * with cameraProfileInfo and cameraIPTCInfo.profileName so that all three agree.
     */
    var cameraProfileName: String by mutableStateOf(IPTCRepository.cameraIPTCProfileInfo.profileName) // カメラIPTCプロファイル名
    /**
     * Plain field, not observable, so the UI only sees changes through cameraProfileName.
     */
    var cameraProfileInfo: IPTCProfileInfo = IPTCRepository.cameraIPTCProfileInfo // カメラIPTCプロファイル
    var mobileIPTCInfoList: LiveData<List<IPTCInfo>> = IPTCRepository.mobileIPTCInfoList // IPTCリスト
    /**
     * Filled only by a successful readMobileIPTCProfileInfo. On failure the previous value stays.
     */
    var mobileProfileInfo: IPTCProfileInfo = IPTCProfileInfo() // モバイルカメラIPTCプロファイル
    /**
     * Decides in onBtnWhiteDo which delete runs: Camera or Mobile. The default New runs neither.
     */
    var selectIPTCType: IPTCType = IPTCType.New // 選択されたIPTCタイプ
    /**
     * Its profileName feeds the delete dialog title, the record deletion and the error detail. Its
     * fileName names the file removed in deleteMobileIPTCInfo.
     */
    var selectIPTCInfo: IPTCInfo = IPTCInfo() // 選択されたIPTC
    var selectProfileInfo: IPTCProfileInfo = IPTCProfileInfo() //選択されたプロファイル
    /**
     * Set by onBtnBack and by notifySystemError when a SystemError is present.
     */
    var isFinishActivity by mutableStateOf(false) // 終了ステータス
    /**
     * Turned on before each backup or restore request and off when the BackupResult, RestoreResult
     * or SystemError event arrives.
     */
    var isIndicator by mutableStateOf(false) // インジケータ表示判定

    /**
     * Dialog content read by the UI. showModal fills these fields and clearModalParameter resets
     * them to these starting values.
     */
    var modalType = ModalType.BlackButton1
    var modalBulletedType = BulletedLabels.BulletedType.Bullet
    var isShowCustomModal = MutableStateFlow(false)
    var modalTitle = ""
    var modalSubTitle = ""
    var modalMessages = arrayOf<String>()
    var modalButtonTitle = ""
    var modalCancelButtonTitle = ""

    /**
     * Screen recorded for analytics. loggingTappedEvent and showToast attribute taps and toasts to
     * it, so it must be updated before they run.
     */
    var lastShowScreenID: ScreenKind = ScreenKind.IPTCInfoDelete
    var lastTappedButtonID = ButtonKind.IPTC.Info.Done.id

    /**
     * Flipped by onBtnChange and forced back to Normal by onBtnBlack.
     */
    var buttonMode: ButtonMode by mutableStateOf(ButtonMode.Normal) // ボタンのモード(Normal or Delete)
    var isShowIPTCEdit by mutableStateOf(false) // IPTCの編集中フラグ

    // カメラ未接続時に表示する初期IPTC
    private val initialIPTCInfo = IPTCInfo(MainApplication.context.getString(R.string._10_23B_006), "")

    /**
     * Reads the connection state and the IPTC setting during construction, so the first
     * composition sees current values rather than the false and Invalid defaults.
     */
    init {
        getCameraConnectionStatus()
    }

    /**
     * Not called from init, so the owner must call it. It forwards to registerCustomEvent
     * inherited from BTCameraEventManagement.
     */
    fun addCustomEvent() {
        registerCustomEvent()
    }

    /**
     * An unknown camera ID yields a null camera, and the setting then falls back to
     * IPTCSettingValue.Invalid.
     */
    fun getCameraConnectionStatus() {
        isBLEConnected = BTEntryCameraRepository.isBLEConnect(cameraID)
        cameraIPTCSetting = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)?.iptcSetting
            ?: IPTCSettingValue.Invalid
    }

    /**
     * Resets the camera profile name, info and IPTC record to the placeholder. It leaves
     * isCameraProfileItemEnable and IPTCRepository untouched.
     */
    fun readInitialCameraIPTCInfo() {
        cameraIPTCInfo = initialIPTCInfo.copy()
        cameraProfileName = initialIPTCInfo.profileName
        cameraProfileInfo = IPTCProfileInfo()
    }

    /**
     * Shows the indicator, resets the camera fields to the placeholder, then queues a
     * BACKUP_REQUEST for this camera. The outcome arrives later as a BackupResult event in
     * notifyAllEvent.
     */
    fun readCameraIPTCInfo() {
        runBlocking {
            isIndicator = true
            readInitialCameraIPTCInfo()
            // Fixed names handed to BackUpRequestInfo for the IPTC backup.
            val fileName = "IPTCFileName"
            val profileName = "IPTCProfileName"
            // The job belongs to viewModelScope, not to runBlocking, so runBlocking returns
            // without waiting for the request to be queued.
            viewModelScope.launch(Dispatchers.Default) {
                val info = BackUpRequestInfo(cameraID, fileName, profileName, BackUpRequestType.IPTCRequest)
                val data = RequestData()
                data.requestId = QueueRequestId.BACKUP_REQUEST
                data.data = info
                BLEQueue.addQueue(data)
            }
        }
    }

    /**
     * Copies the profile already held in IPTCRepository into the screen state and marks the camera
     * item as shown, without any BLE request.
     */
    fun readCameraIPTCInfoForRepository() {
        cameraProfileName = IPTCRepository.cameraIPTCProfileInfo.profileName
        cameraProfileInfo = IPTCRepository.cameraIPTCProfileInfo
        isCameraProfileItemEnable = true
        cameraIPTCInfo.profileName = cameraProfileName
    }

    /**
     * Destructures the (result, info) pair from readIPTCFile. It returns true and stores info only
     * on IPTCResult.Success. Otherwise checkFailIPTCResult shows the matching dialog or system
     * error and the call returns false.
     */
    fun readMobileIPTCProfileInfo(profileName: String, fileName: String): Boolean {
        val (result, info) = IPTCRepository.readIPTCFile(profileName, fileName)
        return if (result == IPTCResult.Success) {
            mobileProfileInfo = info
            true
        } else {
            checkFailIPTCResult(result)
            false
        }
    }

    /**
     * The title is formatted with the selected profile name. The run button text _10_23D_1_003 is
     * the same string that onBtnWhiteDo compares against, which is how that callback recognises
     * this dialog.
     */
    fun showDeleteModal() {
        loggingDisplayEvent(ScreenKind.IPTCInfoDialogDelete)
        showModal(
            ModalType.WhiteButton4,
            title = Utils.stringFormatCustom(
                MainApplication.context.getString(R.string._10_23D_1_001),
                selectIPTCInfo.profileName
            ),
            subTitle = MainApplication.context.getString(R.string._10_23D_1_002),
            runBtnText = MainApplication.context.getString(R.string._10_23D_1_003),
            cancelBtnText = MainApplication.context.getString(R.string._10_23D_1_004)
        )
    }

    /**
     * cameraIndex must parse as an Int index into mConnectCameraInfoList; toInt throws
     * NumberFormatException otherwise. Entries for other cameras are ignored.
     */
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        super.bleConnectedStatusNotic(cameraIndex)
        val info: ConnectCameraInfo = BTEntryCameraRepository.mConnectCameraInfoList.value[cameraIndex.toInt()]
        if (info._cameraID == cameraID) {
            isBLEConnected = info.isConnecting
            if (isBLEConnected) {
                // Runs on a new CoroutineScope on Dispatchers.Default, so this work is not
                // cancelled when viewModelScope is cleared. The setting is read from the camera
                // first so that getCameraConnectionStatus picks up the fresh value.
                CoroutineScope(Dispatchers.Default).launch {
                    BTCameraModel.readIPTCSetting(cameraID)
                    getCameraConnectionStatus()
                    // With a valid setting a backup request fetches the profile. With Invalid
                    // there is nothing to fetch, so the indicator is cleared and the placeholder
                    // is shown.
                    if (cameraIPTCSetting != IPTCSettingValue.Invalid) {
                        readCameraIPTCInfo()
                    } else {
                        isIndicator = false
                        readInitialCameraIPTCInfo()
                    }
                }
            } else {
                // On disconnect the repository profile is emptied too, so a later
                // readCameraIPTCInfoForRepository cannot show stale camera data.
                IPTCRepository.cameraIPTCProfileInfo = IPTCProfileInfo()
                readInitialCameraIPTCInfo()
            }
        }
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Deletes the camera profile by compressing an empty IPTCProfileInfo and restoring it to the
     * camera. The RestoreResult event then resets the screen or shows the failure.
     */
    private fun deleteCameraIPTCInfo() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        viewModelScope.launch(Dispatchers.Default) {
            // 空のプロファイルをカメラへリストアして削除する
            val info = IPTCProfileInfo()
            val result = IPTCRepository.saveXmpCompressData(info)
            // On a compress failure the dialog is shown and the coroutine stops before the
            // indicator is turned on, so no spinner is left running.
            if (result != IPTCResult.Success) {
                checkFailIPTCResult(result)
                LogUtil.log(className, methodName, "saveXmpCompressData error ${result.value}.")
                return@launch
            }
            // restoreFileName is set to the empty profile's name before the request is queued, and
            // the same name goes into RestoreRequestInfo.
            IPTCRepository.restoreFileName = info.profileName
            isIndicator = true
            val data = RequestData()
            data.requestId = QueueRequestId.RESTORE_REQUEST
            data.data = RestoreRequestInfo(cameraID, info.profileName, RestoreRequestType.IPTCRequest)
            BLEQueue.addQueue(data)
        }
    }

    /**
     * Removes the stored record first, then its file. If either step fails, the screen ends
     * through notifySystemError with ERROR_IPTC_INFO_PROFILE_DELETE and the profile name as
     * detail; for a profile named A the detail is "[1]:A". Only when both succeed is the success
     * toast shown.
     */
    private fun deleteMobileIPTCInfo() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        val deleteIPTCInfo = IPTCRepository.deleteIPTCInfo(selectIPTCInfo.profileName)
        if (!deleteIPTCInfo) {
            LogUtil.log(className, methodName, "return SystemError. deleteMobileIPTCInfo is $deleteIPTCInfo.")
            notifySystemError(
                mutableMapOf(
                    UserInfoKey.Item to SystemError(
                        ErrorCode.ERROR_IPTC_INFO_PROFILE_DELETE.rawValue.toString(),
                        String.format("[1]:%s", selectIPTCInfo.profileName)
                    )
                )
            )
            return
        }
        val deleteIPTCFile = IPTCRepository.deleteIPTCFile(selectIPTCInfo.fileName)
        if (!deleteIPTCFile) {
            LogUtil.log(className, methodName, "return SystemError. deleteIPTCFile is $deleteIPTCFile.")
            notifySystemError(
                mutableMapOf(
                    UserInfoKey.Item to SystemError(
                        ErrorCode.ERROR_IPTC_INFO_PROFILE_DELETE.rawValue.toString(),
                        String.format("[1]:%s", selectIPTCInfo.profileName)
                    )
                )
            )
            return
        }
        // Set before showToast so the toast is attributed to the delete screen rather than to the
        // dialog shown last.
        lastShowScreenID = ScreenKind.IPTCInfoDelete
        showToast(
            MainApplication.context.getString(R.string._10_23C_T_002),
            ScreenKind.IPTCInfoToastDeleteAppProfileSuccess
        )
    }

    /**
     * Logs the toast against lastShowScreenID, sets the text, and raises isShowToast last so the
     * UI reacts with the message already in place.
     */
    fun showToast(message: String, toastID: ScreenKind) {
        AnalyticsDataCollector.displayToast(lastShowScreenID.id, toastID.id)
        setToastMessage(message)
        isShowToast.value = true
    }

    /**
     * Fills every dialog field, installs this object as delegate, and raises isShowCustomModal
     * last, so the UI never reacts to a half-filled dialog. Omitted arguments become blank
     * strings, an empty message list and no bullets.
     */
    fun showModal(
        type: ModalType,
        title: String = "",
        subTitle: String = "",
        messages: Array<String> = arrayOf(),
        messagesBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.WithoutBulleted,
        runBtnText: String = "",
        cancelBtnText: String = ""
    ) {
        modalType = type
        modalTitle = title
        modalSubTitle = subTitle
        modalMessages = messages
        modalBulletedType = messagesBulletedType
        modalButtonTitle = runBtnText
        modalCancelButtonTitle = cancelBtnText
        modalDelegate = this
        isShowCustomModal.value = true
    }

    /**
     * Does not touch isShowCustomModal; hiding the dialog is done separately by the button
     * callbacks.
     */
    fun clearModalParameter() {
        modalType = ModalType.BlackButton1
        modalBulletedType = BulletedLabels.BulletedType.Bullet
        modalDelegate = null
        modalTitle = ""
        modalSubTitle = ""
        modalMessages = arrayOf()
        modalButtonTitle = ""
        modalCancelButtonTitle = ""
    }

    /**
     * Hides any visible toast before isFinishActivity asks the screen to close.
     */
    fun onBtnBack() {
        loggingTappedEvent(ButtonKind.IPTC.Info.Back.id)
        if (isShowToast.value) {
            isShowToast.value = false
        }
        isFinishActivity = true
    }

    /**
     * Debounced so rapid taps do not toggle twice. Each tap logs the button for the mode being
     * left: Edit when leaving Normal, Done when leaving Delete.
     */
    fun onBtnChange() {
        MainApplication.debounceClicks {
            buttonMode = if (buttonMode == ButtonMode.Normal) {
                loggingTappedEvent(ButtonKind.IPTC.Info.Edit.id)
                ButtonMode.Delete
            } else {
                loggingTappedEvent(ButtonKind.IPTC.Info.Done.id)
                ButtonMode.Normal
            }
        }
    }

    /**
     * Every BlackButton dialog in this class closes here, and the list also leaves delete mode.
     */
    override fun onBtnBlack(sender: Any) {
        loggingTappedEvent(ButtonKind.IPTC.Dialog.OK.id)
        isShowCustomModal.value = false
        buttonMode = ButtonMode.Normal
    }

    /**
     * The sender must be an android.widget.Button, or the cast throws ClassCastException. Only a
     * button whose text equals _10_23D_1_003, the delete dialog's run button, starts a deletion.
     * selectIPTCType then picks the camera or the device path.
     */
    override fun onBtnWhiteDo(sender: Any) {
        isShowCustomModal.value = false
        if ((sender as Button).text.toString() == MainApplication.context.getString(R.string._10_23D_1_003)) {
            when (selectIPTCType) {
                IPTCType.Camera -> {
                    loggingTappedEvent(ButtonKind.IPTC.Dialog.OK.id)
                    deleteCameraIPTCInfo()
                }
                IPTCType.Mobile -> {
                    loggingTappedEvent(ButtonKind.IPTC.Dialog.OK.id)
                    deleteMobileIPTCInfo()
                }
                else -> {}
            }
        }
    }

    override fun onBtnWhiteCancel(sender: Any) {
        loggingTappedEvent(ButtonKind.IPTC.Dialog.Cancel.id)
        isShowCustomModal.value = false
    }

    /**
     * The try/finally writes the exit log on every path, including the early returns inside the
     * branches.
     */
    override fun notifyAllEvent(event: CustomEvent) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        LogUtil.log(className, methodName, "type:${event.type.name}, hashCode:${hashCode()}")
        try {
            when (event.type) {
                // An unknown camera is ignored. An Invalid setting resets everything to the
                // placeholder, including the repository profile, and hides the camera item.
                CustomEvent.Type.UpdateIPTCSetting -> {
                    val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
                    if (btCamera != null) {
                        cameraIPTCSetting = btCamera.iptcSetting
                        if (cameraIPTCSetting == IPTCSettingValue.Invalid) {
                            cameraProfileName = MainApplication.context.getString(R.string._10_23B_006)
                            cameraProfileInfo = IPTCProfileInfo()
                            cameraProfileInfo.profileName = cameraProfileName
                            cameraIPTCInfo.profileName = cameraProfileName
                            isCameraProfileItemEnable = false
                            IPTCRepository.cameraIPTCProfileInfo = IPTCProfileInfo()
                            return
                        }
                        // Only a valid setting reaches here. A fetch is queued only while the
                        // camera item is hidden, so repeated setting updates do not queue
                        // duplicate backups.
                        if (cameraIPTCSetting != IPTCSettingValue.Invalid && !isCameraProfileItemEnable) {
                            readCameraIPTCInfo()
                        }
                    }
                }
                // The indicator is cleared first, even when the result is then left unhandled
                // because PeriodicFetchingInformationModel reports it is running.
                CustomEvent.Type.BackupResult -> {
                    isIndicator = false
                    LogUtil.log(className, methodName, "BackupResult")
                    if (PeriodicFetchingInformationModel.isRunning()) {
                        LogUtil.log(className, methodName, "[running] get camera information")
                        return
                    }
                    // The Result entry is cast straight to TransferResult. A missing userInfo or
                    // entry makes the cast throw.
                    val result = event.userInfo?.get(UserInfoKey.Result) as TransferResult
                    // Success shows the profile the repository now holds. Any failure falls back
                    // to the placeholder, empties the repository profile, and lets
                    // checkFailBackupResult choose between a dialog and a system error.
                    if (result == TransferResult.Success) {
                        cameraProfileName = IPTCRepository.cameraIPTCProfileInfo.profileName
                        cameraProfileInfo = IPTCRepository.cameraIPTCProfileInfo
                        isCameraProfileItemEnable = true
                    } else {
                        cameraProfileName = MainApplication.context.getString(R.string._10_23B_006)
                        isCameraProfileItemEnable = false
                        IPTCRepository.cameraIPTCProfileInfo = IPTCProfileInfo()
                        checkFailBackupResult(result)
                    }
                    // Runs on both branches so that cameraIPTCInfo keeps the same name as
                    // cameraProfileName.
                    cameraIPTCInfo.profileName = cameraProfileName
                }
                CustomEvent.Type.RestoreResult -> {
                    isIndicator = false
                    LogUtil.log(className, methodName, "RestoreResult")
                    val result = event.userInfo?.get(UserInfoKey.Result) as TransferResult
                    // A successful restore of the empty profile counts as a completed camera
                    // delete. The screen shows the toast and then returns to the placeholder state
                    // used for a camera without a profile.
                    if (result == TransferResult.Success) {
                        lastShowScreenID = ScreenKind.IPTCInfoDelete
                        showToast(
                            MainApplication.context.getString(R.string._10_23C_T_001),
                            ScreenKind.IPTCInfoToastDeleteCameraProfileSuccess
                        )
                        cameraProfileName = MainApplication.context.getString(R.string._10_23B_006)
                        cameraProfileInfo = IPTCProfileInfo()
                        cameraProfileInfo.profileName = cameraProfileName
                        cameraIPTCInfo.profileName = cameraProfileName
                        isCameraProfileItemEnable = false
                        IPTCRepository.cameraIPTCProfileInfo = IPTCProfileInfo()
                        return
                    }
                    checkFailRestoreResult(result)
                }
                // Passes the event map on unchanged. notifySystemError ends the screen only if it
                // contains a SystemError.
                CustomEvent.Type.SystemError -> {
                    isIndicator = false
                    notifySystemError(event.userInfo)
                }
                else -> {}
            }
        } finally {
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * Maps each restore failure to an analytics error code and a BlackButton3 dialog. BLE_Error
     * logs two codes and has its own message. Camera_Busy_Error has its own title and button and
     * logs no display event, so lastShowScreenID keeps its previous value. All other cases share
     * the _10_23D_2 title, message and button.
     */
    private fun checkFailRestoreResult(transferResult: TransferResult) {
        when (transferResult) {
            TransferResult.BLE_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_RESTORE_FILE_PROCESS_FOR_BACKUP_RESTORE)
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_002)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_003)
                )
            }
            TransferResult.CheckSum_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_BACK_UP_FILE_SIZE_DISAGREEMENT_FOR_BACKUP_RESTORE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_003)
                )
            }
            TransferResult.Read_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_BACK_UP_FILE_READ_FOR_BACKUP_RESTORE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_003)
                )
            }
            TransferResult.Save_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_BACK_UP_FILE_PROCESS_FOR_BACKUP_RESTORE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_003)
                )
            }
            TransferResult.Write_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_RESTORE_FILE_WRITE_FOR_BACKUP_RESTORE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_003)
                )
            }
            TransferResult.Camera_Busy_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_ERROR_RESTORE_BUSY)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_011),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_013)
                )
            }
            TransferResult.DecompressError -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_INFO_DECOMPRESS)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_003)
                )
            }
            else -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_SAVE_BACK_UP_FILE_FOR_BACKUP_RESTORE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_003)
                )
            }
        }
    }

    /**
     * Maps backup failures to one of two outcomes. BLE_Error, Camera_Busy_Error and LackOfStorage
     * show a dialog and keep the screen open. Every other result ends the screen through
     * notifySystemError, with an IPTCCameraProfileError value as the "[1]:%s" detail.
     */
    private fun checkFailBackupResult(transferResult: TransferResult) {
        when (transferResult) {
            TransferResult.BLE_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_RESTORE_FILE_PROCESS_FOR_BACKUP_RESTORE)
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_3_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_3_002)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_3_003)
                )
            }
            TransferResult.CheckSum_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                notifySystemError(
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE.rawValue.toString(),
                            String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_CHECKSUM.value)
                        )
                    )
                )
            }
            TransferResult.Read_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                notifySystemError(
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE.rawValue.toString(),
                            String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_READ.value)
                        )
                    )
                )
            }
            TransferResult.Save_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                notifySystemError(
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE.rawValue.toString(),
                            String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_NOT_TRANSFER_BACKUP.value)
                        )
                    )
                )
            }
            // Save_Error and Write_Error report the same NOT_TRANSFER_BACKUP detail, so they
            // cannot be told apart from the SystemError alone.
            TransferResult.Write_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                notifySystemError(
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE.rawValue.toString(),
                            String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_NOT_TRANSFER_BACKUP.value)
                        )
                    )
                )
            }
            TransferResult.Camera_Busy_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_BACKUP_BUSY)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_3_011),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_3_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_3_013)
                )
            }
            TransferResult.DecompressError -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_INFO_DECOMPRESS)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                notifySystemError(
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_IPTC_INFO_DECOMPRESS.rawValue.toString(),
                            String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_DECOMPRESS.value)
                        )
                    )
                )
            }
            // The only branch here that logs no analytics error and no display event.
            TransferResult.LackOfStorage -> {
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_3_031),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_3_032)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_3_033)
                )
            }
            else -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE)
                loggingDisplayEvent(ScreenKind.IPTCInfoDialogError)
                notifySystemError(
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_IPTC_GET_CAMERA_PROFILE.rawValue.toString(),
                            String.format("[1]:%s", IPTCCameraProfileError.CAMERA_PROFILE_ERROR_OTHER.value)
                        )
                    )
                )
            }
        }
    }

    /**
     * FailedDecompress and FailedCompress show a dialog. FailedDelete, FileNotExist and FailedRead
     * end the screen with a SystemError. Success and any other result do nothing.
     */
    private fun checkFailIPTCResult(result: IPTCResult) {
        when (result) {
            IPTCResult.FailedDecompress -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_IPTC_INFO_DECOMPRESS)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_003)
                )
            }
            IPTCResult.FailedCompress -> {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_IPTC_INFO_CONVERSION_OR_COMPRESS)
                showModal(
                    ModalType.BlackButton3,
                    title = MainApplication.context.getString(R.string._10_23D_2_001),
                    messages = arrayOf(MainApplication.context.getString(R.string._10_23D_2_012)),
                    runBtnText = MainApplication.context.getString(R.string._10_23D_2_003)
                )
            }
            // The analytics code differs from FileNotExist, but the SystemError code and detail
            // are the same for both.
            IPTCResult.FailedDelete -> {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_IPTC_INFO_PROFILE_DELETE)
                notifySystemError(
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_IPTC_INFO_PROFILE_DELETE_NOTEXIST.rawValue.toString(),
                            IPTCSystemErrorType.DeleteErrorFile.value.toString()
                        )
                    )
                )
            }
            IPTCResult.FileNotExist -> {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_IPTC_INFO_PROFILE_DELETE_NOTEXIST)
                notifySystemError(
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_IPTC_INFO_PROFILE_DELETE_NOTEXIST.rawValue.toString(),
                            IPTCSystemErrorType.DeleteErrorFile.value.toString()
                        )
                    )
                )
            }
            IPTCResult.FailedRead -> {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_IPTC_INFO_PROFILE_XMP_READ)
                notifySystemError(
                    mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            ErrorCode.ERROR_IPTC_INFO_PROFILE_XMP_READ.rawValue.toString(),
                            IPTCSystemErrorType.ReadErrorFile.value.toString()
                        )
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * A null map is ignored. Otherwise systemError is replaced by the Item entry when it is a
     * SystemError, or by null when it is not. Only a non-null error raises isSystemError and
     * isFinishActivity.
     */
    private fun notifySystemError(userInfo: Map<UserInfoKey, Any?>?) {
        if (userInfo != null) {
            val error = userInfo[UserInfoKey.Item] as? SystemError
            systemError = error
            if (error != null) {
                isSystemError = true
                isFinishActivity = true
            }
        }
    }

    /**
     * Records the screen before logging it, so later taps and toasts are attributed to this
     * screen.
     */
    fun loggingDisplayEvent(screenID: ScreenKind) {
        lastShowScreenID = screenID
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * Taps are attributed to whatever screen loggingDisplayEvent or showToast recorded last.
     */
    fun loggingTappedEvent(buttonID: Int) {
        AnalyticsDataCollector.tapped(lastShowScreenID, buttonID)
    }

    /**
     * Always builds an IPTCInfoViewModel from the stored arg, whatever modelClass asks for. The
     * unchecked cast relies on the caller requesting this class.
     */
    class Factory(private val arg: IPTCInfoArg) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return IPTCInfoViewModel(arg) as T
        }
    }
}
