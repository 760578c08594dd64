package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.CurrentImageByDate
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageKebabMenuType
import com.elsadex.xapp.model.importimage.ProductType
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.model.importimage.StateFilters
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateDelegate
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.XAppQueue
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.time.LocalDate
import java.util.HashMap
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Screen state for importing images from a camera. Most values are Compose state or flows read
 * directly from the shared ImportImageRepository and AutoFWUpdateRepository singletons.
 */
class ImportImageViewModel(private var bInitialLiveView : Boolean) : ViewModel(),
    CustomModalDelegate, AutoFWUpdateDelegate {
    val className = "ImportImageViewModel"

    var navigationBarHeight = mutableStateOf(0)

    private var repository = ImportImageRepository.getInstance()

    private var autoFWUpdateRepository = AutoFWUpdateRepository.getInstance()

    /**
     * Starts with zero permits, so any acquire blocks until a matching release. Fairness hands out
     * permits to waiters in arrival order.
     */
    private val semaphore = Semaphore(0, true)

    // サムネイル読み込み用のキュー
    internal val requestQueue = XAppQueue(50)

    // サムネイルの次サムネイル読み込み用のキュー
    internal val requestNextQueue = XAppQueue(50)

    private var productType : ProductType = ProductType.OTHER

    // サムネイル読み込みステータス
    enum class ReadThumbnail {
        NoReading,      ///< 読み込んでいない（読み込み可能な状態）
        Reading,        ///< 読み込み中
        QueueNoting,    ///< 読み込み中に新しく読み込みリクエストが来た時
        Suspend         ///< 中断
    }
    /**
     * Starts as NoReading, the state in which a thumbnail read may begin.
     */
    private var stateReadThumb = ReadThumbnail.NoReading

    // ライブビューへの遷移の有無
    var isTransitionLiveView by mutableStateOf(false)

    // ズーム画像表示の有無
    var isShowZoomImage by mutableStateOf(false)

    // カメラからのイメージ受信ダイアログ表示
    var isShowReceiveImage by mutableStateOf(false)

    // フィルタリングダイアログ表示
    var isShowFiltering by mutableStateOf(false)

    // 通常起動の確認ダイアログ表示
    var isShowConfirmNormalBoot by mutableStateOf(false)

    // プロトコルバージョン不一致エラーダイアログ表示
    var isShowProtocolVersionError by mutableStateOf(false)
    private var title = ""
    private var subTitle = ""
    private var runBtnText = ""
    private var cancelBtnText = ""
    private var blackBtnText = ""
    private var modalType = ModalType.BlackButton1

    // エラーダイアログ表示
    var isShowError by mutableStateOf(false)

    // キャンセル確認ダイアログ表示
    var isShowConfirmCancel by mutableStateOf(false)

    // スロット選択ダイアログ表示
    var isShowSlotChange by mutableStateOf(false)
    private var selectSlotNo = 1

    // MTLVエラーダイアログ表示
    var isShowMoveToLiveViewError by mutableStateOf(false)

    // PowerKeyON確認ダイアログ表示
    var isShowConfirmPowerKeyOn by mutableStateOf(false)

    // MTLVエラーのステータス
    enum class PowerKeyState {
        NonBackMode,      ///< 非バックモード
        PowerKeyOn,        ///< MTLVが発生したタイミングでPowerKeyがON
        PowerKeyOff       ///< MTLVが発生したタイミングでPowerKeyがOFF
    }
    /**
     * Defaults to NonBackMode until an MTLV error records the power key state.
     */
    var stateShowMoveToLiveViewError by mutableStateOf(PowerKeyState.NonBackMode)

    // 保存先容量のプログレス表示
    var isShowProgressStorage by mutableStateOf(false)

    /// 写真データリストへの排他Lock
    private val lockImportImageData = ReentrantLock()

    /// サムネイル選択状態を変更する対象のMapへの排他Lock
    internal val lockUpdateSelection = ReentrantLock()

    /// サムネイル選択数の計算用への排他Lock
    private val lockCount = Object()

    // サムネイル全選択の有効・無効の状態
    var isEnabledSelectAll by mutableStateOf(true)

    // サムネイル全選択後のトースト表示状態
    var isShowToastSelectAll by mutableStateOf(false)

    // 全選択解除の有効・無効の状態
    var isEnabledCancelAll by mutableStateOf(true)

    // 取り込み画面終了の状態
    var bFinishImportImage by mutableStateOf(false)

    /// サムネイル読み込み処理用のロックオブジェクト
    private val lockLoadThumbnail = ReentrantLock()

    // 保存先の総容量
    var totalStorageSize by mutableStateOf(0.0)

    // 保存先の使用量
    var usedStorageSize by mutableStateOf(0.0)

    // 保存先のステータス（外部ストレージ：TRUE、内部ストレージ：FALSE）
    var isExternalStorage: MutableStateFlow<Boolean> = repository.isExternalStorage

    // スーパー画面。ScreenID
    private var superScreenID = ScreenKind.Unspecified

    // サムネイルリストの更新状態
    var isUpdateThumbnailList by mutableStateOf(false)

    // 遷移前の画面
    private var screenIDBeforeScreenTransition = ScreenKind.Unspecified

    // 画面の常時表示ステータス
    private var isKeepScreen = mutableStateOf(false)

    // 分割FW転送情報（ダイアログ表示）
    private val isShowSplitFWTransferInfo : StateFlow<Boolean> = AutoFWUpdateRepository.getInstance().isShowTransferInfo.asStateFlow()
    // 分割FW転送モデル名
    private val splitFWTransferModelName = AutoFWUpdateRepository.getInstance().transferModelName.asStateFlow()
    // 分割FW転送数（動的に書き換え）
    private val splitFWTransferCount = AutoFWUpdateRepository.getInstance().transferCount.asStateFlow()
    // 分割FW転送数（これは最大の数字）
    private val splitFWTotalTransferCount = AutoFWUpdateRepository.getInstance().totalTransferCount.asStateFlow()

    // 待機インジケータ
    var isWaitIndicator by mutableStateOf(false)

    // インジケータ表示
    var isShowIndicator by mutableStateOf(false)

    // ケバブメニュー
    private var isShowKebabMenu = mutableStateOf(false)
    private var selectedKebabMenu = ImportImageKebabMenuType.Sort

    /// 複数選択メニューの表示・非表示ステータス
    private var isBottomSelectView = mutableStateOf(false)

    /// クリック制御（クリック中/クリック終了）
    private var isDisableClick = mutableStateOf(false)

    /// ViewModel用のDelegate
    var delegate :ImportImageViewModelDelegate? = null

    /// ホットスワップ処理用
    internal var iHotSwapJob = 0

    /// サムネイルの個別選択のカウンタ
    internal var iSelectThumb = 0

    // ウェイクアップ要求済みフラグ
    private var bRequestedWakeup = false

    private var isChangedImportImageColumnsForFirebase = false
    private var isCheckedChangeScreenEvent = false
    private var isClearFilterTagScreenEvent = false
    private var isDisplayedConfirmCancelDialog = false
    private var isFinishImportImage = false
    private var isTappedCancelSelectAllForFirebase = false
    private var isTappedConfirmCancel = false
    private var isUsbCloseing = false

    init {
        LogUtil.log(className, "init", "start")
        // An undetermined connection type is reported as a disconnected camera before any other
        // setup runs.
        if (CameraConnectWrapper.currentConnectType == ConnectType.KUndetermined) {
            repository.errorState.value = ErrorState.ErrorCameraDisconnected
        }
        repository.cashDataManager.deleteResizeImgCash()
        // The delegate and the connection handler are registered before startInitializeConnect, so
        // callbacks from that connect reach this ViewModel and the repository.
        autoFWUpdateRepository.delegate = this
        CameraConnectWrapper.handler = repository
        // Connecting is skipped when the screen opens from initial live view. Otherwise it runs
        // only for an active camera or a USB connection.
        if (!bInitialLiveView && (repository.model.isActiveCamera
                    || CameraConnectWrapper.currentConnectType == ConnectType.KUsb)) {
            startInitializeConnect()
        }
        Utils.updateSaveStorage()

        // 検索モード初期化状態の監視
        viewModelScope.launch {
            // viewModelState and the other flows below are getters with no backing field, so
            // reading them here in init, before their declarations, already returns the
            // repository's flows.
            viewModelState.collect { }
        }
        // エラー状態の監視
        viewModelScope.launch {
            errorState.collect { }
        }
        // フィルタ状態の監視
        viewModelScope.launch {
            filtersState.collect { }
        }
        // XLog転送完了の監視
        CoroutineScope(Dispatchers.Default).launch {
            // This collector runs in its own scope on Dispatchers.Default rather than in
            // viewModelScope, so clearing the ViewModel does not cancel it.
            repository.bCompletedXLogTransfer.collect { }
        }
        // USB接続状態の監視
        viewModelScope.launch {
            UsbRepository.bConnected.collect { }
        }
        // Runs after the collectors above are started.
        hotSwapProcess()
    }

    val viewModelState: StateFlow<SearchModeInitState>
        get() = repository.searchModeInitState

    val errorState: StateFlow<ErrorState>
        get() = repository.errorState

    val currentObjectHandle: StateFlow<Int>
        get() = repository.currentObjectHandle

    val currentImageByDate: StateFlow<CurrentImageByDate>
        get() = repository.currentImageByDate

    /**
     * Exposes the repository's mutable flow itself, so values set here replace the repository's
     * image list.
     */
    val imagesList: MutableStateFlow<List<ImageDataListByDate>>
        get() = repository.importImageDataList

    /**
     * Returns the repository's own map, not a copy, so changes made through it are seen by the
     * repository.
     */
    val imagesMap: HashMap<String, ImageDataListByDate>
        get() = repository.mapForDateSectionSelection

    val filtersState: StateFlow<StateFilters>
        get() = repository.filtersState

    /**
     * Each read builds a new MutableStateFlow holding repository.startDate as it is at that
     * moment. Values set on the returned flow are not written back to the repository, and later
     * repository changes do not reach an earlier copy.
     */
    val startDate: MutableStateFlow<LocalDate>
        get() = MutableStateFlow(repository.startDate)

    /**
     * These fields are shared by every instance of this ViewModel, so a job started by one screen
     * instance is still visible to the next one. lockObjChangeSlotJob guards changeSlotJob across
     * instances.
     */
    companion object {
        /// スロット変更ジョブの排他Lock
        private val lockObjChangeSlotJob = ReentrantLock()
        private var changeSlotJob: Job? = null

        /// サムネイルロード処理のジョブ
        private var loadThumbnailJob: Job? = null
        private var loadNextThumbnailJob: Job? = null
    }

}
