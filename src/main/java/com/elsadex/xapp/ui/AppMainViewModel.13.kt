package com.elsadex.xapp.ui

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BTAdvResultInfo
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LocationPermission
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.PowerControlWriteRequestInfo
import com.elsadex.xapp.common.PowerControlWriteValue
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.compose.getFirebaseScreenAndTapEventPairForModal
import com.elsadex.xapp.ui.compose.getFirebaseScreenAndTapEventPairForModalMap
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.setForceUpdateUrl
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import kotlinx.coroutines.flow.StateFlow
import java.util.LinkedList
import java.util.NoSuchElementException

class AppMainViewModel(application: Application) : AndroidViewModel(application)
, BTCameraEventManagement
, TerminalFunctionActivationViewListener
, CustomModalDelegate,
    WLANConnectViewModel
, XAppUpdateModelDelegate {
    val className = javaClass.simpleName
    companion object {
        var isShowProtocolVersionErrorCameraId: List<String> = mutableListOf()
    }
    enum class MenuIndex(val value: Int) {
        Other(-1),
        Connect(0),
        Equipment(1),
        Timeline(2),
        Activity(3),
        Setting(4);

        companion object {
            fun fromInt(value: Int) = values().firstOrNull { it.value == value }
        }
    }
    val selectedIndex = mutableStateOf(AppSettingRepository.getSelectedIndex())
    lateinit var cardItems: StateFlow<List<ConnectCameraInfo>>
    var detectAdvInfo: BTAdvResultInfo? = null  //赤検出カードタップ時のカード情報

    lateinit var isShowCameraSetting: IsShowCameraSetting
    var autoImageTransferBalloonExpanded = false //自動画像転送の吹き出しが拡張時にtrue
    private var reconnectCameraProductName : String? = null
    private var autoTransferTootTipScreenID: ScreenKind? = null
    private lateinit var deleteSecureCameraList: MutableList<BTCamera>

    override fun notifyXAppUpdate(updateUrl: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // An empty URL means no forced update is due. A force-update notice already on screen is
        // closed, and camera detection resumes because it was stopped when the notice was raised.
        if (updateUrl.isEmpty()) {
            // 更新URLがない場合は、強制アップデート通知文言を表示しない
            if (getFirebaseScreenAndTapEventPairForModal().first == ScreenKind.ForceUpdateNotice) {
                isShowCustomModal().value = false
                initDetectCamera()
            }
            return
        }

        // Detection is stopped before any early return below, so it stays stopped even when an
        // existing force-update notice is kept on screen.
        exitDetectCamera()
        // REDFWDeleteDialog が表示されているときはフラグを OFF する
        if (isShowCustomModal().value && getFirebaseScreenAndTapEventPairForModal().first == ScreenKind.REDFWDeleteDialog) {
            isShowCustomModal().value = false
        }
        // 強制アップデート通知文言が表示されているときは強制アップデート通知文言を優先する
        if (isShowCustomModal().value && getFirebaseScreenAndTapEventPairForModal().first == ScreenKind.ForceUpdateNotice) {
            return
        }

        val forceUpdateTitle = getContext().getString(R.string._00_01B_001)
        val forceUpdateDescription = Utils.stringFormatCustom(getContext().getString(R.string._A00_01B_002), getContext().getString(R.string._Glossary_006))
        // The URL is stored before the modal is shown, so the modal's button can read it.
        setForceUpdateUrl(updateUrl)
        val modalType = ModalType.BlackButton3
        val buttonName = getContext().getString(R.string._A00_01B_003)
        for (pair in getFirebaseScreenAndTapEventPairForModalMap()) {
            if (pair.first == ScreenKind.ForceUpdateNotice) {
                showModal(modalType, forceUpdateTitle, arrayOf(forceUpdateDescription), buttonName, pair)
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                return
            }
        }
        // Reached only when the modal map has no ForceUpdateNotice entry, which makes a missing
        // entry a hard failure rather than a silent no-op.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    override fun notifyDownloadEnd() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // Finishing a download triggers a fresh update check, which can end up in
        // notifyXAppUpdate.
        checkXAppUpdate()

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /**
     * REDFW対応のためBLE接続中で、端末に残っている過去接続同一カメラを削除する
     */
    fun deleteBleREDFW() {
        // 強制アップデート通知文言が表示されているときはダイアログを表示しない
        if (isShowCustomModal().value && getFirebaseScreenAndTapEventPairForModal().first == ScreenKind.ForceUpdateNotice) {
            return
        }
        // カメラ一覧画面以外では表示しない
        if (selectedIndex.value != MenuIndex.Connect.value) {
            return
        }
        if (BTEntryCameraRepository.isDeletingSecureCamera().value) {
            // 削除中の場合はダイアログを表示しない
            return
        }

        // 対象カメラリストを作る
        val devicexAddressList: LinkedList<String>? = Utils.getTerminalBluetoothDeviceAddress()
        // With no terminal address list, nothing can be compared, so no dialog is shown and
        // deleteSecureCameraList keeps its previous contents.
        devicexAddressList ?: return
        val secureCameraList = BTEntryCameraRepository.getSecureCameraList()
        // The list is rebuilt on every call. It is lateinit, so calling this before it is assigned
        // throws UninitializedPropertyAccessException.
        deleteSecureCameraList.clear()
        // A secure camera whose device address is not among the terminal's Bluetooth addresses
        // counts as a leftover past connection and is queued for deletion.
        secureCameraList.forEach { cam ->
            if (!devicexAddressList.contains(cam.getDeviceAddress())) {
                deleteSecureCameraList.add(cam)
            }
        }
        if (deleteSecureCameraList.isEmpty()) return

        // Example: two leftover cameras, A and B, give the two formatted names joined as "<A>,
        // <B>".
        val cameraNames: String = deleteSecureCameraList.joinToString(", ") { cam ->
            getContext().getString(R.string._10_09A_014, "FUJIFILM", cam.getLocalName())
        }

        val modalType = ModalType.BlackButton3
        val title = getContext().getString(R.string._A10_09AG_002)
        val description = Utils.formatCustom(MainApplication.getContext().getString(R.string._A10_09AG_001), cameraNames)
        val buttonName = getContext().getString(R.string._A10_09AG_003)
        for (pair in getFirebaseScreenAndTapEventPairForModalMap()) {
            if (pair.first == ScreenKind.REDFWDeleteDialog) {
                // The description goes in the title slot and the title goes in the body array,
                // which is the reverse of the order used in notifyXAppUpdate.
                showModal(modalType, description, arrayOf(title), buttonName, pair)
                return
            }
        }
        // Thrown only when the modal map lacks a REDFWDeleteDialog entry.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /*
     * 赤検出カード検出時
     */
    fun detectBleREDFWWithDeviceNameIncludedColon(detectREDCamera: BTCamera, advInfo: BTAdvResultInfo) {
        // Scanning stops before the screen check, so it is stopped even when no dialog is shown.
        stopBluetoothScan()
        // カメラ一覧画面以外では表示しない
        if (selectedIndex.value != MenuIndex.Connect.value) {
            return
        }
        setIndicatorViewShow(false)

        val description = Utils.formatCustom(MainApplication.getContext().getString(R.string._A10_09AH_002), detectREDCamera.getLocalName(), MainApplication.getContext().getString(R.string._Glossary_006))
        // The advertisement info is kept so a later tap on the dialog can act on the detected
        // card.
        detectAdvInfo = advInfo
        val modalType = ModalType.WhiteButton3
        val title = MainApplication.getContext().getString(R.string._A10_09AH_001)
        val buttonName = MainApplication.getContext().getString(R.string._A10_09AH_003)
        val buttonName2 = MainApplication.getContext().getString(R.string._A10_09AH_004)
        for (pair in getFirebaseScreenAndTapEventPairForModalMap()) {
            if (pair.first == ScreenKind.CameraConnectUpdateAppDialog) {
                showModal(modalType, title, null, buttonName, pair, description, buttonName2)
                return
            }
        }
        // Thrown only when the modal map lacks a CameraConnectUpdateAppDialog entry.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * advInfo
     * 一覧にカメラが存在すれば、そのカメラ、存在しなければ存在しない情報を返す
     */
    fun getBtCameraFromAdvInfo(advInfo: BTAdvResultInfo): BTCamera {
        return BTEntryCameraRepository.getBtCameraFromAdvInfo(advInfo.getShortSerialNumber(), advInfo.getProductName())
    }

    /**
     * 自動画像転送吹き出しのトグルボタンの押下時にログの出力を行う
     */
    fun loggingTapAndDisplayAutoTransferToolTip() {
        // The tap is logged against the previous balloon state before
        // loggingDisplayAutoTransferToolTip records the new state.
        AnalyticsDataCollector.tapped(autoTransferTootTipScreenID, ButtonKind.CameraConnect.CameraCard.ScaleAutoTransfer.id)
        loggingDisplayAutoTransferToolTip()
    }

    /**
     * 自動画像送信吹き出しの表示にログの出力を行う
     */
    internal fun loggingDisplayAutoTransferToolTip() {
        // Nothing is logged, and the stored screen ID is not updated, while another sheet covers
        // the camera list.
        if (!isShowCameraCard()) return

        // The screen ID is kept so the next toggle tap is logged against the balloon state that
        // was last displayed.
        autoTransferTootTipScreenID = if (autoImageTransferBalloonExpanded) {
            ScreenKind.CameraConnectEntranceAutoTransferBalloonGrow
        } else {
            ScreenKind.CameraConnectEntranceAutoTransferBalloonShrink
        }
        AnalyticsDataCollector.displayScreen(autoTransferTootTipScreenID, false)
    }

    /**
     * カードロギングを行う条件か判定する
     */
    internal fun isShowCameraCard(): Boolean {
        // Card logging happens only on the Connect screen with no overlay open.
        // isShowCameraSetting is lateinit and must be set first.
        return getCurrentCompose() == CurrentComposeType.Connect
                && !isShowPairing()
                && !isShowCameraSetting.forFirebase
                && !isShowCameraConnect()
                && !isShowWifiSetting()
                && !isShowBackupRestore()
                && !isShowBLEConnectionFailed()
                && !isShowTransferActivityLog()
                && !isShowAutoImageReceive()
    }

    /**
     * get Thumbnail Image
     */
    fun getThumbnailImageFile(cameraID: String): Uri {
        return UiUtils.getThumbnailImageFile(cameraID)
    }

    /**
     * カメラ側に電源断要求を行う
     */
    fun cameraPowerOff() {
        val cameraInfoList = cardItems.value

        if (cameraInfoList.isNullOrEmpty()) {
            return
        }

        // This guards the index below. Example: with 2 cards and a current index of 2, the method
        // returns without sending anything.
        if (cameraInfoList.count() <= getCurrentCardIndex()) {
            return
        }

        try {
            var targetCameraID = cameraInfoList[getCurrentCardIndex()].get_cameraID()
            val connected = isBLEConnected(targetCameraID)
            if (connected.not()) {
                //BLE接続が切れている場合
                LogUtil.log(className, "cameraPowerOff", "")
                return
            }

            val backBoot = BTEntryCameraRepository.isBackBoot(targetCameraID)
            // The power-off request is queued only for a camera in back-boot state, and only while
            // BLE is connected.
            if (backBoot) {
                val requestData = RequestData()
                requestData.requestId = QueueRequestId.POWER_CONTROL_REQUEST
                requestData.data = PowerControlWriteRequestInfo(targetCameraID, PowerControlWriteValue.PowerOff)
                BLEQueue.addQueue(requestData)
            }
        } catch (e: Exception) {
            outputLog("argument index out of range. currentCardIndex:${getCurrentCardIndex()}")
        }
    }

    /**
     * カードをリモート起動モードにするか判定する
     */
    fun isBackMode(): Boolean {
        val cameraInfoList = cardItems.value
        if (cameraInfoList.isNullOrEmpty()) {
            return false
        }
        // There is no bounds check here, so an index at or past the list size throws.
        var targetCameraID = cameraInfoList[getCurrentCardIndex()].get_cameraID()

        return BTEntryCameraRepository.isBackBoot(targetCameraID)
    }

    /**
     * bleリモート起動状態のBack待ち受け状態かを判定する
     */
    fun isCameraRemoteBootStandby(): Boolean {
        try {
            if (cardItems.value.isNullOrEmpty()) {
                return false
            }

            //起動パソコン待ち受け状態判定
            //＋虹表示判定
            //＋リモート起動を行っているカメラの製品名判定
            var cardItem = cardItems.value[getCurrentCardIndex()]
            // All three must hold: the card is in standby, the indicator is shown, and a
            // reconnecting product name has been set.
            if (cardItem.isStandbyState() && isIndicatorViewShow() && !TextUtils.isEmpty(reconnectCameraProductName)) {
                return true
            }
        } catch (e: Exception) {
            outputLog("argument index out of range. currentCardIndex:${getCurrentCardIndex()}")
        }

        return false
    }

    /**
     * 位置情報の許可状態を取得する
     */
    fun getLocationPermission_2(): LocationPermission {
        return PermitAppModel.getLocationPermission()
    }

    /**
     * ストレージのアクセスが許可されているかを取得する
     */
    fun checkStoragePermission(): Boolean {
        return PermitAppModel.checkStoragePermission()
    }

    /**
     * 自動画像転送のOS設定未選択状態を設定する
     */
    fun setUndeterminedAutoImageNotificationFlag(state: Boolean) {
        val repository = AppSettingRepository
        repository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_UNDETERMINED_AUTO_IMAGE_NOTIFICATION_FLAG.getRawValue(), state)
    }

    /**
     * カード表示時のロギングを行う
     */
    fun loggingScreenEvent(cameraIndex: Int) {
        if (!isShowCameraCard()) return

        //自動画像転送の吹き出しが表示されているか判定
        if (isShowAutoImageToolTip()) {
            loggingDisplayAutoTransferToolTip()
        }

        //カメラ選択時のロギング
        loggingScreenEventDragged(cameraIndex)
    }

    /**
     * カードロギングを実行する
     */
    internal fun loggingScreenEventDragged(cameraIndex: Int) {
        if (!isShowCameraCard()) return
        val cameraInfoList = cardItems.value
        if (cameraInfoList.isNullOrEmpty()) {
            AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceCameraCardEmpty)
            return
        }

        var currentCameraInfo:ConnectCameraInfo
         try {
            // An out-of-range index is logged and skipped, so no screen event is recorded.
            currentCameraInfo = cameraInfoList[cameraIndex]
        } catch(e: Exception) {
             outputLog("argument index out of range. currentCameraIndex:${cameraIndex}")
             return
        }

        //表示画面の判定
        if (isRegisterButtonPage(cameraIndex)) {
            //新規カメラ登録をロギング
            AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceRightEnd)
        } else if (currentCameraInfo.getNeedsToUpdateApp()) {
            // アップデートが必要カード
            AnalyticsDataCollector.displayScreen(ScreenKind.REDFWWithDeviceNameIncludedColonDetectCameraCard)
        } else if (currentCameraInfo.isRedFWDetect()) { // 過去接続削除探索中≒赤色
            // A red card with no current device address is logged as its own screen, before the
            // connection state is checked.
            if (currentCameraInfo.getRedDeviceAddress().isNullOrEmpty()) {
                // 表示対象の今回のBDA無しのカード
                AnalyticsDataCollector.displayScreen(ScreenKind.REDFWConnectCameraCard)
            } else if (currentCameraInfo.isConnecting()) {
                // 接続中カード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceConnectedBluetooth)
            } else if (currentCameraInfo.isStandbyState()) {
                // b待ち状態カード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceStandbyBluetooth)
            } else if (currentCameraInfo.get_bUsbCard()) {
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectUsbCameraCard)
            } else {
                // 接続待ちカード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceDisconnectedBluetooth)
            }
        } else {
            //カード種別の判定
            if (currentCameraInfo.isConnecting()) {
                //接続中カード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceConnectedBluetooth)
            } else if (currentCameraInfo.isStandbyState()) {
                //b待ち状態カード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceStandbyBluetooth)
            } else if (currentCameraInfo.get_bUsbCard()) {
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectUsbCameraCard)
            } else {
                //接続待ちカード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceDisconnectedBluetooth)
            }
        }

        //カード内の下部ステータスボタンのロギング
        if (currentCameraInfo.isConnecting()) {
            //BLE接続中のカードのみ
            if (currentCameraInfo.getFirmwareUpdateState() == FWUpState.FWUp_Exist) {
                // アップデートがあるカード
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceFWUpdateBalloon, false)
            }
            if (currentCameraInfo.getFirmwareUpdateState() == FWUpState.FWUp_Exist_No_Tooltip) {
                // アップデートがあるカード（FW更新ボタン表示なし）
                AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectEntranceFWUpdateBalloonHidden, false)
            }
        }
    }

    /**
     * トーストをロギングする
     */
    fun loggingScreenToast(screenID: ScreenKind, toastID: ScreenKind) {
        AnalyticsDataCollector.displayToast(screenID.id, toastID.id)
    }

    /**
     * トーストをロギングする
     */
    fun loggingScreenToast(toastID: ScreenKind) {
        // The toast is logged against whichever screen the collector currently records.
        AnalyticsDataCollector.displayToast(AnalyticsDataCollector.getCurrentScreenID(), toastID.id)
    }
}
