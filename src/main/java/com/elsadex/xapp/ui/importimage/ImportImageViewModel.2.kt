package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.entity.ResizeRateInfo
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.FilterSection
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImportImageKebabMenuType
import com.elsadex.xapp.model.importimage.ImportImageListShowState
import com.elsadex.xapp.model.importimage.ImportImageSortType
import com.elsadex.xapp.model.importimage.ProductType
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateDelegate
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ImportImageViewModel : ViewModel(), CustomModalDelegate, AutoFWUpdateDelegate {

    companion object

    /**
     * 親ThreadのWakeupが呼ばれたかチェック
     */
    var bRequestedWakeup: Boolean = false

    var isChangedImportImageColumnsForFirebase: Boolean = false

    var isCheckedChangeScreenEvent: Boolean = false

    /**
     * フィルター選択解除イベント 送信済みフラグ
     */
    var isClearFilterTagScreenEvent:Boolean=false

    var isDisplayedConfirmCancelDialog:Boolean=false

    var isTappedCancelSelectAllForFirebase: Boolean = false

    var isTappedConfirmCancel: Boolean = false

    /**
     *カメラと本体とのUSB接続状態
     */

    var isUsbCloseing:Boolean=false

    private var bInitialLiveView = false

    /**
     * Must be assigned before any repository-backed property is read and before onCleared. The
     * cleanup coroutine reads it and throws if it was never set.
     */
    internal lateinit var repository: ImportImageRepository

    /**
     * 撮影画面(LiveViewなど)へ遷移する契機になったカメラの種類を保持する
     */
    lateinit var productType: ProductType

    /**
     * Every lateinit MutableState here must be assigned before the matching property is read or
     * written. Touching the wrapper before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var isTransitionLiveViewState: MutableState<Boolean>

    private lateinit var isShowZoomImageState: MutableState<Boolean>

    private lateinit var isShowReceiveImageState: MutableState<Boolean>

    private lateinit var isShowFilteringState: MutableState<Boolean>

    private lateinit var isShowConfirmNormalBootState: MutableState<Boolean>

    private lateinit var isShowProtocolVersionErrorState: MutableState<Boolean>


    lateinit var title: String

    lateinit var subTitle: String

    lateinit var runBtnText: String

    lateinit var cancelBtnText: String

    lateinit var blackBtnText: String


    lateinit var modalType: ModalType

    /**
     * NonBackMode and the PowerKey states are held in stateShowMoveToLiveViewErrorState. That
     * state decides which live-view error or power-key dialog applies.
     */
    enum class PowerKeyState {
        NonBackMode,
        PowerKeyOn,
        PowerKeyOff
    }


    private lateinit var isShowErrorState: MutableState<Boolean>

    private lateinit var isShowConfirmCancelState: MutableState<Boolean>

    private lateinit var isShowSlotChangeState: MutableState<Boolean>

    /**
     * Defaults to 0 until a slot is chosen. The slot-change dialog reads this value.
     */
    var selectSlotNo:Int = 0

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

    /**
     * 外部ストレージであるかを示すもの
     */
    lateinit var isExternalStorage: MutableStateFlow<Boolean>

    private lateinit var isUpdateThumbnailListState: MutableState<Boolean>

    /**
     * Lateinit. Set it before any screen-transition analytics code reads it, or the read throws.
     */
    lateinit var screenIDBeforeScreenTransition: ScreenKind

    /** 取込み時に常時点灯要求を行っているかどうかの状態 */
    lateinit var isKeepScreen: MutableState<Boolean>

    /** 分割FW対応 */
    /** 送信状態保持 */
    lateinit var isShowSplitFWTransferInfo: StateFlow<Boolean>
        /**
         * Only this class may replace the flow reference. Callers can observe the split firmware
         * transfer state but cannot swap it.
         */
        private set

    /** モデル名 */
    lateinit var splitFWTransferModelName: StateFlow<String>
        private set

    /** 送信カウント */
    lateinit var splitFWTransferCount: StateFlow<Long>
        private set


    /** 総送信カウント */
    lateinit var splitFWTotalTransferCount: StateFlow<Long>
        private set

    /** インジケータ表示制御保持 */
    private lateinit var isWaitIndicatorState: MutableState<Boolean>

    /** 時間のかかる処理用のインジケータ表示制御保持 */
    private lateinit var isShowIndicatorState: MutableState<Boolean>

    /** ケバブメニュー表示状態保持 */
    lateinit var isShowKebabMenu: MutableState<Boolean>

    /** タップしたケバブメニュー　*/
    lateinit var selectedKebabMenu:ImportImageKebabMenuType

    /** ボトム部分を表示するかどうかの情報 */
    lateinit var isBottomSelectView: MutableState<Boolean>

    /*
    * クリック時の誤操作防止のためのクリック無効化状態
    * */
    lateinit var isDisableClick: MutableState<Boolean>

    /**
     * 終了日（取得のたびに新しいFlowを返す）
     */
    val endDate: MutableStateFlow<LocalDate>
        get() = MutableStateFlow(repository.endDate)

    /**
     * 　フィルターリスト
     */
    val filterList: MutableStateFlow<List<FilterSection>>
        get() = repository.filters

    val cardErrorState: MutableStateFlow<CardErrorState>
        get() = repository.cardErrorState

    /**
     * These getters forward to the current repository on every access, so they follow whichever
     * instance is assigned. A collector keeps the flow it obtained even if repository is later
     * replaced.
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
     * ライブビューに遷移中かどうか
     */
    var isTransitionLiveView: Boolean
        get() = isTransitionLiveViewState.value
        set(value) {
            // Writes go to Compose state, so composables reading isTransitionLiveView recompose
            // when this value changes.
            isTransitionLiveViewState.value = value
        }

    /**
     * 現在表示しているサムネイルのリスト内でのインデックス
     */
    var currentDisplayIndex: Int
        get() = repository.currentDisplayIndex
        set(view) {
            // This delegates to the repository, so the index survives while the repository lives.
            // It does not live on this ViewModel.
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
     * ズーム画像の表示状態保持
     */
    var isShowZoomImage: Boolean
        get() = isShowZoomImageState.value
        set(value) {
            isShowZoomImageState.value = value
        }

    /**
     * カメラから画像受信ダイアログ表示状態保持
     */
    var isShowReceiveImage: Boolean
        get() = isShowReceiveImageState.value
        set(value) {
            isShowReceiveImageState.value = value
        }

    /**
     * フィルタタグ選択時のダイアログ表示状態保持
     */
    var isShowFiltering: Boolean
        get() = isShowFilteringState.value
        set(value) {
            isShowFilteringState.value = value
        }

    /**
     * 通常ブートしますダイアログ表示状態保持
     */
    var isShowConfirmNormalBoot: Boolean
        get() = isShowConfirmNormalBootState.value
        set(value) {
            isShowConfirmNormalBootState.value = value
        }

    /**
     * プロトコルバージョンエラーダイアログ表示状態保持
     */
    var isShowProtocolVersionError: Boolean
        get() = isShowProtocolVersionErrorState.value
        set(value) {
            isShowProtocolVersionErrorState.value = value
        }

    /**
     * Exposes the private bInitialLiveView without adding any logic. Reads and writes map directly
     * to that field.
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
     * エラーメッセージダイアログ表示状態保持
     */
    var isShowError: Boolean
        get() = isShowErrorState.value
        set(value) {
            isShowErrorState.value = value
        }

    /**
     * 取り込みキャンセル確認ダイアログ表示状態保持
     */
    var isShowConfirmCancel: Boolean
        get() = isShowConfirmCancelState.value
        set(value) {
            isShowConfirmCancelState.value = value
        }

    /**
     * スロット変更ダイアログ表示状態保持
     */
    var isShowSlotChange: Boolean
        get() = isShowSlotChangeState.value
        set(value) {
            isShowSlotChangeState.value = value
        }


    /**
     * ライブビューへ遷移エラーメッセージダイアログ表示状態保持
     */
    var isShowMoveToLiveViewError: Boolean
        get() = isShowMoveToLiveViewErrorState.value
        set(value) {
            isShowMoveToLiveViewErrorState.value = value
        }

    /**
     *ライブビュー遷移前にPowerKeyONダイアログ表示状態保持
     */
    var isShowConfirmPowerKeyOn: Boolean
        get() = isShowConfirmPowerKeyOnState.value
        set(value) {
            isShowConfirmPowerKeyOnState.value = value
        }

    /**
     * ライブビューへ遷移エラーメッセージダイアログ表示状態保持
     */
    var stateShowMoveToLiveViewError: PowerKeyState
        get() = stateShowMoveToLiveViewErrorState.value
        set(view) {
            stateShowMoveToLiveViewErrorState.value = view
        }

    /**
     * 保存状態ダイアログ表示状態保持
     */
    var isShowProgressStorage: Boolean
        get() = isShowProgressStorageState.value
        set(value) {
            isShowProgressStorageState.value = value
        }

    /**
     * 選択画像枚数
     */
    val selectedNum: StateFlow<Int>
        get() = repository.selectedNum

    /**
     * 全選択ボタン活性状態保持
     */
    var isEnabledSelectAll: Boolean
        get() = isEnabledSelectAllState.value
        set(value) {
            isEnabledSelectAllState.value = value
        }

    /**
     * 全選択スナックバー表示状態保持
     */
    var isShowToastSelectAll: Boolean
        get() = isShowToastSelectAllState.value
        set(value) {
            isShowToastSelectAllState.value = value
        }

    /**
     * 全選択解除ボタン活性状態保持
     */
    var isEnabledCancelAll: Boolean
        get() = isEnabledCancelAllState.value
        set(value) {
            isEnabledCancelAllState.value = value
        }

    /**
     * 取込完了フラグ保持
     */
    var bFinishImportImage: Boolean
        get() = bFinishImportImageState.value
        /**
         * Only this class can change the completion flag, but no shown code writes it. Its value
         * depends entirely on how bFinishImportImageState is assigned.
         */
        private set(value) {
            bFinishImportImageState.value = value
        }


    /** 取込完了処理を行ったかどうかのフラグ*/

    var isFinishImportImage: Boolean = false
        get() = bFinishImportImage
        set(value) {
            field = value
        }

    /**
     * ストレージのサイズ
     */
    var totalStorageSize: Double
        get() = totalStorageSizeState.value
        set(value) {
            totalStorageSizeState.value = value
        }
    /**
     * No comment of its own. Together with totalStorageSize it feeds the storage progress dialog,
     * and both values live in Compose state.
     */
    var usedStorageSize: Double
        get() = usedStorageSizeState.value
        set(value2) {
            usedStorageSizeState.value = value2
        }


    val imageListShowState: StateFlow<ImportImageListShowState>
        get() = repository.imageListShowState

    /**
     * サムネイル一覧更新フラグ
     */
    var isUpdateThumbnailList: Boolean
        get() = isUpdateThumbnailListState.value
        set(value) {
            isUpdateThumbnailListState.value = value
        }

    val systemError: SystemError
        get() = repository.systemError

    /**
     * インジケータ表示制御フラグ
     */
    var isWaitIndicator: Boolean
        get() = isWaitIndicatorState.value
        set(value) {
            isWaitIndicatorState.value = value
        }


    var isShowIndicator: Boolean
        get() = isShowIndicatorState.value
        set(value) {
            isShowIndicatorState.value = value
        }

    /*
    * USBプログレス情報を画面と共有するための情報
    * */
    val usbProgress: StateFlow<Float> get() = UsbRepository.progress


    override fun onCleared() {
        super.onCleared()

        // Cleanup runs on a new IO scope, not viewModelScope, because viewModelScope is already
        // cancelled by the time onCleared runs. The launched job is not tied to this ViewModel and
        // may still be running after it is gone.
        CoroutineScope(Dispatchers.IO).launch {
            /*
            * リポジトリが保持しているデータをクリアして破棄する
            * */
            repository.waitCancelThreadEnd()
            // repository.clear() waits until waitCancelThreadEnd() returns, so data is cleared
            // only after the cancel thread has ended. Keep this order.
            repository.clear()
            // The singletons are destroyed last, after the instance held here has been cleared. A
            // new ViewModel created before this job finishes may see them torn down.
            ImportImageRepository.destroy()
            AutoFWUpdateRepository.destroy()
        }
    }


}
