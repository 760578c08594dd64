package com.elsadex.xapp.ui

import android.app.Application
import android.location.LocationManager
import android.os.Build
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.BluetoothFunctionEnabled
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.XAppUpdateModel
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.other_app.OtherAppModel
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.active_user_count.ActiveUserCountRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.user_survey_answers.UserSurveyAnswersRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.compose.*
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

class AppMainViewModel(application: Application)
    : AndroidViewModel(application), BTCameraEventManagement, TerminalFunctionActivationViewListener, CustomModalDelegate,
    WLANConnectViewModel, XAppUpdateModelDelegate {

    private val className = javaClass.simpleName

    // 前回選択したカード情報
    val selectedIndex = mutableStateOf(AppSettingRepository.selectedIndex)
    // Flowオブジェクト
    private lateinit var cardItems: StateFlow<List<ConnectCameraInfo>>
    // システムエラー表示
    var displayErrorCode: String = ""
    var displayErrorDetail: String = ""
    // システムエラーの画面表示を制御
    private var isShowCameraSetting = IsShowCameraSetting()
    // 削除対象のセキュアカメラ一覧
    private lateinit var deleteSecureCameraList: List<BTCamera>
    // 端末機能ダイアログの初回表示フラグ
    private var isFirstDisplayTerminalFunctionActivation: Boolean = false
    // 削除したカメラのインデックス
    private var deleteSecureCameraIndex = 0
    private var isOpenedAutoImageTransfer = false

    fun isBLEConnected(cameraID: String): Boolean {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        var ret = false

        try {
            // Several cards could share an ID; only the first match is read. No match makes the
            // [0] access throw, which the catch turns into false.
            var cardItem = cardItems.value.filter { it._cameraID == cameraID }
            ret = cardItem[0].isConnecting
        }
        catch(_: Exception) {
            // Indexが範囲外になっている
            outputLog("argument index out of range. currentCameraIndex:0")
            ret = false
        }

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： $cameraID->$ret")
        return ret
    }

    // 選択したカードインデックスを保持する
    fun setSelectIndex(index: Int) {
        // The observed state and the persisted setting are kept equal, so the last selection
        // survives a restart.
        selectedIndex.value = index

        // 直前に選択した カメラの選択状態を保持
        AppSettingRepository.selectedIndex = index
    }

    fun checkOpenedAutoImageTransfer(): Boolean {
        if (isOpenedAutoImageTransfer) {
            LogUtil.log(className, "checkOpenedAutoImageTransfer", "Opened AutoImageTransfer.")
            return true
        }
        return false
    }

    /**
     * 端末機能の有効/無効を検知
     * 画面に表示しているカード内容も合わせて更新
     */
    private fun checkTerminalFunction() {
        // Bluetoothのチェック
        if (!isEnabledBluetooth()) {
            // Bluetoothが無効→設定へ誘導
            if (disableTerminalFunction != TerminalFunctionType.Bluetooth) {
                disableTerminalFunction = TerminalFunctionType.Bluetooth
                isFirstDisplayTerminalFunctionActivation = true
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R && !isEnabledLocation()) {
            // Bluetoothが有効だが、AndroidOS 11以下かつ位置情報が無効
            if (disableTerminalFunction != TerminalFunctionType.Location) {
                disableTerminalFunction = TerminalFunctionType.Location
                isFirstDisplayTerminalFunctionActivation = true
            }
        } else {
            // 許可済み

            // カード上のシステムエラーの有効/無効を制御する
            isShowCameraSetting.set(false, !AnalyticsDataCollector.currentScreenID.contains("16-"))

            // 端末機能なし
            disableTerminalFunction = TerminalFunctionType.None
        }
    }

    private fun isEnabledBluetooth(): Boolean {
        return BluetoothFunctionEnabled.isEnabledBluetooth(getContext(this))
    }

    private fun isEnabledLocation(): Boolean {
        val locationManager =
            ContextCompat.getSystemService(getContext(this), LocationManager::class.java) ?: return false

        return locationManager.isLocationEnabled
    }

    /** プライバシー設定フラグが1の場合のみアンケートを確認する */
    fun checkSurvey(): Pair<String, String>? {
        // Only the first element of the privacy flag list is read; a non-numeric value gives null,
        // so no survey check is made. An empty list throws here.
        val flag = AppSettingRepository.privacySettingFlagArrayList[0].toIntOrNull()

        // Any value other than exactly 1, including 0 and 2, skips the survey check.
        return if (flag != null && flag == 1) {
            UserSurveyAnswersRepository.checkSurvey()
        } else {
            null
        }
    }

    /// 無効になっている端末機能の設定リクエストを立てる
    override fun notifyPushOSSetting() {
        // Only Bluetooth or Location raise a request flag; None and any other type do nothing.
        when (disableTerminalFunction) {
            TerminalFunctionType.Bluetooth -> needsBluetoothFunctionRequest = true
            TerminalFunctionType.Location -> needsLocationFunctionRequest = true
            else -> {}
        }
    }

    /**WifiネットワークON？チェック
     * ◆戻り値◆
     * ネットワークあり：true
     * ネットワークなし：false
     */
    fun isEnableWifi(): Boolean = UiUtils.isEnabledWiFi(getContext(this))

    // データ取得のリトライ処理
    fun retryGetCameraModelList() = CameraInfoModel.retryGetCameraModelList()
    fun retryUpdateUsbSupportInfo() = USBConnectModel.retryUpdateUsbSupportInfo()
    fun retryUpdateOtherAppInfo() = OtherAppModel.retryUpdateOtherAppInfo()
    fun retryGetSurveyJson() = UserSurveyAnswersRepository.retryGetSurveyJson()
    fun retryDownloadImageFileByResidence() = ActiveUserCountRepository.retryDownloadImageFileByResidence()
    fun downloadImageFileByResidence() = ActiveUserCountRepository.downloadImageFileByResidence()
    fun deleteOldFirmwareFile() {
        // This runs on a new scope that is not tied to the view model, so the deletion keeps
        // running after the view model is cleared and its failures are not reported here.
        CoroutineScope(Dispatchers.IO).launch {
            deleteOldFirmwareFileTask()
        }
    }

    // システムエラーの表示
    fun showSystemError(errorCode: String, errorDetail: String) {
        displayErrorCode = errorCode
        displayErrorDetail = errorDetail
        showSystemError = true
    }

    fun resetSystemError() {
        CameraInfoModel.resetSystemError()
        // Code and detail are cleared together with the flag, so a later display never shows stale
        // text.
        displayErrorCode = ""
        displayErrorDetail = ""
        showSystemError = false
    }

    // カスタムモーダルを表示する
    fun showModal(
        type: ModalType,
        title: String,
        messages: Array<String>? = null,
        buttonTitle: String = getContext(this).getString(R.string._10_09O_003),
        firebaseScreenAndTapEventPair: Pair<ScreenKind, Int>,
        subtitle: String = "",
        cancelButtonTitle: String = ""
    ) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // 強制アップデートのモーダル表示中は他のモーダルを表示しない
        if (isShowCustomModal().value && firebaseScreenAndTapEventPairForModal.first == ScreenKind.ForceUpdateNotice) {
            LogUtil.log(this.className, methodName, "ForceUpdateNoticeDialog Viewed")
            return
        }

        firebaseScreenAndTapEventPairForModal = firebaseScreenAndTapEventPair
        AnalyticsDataCollector.displayScreen(firebaseScreenAndTapEventPairForModal.first)

        modalType = type
        modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
        modalTitle = title
        // An empty subtitle or cancel title, or null messages, leaves the previous modal's value
        // in place rather than clearing it.
        if (subtitle.isNotEmpty()) {
            modalSubTitle.value = subtitle
        }
        if (messages != null) {
            modalMessages = messages
        }
        modalButtonTitle = buttonTitle
        if (cancelButtonTitle.isNotEmpty()) {
            modalCancelButtonTitle = cancelButtonTitle
        }
        modalDelegate = this
        isShowCustomModal().value = true

        LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    // メインのモーダルのボタンが押されたイベント
    override fun onBtnBlack(sender: Any) {
        // The superclass handler runs before any of this modal's own handling.
        super.onBtnBlack(sender)

        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        AnalyticsDataCollector.tapped(firebaseScreenAndTapEventPairForModal.first, firebaseScreenAndTapEventPairForModal.second)

        /// アップデートアラートのアップデートボタンを押すとGoogle Playストアに遷移する
        if (firebaseScreenAndTapEventPairForModal.first == ScreenKind.ForceUpdateNotice) {
            // The stored update info is removed before the store is opened, and the method returns
            // early, so the modal stays shown and no screen event is logged for this tap.
            XAppUpdateModel.getInstance().removeXAppUpdateInfo()
            isOpenGooglePlayStore().value = true

            LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
            return
        }

        /// REDFWDeleteDialog: セキュアカメラの削除を開始する
        if (firebaseScreenAndTapEventPairForModal.first == ScreenKind.REDFWDeleteDialog) {
            // Only the first camera in the delete list is queued here, with the index reset to 0;
            // the list must be non-empty or the indexed access throws.
            indicatorViewShow = true

            BTEntryCameraRepository.isDeletingSecureCamera().value = true
            deleteSecureCameraIndex = 0

            var queue = RequestData()
            queue.requestId = QueueRequestId.DELETE_CAMERA
            // This indexes the list directly, so the list must already be assigned before this
            // dialog is tapped, otherwise reading the lateinit property throws.
            queue.data = deleteSecureCameraList[deleteSecureCameraIndex].cameraID
            BLEQueue.addQueue(queue)
        }

        isShowCustomModal().value = false

        /// ボタン(ボタン黒)を押した後のスクリーンイベント送信
        loggingScreenEvent(currentCardIndex)
        /// 次のFirebaseイベントペアに遷移
        firebaseScreenAndTapEventPairForModal = firebaseScreenAndTapEventPairForModalMap.first { it.first == ScreenKind.Unspecified }

        LogUtil.log(this.className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }
}
