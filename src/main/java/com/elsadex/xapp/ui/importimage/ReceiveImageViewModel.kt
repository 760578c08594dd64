/*
 * Backs the image-receiving screen by starting an import through ReceiveImageRepository once any
 * earlier import's cancel thread has ended. It exposes the repository's counters, remaining time,
 * received list and error state to the UI as flows, LiveData and Compose state. Modal buttons
 * arrive through the CustomModalDelegate and CustomModalScrollListDelegate callbacks, which close
 * dialogs, clear errors, ask the model to stop the import and log analytics taps. Tap events are
 * attributed to superScreenID, which only loggingScreenEvent sets; until it has run with
 * isSuperScreenID, taps are logged against ScreenKind.Unspecified.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ReceiveImageData
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.ReceiveImageRepository
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomModalScrollListDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ReceiveImageViewModel : ViewModel(), CustomModalDelegate, CustomModalScrollListDelegate {
    private val className =
        ReceiveImageViewModel::class.java.simpleName
    /**
     * Each ViewModel instance creates its own receive repository, and the getters below read
     * through it at every access instead of storing values of their own.
     */
    private val repository = ReceiveImageRepository()
    /**
     * Compose state that starts at 0; nothing in this class changes it.
     */
    var navigationBarHeight = mutableStateOf(0)

    val errorState: StateFlow<ErrorState>
        get() = repository.importImageRepository.errorState
    /**
     * Reads the current value at each access, so unlike errorState it is a snapshot and collectors
     * are not told of later changes.
     */
    val cardErrorState: CardErrorState
        get() = repository.importImageRepository.cardErrorState.value
    val receivingNumState: StateFlow<Int>
        get() = repository.receivingNum
    val receivedCompleteNumState: StateFlow<Int>
        get() = repository.receivedCompleteNum
    val receiveNumState: StateFlow<Int>
        get() = repository.receiveNum
    /**
     * Wraps the repository's list once, at construction; nothing in this class posts a new value,
     * so observers receive the list as it was given here.
     */
    private val receiveImages = MutableLiveData(repository.receiveDataList)
    val receiveImageDataList: LiveData<List<ReceiveImageData>>
        get() = receiveImages

    /**
     * Exposed as MutableStateFlow, so the screen can write to the repository's flow directly.
     */
    val receiveState: MutableStateFlow<Boolean>
        get() = repository.receiveState

    val transferRemainTimeSec: StateFlow<ULong>
        get() = repository.transferRemainTimeSec
    /**
     * Evaluated on each read and not observable, so a change does not recompose readers by itself.
     */
    val isShowTransferRemainTime: Boolean
        get() = repository.isShowTransferRemainTime
    val isForceFinish: MutableState<Boolean>
        get() = repository.isForceFinish
    val saveErrorList: List<String>
        get() = repository.saveErrorList
    val cancelFinish: MutableStateFlow<Boolean>
        get() = repository.cancelFinish

    /**
     * Kept so that onCleared can cancel the wait-then-start coroutine.
     */
    private val startImportJob: Job

    init {
        LogUtil.log(className, "init", "start")
        // Import waits on a background coroutine until an earlier import's cancel thread has
        // ended, so that two imports never run against the camera at once. The job is cancelled
        // when the ViewModel is cleared, and the import is then not started.
        startImportJob = CoroutineScope(Dispatchers.Default).launch {
            ImportImageRepository.getInstance().waitCancelThreadEnd()
            if (!isActive) return@launch
            repository.model.startImportImage()
        }
    }

    override fun onCleared() {
        // The scope was built by hand rather than taken from viewModelScope, so this cancel is
        // what stops a pending start once the screen goes away.
        startImportJob.cancel()
        super.onCleared()
    }

    /**
     * Handles the single black button of the error modal: both the save error and the invalid-data
     * error are logged as the unable-to-import close, lack of storage has its own tap ID, and any
     * other state is written to the error log instead; the modal is then hidden.
     */
    override fun onBtnBlack(sender: Any) {
        // ********************** Analytics ***************************
        when (repository.errorState) {
            ErrorState.ErrorSaveForImageImport,
            ErrorState.ErrorReceivedDataInvalid -> {
                loggingTapEvent(ButtonKind.ImportImage.Importing.CloseImportErrorUnableImport)
            }
            ErrorState.ErrorLackOfStorageForImageImport -> {
                loggingTapEvent(ButtonKind.ImportImage.Importing.CloseImportErrorLackOfStorage)
            }
            else -> {
                LogUtil.log(
                    className, "onBtnBlack", "illegal error. [${repository.errorState}]",
                    LogUtil.LogLevel.ERROR
                )
            }
        }
        // ***********************************************************

        isShowError = false
    }
    /**
     * Closes the scroll-list modal of files that could not be handled, and empties the save error
     * list so a later display does not show old entries.
     */
    override fun onBtnBlackScrollList(sender: Any) {
        // ********************** Analytics ***************************
        loggingTapEvent(ButtonKind.ImportImage.Importing.CloseImportErrorCannotHandle)
        // ***********************************************************
        repository.saveErrorList.clear()
        isShowErrorModalList = false
    }
    /**
     * Returns the image of the repository's thumbnail data for this handle, or null when the
     * repository returns no data for it.
     */
    fun getImportThumbnail(handle: Int): ImageBitmap? {
        LogUtil.log(className, "getImportThumbnail", "start handle=$handle")
        val receiveThumbnailData = repository.getThumbnailData(handle)
        return receiveThumbnailData?.image
    }

    fun setMaxCellNumOfViewFull(maxCellNum: Int) {
        repository.setMaxCellNumOfViewFull(maxCellNum)
    }

    private fun stopImportImage() {
        repository.model.stopImportImage()
    }

    /**
     * The same two-button modal serves both the cancel confirmation and an error. While the
     * confirmation is up, OK sets the waiting flag, hides the dialog and then asks the model to
     * stop the import; otherwise the error state is reset to NoError.
     */
    override fun onBtnWhiteDo(sender: Any) {
        if (isShowConfirmCancel) {
            // ********************** Analytics ***************************
            loggingTapEvent(ButtonKind.ImportImage.Importing.InterruptionDialogOK)
            // ***********************************************************
            isWaitingCancel = true
            isShowConfirmCancel = false
            stopImportImage()
        } else {
            repository.errorState = ErrorState.NoError
            LogUtil.log(className, "onBtnWhiteDo", "[Error] ReceiveImage lock end", LogUtil.LogLevel.ERROR)
        }
    }
    /**
     * Cancel on the confirmation closes it and logs the importing screen again; because
     * isWithoutSameScreenID is true, nothing is logged when that screen is already the super
     * screen. Outside the confirmation, only an error log line is written.
     */
    override fun onBtnWhiteCancel(sender: Any) {
        if (isShowConfirmCancel) {
            // ********************** Analytics ***************************
            loggingTapEvent(ButtonKind.ImportImage.Importing.InterruptionDialogCancel)
            // ***********************************************************
            isShowConfirmCancel = false
            loggingScreenEvent(
                ScreenKind.ImportImageImporting,
                isSuperScreenID = true,
                isWithoutSameScreenID = true
            )
        } else {
            LogUtil.log(
                className, "onBtnWhiteCancel",
                "[Error] ReceiveImage lock end", LogUtil.LogLevel.ERROR
            )
        }
    }

    /**
     * Texts and type of the modal now shown. These are plain vars, so changing them does not cause
     * recomposition; the isShow flags below do.
     */
    var title = ""
    var titleModalList = ""
    var subTitle = ""
    var message = ""
    var messageModalList = ""
    var runBtnText = ""
    var cancelBtnText = ""
    var blackBtnText = ""
    var modalType = ModalType.BlackButton1

    /**
     * Each flag is a private Compose state behind a plain Boolean property, so assigning the
     * property recomposes whatever reads it.
     */
    private val isShowErrorState = mutableStateOf(false)
    var isShowError: Boolean
        get() = isShowErrorState.value
        set(value) { isShowErrorState.value = value }
    private val isShowErrorModalListState = mutableStateOf(false)
    var isShowErrorModalList: Boolean
        get() = isShowErrorModalListState.value
        set(value) { isShowErrorModalListState.value = value }

    private val isShowConfirmCancelState = mutableStateOf(false)
    var isShowConfirmCancel: Boolean
        get() = isShowConfirmCancelState.value
        set(value) { isShowConfirmCancelState.value = value }
    private val isWaitingCancelState = mutableStateOf(false)
    var isWaitingCancel: Boolean
        get() = isWaitingCancelState.value
        set(value) { isWaitingCancelState.value = value }
    var isInterruption = false
    /**
     * Recomputed from the repository on every read.
     */
    val indexes: Pair<Int, Int>
        get() = repository.getThumbnailDataIndexes()
    /**
     * Screen ID that tap events are attributed to; it changes only in loggingScreenEvent.
     */
    private var superScreenID: ScreenKind = ScreenKind.Unspecified
    var isKeepScreen = mutableStateOf(false)

    fun resetErrorState() {
        repository.errorState = ErrorState.NoError
    }

    /**
     * Logs a tap against superScreenID, with the USB extension added to the ID when the current
     * connection type is ConnectType.KUsb.
     */
    fun loggingTapEvent(buttonID: ButtonKind.ImportImage.Importing) {
        val isUsbConnection = CameraConnectWrapper.currentConnectType == ConnectType.KUsb
        AnalyticsDataCollector.tapped(
            Utils.addUsbExtensionToScreenID(superScreenID.id, isUsbConnection),
            buttonID.id
        )
    }

    /**
     * Logs a screen view. Example: when the super screen is ImportImageImporting and that same
     * screen is logged with isWithoutSameScreenID, the method returns before anything is logged or
     * changed. isDisconnectUsb forces the ID without the USB extension, whatever the current
     * connection type is.
     */
    fun loggingScreenEvent(
        screenID: ScreenKind,
        isSuperScreenID: Boolean,
        isWithoutSameScreenID: Boolean,
        isDisconnectUsb: Boolean = false
    ) {
        if (isWithoutSameScreenID && (screenID == superScreenID)) {
            return // do nothing
        }

        if (isSuperScreenID) {
            superScreenID = screenID
        }

        val isUsbConnection =
            if (isDisconnectUsb) false
            else CameraConnectWrapper.currentConnectType == ConnectType.KUsb
        AnalyticsDataCollector.displayScreen(
            Utils.addUsbExtensionToScreenID(screenID.id, isUsbConnection)
        )
    }
    /**
     * Points the shared CameraConnectWrapper.handler back at the import repository, replacing
     * whichever handler was set before.
     */
    fun resetHandler() {
        CameraConnectWrapper.handler = repository.importImageRepository
    }
}
