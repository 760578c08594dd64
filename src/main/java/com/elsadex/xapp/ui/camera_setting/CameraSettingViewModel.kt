/*
 * Backs a per-camera settings screen. After initialize picks the camera, the getters read cached
 * state from BTEntryCameraRepository and the app settings. The setters put write, delete or backup
 * requests on BLEQueue and return without waiting. Camera callbacks from BTCameraEventManagement
 * are filtered, most of them to the current cameraID, and turned into CameraBleResult values that
 * postEvent emits on the private shared flow behind event. A second path drives a wait indicator
 * through waitStatus, waitType and waitFunctionTargetCamera: isShowWaitIndicator sets Waiting,
 * AP-state and transfer-state callbacks move it to WaitComplete 1.5 seconds later under
 * lockWaitStatus, and the collector started in init turns that end state into an UpdateFinished
 * event and a reset to None.
 */
package com.elsadex.xapp.ui.camera_setting

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.BTDiscoverState
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.IPTCSettingValue
import com.elsadex.xapp.common.IPTCSettingWriteRequestInfo
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.common.ImageResizeSettingValue
import com.elsadex.xapp.common.ImageResizeWriteRequestInfo
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.common.LocationSyncSettingWriteRequestInfo
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.RemoteBootSettingValue
import com.elsadex.xapp.common.RemoteBootSettingWriteRequestInfo
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.BackUpRequestInfo
import com.elsadex.xapp.common.BackUpRequestType
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.ResidenceInfo
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.iptc.IPTCRepository
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.WaitFunctionType
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import com.elsadex.xapp.ui.common.UiUtils

import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

/**
 * The camera callbacks below are overrides of BTCameraEventManagement, and most call their super
 * implementation before doing their own filtering. bleApStateNotic, bleTransferStateNotic and
 * notifyAllEvent do not call super.
 */
class CameraSettingViewModel : ViewModel(), BTCameraEventManagement {

    var isRunningSetIPTCSetting: Boolean = false
    var isTransitionIPTC: Boolean = false
    /**
     * Rewritten on every getIPTCSetting call. It is true only when the repository reports
     * IPTCSettingValue.Invalid, and false after any other value.
     */
    var isShowModalWithIPTCSettingInvalid: Boolean = false
    /**
     * Passed to bufferUntilStarted when event is built, so how events are held back before the
     * screen's lifecycle starts depends on the state kept here.
     */
    val lifecycleStateFlow = LifecycleStateFlow()

    // 対象カメラのid
    var cameraID: String = ""
    /**
     * Filled by setPairingRelease from getCameraName before the delete request is queued. It stays
     * empty until then, and also when that name lookup gave an empty string.
     */
    var deletedCameraName = ""

    /** イベント関連 **/
    /** ポストイベント */
    private val _event: MutableSharedFlow<CameraBleResult> = MutableSharedFlow()

    /**
     * shareIn with SharingStarted.Eagerly starts collecting in viewModelScope at construction. Its
     * default replay of 0 means a collector that subscribes later gets only events emitted after
     * it subscribed, apart from whatever bufferUntilStarted holds back.
     */
    val event: SharedFlow<CameraBleResult> = _event
        .bufferUntilStarted(lifecycleStateFlow)
        .shareIn(viewModelScope, SharingStarted.Eagerly)

    /** インジケータ関連 **/
    // インジケータ状態
    var waitStatus: MutableStateFlow<WaitFunctionStatus> =
        MutableStateFlow(WaitFunctionStatus.None)

    // インジケータタイプ
    var waitType: WaitFunctionType = WaitFunctionType.WaitType_None

    // 対象カメラID
    var waitFunctionTargetCamera: String = ""

    // 排他
    val lockWaitStatus: ReentrantLock = ReentrantLock()

    /**
     * registerCustomEvent comes from BTCameraEventManagement. notifyAllEvent below handles the
     * BackupResult custom event.
     */
    init {
        // カスタムイベントの受信を登録する
        registerCustomEvent()

        // インジケータ非表示集計
        viewModelScope.launch {
            // A StateFlow hands its collector only the latest distinct value, so a quick
            // Waiting→WaitComplete→None run may arrive here as fewer steps. The loop lives as long
            // as viewModelScope.
            waitStatus.collect {
                // None and Waiting are the idle and active states. Any other status, such as the
                // WaitComplete set by setWaitStatusWhenWaiting, ends the indicator.
                if (it == WaitFunctionStatus.None || it == WaitFunctionStatus.Waiting) {
                    // 何もしない
                } else {
                    postEvent(
                        CameraBleResult(
                            type = CameraBleResultType.UpdateFinished,
                            data = -1
                        )
                    )
                    // finishWaitIndicator snapshots the status seen here and resets it to None in
                    // the background. The resulting None passes through the empty branch above
                    // without posting a second event.
                    finishWaitIndicator()
                }
            }
        }

    }

    /**
     * 初期化
     *
     * @param cameraID 対象カメラのID
     * @return 対象カメラが初期化の時点で存在したかどうか
     */
    @Suppress("SimpleRedundantLet")
    fun initialize(cameraID: String): Boolean {
        // cameraID is stored before the lookup. On a false return the ViewModel keeps the unknown
        // ID, and the per-camera getters fall back to their empty or default results.
        this.cameraID = cameraID
        // Its return value is discarded; only the lookup below decides what initialize returns.
        BTEntryCameraRepository.getCardItems()

        // カメラが存在しなければエラー
        BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)?.let {
            // True when the camera is registered under cameraID at this moment. The BTCamera is
            // not kept: every later method looks it up again by ID.
            return true
        } ?: run {
            return false
        }
    }

    /**
     * Answered by BTEntryCameraRepository for the current cameraID. displayContentVerification
     * checks it both before and inside its coroutine.
     */
    fun isBLEConnect() = BTEntryCameraRepository.isBLEConnect(cameraID = cameraID)

    // RED対応状態を判定する
    fun isREDCompliant() = BTEntryCameraRepository.isREDCompliant(cameraID = cameraID)

    /* ステータス取得 */
    fun displayContentVerification() {
        // When not connected, UpdateFinished with data -1 is posted at once and no reads start, so
        // the screen still gets its finished signal.
        if (!isBLEConnect()) {
            postEvent(
                CameraBleResult(
                    type = CameraBleResultType.UpdateFinished,
                    data = -1
                )
            )
            return
        }

        /* ステータス取得 */
        CoroutineScope(Dispatchers.Default).launch {
            // BLE接続中の場合のみカメラの設定を読み込む
            if (isBLEConnect()) {
                // The connection is checked again inside the coroutine because it can change after
                // the check above. The reads then run in this fixed order on Dispatchers.Default,
                // in a scope not tied to viewModelScope.
                BTCameraModel.readCameraSsidName(
                    targetCameraID = cameraID,
                    bNotify = true
                )
                BTCameraModel.readImageResize(
                    targetCameraID = cameraID,
                    bNotify = true
                )
                BTCameraModel.readLocationSyncState(
                    targetCameraID = cameraID,
                    bNotify = true
                )
                // The optional reads go out only when the repository reports support for this
                // camera. The remote boot read is the only read made without bNotify.
                if (BTEntryCameraRepository.bSupportImageResizeRate(cameraID))
                    BTCameraModel.readImageResizeRate(
                        targetCameraID = cameraID,
                        bNotify = true
                    )
                if (BTEntryCameraRepository.bSupportIPTCSetting(cameraID))
                    BTCameraModel.readIPTCSetting(
                        targetCameraID = cameraID,
                        bNotify = true
                    )
                if (BTEntryCameraRepository.bSupportRemoteBootSetting(cameraID))
                    BTCameraModel.readRemoteBootSetting(
                        targetCameraID = cameraID
                    )
            }

            // Posted once the read calls have returned. Together with the early return above,
            // every call of this method ends in exactly one UpdateFinished event.
            postEvent(
                CameraBleResult(
                    type = CameraBleResultType.UpdateFinished,
                    data = -1
                )
            )

        }
    }

    /* イベント送信 */
    private fun postEvent(cameraSettingEvent: CameraBleResult) {
        // Each event gets its own coroutine in viewModelScope, so a caller on any thread returns
        // without suspending. Once viewModelScope is cancelled as the ViewModel is cleared, new
        // events are no longer emitted.
        viewModelScope.launch {
            _event.emit(cameraSettingEvent)
        }
    }

    /**
     * 地域対応判定
     *
     * @return 対応判定結果
     */
    fun isRegion(): Boolean {

        // The country comes from the app settings, not from the camera, so the result is the same
        // for every camera.
        val country: String = AppSettingRepository.appSettingInfoRepository.country
        val residenceInfo: ResidenceInfo = ResidentModel().getSelectResidenceInfo(country)

        // A fresh ResidentModel is used for this lookup, and only the supportLog flag of the
        // chosen ResidenceInfo is used. It is logged with an empty tag before being returned.
        LogUtil.log(
            "",
            "isRegion",
            "${residenceInfo.supportLog}"
        )

        return residenceInfo.supportLog
    }

    /**
     * カメラ名取得
     * 対象のカメラ名を取得する
     *
     * @return カメラ名
     */
    fun getCameraName(): String {
        outputLog(
            "getCameraName",
            "----->"
        )

        // 対象カメラを取得
        val camera: BTCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: run {
            // A camera that the repository cannot find gives an empty name rather than an error.
            outputLog(
                "getCameraName",
                "<----- camera is not found"
            )
            return ""
        }

        with(camera) {
            // メーカーが設定されていない場合は空文字を返却する
            if (cameraManufactureName.isEmpty()) {
                outputLog(
                    "getCameraName",
                    "<----- manufactureName is empty"
                )
                return ""
            }

            // 表示する文字列を生成
            val result = MainApplication.instance.getString(R.string._10_13B_005)
            // The resource template _10_13B_005 is filled with the manufacturer name first and
            // localName second.
            val cameraName = Utils.stringFormatCustom(result, cameraManufactureName, localName)

            outputLog(
                "getCameraName",
                "<----- cameraName:$cameraName"
            )
            return cameraName
        }
    }

    /**
     * カメラ機種名取得
     * 対象のカメラ機種名＋型式を取得する
     *
     * @return カメラ機種名 + 型式
     */
    fun getCameraProductName(): String {
        outputLog(
            "getCameraProductName",
            "----->"
        )

        // 対象カメラを取得
        val camera: BTCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: run {
            outputLog(
                "getCameraProductName",
                "<-----"
            )
            return ""
        }

        with(camera) {

            // メーカーが設定されていない場合は空文字を返却する
            if (cameraManufactureName.isEmpty()) {
                // The manufacturer name and the product name must both be non-empty. Each missing
                // piece returns an empty string, with the same log line on every exit.
                outputLog(
                    "getCameraProductName",
                    "<-----"
                )
                return ""
            }

            // 機種名が設定されていない場合は空文字を返却する
            if (productName.isEmpty()) {
                outputLog(
                    "getCameraProductName",
                    "<-----"
                )
                return ""
            }

            // 表示する機種名を取得
            val displayProductName = Utils.getCameraModelDisplayName(camera.productName)

            // 表示する文字列を生成
            val result = MainApplication.instance.getString(R.string._10_13B_006)
            // The raw productName is first mapped through Utils.getCameraModelDisplayName. The
            // result is then combined with the manufacturer name in the template _10_13B_006,
            // manufacturer first.
            val cameraProductName =
                Utils.stringFormatCustom(result, cameraManufactureName, displayProductName)

            outputLog(
                "getCameraProductName",
                "<-----"
            )
            return cameraProductName
        }
    }

    /**
     * 機種名（テクシー頭つき機種名）を取得する
     */
    fun getCameraProductNameOriginal(): String {
        // Returns productName unchanged, without the manufacturer check or the display-name
        // mapping that getCameraProductName applies. A missing camera and an empty productName
        // both give an empty string.
        outputLog(
            "getCameraProductName",
            "----->"
        )

        val camera: BTCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: run {
            outputLog(
                "getCameraProductName",
                "<-----"
            )
            return ""
        }

        with(camera) {
            if (productName.isEmpty()) {
                outputLog(
                    "getCameraProductName",
                    "<-----"
                )
                return ""
            }

            return productName
        }
    }

    /**
     * 画像縮小取得
     *
     * @return 画像縮小取得結果
     */
    fun getImageResize(): Boolean {
        outputLog(
            "getImageResize",
            "----->"
        )

        // Only ImageResizeSettingValue.On maps to true; Off and any other value the repository
        // holds map to false.
        val isResize: Boolean =
            when (BTEntryCameraRepository.getImageResize(cameraID = cameraID)) {
                ImageResizeSettingValue.On -> {
                    true
                }

                else -> {
                    false
                }
            }

        outputLog(
            "getImageResize",
            "<----- return:$isResize"
        )

        return isResize
    }

    /**
     * 画像縮小率取得
     *
     * @return 画像縮小率取得結果
     */
    fun getImageResizeRate(): UShort {
        outputLog(
            "getImageResizeRate",
            "----->"
        )

        // The repository value is returned as its raw UShort, with no mapping or range check here.
        val resizeRate: ImageResizeRateValue =
            BTEntryCameraRepository.getImageResizeRate(cameraID = cameraID)

        outputLog(
            "getImageResizeRate",
            "<----- return:$resizeRate"
        )

        return resizeRate.value
    }

    /**
     * 画像縮小設定
     *
     * @param isResize 画像縮小設定
     */
    fun setImageResize(isResize: Boolean) {
        outputLog(
            "setImageResize",
            "----->. isResize:$isResize"
        )

        // Queueに画像縮小設定を追加
        val request: RequestData = RequestData().apply {
            // The write is only queued: BLEQueue.addQueue returns before the camera answers.
            // getImageResize keeps reporting the repository's value until that value changes.
            requestId = QueueRequestId.SET_IMAGE_RESIZE
            data = ImageResizeWriteRequestInfo(
                cameraID = cameraID,
                writeValue = when (isResize) {
                    true -> {
                        ImageResizeSettingValue.On
                    }

                    else -> {
                        ImageResizeSettingValue.Off
                    }
                }
            )
        }
        BLEQueue.addQueue(request)

        outputLog(
            "setImageResize",
            "<-----"
        )
    }

    /**
     * BLE各種プロトコルのエラー通知
     *
     * @param id    カメラID
     * @param type  プロトコルタイプ
     * @param uuid  発生したuuid
     **/
    override fun bleCommunicationError(id: String, type: CommunicationType, uuid: String) {
        // 親呼び出し
        super.bleCommunicationError(id, type, uuid)

        // Errors for other cameras are dropped only after the parent handler has run.
        if (cameraID != id) {
            return
        }

        outputLog(
            "bleCommunicationError",
            "----->. id:$id, uuid:$uuid",
            LogUtil.LogLevel.ERROR
        )

        // The uuid is upper-cased only for this comparison, so a lower-case form of one of the
        // four listed UUIDs also matches. Any other UUID returns without posting an event.
        when (uuid.uppercase()) {
            "82A9F452-C5CE-4EF5-8203-3FC9A47F8171",
            "AAB609C4-94DD-4D89-BC60-665D5090B828",
            "DEEF7187-3F43-4364-9E22-11A8C8A15951",
            "7170FD5A-56D9-4C19-B043-7A7047D8E1A0" -> {
                // 通知対象のuuid
            }

            else -> {
                // 不要なuuidが指定されたため無視
                outputLog(
                    "bleCommunicationError",
                    "<-----"
                )
                return
            }
        }

        // The event carries the uuid exactly as received, not the upper-cased form. For example, a
        // listed UUID given in lower case passes the check above and is posted in lower case.
        val event = CameraBleResult(type = CameraBleResultType.BleCommunicationError, data = uuid)

        outputLog(
            "bleCommunicationError",
            "post Event"
        )
        postEvent(event)

        outputLog(
            "bleCommunicationError",
            "<-----"
        )
    }

    /**
     * ペアリング解除結果受け取り
     *
     * @param result        Set OK, Set NG
     * @param deletedCameraID  削除されたカメラID
     *
     */
    override fun bleDeleteCamera(result: Boolean, deletedCameraID: String) {
        // 親を呼び出し
        super.bleDeleteCamera(result, deletedCameraID)

        // カメラ設定画面の通知
        postEvent(CameraBleResult(CameraBleResultType.DeleteCameraResult, result))

        // Unlike the other callbacks there is no camera filter: a delete result for any camera is
        // posted as DeleteCameraResult, with the Boolean result as data.
        outputLog("bleDeleteCamera", "notify delete camera")
    }

    /**
     * 画像縮小設定変更完了通知
     *
     * @param id     カメラID
     * @param result 設定結果
     */
    override fun didUpdateImageResize(id: String, result: ImageResizeSettingValue) {
        // 親を呼び出し
        super.didUpdateImageResize(id = id, result = result)

        // Updates for other cameras stop here, after the parent handler has seen them, so only
        // this screen's camera yields an ImageResizeResult.
        if (cameraID != id) {
            return
        }

        outputLog(
            "didUpdateImageResize",
            "----->. id:$id, result:$result"
        )

        // The data is the ImageResizeSettingValue itself, not the Boolean form that getImageResize
        // returns.
        postEvent(
            CameraBleResult(
                type = CameraBleResultType.ImageResizeResult,
                data = result
            )
        )

        outputLog(
            "didUpdateImageResize",
            "<-----"
        )
    }

    /**
     * 電源起動⇔背面起動対応判定
     *
     * @return : Boolean true  -> 対応カメラ
     * false -> 未対応カメラ
     */
    fun bSupportRemoteBootSetting(cameraID: String): Boolean =
        BTEntryCameraRepository.bSupportRemoteBootSetting(cameraID)

    /**
     * 電源起動⇔背面起動取得
     *
     * @return true  -> 電源起動, false -> 背面起動
     */
    fun getRemoteBootSetting(): Boolean {
        outputLog(
            "getRemoteBootSetting",
            "----->"
        )

        val remoteBootSetting: RemoteBootSettingValue =
            BTEntryCameraRepository.getRemoteBootSetting(cameraID = cameraID)

        outputLog(
            "getRemoteBootSetting",
            "<----- result:$remoteBootSetting"
        )

        // Only RemoteBootSettingValue.On maps to true; Off and any other value give false.
        return when (remoteBootSetting) {
            RemoteBootSettingValue.On -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * 電源起動⇔背面起動設定
     *
     * @param isOn 電源起動: true, 背面起動：false
     */
    fun setRemoteBootSetting(isOn: Boolean) {
        outputLog(
            "setRemoteBootSetting",
            "----->. isOn:$isOn"
        )

        // Queueにリモート起動設定を追加
        val request: RequestData = RequestData().apply {
            // isOn true writes On and false writes Off. The method returns as soon as the request
            // is in BLEQueue.
            requestId = QueueRequestId.SET_REMOTE_BOOT_SETTING
            data = RemoteBootSettingWriteRequestInfo(
                cameraID = cameraID,
                writeValue = when (isOn) {
                    true -> {
                        RemoteBootSettingValue.On
                    }

                    else -> {
                        RemoteBootSettingValue.Off
                    }
                }
            )
        }
        BLEQueue.addQueue(request)

        outputLog(
            "setRemoteBootSetting",
            "<-----"
        )
    }

    /**
     * 電源起動⇔背面起動設定変更完了通知
     *
     * @param id     カメラID
     * @param result 設定結果
     */
    override fun didUpdateRemoteBootSetting(id: String, result: RemoteBootSettingValue) {
        // 親を呼び出し
        super.didUpdateRemoteBootSetting(id = id, result = result)

        // Only this screen's camera posts a RemoteBootResult.
        if (cameraID != id) {
            return
        }

        outputLog(
            "didUpdateRemoteBootSetting",
            "----->. id:$id, result:$result"
        )

        // The posted data is the RemoteBootSettingValue from the callback, not the Boolean form
        // that getRemoteBootSetting returns.
        postEvent(
            CameraBleResult(
                type = CameraBleResultType.RemoteBootResult,
                data = result
            )
        )

        outputLog(
            "didUpdateRemoteBootSetting",
            "<-----"
        )
    }

    /**
     * アクティビティログ自動転送取得
     *
     * @return アクティビティログ自動転送
     */
    fun getActivityLogAutoTransfer(): Boolean {
        outputLog(
            "getActivityLogAutoTransfer",
            "----->"
        )

        // An app-wide setting from AppSettingRepository. It is the same for every camera and needs
        // no BLE connection.
        val activityLogAutoTransfer =
            AppSettingRepository.appSettingInfoRepository.activityLogAutoTransfer

        outputLog(
            "getActivityLogAutoTransfer",
            "<----- activityLogAutoTransfer:$activityLogAutoTransfer"
        )

        return activityLogAutoTransfer
    }

    /**
     * アクティビティログ自動転送更新
     *
     * @return 更新結果
     */
    fun setActivityLogAutoTransfer(isActivityLogAutoTransfer: Boolean): Boolean {
        outputLog(
            "getActivityLogAutoTransfer",
            "----->"
        )

        // アプリ設定にアクティビティログ自動転送設定を反映
        AppSettingRepository.appSettingInfoRepository.activityLogAutoTransfer =
            isActivityLogAutoTransfer

        outputLog(
            "getActivityLogAutoTransfer",
            "<-----"
        )

        // The in-memory setting is changed before it is saved. The Boolean returned comes from
        // singleUpdateAppSettingInfo, and the in-memory value is not rolled back when that result
        // is false.
        return AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_ACTIVITY_LOG_AUTO_TRANSFER.rawValue,
            isActivityLogAutoTransfer
        )
    }

    /**
     * 写真同期取得
     *
     * @return 写真位置同期
     */
    fun getLocationSyncSetting(): Boolean {
        outputLog(
            "getLocationSyncSetting",
            "----->"
        )

        val result =
            BTEntryCameraRepository.getLocationSyncSetting(cameraID = cameraID)

        outputLog(
            "getLocationSyncSetting",
            "<-----"
        )

        // Only LocationSyncSettingValue.On maps to true; every other value gives false.
        return when (result) {
            LocationSyncSettingValue.On -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * 位置情報同期設定
     *
     * @param isSync : 位置情報同期
     */
    fun setLocationSyncSetting(isSync: Boolean) {
        outputLog(
            "setLocationSyncSetting",
            "----->. isResize:$isSync"
        )

        // Queueに位置情報同期設定を追加
        val request: RequestData = RequestData().apply {
            // true writes On and false writes Off. The request is only queued and the reply is not
            // awaited.
            requestId = QueueRequestId.SET_LOCATION_SYNC
            data = LocationSyncSettingWriteRequestInfo(
                cameraID = cameraID,
                writeValue = when (isSync) {
                    true -> {
                        LocationSyncSettingValue.On
                    }

                    else -> {
                        LocationSyncSettingValue.Off
                    }
                }
            )
        }
        BLEQueue.addQueue(request)

        outputLog(
            "setLocationSyncSetting",
            "<-----"
        )
    }

    /**
     * 位置情報同期設定変更完了通知
     *
     * @param id 状態変更したID
     * @param result LocationSyncSettingValue.On, .Off
     */
    override fun didUpdateLocationSync(id: String, result: LocationSyncSettingValue) {
        // 親を呼び出し
        super.didUpdateLocationSync(id = id, result = result)

        // This log runs before the camera filter, so updates for other cameras are logged too. The
        // same line is logged again once the ID matches.
        outputLog(
            "didUpdateLocationSync",
            "----->. id:${id}, result:${result}"
        )

        if (cameraID != id) {
            return
        }

        outputLog(
            "didUpdateLocationSync",
            "----->. id:${id}, result:${result}"
        )

        // The data is the reported LocationSyncSettingValue, not a Boolean.
        postEvent(
            CameraBleResult(
                type = CameraBleResultType.LocationSyncResult,
                data = result
            )
        )


        outputLog(
            "didUpdateLocationSync",
            "<-----"
        )
    }

    /**
     * ImageResizeRate対応判定
     *
     * @return 対応判定結果
     */
    fun bSupportImageResizeRate(cameraID: String): Boolean =
        BTEntryCameraRepository.bSupportImageResizeRate(cameraID = cameraID)

    /**
     * IPTC対応判定
     *
     * @return 対応判定結果
     */
    fun bSupportIPTCSetting(cameraID: String): Boolean =
        BTEntryCameraRepository.bSupportIPTCSetting(cameraID = cameraID)

    /**
     * IPTCSetting取得
     *
     * @return 設定取得結果
     */
    fun getIPTCSetting(): Boolean {
        outputLog(
            "getIPTCSetting",
            "----->"
        )

        val iptcSetting: IPTCSettingValue =
            BTEntryCameraRepository.getIPTCSetting(cameraID = cameraID)

        // Side effect: the modal flag is recomputed from this read on every call. For example, a
        // repository value of Invalid sets the flag to true and returns false, while On clears the
        // flag and returns true.
        isShowModalWithIPTCSettingInvalid = iptcSetting == IPTCSettingValue.Invalid

        val isOn = when (iptcSetting) {
            IPTCSettingValue.On -> {
                true
            }

            else -> {
                false
            }
        }

        outputLog(
            "getIPTCSetting",
            "<----- return:$isOn"
        )

        return isOn
    }

    /**
     * IPTC設定
     *
     * @param isOn IPTC転送
     */
    fun setIPTCSetting(isOn: Boolean) {
        outputLog(
            "setIPTCSetting",
            "----->. isResize:$isOn"
        )

        // QueueにIPTC設定を追加
        val request: RequestData = RequestData().apply {
            // true writes IPTCSettingValue.On and false writes Off; Invalid is never written from
            // here.
            requestId = QueueRequestId.SET_IPTC_SETTING
            data = IPTCSettingWriteRequestInfo(
                cameraID = cameraID,
                writeValue = when (isOn) {
                    true -> {
                        IPTCSettingValue.On
                    }

                    else -> {
                        IPTCSettingValue.Off
                    }
                }
            )
        }
        BLEQueue.addQueue(request)

        outputLog(
            "setIPTCSetting",
            "<-----"
        )
    }

    /**
     * IPTC Setting変更完了通知
     *
     * @param id 状態変更したID
     * @param result IPTCSettingValue
     */
    override fun didUpdateIPTCSetting(id: String, result: IPTCSettingValue) {
        // 親を呼び出し
        super.didUpdateIPTCSetting(id = id, result = result)

        // Logged before the camera filter, as in didUpdateLocationSync, so other cameras' updates
        // appear in the log as well.
        outputLog(
            "didUpdateIPTCSetting",
            "----->. id:${id}, result:${result}"
        )

        if (cameraID != id) {
            return
        }

        outputLog(
            "didUpdateIPTCSetting",
            "----->. id:${id}, result:${result}"
        )

        // The data is the IPTCSettingValue, so an Invalid report also reaches the screen as
        // UpdateIPTCSetting. Only getIPTCSetting updates isShowModalWithIPTCSettingInvalid.
        postEvent(
            CameraBleResult(
                type = CameraBleResultType.UpdateIPTCSetting,
                data = result
            )
        )

        outputLog(
            "didUpdateIPTCSetting",
            "<-----"
        )
    }

    /**
     * カメラから、現在のIPTCファイルを取得する
     */
    fun readCameraIPTCInfo() {
        // runBlocking does not wait for the request. The inner launch belongs to viewModelScope,
        // not to runBlocking, so the block ends once that coroutine is started, and the queueing
        // itself happens on Dispatchers.Default.
        runBlocking {
            val fileName = "IPTCFileName"
            val profileName = "IPTCProfileName"
            viewModelScope.launch(Dispatchers.Default) {
                // The file name and profile name are fixed strings. They go with cameraID and
                // BackUpRequestType.IPTCRequest into a BACKUP_REQUEST entry.
                val requestInfo = BackUpRequestInfo(
                    cameraID,
                    fileName,
                    profileName,
                    BackUpRequestType.IPTCRequest
                )
                val request: RequestData = RequestData().apply {
                    requestId = QueueRequestId.BACKUP_REQUEST
                    data = requestInfo
                }
                BLEQueue.addQueue(request)
            }
        }
    }

    /**
     * カスタムイベントを通知する<br/>
     *
     * @param event
     */
    override fun notifyAllEvent(event: CustomEvent) {

        // Only CustomEvent.Type.BackupResult is handled, and it is not filtered by camera ID.
        when (event.type) {

            CustomEvent.Type.BackupResult -> {

                val result = event.userInfo?.get(UserInfoKey.Result) as TransferResult

                // On any result other than Success, the shared cameraIPTCProfileInfo is replaced
                // by a new IPTCProfileInfo whose profileName is the _10_23B_006 string. On Success
                // it is left as it was.
                if (result != TransferResult.Success) {
                    IPTCRepository.cameraIPTCProfileInfo = IPTCProfileInfo()
                    IPTCRepository.cameraIPTCProfileInfo.profileName =
                        MainApplication.context.getString(R.string._10_23B_006)
                }

                // Posted for success and failure alike, with the TransferResult as data.
                postEvent(
                    CameraBleResult(
                        type = CameraBleResultType.GetCameraCurrentIPTCResult,
                        data = result
                    )
                )
            }

            else -> {
                // 何もしない
            }
        }
    }

    /**
     * カメラ名（SSID）変更完了通知
     *
     * @param id 状態変更したID
     * @param ssid cameraSSID
     */
    override fun didUpdateCameraSSID(id: String, ssid: String) {
        // 親を呼び出し
        super.didUpdateCameraSSID(id = id, ssid = ssid)

        outputLog(
            "didUpdateCameraSSID",
            "----->. id:$id, ssid:$ssid"
        )

        // The camera filter comes after the log, so other cameras' SSID changes are logged but not
        // posted.
        if (cameraID != id) {
            return
        }

        postEvent(
            CameraBleResult(
                type = CameraBleResultType.UpdateCameraName,
                data = ssid
            )
        )

        outputLog(
            "didUpdateCameraSSID",
            "<-----"
        )
    }

    /**
     * ペアリング解除
     */
    fun setPairingRelease(): Boolean {

        // Captures the display name first, while getCameraName can still look up the camera. It
        // then queues DELETE_CAMERA with the bare cameraID as data. The return value is always
        // true and says nothing about whether the deletion succeeded; a deletion result reported
        // to bleDeleteCamera is posted as DeleteCameraResult.
        outputLog("setPairingRelease", "----->.")

        // カメラ名を保持しておく
        deletedCameraName = getCameraName()

        // Queueにカメラ削除要求を追加
        val request: RequestData = RequestData().apply {
            requestId = QueueRequestId.DELETE_CAMERA
            data = cameraID
        }
        BLEQueue.addQueue(request)

        outputLog("setPairingRelease", "<-----")

        return true
    }

    /**
     * ペアリング済みか確認する
     */
    fun isBonded(): Boolean? {

        // 対象カメラを取得
        val camera: BTCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: run {
            outputLog(
                "getCameraName",
                "<----- camera is not found"
            )
            // Three outcomes. It is false when the camera is not registered, and null when
            // Utils.getTerminalBluetoothDeviceAddress returns null. Otherwise it tells whether
            // that address list contains the camera's deviceAddress.
            return false
        }

        return Utils.getTerminalBluetoothDeviceAddress()
            ?.let { list ->
                list.contains(camera.deviceAddress)
            }
    }

    /**
     * 登録時に取得したカメラ情報から、カメラスキャンのステータスを取得する
     */
    internal fun getDiscoverState(): BTDiscoverState {
        outputLog(
            "getDiscoverState",
            "----->"
        )

        // 対象カメラを取得
        val camera: BTCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: run {
            outputLog(
                "getDiscoverState",
                "<-----"
            )
            // An unregistered camera is reported as NotCompleted rather than as an error.
            return BTDiscoverState.NotCompleted
        }

        outputLog(
            "getDiscoverState",
            "<-----"
        )

        return camera.discoverState
    }

    /**
     * Builds the camera's image path from its productName and yNumber through CameraInfoModel. It
     * returns an empty string when the camera is missing or no path comes back, and otherwise the
     * path's toString.
     */
    fun getCameraImageFilePath(): String {
        outputLog(
            "getCameraImageFilePath",
            "----->"
        )

        // 対象カメラを取得
        val camera: BTCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: run {
            outputLog(
                "getCameraImageFilePath",
                "<-----"
            )
            return ""
        }


        var result = ""
        CameraInfoModel.getCameraImagePath(camera.productName, camera.yNumber)?.let {
            result = it.toString()
        }

        outputLog(
            "getCameraImageFilePath",
            "<-----"
        )

        return result
    }

    /**
     * カメラのBLE切断時のコールバック
     * @param cameraIndex BLE切断されたカメラ
     */
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        outputLog(
            "bleConnectedStatusNotic",
            "----->"
        )
        super.bleConnectedStatusNotic(cameraIndex = cameraIndex)

        // Not filtered by cameraIndex: a notice for any camera posts BleConnectedStatusNotice, and
        // the data is this screen's cameraID rather than cameraIndex.
        postEvent(
            CameraBleResult(
                type = CameraBleResultType.BleConnectedStatusNotice,
                data = cameraID
            )
        )
        outputLog("bleConnectedStatusNotic", "<-----")
    }

    /**
     * カメラとのペアリングが完了した際のコールバック
     * @param id BLE接続されたカメラのID
     */
    override fun didDiscoverCompleted(id: String) {
        outputLog(
            "didDiscoverCompleted",
            "----->"
        )
        // 親を呼び出し
        super.didDiscoverCompleted(id = id)

        // Same pattern as above: any discover completion posts DidDiscoverCompleted carrying this
        // screen's cameraID, not id.
        postEvent(
            CameraBleResult(
                type = CameraBleResultType.DidDiscoverCompleted,
                data = cameraID
            )
        )
        outputLog(
            "didDiscoverCompleted",
            "<-----"
        )
    }


    /**
     * カメラAP状態に関するコールバック
     * カメラ設定画面は AP状態が未起動になった時のみ処理を行う
     *
     * @param cameraID 対象カメラID
     * @param ssid SSID
     * @param stateVal AP状態
     */
    @Suppress("SimpleRedundantLet")
    override fun bleApStateNotic(cameraID: String, ssid: String, stateVal: APStateVal) {
        // The method name is taken from the enclosingMethod of an anonymous object, which is this
        // method.
        outputLog(
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "stateVal=$stateVal"
        )

        // インジケータ表示中かどうか
        if (waitStatus.value != WaitFunctionStatus.Waiting) {
            // The guards in order require an indicator in Waiting, a target equal to this
            // callback's camera, the AP-state/transfer-state type, and an AP that has reached
            // NotLaunched. The cameraID parameter shadows the property, so the target check uses
            // the callback's ID.
            return
        }

        // インジケータ表示しているカメラIDと対象IDが異なる場合はなにもしない
        if (cameraID != waitFunctionTargetCamera) {
            return
        }

        // インジケータタブ0でなければ何もしない
        if (waitType != WaitFunctionType.WaitType_APState_TransferState) {
            return
        }

        if (stateVal != APStateVal.NotLaunched) {
            // AP稼働中の場合は、何もしない
            return
        }

        // 1.5秒後にインジケータを消去する
        CoroutineScope(Dispatchers.Default).launch {
            // The delay runs in a scope not tied to the ViewModel. setWaitStatusWhenWaiting then
            // rechecks status, type and camera under lockWaitStatus, so an indicator that was
            // finished or retargeted during the 1500 ms is left alone.
            delay(1500L)
            // WaitComplete is the value the init collector turns into an UpdateFinished event
            // followed by finishWaitIndicator.
            setWaitStatusWhenWaiting(
                setValue = WaitFunctionStatus.WaitComplete,
                type = WaitFunctionType.WaitType_APState_TransferState,
                cameraID = cameraID
            )
        }
    }

    /**
     * Mirrors bleApStateNotic but ends the indicator on TransferState.UnTransferable. Either
     * callback can complete the same indicator: whichever delayed update runs second finds it no
     * longer Waiting and changes nothing.
     */
    override fun bleTransferStateNotic(id: String, state: TransferState) {
        // インジケータ表示中かどうか
        if (waitStatus.value != WaitFunctionStatus.Waiting) {
            return
        }

        // インジケータ表示しているカメラIDと対象IDが異なる場合はなにもしない
        if (id != waitFunctionTargetCamera) {
            return
        }

        // インジケータタブ0でなければ何もしない
        if (waitType != WaitFunctionType.WaitType_APState_TransferState) {
            return
        }

        if (state != TransferState.UnTransferable) {
            // 転送不可以外の場合は、何もしない
            return
        }

        // 1.5秒後にインジケータを消去する
        CoroutineScope(Dispatchers.Default).launch {
            delay(1500L)
            setWaitStatusWhenWaiting(
                setValue = WaitFunctionStatus.WaitComplete,
                type = WaitFunctionType.WaitType_APState_TransferState,
                cameraID = id
            )
        }
    }

    /**
     * ログを出力する
     *
     * @param methodName 関数名
     * @param message メッセージ
     * @param logLevel ログの種類
     */
    private fun outputLog(
        methodName: String,
        message: String,
        logLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG
    ) {
        // Every log line is tagged with the class's simple name. The level is DEBUG unless one is
        // passed, as bleCommunicationError does with ERROR.
        LogUtil.log(
            CameraSettingViewModel::class.simpleName!!,
            methodName,
            message,
            logLevel
        )
    }

    /**
     * ファームウェア更新が存在するか確認する
     * 更新があれば該当カメラのファームウェア更新状態をセットする
     */
    fun isFirmwareUpdate(): Boolean {
        // Returns false without looking at firmware when the camera is not registered or is not
        // currently connecting.
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return false

        if (!camera.bConnectingState) {
            LogUtil.log(
                "CameraSettingViewModel",
                "isFirmwareUpdate",
                "return false. cameraID:$cameraID connectingState is false."
            )
            return false
        }

        // デバイス情報から該当のカメラID情報を取得する
        val connectList =
            BTEntryCameraRepository.mConnectCameraInfoList.value.filter {
                // Only the first matching entry is updated below. It is indexed only once an
                // update is found, so by then an entry for cameraID is expected in
                // mConnectCameraInfoList.
                it._cameraID == cameraID
            }

        val firmwareInfoList = FirmwareRepository.getFirmwareInfoList(camera.productName)

        // The first firmware entry that compares as Big against the camera's version wins, and
        // later entries are not checked. For example, with entries A (not newer) and B (newer), A
        // is skipped, B marks the connection entry FWUp_Exist_No_Tooltip, and the method returns
        // true.
        for (firmwareInfo in firmwareInfoList) {
            // 使用カメラファームウェアバージョン > カメラバージョン → true
            if (Utils.compareDouble(firmwareInfo.fwVersion, camera.firmwareVersion) == NumCompareResult.Big) {

                connectList[0].firmwareUpdateState = FWUpState.FWUp_Exist_No_Tooltip

                LogUtil.log(
                    "CameraSettingViewModel",
                    "isFirmwareUpdate",
                    "return true. cameraID:${cameraID} cameraVersion:${camera.firmwareVersion}, firmwareVersion:${firmwareInfo.fwVersion}"
                )
                return true
            }
        }

        // Reached when the firmware list is empty or no entry compared as Big. No state is changed
        // on this path.
        LogUtil.log(
            "CameraSettingViewModel",
            "isFirmwareUpdate",
            "return false. cameraID:$cameraID non update firmware version."
        )

        return false
    }

    /**
     * 位置情報がOKかどうか
     * @return : Boolean true  -> OK
     *                    false -> NG
     */
    fun checkLocationPermission(): Boolean =
        PermitAppModel.checkLocationPermission(isOnlyAllTheTime = false)

    /**
     * アプリ設定画面からの表示ログへのナビゲーション有無
     */
    fun getLogNavigationState(): AppTempInfoRepository.DisplayState? =
        AppTempInfoRepository.isNeedLogNavigateForSetting

    /**
     * ログ画面に通知タブの表示有無
     * @return
     */
    fun visibilityLogNavigation(): Int =
        when (AppTempInfoRepository.isNeedLogNavigateForSetting) {
            // Returns 0 for DisplayRequest and Displaying, and 8 for every other state, null
            // included.
            AppTempInfoRepository.DisplayState.DisplayRequest,
            AppTempInfoRepository.DisplayState.Displaying -> 0
            else -> 8
        }

    /**
     * 通知対応後の後処理
     */
    fun updateLogNavigation() {
        // Moves the shared state to Displaying whatever it was before. With setLogNavigateFlag
        // this gives DisplayRequest → Displaying → Displayed, after which visibilityLogNavigation
        // returns 8.
        AppTempInfoRepository.isNeedLogNavigateForSetting = AppTempInfoRepository.DisplayState.Displaying
    }

    /**
     * 通知判断フラグを更新する
     */
    fun setLogNavigateFlag() {
        val state = AppTempInfoRepository.isNeedLogNavigateForSetting
        // Only Displaying advances to Displayed; every other state, null included, is left as it
        // is. Calling this before updateLogNavigation therefore has no effect.
        when (state) {
            AppTempInfoRepository.DisplayState.Displaying -> {
                AppTempInfoRepository.isNeedLogNavigateForSetting = AppTempInfoRepository.DisplayState.Displayed
            }

            else -> {

            }
        }
        return
    }

    /**
     * camera_image_{productName}{yNumber}.jpgのファイルパスを取得
     */
    fun getThumbnailImageFile(cameraID: String): Uri? = UiUtils.getThumbnailImageFile(cameraID)

    /**
     * Uses the cameraID passed in, not the property. The answer comes directly from
     * BTEntryCameraRepository.isBackBoot.
     */
    fun isBackMode(cameraID: String): Boolean {
        return BTEntryCameraRepository.isBackBoot(cameraID)
    }

    /**
     * 対象カメラのインジケータ表示要否を判定し、必要であれば表示状態にする
     * 1.カメラの転送中か
     * 2.テザリング接続中か
     * 3.テザリング解除中または転送解除中か
     */
    fun isShowWaitIndicator() {
        // The checks run in order, and the first one that shows an indicator returns. An import in
        // progress comes first and targets importRepository.waitCancelThreadCameraID, which may be
        // a different camera from this screen's.
        val importRepository = ImportImageRepository.getInstance()
        // 処理中かどうか判定
        if (importRepository.loadImageCoroutine != null
            || importRepository.receiveImageCoroutine != null
        ) {
            // 処理中のためインジケータタブ0を表示
            val key: String? = importRepository.waitCancelThreadCameraID
            // When an import is running but no camera ID is recorded, the method falls through to
            // the state checks for cameraID.
            key?.let {
                setWaitIndicator(
                    waitType = WaitFunctionType.WaitType_APState_TransferState,
                    cameraId = it
                )
                return
            }
        }

        // Example: with bExecWifiConnectAfter true, AP NotLaunched and a transfer state other than
        // UnTransferable, both checks below pass and the indicator shows. A later UnTransferable
        // notice completes it after 1.5 seconds. With both flags false nothing is shown, whatever
        // the states are.
        val apStateStateVal: APStateVal? = BTEntryCameraRepository.getApState(cameraID)
        val transferStateVal: TransferState? = BTEntryCameraRepository.getTransferState(cameraID)

        val bExecWifiConnectAfter = BTEntryCameraRepository.bExecWifiConnectAfter(cameraID)
        val bStopAutoReceiveCamera = BTEntryCameraRepository.bStopAutoReceiveCamera(cameraID)

        // 接続後処理・自動受信停止のいずれでもない場合、またはAP未起動かつ転送不可の場合は表示しない
        if (!bExecWifiConnectAfter && !bStopAutoReceiveCamera) return
        if (apStateStateVal == APStateVal.NotLaunched &&
            transferStateVal == TransferState.UnTransferable
        ) return

        setWaitIndicator(
            waitType = WaitFunctionType.WaitType_APState_TransferState,
            cameraId = cameraID
        )
    }

    /**
     * インジケータ表示時の状態セット
     *
     * @param waitType 表示対象のインジケータ種類
     * @param cameraId 対象カメラID
     */
    private fun setWaitIndicator(
        waitType: WaitFunctionType,
        cameraId: String
    ) {
        // The target and type are written before the status becomes Waiting, and lockWaitStatus is
        // not taken. Calling this while already Waiting replaces the previous target and type in
        // place.
        waitFunctionTargetCamera = cameraId
        this.waitType = waitType
        waitStatus.value = WaitFunctionStatus.Waiting
    }

    /**
     * インジケータ終了時のステータス変更(条件付き)
     * 排他制御をかける為、ファンクション使用すること
     * wait状態かつタイプとカメラIDが一致している場合のみステータスを変更する
     *
     * @param setValue セットするステータス情報
     * @param type 変更対象タイプ
     * @param cameraID 変更対象カメラID
     */
    private fun setWaitStatusWhenWaiting(
        setValue: WaitFunctionStatus,
        type: WaitFunctionType,
        cameraID: String
    ) {
        lockWaitStatus.withLock {
            // Example: with status Waiting, type WaitType_APState_TransferState and target "A", a
            // call for camera "B" leaves the status unchanged. So does any call once the status
            // has left Waiting.
            if (waitStatus.value == WaitFunctionStatus.Waiting && type == waitType && waitFunctionTargetCamera == cameraID) {
                waitStatus.value = setValue
            }
        }
    }

    /**
     * インジケータ終了時のステータス変更(無条件)
     * 排他制御をかける為、ファンクション使用すること
     *
     * @param setValue セットするステータス情報
     */
    private fun setWaitStatus(setValue: WaitFunctionStatus) {
        lockWaitStatus.withLock {
            // Any value other than None or Waiting set here is turned by the init collector into
            // an UpdateFinished event and a reset.
            waitStatus.value = setValue
        }
    }

    /**
     * インジケータ停止時の状態変化
     */
    fun finishWaitIndicator() {
        // The status change runs on a background coroutine, so the caller returns before the type
        // and target camera are cleared. The status and both field resets are under lockWaitStatus.
        val status = waitStatus.value
        val type = waitType
        val target = waitFunctionTargetCamera
        // Example: if setWaitIndicator retargets the indicator to another camera before this
        // coroutine takes the lock, the snapshot no longer matches, so the new indicator keeps
        // running.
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
}
