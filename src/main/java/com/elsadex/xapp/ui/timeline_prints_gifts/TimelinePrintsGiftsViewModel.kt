/*
 * Runs a screen that shows prints-and-gifts content for one timeline entry, lets the user replace
 * its images, and uploads the entry to add it to a cart. After initialize loads the entry from
 * TimelineRepository, the UI observes Compose state flags set here. isFinish closes the screen,
 * isUpdateHtml is raised after a successful image replacement, isShowUploadView and isKeepScreen
 * cover an upload in progress, and the customModal fields describe an error dialog. Upload status,
 * sizes, progress and the cancel flag live in the shared repository, so initRepositoryData resets
 * them when the view model is built, before each upload and when the upload view closes.
 * Background work writes its results back into these same fields.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.model.timeline.ReplaceResultType
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsProcKind
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsUploadStatus
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Implements CustomModalDelegate itself, so the dialog's button callback arrives at onBtnBlack in
 * this class.
 */
class TimelinePrintsGiftsViewModel : ViewModel(), CustomModalDelegate {
    /**
     * A plain field, not Compose state, so assigning it does not trigger recomposition, unlike
     * webViewHeight below.
     */
    var terminalScreenHeight: Dp = 0.dp
    var webViewHeight: Dp by mutableStateOf(0.dp)

    var isFinish: Boolean by mutableStateOf(false)
    var isUpdateHtml: Boolean by mutableStateOf(false)
    var isShowUploadView: Boolean by mutableStateOf(false)

    var isShowCustomModal: Boolean by mutableStateOf(false)
    var customModalType: ModalType by mutableStateOf(ModalType.BlackButton1)
    var customModalTitle: String by mutableStateOf("")
    var customModalMessages: Array<String> by mutableStateOf(arrayOf(""))
    var customModalButtonTitle: String by mutableStateOf("")
    /**
     * These two are exposed as MutableState objects rather than delegated properties, so callers
     * read and write them through .value.
     */
    var isKeepScreen: MutableState<Boolean> = mutableStateOf(false)
    var bottomViewHeight: MutableState<Int> = mutableStateOf(0)

    val packageName: String = "com.android.chrome"

    var isShowIndicator: Boolean by mutableStateOf(false)
    /**
     * Stays null until initialize finds an entry. uploadData dereferences it with !!, so an
     * add-to-cart tap must only come after a successful initialize.
     */
    var timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo? = null
    /**
     * The repository is a singleton object, so its upload flows are state shared beyond this
     * instance rather than owned by it.
     */
    private val repository: TimelineRepository = TimelineRepository
    var systemErrorInfo: SystemError? = null

    init {
        isFinish = false
        // isShowToast is global toast state outside this view model, cleared here so the new
        // screen starts with no toast flagged as visible.
        isShowToast.value = false
        isShowCustomModal = false
        systemErrorInfo = null
        webViewHeight = 0.dp
        initRepositoryData()
    }

    /**
     * These getters hand out the repository's flows directly, so the UI observes the same values
     * that the repository and initRepositoryData update.
     */
    fun getUploadStatus(): StateFlow<TimelinePrintsGiftsUploadStatus> {
        return repository.uploadStatus
    }
    fun getTotalDataSize(): StateFlow<Long> {
        return repository.totalUploadDataSize
    }
    fun getSendDataSize(): StateFlow<Long> {
        return repository.uploadDataSize
    }
    fun getProgress(): StateFlow<Float> {
        return repository.progress
    }

    /**
     * Get prints gifts info and initialize viewModel
     *
     * @param timelineUID String
     */
    fun initialize(timelineUID: String) {
        // If no detail exists for the UID, a SystemError is built from the not-exist error code
        // and a detail string formatted with this view's id and "1", then isFinish closes the
        // screen.
        timelinePrintsGiftsInfo = repository.getPrintsGiftsDetail(timelineUID)
        if (null == timelinePrintsGiftsInfo) {
            systemErrorInfo = SystemError(
                ErrorCode.ERROR_TIMELINE_PRINTS_GIFTS_NOT_EXIST_INFO.rawValue.toString(),
                String.format(
                    SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_TIMELINE_PRINTS_GIFTS_VIEW.rawValue,
                    "1"
                )
            )

            isFinish = true
        }
    }

    /**
     * Initialize printsGifts data which is used in share repository class
     *
     */
    private fun initRepositoryData() {
        // Resets the status to Idle, both sizes to 0, progress to 0f and the cancel flag to false,
        // so a cancel raised during an earlier upload does not carry into the next one.
        repository.uploadStatus.value = TimelinePrintsGiftsUploadStatus.Idle
        repository.totalUploadDataSize.value = 0
        repository.uploadDataSize.value = 0
        repository.progress.value = 0f
        repository.bCancelUpload.value = false
    }

    /**
     * Called when tap ok button of custom modal
     *
     * @param sender Any
     */
    override fun onBtnBlack(sender: Any) {
        super.onBtnBlack(sender)
        LogUtil.log(TAG, "onBtnBlack", "start.")
        // Hides the dialog and reports the prints-gifts screen as displayed again, since
        // showErrorDialog had reported the error-dialog screen.
        isShowCustomModal = false

        // send analytics
        AnalyticsDataCollector.displayScreen(ScreenKind.PrintsGifts)
        LogUtil.log(TAG, "onBtnBlack", "end.")
    }

    /**
     * Called when tap back button
     *
     */
    fun onBtnBack() {
        LogUtil.log(TAG, "onBtnBack", "start.")
        // Back only raises isFinish; closing is left to whatever observes that flag.
        isFinish = true
        // send analytics
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.Timeline.PrintsGifts.Back.id
        )
        LogUtil.log(TAG, "onBtnBack", "end.")
    }

    /**
     * Replace prints gifts data with the selected images, check and format
     *
     */
    fun replacePrintsGiftsData(timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo, uriList: List<Uri>) {
        LogUtil.log(TAG, "replacePrintsGiftsData", "start.")
        // The recommendation update is launched on its own coroutine before the replace starts, so
        // it runs whatever the replace returns. A null timelineBaseInfo throws here.
        updateRecommendInfo(
            timelinePrintsGiftsInfo.timelineBaseInfo!!.timelineUID,
            TimelinePrintsGiftsProcKind.Select
        )

        // The replace runs on IO, and its result type picks one of three paths. ERROR_UNEXPECTED
        // shows a generic error. ERROR_FORMAT shows the image's pixel width and height next to the
        // entry's required short and long sides. Any other result raises isUpdateHtml.
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.replaceExtractData(timelinePrintsGiftsInfo, uriList)

            // A null result throws at this !!, inside the coroutine.
            if(result!!.type == ReplaceResultType.ERROR_UNEXPECTED){
                showErrorDialog(
                    MainApplication.instance.resources.getString(R.string._31_40_011), arrayOf<String>(
                        Utils.formatCustom(
                            MainApplication.instance.resources.getString(R.string._31_40_012),
                            MainApplication.instance.resources.getString(R.string._Glossary_006)
                        )
                    )
                )


            }else if(result!!.type == ReplaceResultType.ERROR_FORMAT){
                showErrorDialog(
                    MainApplication.instance.resources.getString(R.string._31_40_021), arrayOf<String>(
                        Utils.formatCustom(
                            MainApplication.instance.resources.getString(R.string._31_40_015),
                            result!!.pixelWidth,
                            result!!.pixelHeight,
                            timelinePrintsGiftsInfo.shortSidePx,
                            timelinePrintsGiftsInfo.longSidePx
                        )
                    )
                )

            }else {
                isUpdateHtml = true
                LogUtil.log(TAG, "replacePrintsGiftsData", "timelineCardList postValue.")
            }
        }
    }

    /**
     * Compares typeName with two string resources and returns the matching URL resource. For
     * example, a name equal to the _31_40_005 text yields the _31_40_009 text; any other name
     * yields "".
     */
    fun getUrl(typeName: String): String {
        LogUtil.log(TAG, "getUrl", "start.(type=$typeName)")
        var printCloudUrl = ""
        if (typeName == MainApplication.instance.resources.getString(R.string._31_40_005)) {
            printCloudUrl =  MainApplication.instance.resources.getString(R.string._31_40_009)
        } else if (typeName == MainApplication.instance.resources.getString(R.string._31_40_007)) {
            printCloudUrl = MainApplication.instance.resources.getString(R.string._31_40_010)
        }
        return printCloudUrl
    }

    /**
     * Called when tap add cart button
     *
     */
    fun didPushAddCart(timelineUID: String) {
        // When offline, the only effect is the toast: no recommendation update and no upload are
        // started.
        if (false == checkPrintsGiftsUpload()) {
            return
        }
        //update recommendation
        updateRecommendInfo(timelineUID, TimelinePrintsGiftsProcKind.Add)

        // The upload is launched on a new CoroutineScope rather than viewModelScope, so clearing
        // the view model does not cancel it. The cancel button instead signals through the shared
        // bCancelUpload flag.
        CoroutineScope(Dispatchers.Default).launch {
            uploadData()
        }
    }

    /**
     * Check if there is network connection
     *
     * @return Boolean
     */
    private fun checkPrintsGiftsUpload(): Boolean {

        if (!NetworkMonitorRepository.isNetWorkConnect.value) {
            // show error toast
            if (!isShowToast.value) {
                val toastMessage: String =
                    MainApplication.context.getString(R.string._31_01E_001)
                showToast(toastMessage)
            }
            LogUtil.log(TAG, "checkPrintsGiftsUpload", "No network connection.")
            return false
        }
        return true
    }

    /**
     * Upload prints gifts data
     *
     */
    private suspend fun uploadData() {
        // initialize TimelineRepository
        initRepositoryData()

        // Both flags are raised after the repository reset and before the suspending upload call,
        // so the upload view and keep-screen state stay active while it runs.
        isShowUploadView = true
        isKeepScreen.value = true

        val response = repository.printsGiftsUploadData(timelinePrintsGiftsInfo!!)
        // A null response leaves the screen open with no error set; only a response whose result
        // is not "OK" closes the screen with its error code and message, a missing one as "".
        if (null != response) {
            if (response.result != "OK") {
                systemErrorInfo = SystemError(
                    response.errorCode ?: "",
                    response.errorMessage ?: ""
                )
                isFinish = true
            }
        }
    }

    /**
     * Show error dialog
     *
     * @param title String
     * @param message Array<String>
     */

    fun showErrorDialog(title: String, message: Array<String>) {
        // send analytics
        AnalyticsDataCollector.displayScreen(ScreenKind.PrintsGiftsErrorDialog)

        // The title, messages, button text and type are all assigned before isShowCustomModal, so
        // the dialog appears with its content already in place.
        customModalTitle = title
        customModalMessages = message
        customModalButtonTitle =
            MainApplication.instance.resources.getString(R.string._31_40_019)

        customModalType = ModalType.BlackButton3
        isShowCustomModal = true
    }

    /**
     * Show toast
     *
     * @param message String
     */
    fun showToast(message: String) {
        // send analytics
        AnalyticsDataCollector.displayToast(
            AnalyticsDataCollector.currentScreenID,
            ScreenKind.ToastCommonID.id
        )

        // The message is set before the visibility flag so the toast shows the new text.
        setToastMessage(message)
        isShowToast.value = true
    }

    /**
     * Called when tap cancel button in upload indicator
     *
     */
    fun didTapCancelButton() {
        // send analytics
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.Timeline.PrintsGifts.Cancel.id
        )
        // Raises the shared cancel flag and shows the indicator but leaves the upload view open;
        // finishUploadView later hides both and clears the flag.
        isShowIndicator = true
        repository.bCancelUpload.value = true
    }

    /**
     * Close upload view and reset upload data
     */
    fun finishUploadView() {
        // Undoes what uploadData and didTapCancelButton set, and resets the shared repository
        // values to their idle state.
        isShowIndicator = false
        isKeepScreen.value = false
        isShowUploadView = false
        initRepositoryData()
    }

    /**
     * Update recommendation info
     *
     * @param timelineUID String
     * @param kind TimelinePrintsGiftsProcKind
     */
    fun updateRecommendInfo(timelineUID: String, kind: TimelinePrintsGiftsProcKind) {
        //update recommendation
        CoroutineScope(Dispatchers.IO).launch {
            // Runs detached on IO. The caller does not wait, and nothing here observes whether the
            // update succeeds.
            repository.updateTimelineRecommend(timelineUID, kind)
        }
    }

    /**
     *  Check file media permission
     *
     * @return Boolean
     */
    fun isAllowedFileMediaPermission(): Boolean {
        // Delegates the storage permission check entirely to PermitAppModel.
        return PermitAppModel.checkStoragePermission()
    }

    companion object {
        private const val TAG = "TimelinePrintsGiftsViewModel"

    }
}
