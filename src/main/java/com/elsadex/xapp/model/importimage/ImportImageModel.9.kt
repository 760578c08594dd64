package com.elsadex.xapp.model.importimage

import android.os.Message
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.common.ffir.SearchModeAllInfo
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ImportImageModel(private val repository: ImportImageRepository) {
    private var rawImageHandlesNo80 = mutableListOf<Int>()
    private var previewHandlesNo80 = mutableListOf<Int>()
    private var selectedImageDetail: ImageDetail? = null
    private var pageCount = 0
    private var finalPageNo = 0
    private var scope = CoroutineScope(SupervisorJob() +
            Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
        LogUtil.log(
            className,
            "throwable",
            throwable.stackTraceToString(),
            LogUtil.LogLevel.ERROR
        )
        // The handler relaunches on this same scope. Because the scope has a SupervisorJob, the
        // failed child does not cancel it, so the relaunch still runs.
        scope.launch {
            // The match is on the text "receive" in the throwable's string form, not on its type;
            // any exception whose string contains it is flagged on FujiCameraModel.
            if (throwable.toString().contains("receive")) {
                LogUtil.log(
                    className,
                    "throwable",
                    "contains cancellation exception. throwable.get Message=[ ${throwable.message}]",
                    LogUtil.LogLevel.ERROR
                )
                FujiCameraModel.repository.setException(true)
            } else {
                LogUtil.log(
                    className,
                    "throwable",
                    "localizedMessage=[ ${throwable.localizedMessage}]",
                    LogUtil.LogLevel.ERROR
                )
            }
            // Every uncaught failure in this scope ends in ErrorHandling, whichever branch logged
            // it.
            repository.errorState.value = ErrorState.ErrorHandling
        }
    })

    private val className = this::class.java.simpleName

    private val deleteModel: DeleteModel by lazy {
        DeleteModel(repository)
    }

    private val resizeModel: ResizeModel by lazy {
        ResizeModel(repository)
    }

    fun getScope():CoroutineScope {
        return scope
    }

    fun getClassName(): String {
        return className
    }

    fun getPageCount(): Int {
        return pageCount
    }

    fun getFinalPageNo(): Int {
        return finalPageNo
    }

    fun getRepository(): ImportImageRepository {
        return repository
    }

    private fun rawImageHandlesNo80Clear() {
        rawImageHandlesNo80.clear()
    }

    private fun previewHandlesNo80Clear() {
        previewHandlesNo80.clear()
    }

    private suspend fun getFiltersLoadThumbImg(
        searchModeAllInfo: SearchModeAllInfo,
    ) {
        try {
            LogUtil.log(className, "getFiltersLoadThumbImg", "start")
            val commRetry = CommRetry(
                RetryProcessName.GetFiltersLoadThumbImg.Entrance.SetSearchModelAll.value
            )
            val result = commRetry.doWithRetry {
                CameraConnectWrapper.setSearchModeAll(searchModeAllInfo).toInt()
            }

            // A sustainable nonzero result only flags ErrorFilteringApply, and the image list is
            // still built. An unsustainable result skips the build and maps the code to its own
            // error state.
            if (CommRetry.isUnsustainableError(result) == false) {
                if (result != 0) {
                    repository.errorState.value = ErrorState.ErrorFilteringApply
                }
                // Create the ImportImageDataList
                repository.createImageHandlesByDate()
            } else {
                repository.errorState.value = CommRetry.getErrorState(result)
            }

        } catch (e: Exception) {
            e.localizedMessage?.let {
                LogUtil.log(className, "getFiltersLoadThumbImg", it, LogUtil.LogLevel.ERROR)
            }
        } finally {
            // This runs even after an exception or an unsustainable error, so filters always end
            // as Applied. An empty image list also turns on thumbnail loading.
            repository.filtersState.value = StateFilters.Applied

            if (repository.importImageDataList.value.isEmpty()) {
                repository.doLoadThumbnail = true
            }

            LogUtil.log(className, "getFiltersLoadThumbImg", "end")
        }
    }

    // Maps the current slot status and the given slot number to a card status code
    fun convertCardStatus(slotNo: Int): Int? {
        // Only the listed pairs of slot status and slot number map to a code; any other status or
        // slot gives null. For example, status 5 with slot 3 gives 7.
        when (repository.slotStatus.value) {
            1 -> {
                when (slotNo) {
                    2 -> { return 2 }
                }
            }

            2 -> {
                when (slotNo) {
                    1 -> { return 1 }
                }
            }

            3 -> {
                when (slotNo) {
                    2 -> { return 4 }
                }
            }

            4 -> {
                when (slotNo) {
                    1 -> { return 3 }
                }
            }

            5 -> {
                when (slotNo) {
                    2 -> { return 6 }
                    3 -> { return 7 }
                }
            }

            6 -> {
                when (slotNo) {
                    1 -> { return 5 }
                    3 -> { return 7 }
                }
            }

            7 -> {
                when (slotNo) {
                    1 -> { return 5 }
                    2 -> { return 6 }
                }
            }
        }
        return null
    }

    fun setCardSlotStatus(slotStatus: Int): Int {
        var result = 0
        try {
            // Over USB no camera command is sent. Only the local slot index is switched, under
            // lockSlot, with slotStatus 1 mapped to slot 0 and anything else to slot 1, and the
            // result stays 0.
            if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                UsbRepository.lockSlot.withLock {
                    UsbRepository.currentSlot = if (slotStatus == 1) 0 else 1
                }
            } else {
                LogUtil.log(className, "setCardSlotStatus", "start: slotStatus=$slotStatus")
                // Retry processing
                for (i in 0 until 5) {
                    LogUtil.log(className, "setCardSlotStatus", "retry count=$i")
                    result = CameraConnectWrapper.setDualSlotStatus(slotStatus).toInt()

                    if (result == 0) {
                        if (i > 0) {
                            AnalyticsDataCollector.successRetry(
                                i,
                                RetryProcessName.ChangeCardSlot.Entrance.SetDualSlotStatus.value
                            )
                        }
                        break
                    } else if (CommRetry.isUnsustainableError(result)) {
                        break
                    }

                    Thread.sleep(100L)
                }
                // The failure is reported once, after all attempts, with the last result code.
                if (result != 0) {
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_CHANGE_CARD_SLOT_FOR_IMAGE_IMPORT)
                }
            }
        } catch (e: Exception) {
            e.localizedMessage?.let { LogUtil.log(className, "setCardSlotStatus", it, LogUtil.LogLevel.ERROR) }
        } finally {
            LogUtil.log(className, "setCardSlotStatus", "end: slotStatus=$slotStatus, result=$result")
        }
        // If an exception was caught, this returns the result of the last completed call, or 0 if
        // none completed.
        return result
    }

    fun setImageViewFunctionMode() {
        val result = CameraConnectWrapper.setFunctionMode(20)
        // Any nonzero result from setting function mode 20 stops the rest of the sequence.
        if (result != 0L) {
            return
        }
        val functionVersion = CameraConnectWrapper.getFunctionVersion(57128)
        // The version is read twice. Only the second read, which must have exactly two entries
        // with the first equal to 0, supplies the value written back.
        if (functionVersion.isNotEmpty() && functionVersion[0] == 0L) {
            val versions = CameraConnectWrapper.getFunctionVersion(57128)
            if (versions.isNotEmpty() && versions.size == 2 && versions[0] == 0L) {
                if (CameraConnectWrapper.setFunctionVersion(57128, versions[1].toInt()) != 0L) {
                    return
                }
                val dualSlotStatus = CameraConnectWrapper.getDualSlotStatus()
                if (dualSlotStatus.isNotEmpty()) {
                    dualSlotStatus[0]
                }
            }
        }
    }

    fun propValue(msg: Message) {
        LogUtil.log(className, "propValue", "start")
        val propCode = msg.arg1
        val propValue = msg.arg2
        val event = msg.data.getString("event")
        // The work runs on a new IO-dispatcher scope, not on this model's Main scope, so its
        // failures skip this model's exception handler and this method returns before the card
        // state changes.
        CoroutineScope(Dispatchers.IO).launch {
            LogUtil.log(getClassName(),
                "propValue",
                "launch start. propCode=[$propCode] propValue=[$propValue] event=[$event"
            )
            if (propCode == 53787) {
                if (propValue == 17) {
                    repository.isExternalStorage().value = true
                }
            }
            // Only two events pass this filter: prop 53787 reported with event "Polling" (any
            // value), or prop 53787 with value 17 and event "Command". Every other message ends
            // here, after the external-storage flag may already have been set above.
            if (propCode != 53787 ||
                event != "Polling"
            ) {
                if (propCode != 53787 ||
                    propValue != 17 ||
                    event != "Command"
                ) {
                    LogUtil.log(getClassName(), "propValue", "launch end")
                    return@launch
                }
            }
            // Value 15 marks the card as NotAvailable, and any other value that passes the filter
            // resets it to NoError.
            if (propValue != 15) {
                ImportImageRepository.getInstance().cardErrorState.emit(CardErrorState.NoError)
            } else {
                // A repeated 15 while already NotAvailable returns early, so the hot-swap event
                // and the select-mode reset fire only on the change into NotAvailable.
                if (ImportImageRepository.getInstance().cardErrorState.value == CardErrorState.NotAvailable) {
                    LogUtil.log(
                        getClassName(),
                        "propValue",
                        "launch end. Card NotAvailable"
                    )
                    return@launch
                }
                ImportImageRepository.getInstance()
                    .cardErrorState.emit(CardErrorState.NotAvailable)
                repository.selectMode = SelectMode.SelectOne
            }
            repository.eventHotSwap.emit(true)
            repository.isShowResizeRateSelect().value = false
            LogUtil.log(getClassName(), "propValue", "launch end")
        }

        LogUtil.log(className, "propValue", "end")
    }

    suspend fun resetSearchModeAll() {
        val searchModeAllInfo = SearchModeAllInfo()
        val commRetry = CommRetry(
            RetryProcessName.FfirEvent_PropValue.Entrance.SetSearchModelAll.value
        )
        var result = commRetry.doWithRetry {
            CameraConnectWrapper.setSearchModeAll(searchModeAllInfo).toInt()
        }
        // The unsustainable check comes first, so its mapped error state takes precedence over the
        // generic filtering error.
        if (CommRetry.isUnsustainableError(result)) {
            repository.errorState.value = CommRetry.getErrorState(result)
        } else if (result != 0) {
            repository.errorState.value = ErrorState.ErrorFilteringApply
        }
    }

    /**
     * Log the analytics information about the conditions for applying the date filter.
     * Logs only if either `startDate` or `endDate` in the repository is not null.
     */
    private fun loggingAnalyticsApplyDateFilterConditions() {
        // Check if either startDate or endDate in the repository is not null
        if (repository.startDate != null || repository.endDate != null) {
            // Log the analytics event for tapping the apply date filter button
            AnalyticsDataCollector.tappedApplyDateFilter()
        }
    }
}
