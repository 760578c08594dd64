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
import com.elsadex.xapp.model.importimage.CurrentImageHandle
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageKebabMenuType
import com.elsadex.xapp.model.importimage.ProductType
import com.elsadex.xapp.model.importimage.SEARCH_MODE_DATE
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
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.model.entity.ResizeRateInfo
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.FilterSection
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImportImageListShowState
import com.elsadex.xapp.model.importimage.ImportImageSortType
import android.os.Looper
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.importimage.ImportImageListPositionData
import com.elsadex.xapp.model.importimage.QueueInfo
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import kotlin.concurrent.withLock
import kotlinx.coroutines.cancelAndJoin
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.importimage.CommRetry
import com.elsadex.xapp.model.importimage.SelectMode
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.yield
import android.graphics.Bitmap
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import kotlinx.coroutines.withContext
import com.elsadex.xapp.ui.AppMainViewModel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import android.os.Message
import com.elsadex.xapp.common.PowerControlWriteValue
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.repository.liveview.LiveviewRepository
import kotlinx.coroutines.flow.first

/**
 * Screen state for importing images from a camera. Most values are Compose state or flows read
 * directly from the shared ImportImageRepository and AutoFWUpdateRepository singletons.
 *
 * Queues thumbnail requests in list order, starting at the repository's shared start position, and
 * keeps the loader running while the queue is full.
 */
class ImportImageViewModel(private var bInitialLiveView : Boolean) : ViewModel(),
    CustomModalDelegate, AutoFWUpdateDelegate {
    /**
     * Tag passed as the first argument of every LogUtil.log call in this class.
     */
    val className = "ImportImageViewModel"

    var navigationBarHeight = mutableStateOf(0)

    // Repository
    internal var repository = ImportImageRepository.getInstance()

    /**
     * Set up in init with this object as its delegate; its model runs autoFWUploadExec when the
     * next-thumbnail walk ends on a WLAN connection.
     */
    private var autoFWUpdateRepository = AutoFWUpdateRepository.getInstance()

    /**
     * One-permit fair semaphore used as a wake-up signal for the thumbnail loop: the loop takes
     * the permit with tryAcquire and then blocks on acquire, and requestThumbnail,
     * requestNextThumbnail, requestNextThumbnailCoroutine and cancelLoadThumbnail release it only
     * when availablePermits is 0, so a release is made only while the loop holds or waits for the
     * permit.
     */
    private val semaphore = Semaphore(1, true)

    // サムネイル読み込み用のキュー
    internal val requestQueue = XAppQueue(50)

    // サムネイルの次サムネイル読み込み用のキュー
    internal val requestNextQueue = XAppQueue(50)

    /**
     * Set from the Bluetooth camera's product name by setProductType; stays OTHER until that is
     * called.
     */
    private var productType : ProductType = ProductType.OTHER

    // サムネイル読み込みステータス
    enum class ReadThumbnail {
        NoReading,      ///< 読み込んでいない（読み込み可能な状態）
        Reading,        ///< 読み込み中
        QueueNoting,    ///< 読み込み中に新しく読み込みリクエストが来た時
        /**
         * Checked by requestNextThumbnailCoroutine, isExitRequestNextThumbnailCoroutine and
         * stopAutoFWUpdate, each of which treats it as a request to stop work.
         */
        Suspend         ///< 中断
    }

    /**
     * Written by loadThumbnailCoroutine: Reading at the start of each pass, QueueNoting just
     * before it waits on the semaphore, and NoReading in its finally block when the loop ends.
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

    /**
     * Slot number picked in the slot dialog; changeCardSlot converts it with convertCardStatus and
     * returns without any change when that gives null.
     */
    var selectSlotNo:Int = 0

    // MTLVエラーダイアログ表示
    var isShowMoveToLiveViewError by mutableStateOf(false)

    // PowerKeyON確認ダイアログ表示
    var isShowConfirmPowerKeyOn by mutableStateOf(false)

    /**
     * Which back-boot state applies: isMovableToLiveView sets PowerKeyOn or PowerKeyOff from the
     * camera's Bluetooth entry, and closing the power-key confirmation in onBtnBlack puts it back
     * to NonBackMode.
     */
    enum class PowerKeyState {
        NonBackMode,
        PowerKeyOn,
        PowerKeyOff
    }

    var stateShowMoveToLiveViewError by mutableStateOf(PowerKeyState.NonBackMode)

    // 保存先容量のプログレス表示
    var isShowProgressStorage by mutableStateOf(false)

    // import image list data 排他制御
	private val lockImportImageData = ReentrantLock()

    /// サムネイル選択状態を変更する対象のMapへの排他Lock
    internal val lockUpdateSelection = ReentrantLock()

    /// サムネイル選択数の計算用への排他Lock
    internal val lockCount = Object()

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
    var isKeepScreen = mutableStateOf(false)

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
    var isShowKebabMenu = mutableStateOf(false)

    var selectedKebabMenu = ImportImageKebabMenuType.Sort

    /// 複数選択メニューの表示・非表示ステータス
    var isBottomSelectView = mutableStateOf(false)

    /// クリック制御（クリック中/クリック終了）
    var isDisableClick = mutableStateOf(false)

    /// ViewModel用のDelegate
    var delegate :ImportImageViewModelDelegate? = null

    /// ホットスワップ処理用
    internal var iHotSwapJob = 0

    /// サムネイルの個別選択のカウンタ
    internal var iSelectThumb = 0

    /**
     * 親ThreadのWakeupが呼ばれたかチェック
     */
    var bRequestedWakeup: Boolean = false

    /**
     * Set to true by changeImportImageColumns; nothing in this class sets it back to false.
     */
    var isChangedImportImageColumnsForFirebase: Boolean = false

    var isCheckedChangeScreenEvent: Boolean = false

    /**
     * フィルター選択解除イベント 送信済みフラグ
     */
    var isClearFilterTagScreenEvent:Boolean=false

    var isDisplayedConfirmCancelDialog:Boolean=false

    /** 取込完了処理を行ったかどうかのフラグ*/

    var isFinishImportImage: Boolean = false
        get() = bFinishImportImage
        set(value) {
            // The getter returns bFinishImportImage, so a value written through this setter is
            // kept in the backing field but is not what later reads return.
            field = value
        }

    var isTappedCancelSelectAllForFirebase: Boolean = false

    /**
     * Set to true by onBtnWhiteCancel when the cancel-confirmation dialog is dismissed with its
     * cancel button.
     */
    var isTappedConfirmCancel: Boolean = false

    /**
     *カメラと本体とのUSB接続状態
     */

    var isUsbCloseing:Boolean=false

    /**
     * Order matters: the error state is set before the collectors below start, the repository
     * becomes the connection handler before any connect starts, and the collectors are launched
     * last so they observe the state set up here.
     */
    init {
        LogUtil.log(className, "init", "start")
        // With no connect type known yet, the screen starts in the camera-disconnected error state
        // instead of trying to connect.
        if (CameraConnectWrapper.currentConnectType == ConnectType.KUndetermined) {
            repository.errorState.value = ErrorState.ErrorCameraDisconnected
        }
        // Clears the resized-image cache each time the screen is created.
        repository.cashDataManager.deleteResizeImgCash()
        autoFWUpdateRepository.delegate = this
        CameraConnectWrapper.handler = repository
        // Connecting starts here only when the screen did not open into live view first and either
        // the camera model reports an active camera or the link is USB; otherwise no connect
        // starts from this object's construction.
        if (!bInitialLiveView && (repository.model.isActiveCamera()
                    || CameraConnectWrapper.currentConnectType == ConnectType.KUsb)) {
            startInitializeConnect()
        }
        Utils.updateSaveStorage()

        // 検索モード初期化状態の監視
        viewModelScope.launch {
            // viewModelState, errorState and filtersState are declared further down but are
            // getters without backing fields, so reading them here in init returns the
            // repository's flows instead of an uninitialized value.
            viewModelState.collect(SearchModeInitCollector(this@ImportImageViewModel))
        }
        // エラー状態の監視
        viewModelScope.launch {
            errorState.collect(ErrorStateCollector(this@ImportImageViewModel))
        }
        // フィルタ状態の監視
        viewModelScope.launch {
            filtersState.collect(StateFiltersCollector(this@ImportImageViewModel))
        }
        // XLog転送完了の監視
        viewModelScope.launch(Dispatchers.Default) {
            // This collector runs in viewModelScope on Dispatchers.Default, so clearing the
            // ViewModel cancels it.
            repository.bCompletedXLogTransfer.collect(LogTransferCollector(this@ImportImageViewModel))
        }
        // USB接続状態の監視
        viewModelScope.launch {
            // Like the collectors above this one is tied to viewModelScope, so it stops when the
            // ViewModel is cleared.
            UsbRepository.bConnected.collect(UsbConnectionCollector(this@ImportImageViewModel))
        }
        // Unlike the collectors above, the hot-swap collector runs in its own IO scope and is not
        // cancelled by clearing the ViewModel.
        hotSwapProcess()
    }

    /**
     * These getters read the repository on each access, so after ImportImageRepository.destroy
     * they still point at whatever the repository field holds.
     */
    val viewModelState: StateFlow<SearchModeInitState>
        get() = repository.searchModeInitState

    val errorState: StateFlow<ErrorState>
        get() = repository.errorState

    val currentObjectHandle: StateFlow<Int>
        get() = repository.currentObjectHandle

    val currentImageByDate: StateFlow<CurrentImageByDate?>
        get() = repository.currentImageByDate

    val imagesList: MutableStateFlow<List<ImageDataListByDate>>
        get() = repository.importImageDataList

    /**
     * The repository's own map, not a copy; section checkbox changes made through it are seen by
     * both sides.
     */
    val imagesMap: HashMap<String, ImageDataListByDate>
        get() = repository.mapForDateSectionSelection

    val filtersState: StateFlow<StateFilters>
        get() = repository.filtersState

    /**
     * Each read wraps the current repository.startDate in a new MutableStateFlow, so writing to
     * the returned flow does not change the repository and the flow does not track later changes.
     */
    val startDate: MutableStateFlow<LocalDate?>
        get() = MutableStateFlow(repository.startDate)

    /**
     * Jobs kept here are shared by every instance of this class, so a job started by an earlier
     * screen still counts as running for a new one until it is set to null or completes.
     */
    companion object {
        /// スロット変更ジョブの排他Lock
        internal val lockObjChangeSlotJob = ReentrantLock()
        // Read and cleared under lockObjChangeSlotJob in changeCardSlotCoroutine.
        internal var changeSlotJob: Job? = null

        /// サムネイルロード処理のジョブ
        var loadThumbnailJob: Job? = null
        // Set by startNextThumbnailCoroutine and cleared by requestNextThumbnailCoroutine on exit;
        // loadThumbnailCoroutine polls it before handing work to the next-thumbnail walk.
        var loadNextThumbnailJob: Job? = null
    }

    private lateinit var isTransitionLiveViewState: MutableState<Boolean>

    private lateinit var isShowZoomImageState: MutableState<Boolean>

    private lateinit var isShowReceiveImageState: MutableState<Boolean>

    private lateinit var isShowFilteringState: MutableState<Boolean>

    private lateinit var isShowConfirmNormalBootState: MutableState<Boolean>

    private lateinit var isShowProtocolVersionErrorState: MutableState<Boolean>

    private lateinit var isShowErrorState: MutableState<Boolean>

    private lateinit var isShowConfirmCancelState: MutableState<Boolean>

    private lateinit var isShowSlotChangeState: MutableState<Boolean>

    private lateinit var isShowMoveToLiveViewErrorState: MutableState<Boolean>

    private lateinit var isShowConfirmPowerKeyOnState: MutableState<Boolean>

    private lateinit var stateShowMoveToLiveViewErrorState: MutableState<PowerKeyState>

    private lateinit var isShowProgressStorageState: MutableState<Boolean>

    /** 全選択ボタン活性状態保持 */
    private lateinit var isEnabledSelectAllState: MutableState<Boolean>

    /** 全選択スナックバー表示状態保持 */
    private lateinit var isShowToastSelectAllState: MutableState<Boolean>

    /** 全選択解除ボタン活性状態保持 */
    private lateinit var isEnabledCancelAllState: MutableState<Boolean>

    /** 取込完了フラグ保持 */
    private lateinit var bFinishImportImageState: MutableState<Boolean>

    /**
     * ストレージのサイズ
     */
    private lateinit var totalStorageSizeState: MutableState<Double>

    private lateinit var usedStorageSizeState: MutableState<Double>

    private lateinit var isUpdateThumbnailListState: MutableState<Boolean>

    /** インジケータ表示制御保持 */
    private lateinit var isWaitIndicatorState: MutableState<Boolean>

    /** 時間のかかる処理用のインジケータ表示制御保持 */
    private lateinit var isShowIndicatorState: MutableState<Boolean>

    /**
     * 終了日（取得のたびに新しいFlowを返す）
     */
    val endDate: MutableStateFlow<LocalDate?>
        get() = MutableStateFlow(repository.endDate)

    /**
     * 　フィルターリスト
     */
    val filterList: MutableStateFlow<List<FilterSection>>
        get() = repository.filters

    /**
     * isMovableToLiveView blocks on any value other than NoError; changeCardSlotCoroutine resets
     * it to NoError before switching slots.
     */
    val cardErrorState: MutableStateFlow<CardErrorState>
        get() = repository.cardErrorState

    /**
     * Written by changeCardSlot with the converted slot status before the slot-switch coroutine
     * starts.
     */
    val slotStatus: StateFlow<Int>
        get() = repository.slotStatus

    /**
     * リサイズモードかどうか
     */
    val isResizeMode: StateFlow<Boolean>
        get() = repository.isResizeMode

    /**
     * 現在のリサイズ倍率
     */
    val resizeRate: StateFlow<UShort>
        get() = repository.resizeRate

    /**
     * リサイズ倍率情報リスト
     */
    val resizeRateInfoList: Array<ResizeRateInfo>
        get() = repository.resizeRateInfoList

    /**
     * リサイズ率選択ダイアログを表示するか否か
     */
    val isShowResizeRateSelect: StateFlow<Boolean>
        get() = repository.isShowResizeRateSelect

    /**　カメラの背面ボタンによるライブビューへの移行かどうか　*/
    val isCameraViewBack:Boolean
        get() = repository.isCameraViewBack

    /**
     * 現在表示しているサムネイルのリスト内でのインデックス
     */
    var currentDisplayIndex: Int
        get() = repository.currentDisplayIndex
        set(view) {
            // Writes straight through to the repository; nothing is stored in this object.
            repository.currentDisplayIndex = view
        }

    /**
     * カメラ側（本体側）で画像表示しているかどうか
     */
    var isCurrentDisplay: Boolean
        get() = repository.isCurrentDisplay
        set(view) {
            repository.isCurrentDisplay = view
        }

    /**
     * Reads and writes the constructor argument; init checks it only once, so changing it later
     * does not start or skip the initial connect.
     */
    var isInitialTransitionLiveView: Boolean
        get() = bInitialLiveView
        set(value) {
            bInitialLiveView = value
        }

    val columnsType: StateFlow<ImportImageColumnsType>
        get() = repository.columnsType

    val sortType: StateFlow<ImportImageSortType>
        get() = repository.sortType

    /**
     * カラム数切り替え時にGridをスクロールするための情報
     */
    val indexOfScrollItemForChangeColumns: StateFlow<Int>
        get() = repository.indexOfScrollItemForChangeColumns

    /**
     * 選択画像枚数
     */
    val selectedNum: StateFlow<Int>
        get() = repository.selectedNum

    val imageListShowState: StateFlow<ImportImageListShowState>
        get() = repository.imageListShowState

    val systemError: SystemError?
        get() = repository.systemError

    /*
    * USBプログレス情報を画面と共有するための情報
    * */
    val usbProgress: StateFlow<Float> get() = UsbRepository.progress

    /**
     * viewModelScope is already cancelled here, so cleanup runs in a new IO scope: it waits for
     * the repository's cancel threads, clears the repository's data, then destroys both repository
     * singletons; the fields of this object still refer to the old instances afterwards.
     */
    override fun onCleared() {
        super.onCleared()

        CoroutineScope(Dispatchers.IO).launch {
            /*
            * リポジトリが保持しているデータをクリアして破棄する
            * */
            repository.waitCancelThreadEnd()
            repository.clear()
            ImportImageRepository.destroy()
            AutoFWUpdateRepository.destroy()
        }
    }

    /**
     * 活線挿抜処理
     */
    private fun hotSwapProcess() {
        CoroutineScope(Dispatchers.IO).launch {
            // The collector receives this IO scope as well as the ViewModel, so any work it
            // launches there is outside viewModelScope.
            repository.eventHotSwap.collect(HotSwapCollector(this@ImportImageViewModel, this))
        }
    }

    /**
     * 活線挿抜処理中断
     */
    internal suspend fun cancelHotSwapJob() {
        // No-op when the repository has no hot-swap job; otherwise suspends until that job has
        // been cancelled and has finished.
        repository.hotSwapJob?.let{
            LogUtil.log(className,
                "\thotSwapProcess.collect", "活線挿抜処理中断待ち")
            it.cancelAndJoin()
        }
    }

    override fun onBtnBlack(sender: Any) {
        // The first matching case wins: the move-to-live-view error dialog, then the power-key
        // confirmation, and only when neither is shown does the button end the screen.
        when {
            isShowMoveToLiveViewError -> {
                isShowMoveToLiveViewError = false
            }

            isShowConfirmPowerKeyOn -> {
                isShowConfirmPowerKeyOn = false
                stateShowMoveToLiveViewError = PowerKeyState.NonBackMode
            }

            else -> {
                // After a failed Bluetooth power-control write the screen is only left through the
                // delegate, without stopping coroutines or disconnecting; every other error runs
                // the full finishImportImage.
                if (repository.errorState.value == ErrorState.ErrorBluetoothWritePowerControl) {
                    closeImportImage()
                } else {
                    finishImportImage()
                }
            }
        }

    }

    override fun onBtnWhiteDo(sender: Any) {
        // The same white button either confirms the slot switch or confirms leaving the screen,
        // depending on which dialog is showing.
        if (isShowSlotChange) {
            loggingTapEvent(ButtonKind.ImportImage.ConfirmSlotChange.Switch)
            isShowSlotChange = false
            changeCardSlot()
        } else {
            // A second tap while a USB close is under way is ignored; the flag is cleared at the
            // end of finishImportImage's background job.
            if (isUsbCloseing) {
                LogUtil.log(className,"onBtnWhiteDo","close in progress")
                return
            }
            // The guard flag is raised only for USB, so on other links repeated taps can each run
            // finishImportImage.
            if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                isUsbCloseing = true
            }
            finishImportImage()
        }
    }

    override fun onBtnWhiteCancel(sender: Any) {
        // Only the dialog that is showing is closed; with neither shown the tap does nothing.
        when {
            isShowConfirmCancel -> {
                isShowConfirmCancel = false
                isTappedConfirmCancel = true
            }
            isShowSlotChange -> {
                loggingTapEvent(ButtonKind.ImportImage.ConfirmSlotChange.Cancel)
                isShowSlotChange = false
            }
            else -> {}
        }
    }

    /**
     * カメラIDを設定する
     * @param cameraID
     */
    fun setCameraID(cameraID: String) {
        ImportImageRepository.getInstance().cameraID = cameraID
    }

    /**
     * プロダクトタイプを設定する
     * @param cameraID カメラID
     */
    fun setProductType(cameraID: String) {
        // Element 0 of a fresh Throwable's stack trace is this method, so the log label is its own
        // name.
        val functionName = Throwable().stackTrace[0].methodName
        LogUtil.log(className, functionName, "----->")

        val btCamera =
            BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        // An unknown camera id gives an empty name, which is passed to ProductType.fromString as
        // is.
        val productName = btCamera?.productName ?: ""
        this.productType = ProductType.fromString(productName)

        LogUtil.log(className, functionName, "<----- productType=[$productType]")
    }

    /**
     * サムネイル取込み要求
     * @param handle エントリハンドル
     * @param index 画像のリストインデックス
     */
    fun requestThumbnail(handle: Int, index: Int, positionData: ImportImageListPositionData?) {
        // Requests are refused outright while a stop job runs or after the screen has finished;
        // otherwise the handle is queued before the dialog check, so a request made while a dialog
        // or transition is showing stays in requestQueue and is served once loading starts again.
        val stopAllCoroutineJob = repository.stopAllCoroutineJob
        if (stopAllCoroutineJob?.isActive == true || bFinishImportImage) {
            // stopCoroutineでjoinしているのにlaunchされるのはエラー
            LogUtil.log(className, "requestThumbnail","ERROR!!! stopCoroutine waiting.", LogUtil.LogLevel.ERROR)
            return
        }
        val queueData = QueueInfo(handle, index)
        requestQueue.append(queueData)
        if(isShowZoomImage || isShowReceiveImage || isShowError || isShowFiltering || isTransitionLiveView) {
            LogUtil.log(className, "requestThumbnail", "ERROR or Transition Activity (Zoom or Receive) or show filtering")
            return
        }

        // A visible-position hint moves the next-thumbnail walk's start point back from this item
        // so the surrounding images are prefetched.
        positionData?.apply {
            setStartPositionNextThumbnail(this)
        }

        // With no loader job, one is started from viewModelScope and startThumbnailCoroutine moves
        // itself off the main thread; with a loader waiting on the semaphore, it is woken on IO
        // after any XLog transfer has been stopped, because stopXLogTransferAwait blocks the
        // calling thread.
        if (loadThumbnailJob == null) {
            viewModelScope.launch {
                startThumbnailCoroutine()
            }
        } else if(semaphore.availablePermits() == 0) {
            LogUtil.log(
                className,
                "requestThumbnail",
                "$className requestThumbnail semaphore release"
            )
            CoroutineScope(Dispatchers.IO).launch {
                stopXLogTransferAwait()
                // ここではロックしない
                semaphore.release()
            }
        }
    }

    /**
     * サムネイル取込みコルーチンを開始する
     */
    fun startThumbnailCoroutine() {
        LogUtil.log(className, "startThumbnailCoroutine", "call")

        // On the main thread this re-runs itself on Default and returns at once, so the wait
        // inside loadThumbnailCoroutine does not run on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // メインスレッドの場合は Default で起動し直す
            CoroutineScope(Dispatchers.Default).launch {
                startThumbnailCoroutine()
            }
            return
        }

        // 終了処理を実行中だったら開始しない
        repository.stopAllCoroutineJob?.let {
            if (it.isActive) {
                LogUtil.log(className, "startThumbnailCoroutine","ERROR!!! stopCoroutine waiting.", LogUtil.LogLevel.ERROR)
                return@startThumbnailCoroutine
            }
        }

        // If another thread is already inside the locked block this call returns instead of
        // waiting; the null check inside the lock then stops a second loader when one was stored
        // while this call waited.
        if(lockLoadThumbnail.isLocked) {
            return
        }
        lockLoadThumbnail.withLock {
            if (loadThumbnailJob!= null) {
                //多重登録
                LogUtil.log(className, "startThumbnailCoroutine", "loadThumbnailCoroutine exist.")
                return@withLock
            }

            loadThumbnailCoroutine()
        }
    }

    /**
     * サムネイル取込みコルーチン終了待ち
     */
    internal fun stopLoadThumbnailCoroutine() {
        LogUtil.log(className, "stopLoadThumbnailCoroutine", "call")
        // Cancels the loader and frees a waiting semaphore; it does not wait for the job to end
        // despite the name.
        cancelLoadThumbnail()
    }

    private fun loadThumbnailCoroutine() {
        // The loader is not started until the repository's cancel threads have ended, and it is
        // not started at all while zoom, receive, error, filtering or a live-view transition is
        // showing, or after the screen has finished.
        repository.waitCancelThreadEnd()
        if (isShowZoomImage || isShowReceiveImage || isShowError
            || isShowFiltering || isTransitionLiveView || bFinishImportImage
        ) {
            return
        }
        val methodName = "loadThumbnailCoroutine"
        // The loop handles one queued request per pass: requestQueue is taken first,
        // requestNextQueue only when requestQueue is empty, and getQueue orders each queue by the
        // current handle and then by index.
        loadThumbnailJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                LogUtil.log(className, methodName, "start")
                while (isActive) {
                    // Checked again at the top of every pass, outside the inner try below, so a
                    // stop request ends the loop even when a later check's exception is swallowed.
                    if (repository.stopAllCoroutineJob?.isActive == true || bFinishImportImage) {
                        LogUtil.log(className, methodName, "stopCoroutine.")
                        throw CancellationException()
                    }
                    stateReadThumb = ReadThumbnail.Reading
                    // read thumbnail
                    val info = if (requestQueue.count() > 0) {
                        getQueue(requestQueue)
                    } else {
                        getQueue(requestNextQueue)
                    }
                    if (info != null) {
                        // The loader job itself is passed to the read so the model can see its
                        // cancellation; the result callback object receives this ViewModel and the
                        // method name.
                        val result = repository.model.readImageInfoAndThumbnail(
                            info.handle,
                            loadThumbnailJob,
                            ImportImageViewModelLoadThumbnailResult(this@ImportImageViewModel, methodName)
                        )
                        // A USB detection of a new image or movie re-enables the select-all button
                        // once and clears the flag so it is not applied again.
                        if (UsbRepository.isDetectedImageOrMovie) {
                            isEnabledSelectAll = true
                            UsbRepository.isDetectedImageOrMovie = false
                        }
                        // Any completed read marks the repository as having loaded, which lets the
                        // idle branch below stop polling and go to the semaphore wait.
                        repository.doLoadThumbnail = true
                        // An error that CommRetry treats as unsustainable ends the loader; the
                        // finally block still resets the read state, and a later request starts a
                        // new loader.
                        if (CommRetry.isUnsustainableError(result)) {
                            loadThumbnailJob = null
                            LogUtil.log(className, methodName, "Error result=$result", logLevel = LogUtil.LogLevel.ERROR)
                            return@launch
                        }
                        // request this handle again
                        if (result == 4102) {
                            requestQueue.append(QueueInfo(info.handle, info.index))
                        }
                    }
                    // update the storage progress display while selecting
                    if (repository.selectMode == SelectMode.SelectAll ||
                        repository.selectMode == SelectMode.SelectSection
                    ) {
                        // During SelectAll or SelectSection the storage progress stays shown while
                        // selectedNum differs from the number of confirmed and selected handles;
                        // for example 8 counted against 10 selected keeps it shown, and 10 against
                        // 10 hides it.
                        val allWorkingImages = repository.importImageDataList.value.toList()
                        val allSelectedImageCount = allWorkingImages.flatMap { it.imageHandles }.filter { it.confirmed && it.selected }.count()
                        isShowProgressStorage = selectedNum.value != allSelectedImageCount
                    }
                    // CoroutineScope is not active
                    if (!isActive) {
                        throw CancellationException()
                    }
                    // Reached only when both queues are empty; the steps below find more work or
                    // put the loop to sleep.
                    if (requestQueue.count() == 0 && requestNextQueue.count() == 0) {
                        // USB: add the next object handle to the request queue
                        if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb &&
                            UsbRepository.allObjectHandles.isNotEmpty()
                        ) {
                            // On USB the next handle is taken from the front of
                            // UsbRepository.allObjectHandles and queued with index -1, which
                            // getQueue's comparator places before any item with a non-negative
                            // index unless another item is the current handle.
                            val handle = UsbRepository.allObjectHandles.removeAt(0).toInt()
                            requestQueue.append(
                                QueueInfo(
                                    handle = handle,
                                    index = -1
                                )
                            )
                            continue
                        }
                        // no image
                        repository.apply {
                            // An empty list, or a list where the next-thumbnail walk finds nothing
                            // left to load, also counts as loaded; when no next-thumbnail job is
                            // active that check returns true, so the loop can proceed to the
                            // semaphore wait.
                            if (importImageDataList.value.isEmpty() || isExitRequestNextThumbnailCoroutine()) {
                                LogUtil.log(className, methodName, "No image. Or all cached.")
                                doLoadThumbnail = true
                            }
                        }
                        // Until something has been loaded the loop polls every 100 ms instead of
                        // sleeping on the semaphore.
                        if (!repository.doLoadThumbnail) {
                            delay(100L)
                            continue
                        }
                        // The log transfer and the next-thumbnail coroutine are not started while
                        // loadNextThumbnailJob has not ended; the loop polls every 100 ms instead.
                        if (loadNextThumbnailJob?.isCompleted == false) {
                            delay(100L)
                            continue
                        }
                        // wait for the running thumbnail read to end
                        LogUtil.log(className, methodName, "loadThumbnailCoroutine ---> semaphore acquire")
                        // tryAcquire waits up to one second and its result is not checked;
                        // afterwards the loop either holds the permit or timed out, and new
                        // requests that arrived meanwhile send it straight back to the top.
                        stateReadThumb = ReadThumbnail.QueueNoting
                        try {
                            semaphore.tryAcquire(1000L, TimeUnit.MILLISECONDS)
                            if (requestQueue.count() > 0 || requestNextQueue.count() > 0) {
                                LogUtil.log(className, methodName, "Added request.")
                                continue
                            }
                            // check activity log auto transfer enabled
                            val auto_transfer =
                                AppSettingRepository.appSettingInfoRepository.activityLogAutoTransfer
                            // Log transfer is chosen only when automatic activity-log transfer is
                            // enabled, the link is WLAN, a user is logged in and the log count is
                            // not zero; in every other case the remaining thumbnails are
                            // prefetched instead.
                            val isWlan = (CameraConnectWrapper.currentConnectType == ConnectType.KWlan)
                            // A login file that cannot be read counts as not logged in.
                            val isLogin = LoginUserModel().run {
                                if (readLoginUserFile()) {
                                    isLogin()
                                } else {
                                    false
                                }
                            }
                            if (auto_transfer && isWlan && isLogin &&
                                ControlFFIR.GetNumberOfLogs() != 0
                            ) {
                                // The stop check is repeated before the transfer starts because
                                // the wait above can take up to a second.
                                if ((repository.stopAllCoroutineJob?.isActive == true) || bFinishImportImage) {
                                    LogUtil.log(className, methodName, "stopCoroutine.")
                                    throw CancellationException()
                                }
                                // Only logged; the log transfer still starts even while a
                                // next-thumbnail job is stored.
                                if (loadNextThumbnailJob != null) {
                                    LogUtil.log(className, methodName, "*** ERROR!!! *** next thumbnail", logLevel = LogUtil.LogLevel.ERROR)
                                }
                                LogUtil.log(className, methodName, "Start LOG Transfer")
                                CameraConnectWrapper.startLogTransfer()
                            } else {
                                // load the remaining thumbnails
                                startNextThumbnailCoroutine()
                            }
                            if ((repository.stopAllCoroutineJob?.isActive == true) || bFinishImportImage) {
                                LogUtil.log(className, methodName, "stopCoroutine.")
                                throw CancellationException()
                            }
                            // Gives other coroutines on this dispatcher a chance to run before
                            // this thread blocks.
                            yield()
                            LogUtil.log(className, methodName, "semaphore acquire start")
                            // Blocks this IO thread until another holder releases the semaphore,
                            // so the loop sleeps here after handing work to the log transfer or
                            // the next-thumbnail coroutine; a cancel (stopCoroutine) interrupts the
                            // wait, which is caught below, and the loop ends.
                            runInterruptible { semaphore.acquire() }
                            LogUtil.log(className, methodName, "semaphore acquire end")
                        } catch (e: Exception) {
                            // Any exception thrown inside this try, including the
                            // CancellationException from the stop checks above and an interrupted
                            // acquire, is logged and swallowed; the loop then goes on to its
                            // isActive check and the stop check at the top, which throw outside
                            // this try and end the coroutine.
                            e.localizedMessage?.let {
                                LogUtil.log(className, methodName, it, logLevel = LogUtil.LogLevel.ERROR)
                            }
                        }
                        LogUtil.log(className, methodName, "loadThumbnailCoroutine <--- semaphore acquire")
                    }
                    if (!isActive) {
                        throw CancellationException()
                    }
                }
            } catch (e: CancellationException) {
                // Only CancellationException is caught here; other exception types are not caught
                // and leave the coroutine through the finally block.
                LogUtil.log(className, methodName, "Cancelled")
            } finally {
                // Clearing the job lets requestThumbnail, startThumbnailCoroutine and
                // requestNextThumbnail start a fresh loader later.
                LogUtil.log(className, methodName, "finally")
                stateReadThumb = ReadThumbnail.NoReading
                loadThumbnailJob = null
            }
        }
    }

    fun cancelLoadThumbnail() {
        // Cancelling alone does not end a plain blocking tryAcquire, so the permit is also
        // released when none is free, which lets the loop reach its next cancellation check
        // sooner.
        loadThumbnailJob?.cancel()
        if (semaphore.availablePermits() == 0) {
            LogUtil.log(className, "cancelLoadThumbnail", "semaphore release")
            semaphore.release()
        }
    }

    /**
     * 初期処理開始
     */
    fun startInitialize(isGotCurrentImage: Boolean = false) {
        LogUtil.log(className, "startInitialize", "start")
        // Same main-thread redirect as startThumbnailCoroutine, so waitCancelThreadEnd runs on
        // Default.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            CoroutineScope(Dispatchers.Default).launch {
                startInitialize(isGotCurrentImage)
            }
            return
        }
        repository.waitCancelThreadEnd()
        // Initialization is skipped while zoom, receive, error, filtering or a live-view
        // transition is showing; the first argument false is passed to the model as is.
        if (!isShowZoomImage && !isShowReceiveImage &&
            !isShowError && !isShowFiltering && !isTransitionLiveView
        ) {
            repository.model.startInitialize(false, isGotCurrentImage)
        }
    }

    private fun startInitializeConnect() {
        LogUtil.log(className, "startInitialize", "start")
        repository.model.startInitializeConnect()
    }

    /**
     * 初期化処理のキャンセル
     */
    fun cancelInitialize() {
        LogUtil.log(className, "cancelInitialize", "start")
        repository.model.stopInitialize()
    }

    /**
     * 取り込み画面離脱処理
     */
    fun finishImportImage() {
        LogUtil.log(className, "finishImportImage", "start")
        // On USB the close flag is raised first, before coroutines are stopped.
        if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
            if (UsbRepository.isClosingUsbImport.value == false) {
                UsbRepository.isClosingUsbImport.value = true
            }
        }
        stopCoroutine()
        // The delegate is told to leave the screen at once; stopping and disconnecting continue
        // afterwards in the Default job below.
        delegate?.finishImportImage()
        CoroutineScope(Dispatchers.Default).launch {
            // The finished flag is set inside the Default job, so a thumbnail request that arrives
            // between stopCoroutine above and this line can still pass requestThumbnail's check.
            bFinishImportImage = true
            repository.waitCancelThreadEnd()
            repository.stopAllCoroutineJob?.join()
            // Disconnects on any non-USB link, and on USB only while the USB device is still open.
            if (CameraConnectWrapper.getCurrentConnectType() != ConnectType.KUsb ||
                (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb &&
                        CameraConnectWrapper.isOpenUsb())
            ) {
                repository.model.disconnectCamera()
            }
            // The delegate is cleared only after disconnecting; the screen was left before the job
            // began, so it is left before the disconnect completes.
            delegate = null
            isUsbCloseing = false
        }
        LogUtil.log(className, "finishImportImage", "end")
    }

    /***
     * 取り込み画面離脱終了処理
     */
    private fun finishImportImageForNormalBoot() {
        // Unlike finishImportImage it does not notify the delegate or wait for the cancel threads,
        // disconnects without checking the link, and marks the screen finished only after the
        // disconnect returns.
        LogUtil.log(className, "finishImportImage", "start")
        stopCoroutine()
        CoroutineScope(Dispatchers.Default).launch {
            repository.stopAllCoroutineJob?.join()
            repository.model.disconnectCamera()
            bFinishImportImage = true
        }
        LogUtil.log(className, "finishImportImage", "end")
    }

    /***
     * 画面遷移
     */
    private fun closeImportImage() {
        // Leaves the screen without stopping coroutines or disconnecting the camera; after this
        // call the delegate is null, so later finish calls notify nobody.
        delegate?.finishImportImage()
        delegate = null
    }

    /**
     * システムエラー:終了処理
     */
    fun finishSystemError() {
        // After the disconnect only ImportImageRepository is destroyed; the firmware-update
        // repository is left in place.
        stopCoroutine()
        CoroutineScope(Dispatchers.Default).launch {
            repository.stopAllCoroutineJob?.join()
            repository.model.disconnectCamera()
            ImportImageRepository.destroy()
            delegate = null
        }
    }

    /**
     * 取り込み画面でのLoadThumbnailを取得
     */
    private fun getQueue(targetQueue: XAppQueue): QueueInfo? {
        LogUtil.log(className, "getLoadThumbQueue", "start")
        // Comparator passed to getRequestFirst: under the usual convention a negative result puts
        // first ahead, so the current object handle wins and otherwise the lower index wins; with
        // current handle 7, items (3, index 5) and (7, index 9) yield handle 7, and with current
        // handle -1 they yield handle 3.
        return targetQueue.getRequestFirst { first, second ->
            val firstInfo = first as QueueInfo
            val secondInfo = second as QueueInfo
            if (repository.currentObjectHandle.value != -1) {
                if (firstInfo.handle == repository.currentObjectHandle.value) {
                    return@getRequestFirst -1
                } else if (secondInfo.handle == repository.currentObjectHandle.value) {
                    return@getRequestFirst 1
                }
            }
            firstInfo.index - secondInfo.index
        } as QueueInfo?
    }

    /**
     * サムネイル状態更新
     */
    private fun updateThumbnailState(
        importImageData: ImportImageData,
        positionData: ImportImageListPositionData?
    ) {
        LogUtil.log(className, "updateThumbnailState", "start")
        // The state is reset to None before the request so the item is not treated as cached or
        // corrupt while the new read is pending.
        importImageData.imageState = ImageState.None
        requestThumbnail(importImageData.handle, importImageData.index, positionData)
        LogUtil.log(className, "updateThumbnailState", "end")
    }

    /**
     * サムネイル画像取得
     */
    fun getThumbnail(
        importImageData: ImportImageData,
        positionData: ImportImageListPositionData?
    ): Bitmap? {
        LogUtil.log(className, "getThumbnail", "start")
        // A cache hit is returned directly; a miss, including an item with no object info, queues
        // a thumbnail request and returns null for this call.
        val bitmap = getThumbnailImage(importImageData)
        if (bitmap == null) {
            updateThumbnailState(importImageData, positionData)
        }
        LogUtil.log(className, "getThumbnail", "end")
        return bitmap
    }

    /**
     * スロット変更(exe)
     */
    fun changeCardSlot() {
        LogUtil.log(className, "changeCardSlot", "start: selectSlotNo=$selectSlotNo")

        // convertCardStatus turns the slot number into the status value sent to the camera; null
        // ends the call before any state changes.
        val slotStatus = repository.model.convertCardStatus(selectSlotNo)
        if (slotStatus == null) {
            LogUtil.log(
                className,
                "changeCardSlot",
                "end: cardSlotStatus is not changed. selectSlotNo=$selectSlotNo"
            )
            return
        }
        LogUtil.log(className, "changeCardSlot", "selectSlotNo=$selectSlotNo, slotStatus=$slotStatus")



        // The processing state and the new slot status are set on the calling thread before the IO
        // work starts.
        repository.searchModeInitState.value = SearchModeInitState.ChangeCardSlot
        repository.slotStatus.value = slotStatus


        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The launcher receives the ViewModel, the slot status and the method name for
                // logging and does its work on IO within viewModelScope.
                ChangeCardSlotLauncher(
                    this@ImportImageViewModel, slotStatus, "changeCardSlot"
                ).run()
            }
        }

        loggingScreenEvent(ScreenKind.ImportImageLoadThumbnail, true, false)
        LogUtil.log(className, "changeCardSlot", "end: selectSlotNo=$selectSlotNo")
    }

    /**
     * Switches the card slot and merges requests that arrive while it works: after each
     * setCardSlotStatus, a different value in slotStatusLatestRequest becomes the new target and
     * the loop repeats. For example, target 1 is set, a request for 2 arrives meanwhile, so 2 is
     * set next; if no new request is waiting, the switch is final and the list is reloaded.
     */
    internal suspend fun changeCardSlotCoroutine(slotStatus: Int) = withContext(Dispatchers.IO) {
        LogUtil.log(className, "changeCardSlotCoroutine", "thread start. slotStatus=$slotStatus")
        var targetSlotStatus = slotStatus
        var isComplete = false
        // Before touching the slot: card errors are cleared, selection goes back to single mode,
        // and all coroutines are stopped and joined so no thumbnail read runs against the old
        // slot.
        repository.cardErrorState.emit(CardErrorState.NoError)
        repository.selectMode = SelectMode.SelectOne
        repository.waitCancelThreadEnd()
        stopCoroutine()
        repository.stopAllCoroutineJob?.join()
        while (!isComplete) {
            LogUtil.log(className, "changeCardSlotCoroutine", "targetSlotStatus=$targetSlotStatus")
            val ret = repository.model.setCardSlotStatus(targetSlotStatus)
            // Retrying cannot help with this result, so the error state is set from CommRetry and
            // the pending request and job are cleared under the same lock that changeSlotJob uses.
            if (CommRetry.isUnsustainableError(ret)) {
                // ここまで来たらリトライを行っても無駄。
                repository.errorState.value = CommRetry.getErrorState(ret)
                lockObjChangeSlotJob.withLock {
                    // 現在のRequestをクリアし、Jobをnull化して処理を終了
                    repository.slotStatusLatestRequest = null
                    changeSlotJob = null
                }
                LogUtil.log(className, "changeCardSlotCoroutine",
                    "thread end (error). targetSlotStatus=$targetSlotStatus",
                    LogUtil.LogLevel.ERROR)
                return@withContext
            }
            lockObjChangeSlotJob.withLock {
                // The check for a newer request and the clearing of the job happen under
                // lockObjChangeSlotJob.
                if (repository.slotStatusLatestRequest != null
                    && repository.slotStatusLatestRequest != targetSlotStatus
                ) {
                    // ここで実際に実行を完了するスロットを決定する。
                    // 改めて実行を試みる。
                    targetSlotStatus = repository.slotStatusLatestRequest!!
                    // The newer request is taken as the next target and consumed, so it is not
                    // applied twice.
                    repository.slotStatusLatestRequest = null
                } else {
                    // 実際に実行を完了するスロットが決定された！処理を終了する。
                    isComplete = true
                    // Request待ちをキャンセルする。
                    requestQueue.removeAllRequests()
                    // リトライ待ちRequestもキャンセルする。
                    requestNextQueue.removeAllRequests()
                    // 選択枚数を初期化
                    repository.selectedNum.value = 0
                    // 処理中ダイアログを表示
                    repository.searchModeInitState.value =
                        SearchModeInitState.ChangeCardSlot
                    // On USB the filters and search-mode descriptions are reloaded here on this
                    // thread and the processing state is ended directly; other links reload the
                    // object list through startInitialize(true).
                    if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                        repository.model.getUsbFiltersLoadThumbImg()

                        repository.model.getSearchModeDescAll()

                        // 処理中ダイアログを消す
                        repository.searchModeInitState.value = SearchModeInitState.Initialized
                    } else {
                        // オブジェクトリストを読み込む
                        repository.model.startInitialize(true)
                    }
                    // slotStatusLatestRequestをnull化
                    repository.slotStatusLatestRequest = null
                    // Jobをnull化して終了
                    changeSlotJob = null
                }
            }
        }
        LogUtil.log(
            className,
            "changeCardSlotCoroutine",
            "thread end. targetSlotStatus=$targetSlotStatus")
    }

    fun setResizeMode(isResize: Boolean) {
        repository.isResizeMode.value = isResize
    }

    fun setConnectType(type: ConnectType) {
        // Only the first call while the type is undetermined takes effect; later calls keep the
        // type already set.
        if (CameraConnectWrapper.currentConnectType == ConnectType.KUndetermined) {
            CameraConnectWrapper.currentConnectType = type
        }
    }

    fun setResizeRate(resizeRate: UShort) {
        repository.resizeRate.value = resizeRate
    }

    fun setResizeRateList(isResize: Boolean, resizeRate: UShort) {
        // Updates the repository's rate-info list through Utils first, then the resize mode and
        // rate flows.
        Utils.setResizeRateSelect(isResize, resizeRate, repository.resizeRateInfoList)
        repository.isResizeMode.value = isResize
        repository.resizeRate.value = resizeRate
    }

    fun setShowResizeRateSelect(isShowResizeRateSelect: Boolean) {
        repository.isShowResizeRateSelect.value = isShowResizeRateSelect
    }

    fun setProtocolVersionError(bVersionError: Boolean) {
        // Passing false does nothing; it does not clear an error set earlier.
        if (bVersionError) {
            repository.errorState.value = ErrorState.ErrorProtocolVersion
            isShowProtocolVersionError = bVersionError
            LogUtil.log(className, "changeCardSlotCoroutine",
                "AppMainViewModel.isShowProtocolVersionErrorCameraId.add("
                    + ImportImageRepository.getInstance().cameraID)
            // The id is added only when absent, so the shared list holds each camera id once.
            if (!AppMainViewModel.isShowProtocolVersionErrorCameraId.contains(ImportImageRepository.getInstance().cameraID)) {
                AppMainViewModel.isShowProtocolVersionErrorCameraId.add(
                    ImportImageRepository.getInstance().cameraID
                )
            }
        }
    }

    fun resetErrorState() {
        repository.errorState.value = ErrorState.NoError
    }

    /**
     * Returns true when one of two conditions applies: a card error, which shows the
     * move-to-live-view error dialog, or a back-booted camera, which sets
     * stateShowMoveToLiveViewError to PowerKeyOn or PowerKeyOff from its Bluetooth entry; returns
     * false when neither applies.
     */
    fun isMovableToLiveView(): Boolean {
        if (cardErrorState.value != CardErrorState.NoError) {
            isShowMoveToLiveViewError = true
            return true
        }

        if (BTEntryCameraRepository.isBackBoot(ImportImageRepository.getInstance().cameraID)) {
            stateShowMoveToLiveViewError = (if (BTEntryCameraRepository.isPowerKeyOn(
                    ImportImageRepository.getInstance().cameraID
            )) {
                PowerKeyState.PowerKeyOn
                } else {
                    PowerKeyState.PowerKeyOff
                }
            )
            return true
        }

        return false
    }

    fun setCameraViewBack() {
        repository.isCameraViewBack = true
    }

    fun importImageDataListIsEmpty(): Boolean {
        return repository.importImageDataList.value.isEmpty()
    }

    fun stopCoroutine() {
        // Each call replaces repository.stopAllCoroutineJob with a new job; other code joins that
        // field and checks whether it is active before starting work, so a call made while an
        // earlier stop runs makes later joins wait only for the newer job.
        repository.stopAllCoroutineJob = CoroutineScope(Dispatchers.IO).launch {
            LogUtil.log(className, "stopCoroutine", "各コルーチン停止 start")
            // The stop runs under the repository's coroutine lock, and runBlocking keeps this IO
            // thread busy until the coroutines in the list from Utils are suspended or the timeout
            // from ImportImageRepository passes.
            repository.lockCoroutine.withLock {
                runBlocking {
                    repository.suspendThreadCoroutines(com.elsadex.xapp.common.Utils.getCoroutineJobList(this@ImportImageViewModel),
                        ImportImageRepository.TIMEOUT_THREAD_CANCEL)
                }
            }
            LogUtil.log(className, "stopCoroutine", "各コルーチン停止 end")
        }
    }

    fun clearFilterSection(propertyCode: Int) {
        // Runs on Default after the repository's cancel threads end; the state moves to
        // ApplyingStartPreProcess, the filter is cleared, then the state moves to ApplyingStart.
        CoroutineScope(Dispatchers.Default).launch {
            // スレッド処理完了をまつ
            repository.waitCancelThreadEnd()
            // 状態を更新する
            // フィルター適用時の画面表示状態に遷移開始
            repository.filtersState.value = StateFilters.ApplyingStartPreProcess
            // 日付のプロパティコードの場合は日付範囲をクリアする
            if (propertyCode == SEARCH_MODE_DATE) {
                // The date filter is held as a start and end date, so clearing it removes both.
                repository.startDate = null
                repository.endDate = null
            } else {
                // For any other property code, every item of each section with that code is
                // unselected; a code with no matching section changes nothing but still moves the
                // state to ApplyingStart.
                repository.filters.value.let { filterSections ->
                    for (section in filterSections) {
                        if (section.propertyCode != propertyCode) continue
                        for (item in section.items) {
                            val selected = item.selected
                            selected.value = false
                        }
                    }
                }
            }
            // フィルター適用中の画面表示状態に遷移開始
            repository.filtersState.value = StateFilters.ApplyingStart
        }
    }

    fun changeImportImageColumns(
        columnsType: ImportImageColumnsType, targetIndexOfScrollItem: Int = -1
    ) {
        repository.columnsType.value = columnsType
        // The default -1 is stored as the scroll target when no index is given.
        repository.indexOfScrollItemForChangeColumns.value = targetIndexOfScrollItem
        isChangedImportImageColumnsForFirebase = true
    }

    /**
     * The sort type is set before startInitialize so the reload uses the new order.
     */
    fun changeImportImageSort(sortType: ImportImageSortType) {
        repository.sortType.value = sortType

        // 並び替えたオブジェクトハンドルリストで再取得する
        startInitialize(true)
    }

    fun setImageViewFunctionMode() {
        repository.model.setImageViewFunctionMode()
    }

    fun selectThumb(importImageData: ImportImageData, checked: Boolean) {
        // Every tap marks the item confirmed, including one that unchecks it; the lock keeps this
        // change and the count update together against other selection changes.
        lockUpdateSelection.withLock {
            // 選択確定
            setImportImageDataConfirmed(importImageData, true)

            val handle = importImageData.handle
            // The special current-image handle stands alone, so its count is set to 1 or 0
            // directly instead of recounting the list.
            if (handle == CurrentImageHandle) {
                // 特殊ハンドルの場合は選択数を直接設定する
                setImportImageDataSelected(importImageData, checked)
                repository.selectedNum.value = if (checked) 1 else 0
            } else {
                // 画像を選択
                setImportImageDataSelected(importImageData, checked)
                countSelectedThumbnail()
            }
        }
    }

    fun selectThumbBySection(headerText: String, checked: Boolean) {
        // The mode is set on the calling thread before the Default coroutine starts, so
        // loadThumbnailCoroutine's progress check can see section mode right away.
        repository.selectMode = if (checked) {
                SelectMode.SelectSection
            } else {
                SelectMode.SelectOne
            }
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                selectThumbBySectionCoroutine(headerText, checked)
            }
        }
    }

    /**
     * Section rules for items with object info: corrupt items are skipped, imported ones are
     * skipped when checking, and unchecking clears all non-corrupt ones. Items without object info
     * follow checked when not corrupt, with confirmed left as is, while corrupt ones get confirmed
     * set to checked and selected set to false.
     */
    internal fun selectSectionThumb(imageDataSectionByDate: ImageDataListByDate, checked: Boolean) {
        imageDataSectionByDate.imageHandles.forEach {
            if (it.objectInfo != null) {
                if (it.imageState !== ImageState.Corrupt) {
                    if (!checked || (checked && !it.imported)) {
                        setImportImageDataConfirmed(it, checked)
                        setImportImageDataSelected(it, checked)
                    }
                }
            } else {
                if (it.imageState !== ImageState.Corrupt) {
                    setImportImageDataSelected(it, checked)
                } else {
                    setImportImageDataConfirmed(it, checked)
                    setImportImageDataSelected(it, false)
                }
            }
        }
    }

    /**
	 * 指定された画像が属するdateセクションのチェック状態を更新する
	 */
	internal fun updateSelectedBySection(importImageData: ImportImageData) {
		// The section holding the item is found by indexOf, so matching uses equals on
		// ImportImageData.
		repository.importImageDataList.value.forEach { section ->
			if (section.imageHandles.indexOf(importImageData) != -1) {
				// With no imported or corrupt items the section is checked when every item is
				// selected; otherwise it needs at least one new, non-corrupt item and all such
				// items selected. For example, new selected with imported gives true, new
				// unselected with imported gives false, and a section of only imported items gives
				// false.
				section.selected = if (section.imageHandles.firstOrNull { it.imported || it.imageState == ImageState.Corrupt } == null) {
					// imported image handlesがないときは全てチェック済みか
					section.imageHandles.firstOrNull { !it.selected } == null
				}
				else {
					// newフラグの立っているものが存在し、全てチェック済みか
					section.imageHandles.firstOrNull { !it.imported && it.imageState != ImageState.Corrupt } != null &&
						section.imageHandles.firstOrNull { !it.selected && !it.imported && it.imageState != ImageState.Corrupt } == null
				}

				// enum selection screenのチェックボックスのUIも同様の状態にする
				repository.mapForDateSectionSelection[section.date]?.selected = section.selected
			}
		}
	}

    /**
	 * 画面に映されたthumbnailのcountを上げる
	 */
	fun countSelectedThumbnail() {
		// The counter acts as a gate: only a call that finds it at 0 launches
		// countSelectedThumbnailCoroutine, and calls made while it is above 0 only add to it.
		synchronized(lockCount) {
			if (iSelectThumb != 0) {
				iSelectThumb += 1
				return
			} // prevent too much coroutine being run
		}
		iSelectThumb += 1

		viewModelScope.launch {
			withContext(Dispatchers.Default) {
				countSelectedThumbnailCoroutine()
			}
		}
	}

    /**
	 * select modeがSelectAll指定時の事前選択
	 */
	internal fun preSelectAllThumb() {
		// select allの時はすべてのサムネイルを選択状態にする
		var newSelectedNum: Int = 0
		// Walks every image once, taking lockUpdateSelection per image, and counts the selected
		// ones afterwards, so the final count covers images whose state was already selected as
		// well as those changed here.
		for (section in repository.importImageDataList.value) {
			for (image in section.imageHandles) {
				lockUpdateSelection.withLock {
					// Rows without object info follow select-all directly: non-corrupt ones become
					// selected, corrupt ones become confirmed but stay unselected.
					if (image.objectInfo == null) {
						// CONNECT行のUI制御値はselectAll処理に従う
						if (repository.selectMode == SelectMode.SelectAll) {
							if (image.imageState != ImageState.Corrupt) {
								setImportImageDataSelected(image, true)
							}
							else {
								// Corruptの画像はConfirmedのみtrueにする
								setImportImageDataConfirmed(image, true)
								setImportImageDataSelected(image, false)
							}
						}
					}
					else {
						// プレビュー不可能な画像に該当した場合は、すべてのSelectの状態に関係なく選択を許可しない
						if (image.imported || image.imageState == ImageState.Corrupt) {
							// Leaves only the lock block, not the loop; an imported or corrupt
							// image that was already selected is still counted on the next line.
							return@withLock
						}
						// Outside SelectAll mode images with object info keep their current state.
						if (repository.selectMode == SelectMode.SelectAll) {
							setImportImageDataConfirmed(image, true)
							setImportImageDataSelected(image, true)
						}
					}
				}
				// Counted outside the lock, from the state left after this image's update.
				if (image.selected) newSelectedNum++
			}

			// dateのチェックボックスの選択状態を設定する
			section.selected = if (section.imageHandles.firstOrNull { it.imported || it.imageState == ImageState.Corrupt } == null) {
				// imported image handlesがないときは全てチェック済みか
				section.imageHandles.all { it.selected }
			}
			else {
				// imported image handles含め存在し、newフラグの立っているものが存在するか
				section.imageHandles.any { !it.imported && it.imageState != ImageState.Corrupt }
			}

			// enum selection screenのチェックボックスのUIも同様の状態にする
			repository.mapForDateSectionSelection[section.date]?.selected = section.selected
		}

		// 選択ファイルカウントを更新
		repository.selectedNum.value = newSelectedNum
	}

    /**
	 * 全選択・全解除の処理をDefaultディスパッチャで行う
	 * @param isSelectAll 全選択状態=true, 全解除状態=false
	 */
	fun selectAll(isSelectAll: Boolean, isStartGetThumbnail: Boolean = true) {
		// Returns before the work is done; selectAllCoroutine runs on Default within
		// viewModelScope.
		LogUtil.log(className, "selectAll", "start isSelectAll=$isSelectAll, isStartGetThumbnail=$isStartGetThumbnail")
		viewModelScope.launch {
			withContext(Dispatchers.Default) {
				selectAllCoroutine(isSelectAll, isStartGetThumbnail)
			}
		}

		LogUtil.log(className, "selectAll", "end isSelectAll=$isSelectAll")
	}

    /**
     * Clears confirmed and selected on every image, unchecks every section and its entry in the
     * date map, unselects the current image's handle, resets the count to 0, enables the
     * cancel-all button and hides the storage progress.
     */
    internal fun selectAllCancel() {
		// 画面表示Entityに反映
		for (section in repository.importImageDataList.value) {
			for (image in section.imageHandles) {
				// Takes lockImportImageData per image, the same lock as the two setters below, but
				// not lockUpdateSelection.
				lockImportImageData.withLock {
					// 全画像をNON CHECK状態に戻す
					image.confirmed = false
					image.selected = false
				}
			}
			// dateのチェックボックスの選択を解除する
			section.selected = false
			// enum selection screenのチェックボックスの状態を更新する
			repository.mapForDateSectionSelection[section.date]?.selected = false
		}

		if (currentImageByDate.value?.imageHandles?.selected == true) {
			currentImageByDate.value?.imageHandles?.selected = false
		}

		repository.selectedNum.value = 0
		isEnabledCancelAll = true
		isShowProgressStorage = false
	}

    /**
	 * importImageDataListの排他制御アクセス用
	 */
	internal fun setImportImageDataSelected(imageData: ImportImageData, selected: Boolean) {
		// Both setters take lockImportImageData, a ReentrantLock, so they can also be called by
		// code that already holds it.
		lockImportImageData.withLock {
			imageData.selected = selected
		}
	}

    internal fun setImportImageDataConfirmed(imageData: ImportImageData, confirmed: Boolean) {
		lockImportImageData.withLock {
			imageData.confirmed = confirmed
		}
	}

    private fun getThumbnailImage(importImageData: ImportImageData): Bitmap? {
		// No object info means no cache key, so null is returned and getThumbnail queues a
		// request.
		val objectInfo = importImageData.objectInfo ?: return null
		// The cache key is built from capture date-time and internal name; requestNextThumbnail
		// and isExitRequestNextThumbnailCoroutine build the same key to check the cache.
		val key: String = Utils.createKey(objectInfo.strCaptureDateTime, objectInfo.strInternalName)
		return ImportImageRepository.getInstance().cashDataManager.getCashData(key, objectInfo)
	}

    // //////////////////////////////////////////////////////////////////////////////////
	// CoroutineLogic
	// //////////////////////////////////////////////////////////////////////////////////
	/**
	 * サムネイル画像を読み込むコルーチンを開始する
	 */
	internal fun startNextThumbnailCoroutine() {
		LogUtil.log(className, "startNextThumbnailCoroutine", "start")
		// Refused while a stop job is active, like the other start methods.
		if (repository.stopAllCoroutineJob?.isActive == true) {
			LogUtil.log(className, "startNextThumbnailCoroutine", "ERROR!!! stopCoroutine waiting.", LogUtil.LogLevel.ERROR)
			return
		}

		// Because loadNextThumbnailJob lives in the companion object, only one loader runs across
		// all instances. A job that has ended counts as none, as it is not always reset to null:
		// not when it ended before it was stored here, nor when it was cancelled before it ran.
		if (loadNextThumbnailJob?.isCompleted != false) {
			loadNextThumbnailJob = CoroutineScope(Dispatchers.IO).launch {
				requestNextThumbnailCoroutine()
			}
			LogUtil.log(className, "startNextThumbnailCoroutine", "loadNextThumbnailJob launched.")
		}
	}

    /**
	 * サムネイル画像を読み込むコルーチンを停止する
	 */
	internal fun stopNextThumbnailCoroutine() {
		LogUtil.log(className, "stopNextThumbnailCoroutine", "start")
		// Only marks the job cancelled; the walk's Thread.sleep calls are not cancellation points,
		// so it stops at its next yield.
		loadNextThumbnailJob?.cancel()
	}

    fun setRequestNextQueueMaxSize(queueSize: Int) {
		LogUtil.log(className, "setRequestNextQueueMaxSize", "queueSize=$queueSize")
		// Also changes how far setStartPositionNextThumbnail steps back, which is maxQueuingNum
		// minus one images.
		requestNextQueue.maxQueuingNum = queueSize
	}

    /**
	 * サムネイル画像先読み開始位置を格納する
	 */
	private fun setStartPositionNextThumbnail(latestRequestPositionData: ImportImageListPositionData) {
		// Moves the start back by maxQueuingNum - 1 images across section boundaries. With 50 and
		// a request at section 2, image 10: 10 - 49 = -39, section 1 with 30 images gives -9,
		// section 0 with 20 gives 11, so the start is (0, 11); reaching section 0 while still
		// negative gives (0, 0).
		var indexOfDateSection = latestRequestPositionData.indexOfDateSection
		var countOfImageHandle = latestRequestPositionData.indexOfImageHandle

		// サムネイル要求Queueの最大数分だけサムネイル表示位置を戻す
		countOfImageHandle -= (requestNextQueue.maxQueuingNum - 1)
		// Each step back adds the previous section's size, counted as numberOfImages on USB and as
		// the loaded handle count on other links.
		while (countOfImageHandle < 0) {
			// Top of sectionsならそれ以上戻らない
			if (indexOfDateSection == 0){
				countOfImageHandle = 0
				break
			}

			// 前Sectionへ移動
			indexOfDateSection -= 1

			// 前Sectionの画像数だけIndexを調整する
			repository.lockImages.withLock {
				// The list is copied under lockImages, and a section index past its end ends the
				// call without storing a new start.
				val importImageDataListCopied = repository.importImageDataList.value.toList()
				// Out of bounds
				if (importImageDataListCopied.size <= indexOfDateSection) {
					LogUtil.log(className, "setStartPositionNextThumbnail", "OutOfBounds targetSection=$indexOfDateSection")
					return
				}

				// USB接続時はnumberOfImagesの値で調整する
				if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
					countOfImageHandle += importImageDataListCopied[indexOfDateSection].numberOfImages
				}
				else {
					countOfImageHandle += importImageDataListCopied[indexOfDateSection].imageHandles.size
				}
			}
		}

		// The start position is shared with requestNextThumbnailCoroutine, so it is written only
		// under lockNextThumbStartPosition.
		repository.lockNextThumbStartPosition.withLock {
			repository.nextThumbStartPosition = ImportImageListPositionData(indexOfDateSection, countOfImageHandle)
			LogUtil.log(className, "setStartPositionNextThumbnail", "set nextThumbStartPosition: ${repository.nextThumbStartPosition}, latestRequestPositionData=$latestRequestPositionData")
		}
	}

    /**
     * Walks the list from repository.nextThumbStartPosition, queueing one image per pass into
     * requestNextQueue while it has room and waking the loader when it is full. It ends when the
     * position is null or everything is loaded, then starts the firmware upload on WLAN; the job
     * reference is cleared on every exit.
     */
    private suspend fun requestNextThumbnailCoroutine() {
        val tag = "requestNextThumbnailCoroutine"
        LogUtil.log(className, tag, "===== requestNextThumbnailCoroutine START =====")
        LogUtil.log(className, tag,"start")
        try {
            loop@ while (true) {
                // A stop job makes the walk end as cancelled; the exception is caught below like a
                // real cancellation.
                repository.stopAllCoroutineJob?.run {
                    if (isActive) {
                        LogUtil.log(className, tag,"stopCoroutine.")
                        throw CancellationException()
                    }
                }
                yield()

                // Suspend ends the walk the same way as a stop job.
                if (stateReadThumb == ReadThumbnail.Suspend) {
                    throw CancellationException()
                }

                // 条件付きでキューを投入
                if (requestNextQueue.count() < requestNextQueue.maxQueuingNum) {
                    // The position is copied under the lock so the rest of the pass works on a
                    // stable value even if setStartPositionNextThumbnail moves it meanwhile.
                    var position: ImportImageListPositionData? = null

                    repository.lockNextThumbStartPosition.withLock {
                        if (repository.nextThumbStartPosition == null) {
                            // nullの時は全てキューイングしたとみなす
                            LogUtil.log(className, tag,"repository nextThumbStartPosition is null!!!")
                        } else {
                            position = ImportImageListPositionData(
                                repository.nextThumbStartPosition!!.indexOfDateSection,
                                repository.nextThumbStartPosition!!.indexOfImageHandle
                            )
                        }
                    }

                    if (position == null) {
                        LogUtil.log(className, tag,"nextThumbStartPosition is null.")
                        break@loop
                    }

                    // 開始地点をスタート
                    var indexOfDateSection = position!!.indexOfDateSection
                    // Only at the start of a section is the list checked for completion, and the
                    // position is read again because it may have moved during that check.
                    var indexOfImageHandle = position!!.indexOfImageHandle

                    // Section先頭の場合は全件取得済みかを確認し、開始位置を取り直す
                    if (indexOfImageHandle == 0) {
                        if (isExitRequestNextThumbnailCoroutine()) {
                            LogUtil.log(className, tag,"get all thumbnail.")
                            break@loop
                        }

                        repository.lockNextThumbStartPosition.withLock {
                            if (repository.nextThumbStartPosition == null) {
                                LogUtil.log(className, tag,"indexOfImageHandle == 0 & repository nextThumbStartPosition is null!!!")
                            } else {
                                position = ImportImageListPositionData(
                                    repository.nextThumbStartPosition!!.indexOfDateSection,
                                    repository.nextThumbStartPosition!!.indexOfImageHandle
                                )
                            }
                        }

                        if (position == null) {
                            LogUtil.log(className, tag,"nextThumbStartPosition is null.")
                            break@loop
                        }

                        indexOfDateSection = position!!.indexOfDateSection
                        indexOfImageHandle = position!!.indexOfImageHandle
                    }

                    val positionData = ImportImageListPositionData(indexOfDateSection, indexOfImageHandle)
                    // Queues this position unless it is out of range, corrupt or already cached;
                    // the advance below happens either way.
                    requestNextThumbnail(positionData)

                    // Advancing steps to the next image, then to the next section, and from the
                    // last image of the last section wraps to (0, 0). With sections of 3 and 2
                    // images: (0,1), (0,2), (1,0), (1,1), (0,0); the wrap then triggers the
                    // completion check on the next pass.
                    val list = repository.importImageDataList
                    // A section index past the end of the list returns at once: the firmware
                    // upload after the loop is skipped, but the finally block still clears the
                    // job.
                    if (list.value.size <= indexOfDateSection) {
                        LogUtil.log(className, tag,"OutOfBounds indexOfDateSection=$indexOfDateSection")
                        return
                    } else if (indexOfImageHandle < list.value[indexOfDateSection].imageHandles.size - 1) {
                        // 画像0-Aのサムネイル読み込みを開始する場合は、その次の画像0-Bを読み込むように設定
                        indexOfImageHandle += 1
                    } else if (indexOfDateSection < list.value.size - 1) {
                        // このSectionのImageHandleの最後まで・かつindexOfDateSection（DateSection）がSectionの件数より小さい時
                        indexOfDateSection += 1
                        indexOfImageHandle = 0
                    } else {
                        // indexOfDateSectionがSectionの件数と等しい場合は、クリアしておく
                        indexOfDateSection = 0
                        indexOfImageHandle = 0
                    }

                    repository.lockNextThumbStartPosition.withLock {
                        repository.nextThumbStartPosition = ImportImageListPositionData(indexOfDateSection, indexOfImageHandle)
                        LogUtil.log(className, tag,"set nextThumbStartPosition: ${repository.nextThumbStartPosition}")
                    }

                    // 次の要求まで少し待機
                    Thread.sleep(1)
                } else {
                    // Queue full: the loader is started if missing or woken if waiting on the
                    // semaphore, then the walk sleeps one second, blocking its IO thread.
                    LogUtil.log(className, tag,"requestNextQueue is max.")

                    if (loadThumbnailJob == null) {
                        LogUtil.log(className, tag,"loadThumbnailJob is null").let {
                            viewModelScope.launch {
                                startThumbnailCoroutine()
                            }
                        }
                    } else {
                        LogUtil.log(className, tag,"loadThumbnailJob exist")
                        if (semaphore.availablePermits()==0){
                            LogUtil.log(className, tag,"semaphore release")
                            semaphore.release()
                        }
                    }
                    // 結果を待つ間少しキューイングを抑制
                    Thread.sleep(1000)
                }
            }

            // Reached only when the loop ends by break; autoFWUploadExec is called while
            // loadNextThumbnailJob still refers to this running job.
            if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KWlan) {
                autoFWUpdateRepository.model.autoFWUploadExec(getProductName(), getFirmwareVersion())
            }
            loadNextThumbnailJob = null
            LogUtil.log(className, tag,"completed. loadNextThumbnailJob = null")
        } catch (e: CancellationException) {
            LogUtil.log(className, tag,"canceled.")
            loadNextThumbnailJob = null
            LogUtil.log(className, tag,"canceled. loadNextThumbnailJob = null")
        } finally {
            // The finally block clears the job on every exit, including the out-of-range return
            // and exceptions other than cancellation.
            loadNextThumbnailJob = null
            LogUtil.log(className, tag,"finally. loadNextThumbnailJob = null")
            LogUtil.log(className, tag, "===== requestNextThumbnailCoroutine END =====")
        }
        LogUtil.log(className, tag,"end")
    }

    /**
     * Counts handles that are corrupt, or cached with the cache entry present, and returns true
     * when that covers every handle; an empty list gives 0 == 0 and returns true. For example, 3
     * handles with 2 cached gives false. When no next-thumbnail job is active, the first handle it
     * meets makes it return true.
     */
    private fun isExitRequestNextThumbnailCoroutine(): Boolean {

        var totalHandles = 0
        var count = 0

        repository.importImageDataList.value.forEach { section ->
            totalHandles += section.imageHandles.size
            section.imageHandles.forEach {
                // The job check is made for each handle, so a walk cancelled during the scan ends
                // it on the next handle.
                if (loadNextThumbnailJob?.isActive == true){
                    if (stateReadThumb == ReadThumbnail.Suspend) {
                        LogUtil.log(className, "isExitRequestNextThumbnailCoroutine", "stateReadThumb is Suspend.")
                        return true
                    }

                    if (it.imageState == ImageState.Corrupt) {
                        LogUtil.log(className, "isExitRequestNextThumbnailCoroutine", "Corrupt. handle=${it.handle}")
                        count++
                    } else if (it.imageState == ImageState.Cached) {
                        // キャッシュのキーチェック
                        val cacheKey = Utils.createKey(it.objectInfo!!.strCaptureDateTime, it.objectInfo!!.strInternalName)
                        if (repository.cashDataManager.isExistCache(cacheKey)) {
                            LogUtil.log(className, "isExitRequestNextThumbnailCoroutine", "Cache exist. handle=${it.handle}")
                            count++
                        }
                    }

                    // One millisecond of blocking sleep per handle, so a scan of 500 handles takes
                    // at least half a second.
                    Thread.sleep(1)
                } else {
                    LogUtil.log(className, "isExitRequestNextThumbnailCoroutine", "canceled.")
                    return true
                }
            }
        }

        return totalHandles == count
    }

    /**
     * Queues one image for prefetch. It returns without queueing when the position is outside the
     * list, when the image is corrupt, or when it is cached and its cache entry exists; otherwise
     * any XLog transfer is stopped first and the loader is started or woken.
     */
    @Throws(InterruptedException::class)

    private fun requestNextThumbnail(
        positionData: ImportImageListPositionData,
    ) {
        var handle: Int
        val imageDataListRef = repository.importImageDataList
        if (positionData.indexOfDateSection > imageDataListRef.value.lastIndex) {
            LogUtil.log(
                className, "requestNextThumbnail",
                "Out of range: ${positionData.indexOfDateSection}"
            )
            return
        }
        val dataSectionRef = imageDataListRef.value[positionData.indexOfDateSection]
        if (positionData.indexOfImageHandle > dataSectionRef.imageHandles.lastIndex) {
            LogUtil.log(
                className, "requestNextThumbnail",
                "Out of range: ${positionData.indexOfImageHandle}"
            )
            return
        }
        val dataRef = dataSectionRef.imageHandles[positionData.indexOfImageHandle]
        if (dataRef.imageState == ImageState.Corrupt) {
            handle = dataRef.handle
            LogUtil.log(
                className, "requestNextThumbnail",
                "Corrupt. positionData=$positionData, handle=$handle"
            )
            return
        } else if (dataRef.imageState == ImageState.Cached) {
            val cacheKey = Utils.createKey(
                dataRef.objectInfo!!.strCaptureDateTime,
                dataRef.objectInfo!!.strInternalName
            )
            if (repository.cashDataManager.isExistCache(cacheKey)) {
                handle = dataRef.handle
                LogUtil.log(
                    className, "requestNextThumbnail",
                    "Cache exist. positionData=$positionData, handle=$handle"
                )
                return
            }
        }

        // Ensure the XLog transfer has stopped before starting thumbnail transfer.
        stopXLogTransferAwait()

        val info = QueueInfo(
            handle = dataRef.handle,
            index = dataRef.index,
        )
        // Queued with the image's list index, which getQueue uses for ordering.
        requestNextQueue.append(info)
        handle = dataRef.handle
        LogUtil.log(
            className, "requestNextThumbnail",
            "append to requestNextQueue. positionData=$positionData, handle=$handle"
        )

        if (loadThumbnailJob == null) {
            viewModelScope.launch {
                startThumbnailCoroutine()
            }
        } else {
            if (semaphore.availablePermits() == 0) {
                LogUtil.log(className, "requestNextThumbnail", "semaphore release")
                semaphore.release()
            }
        }
    }

    /**
     * Get camera name from BTEntryCameraRepository with cameraID.
     * If BTCamera is null, it return "".
     * @return productName
     */
    fun getProductName(): String {
        BTEntryCameraRepository.getBtCameraFromCameraID(ImportImageRepository.getInstance().cameraID)?.let {
            return it.productName
        } ?: run {
            return ""
        }
    }

    /**
     * Get firmware version from BTEntryCameraRepository with cameraID.
     * If BTCamera is null, it return "".
     * @return firmwareVersion
     */
    fun getFirmwareVersion(): String {
        BTEntryCameraRepository.getBtCameraFromCameraID(ImportImageRepository.getInstance().cameraID)?.let {
            return it.firmwareVersion.toString()
        } ?: run {
            return ""
        }
    }

    /**
     * Initialize the live view repository.
     */
    fun initLiveView() {
        LiveviewRepository.initialize()
    }

    /**
     * Reset filtering (data)
     */
    fun resetFiltering() {
        // Emits on the same flow that hotSwapProcess collects, so the filter reset runs through
        // the hot-swap collector.
        CoroutineScope(Dispatchers.Default).launch {
            repository.eventHotSwap.emit(true)
        }
    }

    /**
     * Clean camera and local filter data
     */
    fun resetFilteringDataFromLiveView() {
        // Clears the dates and the filter list directly, without changing filtersState.
        repository.startDate = null
        repository.endDate = null
        filterList.value = listOf()
    }

    /**
     * Update total and used storage size.
     */
    fun updateStorageCapacity() {
        LogUtil.log(className, "updateStorageCapacity", "start")
        // When no size can be calculated, the previous values stay unchanged.
        val storageSize = Utils.calcStorageSize() ?: return
        totalStorageSize = storageSize.totalStorageSize.toDouble()
        usedStorageSize = storageSize.usedStorageSize.toDouble()
    }

    /**
     * Set repository value of image list show state.
     */
    fun updateImageListShowState(updateValue: ImportImageListShowState) {
        repository.imageListShowState.value = updateValue
    }

    /**
     * The slot status is queried only while the storage target is external.
     */
    fun checkExternalStorage() {
        if (repository.isExternalStorage.value) {
            repository.model.getCardSlotStatus(false)
        }
    }

    /**
     * Each overload logs a tap against the current super screen id, with the USB form of the id
     * from Utils while the link is USB; the four overloads differ only in the button type.
     */
    fun loggingTapEvent(buttonID: ButtonKind.ImportImage.ThumbnailList) {
        AnalyticsDataCollector.tapped(
            Utils.addUsbExtensionToScreenID(
                superScreenID.id,
                CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            ),
            buttonID.id
        )
    }

    fun loggingTapEvent(buttonID: ButtonKind.ImportImage.ResizeRateSelect) {
        AnalyticsDataCollector.tapped(
            Utils.addUsbExtensionToScreenID(
                superScreenID.id,
                CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            ),
            buttonID.id
        )
    }

    fun loggingTapEvent(buttonID: ButtonKind.ImportImage.KebabMenu) {
        AnalyticsDataCollector.tapped(
            Utils.addUsbExtensionToScreenID(
                superScreenID.id,
                CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            ),
            buttonID.id
        )
    }

    fun loggingTapEvent(buttonID: ButtonKind.ImportImage.ConfirmSlotChange) {
        AnalyticsDataCollector.tapped(
            Utils.addUsbExtensionToScreenID(
                superScreenID.id,
                CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            ),
            buttonID.id
        )
    }

    fun loggingScreenEvent(
        screenID: ScreenKind,
        isSuperScreenID: Boolean,
        isWithoutSameScreenID: Boolean,
        isDisconnectUsb: Boolean = false
    ) {
        // With isWithoutSameScreenID, a repeat of the current super screen is not logged.
        if (isWithoutSameScreenID && screenID == superScreenID) {
            return
        }
        // While the protocol-version error is showing, only that error's screen is logged.
        if (isShowProtocolVersionError) {
            if (screenID != ScreenKind.ImportImageMismatchProtocolVersion) {
                return
            }
        }
        // Set before logging, so later tap events are attributed to this screen.
        if (isSuperScreenID) {
            superScreenID = screenID
        }
        // isDisconnectUsb drops the USB form of the id even while the link type is still USB.
        AnalyticsDataCollector.displayScreen(
            Utils.addUsbExtensionToScreenID(
                screenID.id,
                !isDisconnectUsb && CameraConnectWrapper.currentConnectType == ConnectType.KUsb
            )
        )
    }

    fun loggingFilteredScreenEvent(isForce: Boolean) {
        // Nothing is logged unless at least one filter section is selected; isForce turns off the
        // same-screen suppression.
        if (getNumOfSelectedFilterSections() > 0) {
            if (importImageDataListIsEmpty()) {
                loggingScreenEvent(
                    ScreenKind.ImportImageFilteredEmpty,
                    isSuperScreenID = true,
                    !isForce,
                )
            } else {
                loggingScreenEvent(
                    ScreenKind.ImportImageFiltered,
                    isSuperScreenID = true,
                    !isForce,
                )
            }
        }
    }

    fun loggingImportImageConfirmFinishDialogScreenEvent(
        isWithoutSameScreenID: Boolean,
        isSuperScreenID: Boolean,
    ) {
        // The current super screen is saved before the dialog screen may replace it.
        screenIDBeforeScreenTransition = superScreenID
        loggingScreenEvent(
            ScreenKind.ImportImageConfirmFinishDialog,
            isSuperScreenID,
            isWithoutSameScreenID,
        )
    }

    /**
     * The default argument is read at call time, so it is the current super screen; unlike the
     * other events, no USB form of the id is used here.
     */
    fun loggingToastEvent(toastID: String, screenID: ScreenKind = superScreenID) {
        AnalyticsDataCollector.displayToast(screenID.id, toastID)
    }

    /**
     * 選択しているフィルタのセクション数を取得する
     * @return 選択しているフィルタのセクション数
     */
    fun getNumOfSelectedFilterSections(): Int {
        return repository.selectedFilterSectionNum.value
    }

    internal fun stopXLogTransferAwait() {
        // Returns at once when no log transfer runs; otherwise it asks the model to stop and
        // blocks the calling thread until xLogTransferStopEvent emits, so callers here run it on
        // IO threads.
        if (!ControlFFIR.GetInstance().isLogTransfer()) {
            return
        }
        LogUtil.log(className, "stopXLogTransferAwait", "stopXLogTransfer XLOG転送中断")
        repository.model.stopXLogTransfer()
        runBlocking(Dispatchers.IO) {
            // Wait until the XLog transfer has stopped.
            ImportImageRepository.getInstance().xLogTransferStopEvent.first()
        }
        LogUtil.log(className, "stopXLogTransferAwait", "Stopped")
    }

    override val stopAutoFWUpdate: Boolean get() {
        // Returns false, letting the update continue, only while no stop job is active, the
        // next-thumbnail job is active and the read state is not Suspend; any other combination
        // returns true.
        if (repository.stopAllCoroutineJob?.isActive != true &&
            loadNextThumbnailJob?.isActive == true && stateReadThumb != ReadThumbnail.Suspend) {
            return false
        }
        return true
    }

    override fun autoFWUpMessage(msg: Message) {
        // Firmware-update messages are handled by the repository.
        repository.handleMessage(msg)
    }

    fun requestWakeup() {
        LogUtil.log(className, "requestWakeup", "start")
        // The flag is set before the stop and disconnect start.
        bRequestedWakeup = true

        // Stopping and disconnecting run in one Default job and the power request in another, so
        // their order relative to each other is not fixed.
        finishImportImageForNormalBoot()

        /**
         * BLEからwake-upさせるリクエストを投げる.
         * 成功時は画面を閉じ、失敗時はエラー状態を設定する。
         */
        CoroutineScope(Dispatchers.Default).launch {
            val cameraID = ImportImageRepository.getInstance().cameraID
            val isWake = BTCameraModel.requestPowerControl(
                cameraID,
                PowerControlWriteValue.NormalBoot
            )
            // On success the screen is left; on failure the error state is set, and onBtnBlack
            // maps that error to closeImportImage.
            if(isWake) {
                closeImportImage()
            }
            else {
                repository.errorState.value = ErrorState.ErrorBluetoothWritePowerControl
            }
        }
    }

    fun changeEnabledAllState() {
        // Once initialized, an empty list turns select-all off but a non-empty list does not turn
        // it back on; cancel-all is enabled only when something is selected and the list is not
        // empty. Before initialization both are off.
        if (viewModelState.value == SearchModeInitState.Initialized) {
            if (importImageDataListIsEmpty()) {
                isEnabledSelectAll = false
            }
            isEnabledCancelAll = selectedNum.value != 0 && !importImageDataListIsEmpty()
        } else {
            isEnabledSelectAll = false
            isEnabledCancelAll = false
        }
    }

    fun onSetResizeRate(isResize: Boolean, resizeRate: UShort) {
        // Applies the new rate, then closes the rate-selection dialog.
        setResizeRateList(isResize, resizeRate)
        setShowResizeRateSelect(false)
    }

    fun waitStopCoroutine(completionBlock: (() -> Unit)) {
        stopCoroutine()
        // The callback runs on a Default thread after the stop job ends, not on the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            repository.stopAllCoroutineJob?.join()
            completionBlock()
        }
    }

    /**
     * Goes through getInstance rather than the repository field.
     */
    fun waitCancelThreadEnd() {
        ImportImageRepository.getInstance().waitCancelThreadEnd()
    }
}
