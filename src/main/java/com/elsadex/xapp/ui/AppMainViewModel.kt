package com.elsadex.xapp.ui

import android.app.Application
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavHostController
import com.elsadex.xapp.common.BTAdvResultInfo
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LocationPermission
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.BTCameraPermission
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.bleconnect.ReserveTransferInfo
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.lang.ref.WeakReference
import java.time.LocalDateTime
import java.util.Timer
import java.util.concurrent.locks.ReentrantLock

class AppMainViewModel(application: Application) :
    AndroidViewModel(application),
    BTCameraEventManagement,
    TerminalFunctionActivationViewListener,
    CustomModalDelegate,
    WLANConnectViewModel,
    XAppUpdateModelDelegate {

    /**
     * Held in the companion object, so the list is shared by every instance of this ViewModel and
     * outlives any single one of them.
     */
    companion object {
        /** プロトコルバージョンエラーとなったカメラのcameraID */
        var isShowProtocolVersionErrorCameraId = mutableListOf<String>()
    }
    /** カメラ設定画面の表示フラグ(表示状態とFirebase用の値を別に保持する) */
    inner class IsShowCameraSetting()  {
        /**
         * Compose state so that screens reading it recompose on change; only set can write it.
         */
        var origin by mutableStateOf(false)
            private set
        /** Firebase用の表示状態 */
        private var forFirebase: Boolean = origin
        fun getForFirebase() = forFirebase

        /**
         * Updates the visible state and, unless withUpdateForFirebase is false, the Firebase copy
         * too; passing false lets the screen change without changing what getForFirebase reports.
         */
        fun set(value: Boolean, withUpdateForFirebase: Boolean = true) {
            origin = value
            if (withUpdateForFirebase)
                forFirebase = value
        }
    }

    /**
     * Must be assigned before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavHostController
    /**
     * Simple name of the runtime class, which is a subclass if one is in use.
     */
    val className: String = javaClass.simpleName

    /**
     * Starts from the value stored in AppSettingRepository when the ViewModel is created; later
     * changes to the repository do not update it.
     */
    val selectedIndex = mutableStateOf(AppSettingRepository.selectedIndex)

    /** EquipmentInfoCell#id */
    var currentEquipmentID: Long? = null
        /**
         * Null means no equipment is selected; only this class sets it.
         */
        private set

    /**
     * セキュアプロトコルカメラの削除インデックス
     */
    private var deleteSecureCameraIndex = 0

    /** カメラ検索用のハンドラ */
    var discoverTimer: Handler? = null
        /**
         * Null until this class creates the handler for the camera search.
         */
        private set

    /** インジケータ状態変更時間 */
    private var indicatorStateDate: LocalDateTime? = null

    /** 自動画像受取の起動を呼び出したかどうかのフラグ */
    var isCallAutoImageReceiveLaunch = false
        private set

    /**
     * 自動画像受取画面を表示時の各カードの状態が、非表示カード以外あるかどうか。
     */
    private var isExistsAutoImage = false

    /**
     * Terminal Function Activation Alertが表示されたかどうかのフラグ
     */
    var isFirstDisplayTerminalFunctionActivation = false
        private set

    /**
     * ペアリング結果通知が終了したかフラグ
     */
    var isNotifyPairingResult = false
        private set

    /** 設定ログ画面を開いているかどうかのフラグ */
    var isOpenSettingLogActivity = false
        private set

    /**
     * 自動画像受け取りを既にオープンしている場合のフラグ
     */
    var isOpenedAutoImageTransfer = false
        private set

    /**
     * 自動画像受け取りのコールバックを実行したかどうかのフラグ
     */
    var isRunAutoImageRecvCallback = false
        private set

    /** USBカメラの接続切断を待っている状態を表すフラグ */
    var isWaitUsbCameraClose = false
        private set

    /** USBカメラ接続時の処理を実行中かどうかのフラグ */
    private var runningUsbConnectedExec = false

    /** 保存されたインスタンス状態 */
    private var savedInstanceState: Bundle? = null

    /**
     * USBカメラの接続切断を待つためのタイマー
     */
    var waitUsbCloseTimer: Timer? = null
        private set

    // 各種画面変数
    private var bottomViewHeight = mutableStateOf(0)

    /** 端末機能の開始を待つハンドラ */
    private var waitStartFunctionTimer: Handler? = null

    /** ステータスバーの高さ */
    var statusBarHeight = 0f

    /**
     * Compose snapshot list, so adding or removing items recomposes the screens that read it.
     */
    var menuItems = mutableStateListOf<MenuItem>()

    /**
     * Held weakly so this ViewModel, which can outlive an Activity, does not keep a destroyed
     * Activity in memory.
     */
    private lateinit var activity: WeakReference<Activity>

    // ダイアログ・Toolpip表示に関する変数
    var isShowRemoteRelease by mutableStateOf(false)
    var isShowUserSurveyAnswers by mutableStateOf(false)
    var surveyID: String? = null
    var versionInfo : String? = null

    var isShowAutoImageToolTip by mutableStateOf(false)
    var toolTipCameraName by mutableStateOf("")
    var isShowNotificationPermissionToolTip by mutableStateOf(false)
    var isUploadingActivityLog by mutableStateOf(true)
    var isApConnected by mutableStateOf(false)
    var apConnectMsg: String? = null
    var apConnectSSID: String? = null
    var permission: BTCameraPermission? = null
    var isLocationFunctionEnabled = mutableStateOf (false)
    var locationPermission = mutableStateOf(LocationPermission.DEFAULT)

    /**
     * BTCameraEventManager用イベント
     */
    private val _event = MutableSharedFlow<CustomEvent>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Exposes the mutable flow itself, so collectors can also emit into it.
     */
    val event get() = _event

    /**
     * Must be assigned before first use, like every lateinit property here.
     */
    lateinit var detectAdvInfo: BTAdvResultInfo

    /** 再接続候補カメラの情報を通知するflow */
    lateinit var reconnectDetectREDFlow: StateFlow<BTAdvResultInfo>

    /** 画面制御用 */
    private var _currentCompose = CurrentComposeType.MAIN

    /**
     * Starts as MAIN, the same as _currentCompose.
     */
    var lastSelectedCompose = CurrentComposeType.MAIN

    // カード関連
    var isTimelineActivityRefresh = mutableStateOf(false)

    /** カードアイテムリスト */
    lateinit var cardItems: StateFlow<List<ConnectCameraInfo>>

    /** 自動画像転送に必要な情報 */
    private var _autoImageReceiveMap = MutableLiveData(mapOf<String, ReserveTransferInfo>())
    /**
     * Read-only view of the map; only this class can replace its value.
     */
    val autoImageReceiveMap: LiveData<Map<String, ReserveTransferInfo>> get() = _autoImageReceiveMap

    /**
     * カメラ登録可能かどうかのフラグ trueなら登録可能
     */
    private var isCameraRegistrable = true

    /**
     *  現在表示されているカードのインデックス
     */
    var currentCardIndex by mutableStateOf<Int?>(null)

    // 各種ボタン押下フラグ

    /** ペアリング画面表示フラグ */
    var isShowPairing by mutableStateOf(false)

    /** カメラ設定画面表示フラグ */
    var isShowCameraSetting = IsShowCameraSetting()

    /** カメラ接続Modal表示フラグ */
    var isShowCameraConnect by mutableStateOf(false)

    /** WiFi Setting画面表示フラグ */
    var isShowWifiSetting by mutableStateOf(false)

    /** Backup/Restore画面表示フラグ */
    var isShowBackupRestore by mutableStateOf(false)

    /** BLE Connection Failed画面表示フラグ */
    var isShowBLEConnectionFailed by mutableStateOf(false)

    /** 転送情報画面表示フラグ */
    var isShowTransferActivityLog by mutableStateOf(false)

    /** 自動画像受取表示フラグ */
    var isShowAutoImageReceive by mutableStateOf(false)

    var isShowConfirmNormalBoot by mutableStateOf(false)

    /**
     * Plain field, not Compose state, so changing it alone does not recompose the UI.
     */
    var autoImageTransferBalloonExpanded = false

    /** カメラ画面インジケータViewの表示フラグ */
    var isIndicatorViewShow by mutableStateOf(false)

    /**
     * デバッグ文言を表示するフラグ
     */
    var isShowDebugText by mutableStateOf(false)

    /**
     * 再接続候補カメラの製品名とFWバージョン
     */
    var reconnectCameraProductName: String = ""
    var reconnectCameraFWVersion: String = ""

    /**
     * システムエラーダイアログを表示するフラグ
     */
    var isShowSystemError by mutableStateOf(false)

    /**
     * システムエラー時に表示するエラーコードとエラー詳細
     */
    var displayErrorCode: String? = null
    var displayErrorDetail: String? = null

    /**
     * 端末機能が無効かどうかのフラグ
     */
    var disableTerminalFunction by mutableStateOf(true)

    /**
     * Bluetoothの起動を要求するかどうかのフラグ
     */
    var needsBluetoothFunctionRequest by mutableStateOf(false)

    /**
     * Locationの起動を要求するかどうかのフラグ
     */
    var needsLocationFunctionRequest by mutableStateOf(false)

    // 携帯端末の解像度

    /** 携帯端末(スマートフォン)を使用している場合true */
    var isPhoneUsed = false

    /** ウィンドウの高さ */
    var terminalScreenHeight = 0f
        /**
         * Zero until this class sets it.
         */
        private set

    /** ウィンドウの幅 */
    var terminalScreenWidth = 0f
        private set

    /** ScaffoldのpaddingValues */
    var paddingValues: PaddingValues? = null

    // カード位置
    /** ヘッダーの高さ */
    var headerHeight = 0f

    /** ヘッダーの高さのdimenリソースID */
    var headerHeightDimenId by mutableStateOf(0)

    /** カード表示領域の高さ */
    var cardDisplayAreaHeight = 0f

    /** カードの高さ */
    var cardHeight by mutableStateOf(0f)

    /** カードの幅 */
    var cardWidth by mutableStateOf(0f)
        /**
         * Compose state that only this class writes; screens read it and recompose when it
         * changes.
         */
        private set
    /** カード表示領域におけるカードの間隔 */
    var itemSpacing = 0f

    /**
     * Private already, so the private setter adds no further limit.
     */
    private var contentPadding = 0f
        private set

    /** カメラ画面領域の縦幅 */
    var cameraFunctionArea = 0f

    /** カードの上padding */
    var cardTopPadding = 0f
        private set

    /** カメラ画像枠の高さ */
    var cameraImageHeight by mutableStateOf(0f)
        /**
         * Only this class writes it, though it is Compose state.
         */
        private set

    /** カメラ画像枠の幅 */
    var cameraImageWidth by mutableStateOf(0f)
        private set

    /** カメラ追加カードのtopPadding */
    var newAddCameraCardTopPadding by mutableStateOf(0f)

    /** カードサブボタンの情報 */
    var cardButton = listOf<CardSubFunction>()

    /** 設定 赤色赤抜きアニメ半径 */
    var radiusCameraSettingHollow = 0f
        /**
         * Only this class writes it.
         */
        private set

    /** TimelineBoutton 赤色赤抜きアニメーション半径 */
    var radiusActivityRecordHollow = 0f

    /** カメラ設定ボタン赤色赤抜きアニメ開始時間 */
    private var offsetCameraSettingHollow: Long = 0

    /** TimelineBoutton 赤色赤抜きアニメ */
    private var offsetActivityRecordHollow: Long = 0

    //　分割FW転送関連
    /** 分割FW転送のダウンロード状態を表示するフラグ */
    val isShowSplitFWDownloadInfo: StateFlow<Boolean> = ConnectCameraManager.showSplitFWDownloadStatus

    /** 分割FW転送のダウンロードするカメラ名 */
    val splitFWDownloadModelName: StateFlow<String> = ConnectCameraManager.splitFWDownloadModelName

    /** 分割FW転送のダウンロードした分割されたファイル数 */
    val splitFWDownloadCount: StateFlow<Long> = ConnectCameraManager.splitFWDownloadCount

    /** 分割FW転送のダウンロード対象の分割されたファイルの数 */
    val splitFWTotalDownloadCount: StateFlow<Long> = ConnectCameraManager.splitFWTotalDownloadCount

    /** 分割FW転送の転送情報を表示するフラグ */
    val isShowSplitFWTransferInfo: StateFlow<Boolean> = ConnectCameraManager.showSplitFWTransferStatus

    /** 分割FW転送の転送するカメラ名 */
    val splitFWTransferModelName: StateFlow<String> = ConnectCameraManager.splitFWTransferModelName

    /** 分割FW転送の転送した分割されたファイル数 */
    val splitFWTransferCount: StateFlow<Long> = ConnectCameraManager.splitFWTransferCount

    /** 分割FW転送の転送対象の分割されたファイルの数 */
    val splitFWTotalTransferCount: StateFlow<Long> = ConnectCameraManager.splitFWTotalTransferCount

    /** 端末リスト LiveData */
    lateinit var equipmentInfoList: LiveData<List<EquipmentInfoCell>>

    /**
     * アプリが起動した時間
     */
    val launchTime: LocalDateTime = LocalDateTime.now()

    /**
     * Stays null until a screen is assigned.
     */
    var autoTransferTootTipScreenID: ScreenKind? = null

    var isShowImportImage by mutableStateOf(false)
    var isFadeIn by mutableStateOf(true)

    //Login
    lateinit var loginUserModel: LoginUserModel

    /**
     * 削除対象のセキュアプロトコルのカメラリスト
     */
    lateinit var deleteSecureCameraList: List<BTCamera>

    // カード制御
    lateinit var pagerState: PagerState

    //　カメラスタートモード待機処理
    lateinit var waitStatus: MutableStateFlow<WaitFunctionStatus>

    /** 待機している機能の種類 */
    private var waitType: WaitFunctionType? = null

    /** 待機しているカメラID */
    private var waitFunctionTargetCamera: String? = null

    /**
     * Guards waitStatus, waitType and waitFunctionTargetCamera so that they are read and changed
     * together as one unit.
     */
    private val lockWaitStatus = ReentrantLock()

    /**
     * Null means no handler is set, and a tap on a dot then does nothing.
     */
    var onDotClick: ((Int) -> Unit)? = null

}
