package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.common.ffir.SearchMode
import com.elsadex.xapp.common.ffir.SearchModeAllInfo
import com.elsadex.xapp.common.ffir.SearchModeLong
import com.elsadex.xapp.common.ffir.SearchModeStr
import com.elsadex.xapp.repository.importimage.FilteringConditionsRepository
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Image counts of the filter screen, asked of the camera (WLAN only): the count of the chosen
 * shooting period, and the count of each filter item within that period. Each count sets the
 * camera's search mode, so counts run one at a time under the repository's date lock; applying
 * the filter sets the search mode again afterwards.
 */
class FilteringConditionsModel(private val repository: FilteringConditionsRepository) {
    private val className = javaClass.simpleName
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Counts the images of every filter item (and of the period) in the background. */
    fun startGetImageNumCoroutine() {
        repository.getImageNumJob = scope.launch {
            getDateImageNum()
            for (section in repository.filters) {
                if (section.propertyCode == SEARCH_MODE_DATE) continue
                for (item in section.items) {
                    val searchMode = itemSearchMode(section.propertyCode, item) ?: continue
                    coroutineContext.ensureActive()
                    repository.getLockUpdateDate().withLock {
                        countImages(RetryProcessName.SearchSpecifiedObjectCount.Entrance.SetSearchModelAll.value,
                            RetryProcessName.SearchSpecifiedObjectCount.Entrance.GetSpecifiedObjectCount.value,
                            listOfNotNull(dateSearchMode(), searchMode))?.let { item.numberOfImages.value = it }
                    }
                }
            }
        }
    }

    fun stopGetImageNumCoroutine() {
        repository.getImageNumJob?.cancel()
    }

    /** The filter was applied: no count is needed any more. */
    fun finishFilterConditions() {
        scope.coroutineContext.cancelChildren()
        LogUtil.log(className, "finishFilterConditions", "end")
    }

    suspend fun setStartDate(date: LocalDate?) {
        repository.getLockUpdateDate().withLock { repository.startDate.value = date }
        if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) getDateImageNum()
    }

    suspend fun setEndDate(date: LocalDate?) {
        repository.getLockUpdateDate().withLock { repository.endDate.value = date }
        if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) getDateImageNum()
    }

    /** Sets dateImageNum to the number of images in the chosen period (all images without one). */
    suspend fun getDateImageNum() {
        repository.getLockUpdateDate().withLock {
            countImages(RetryProcessName.SearchSpecifiedDateObjectCount.Entrance.SetSearchModelAll.value,
                RetryProcessName.SearchSpecifiedDateObjectCount.Entrance.GetSpecifiedObjectCount.value,
                listOfNotNull(dateSearchMode()))?.let { repository.dateImageNum.value = it }
        }
    }

    /** Sets the search mode and counts the images it finds; null on a camera error. */
    private suspend fun countImages(setProcess: String, countProcess: String, searchModes: List<SearchMode>): Int? {
        val searchModeAllInfo = SearchModeAllInfo().apply { searchModeList.addAll(searchModes) }
        var result = CommRetry(setProcess).doWithRetry { CameraConnectWrapper.setSearchModeAll(searchModeAllInfo, Timeout).toInt() }
        var count = 0L
        if (result == 0 || result == 4101) {
            result = CommRetry(countProcess).doWithRetry {
                val (ret, info) = CameraConnectWrapper.getSpecifiedObjectCount(Timeout)
                count = info.numberOfImage
                ret.toInt()
            }
        }
        if (result != 0 && result != 4101) {
            LogUtil.log(className, "countImages", "ERROR!! result=$result", LogUtil.LogLevel.ERROR)
            if (CommRetry.isUnsustainableError(result)) repository.errorState = CommRetry.getErrorState(result)
            return null
        }
        return count.toInt()
    }

    /** The period as the camera reads it, "start-end" with "********" for an open end; null without one. */
    private fun dateSearchMode(): SearchModeStr? {
        var start = repository.startDate.value
        var end = repository.endDate.value
        if (start == null && end == null) return null
        if (start != null && end != null && start > end) start = end.also { end = start }
        fun LocalDate?.text() = this?.format(DateTimeFormatter.ofPattern(SEARCH_MODE_DATE_FORMAT)) ?: noSpecifiedDate
        return SearchModeStr().apply {
            propertyCode = SEARCH_MODE_DATE
            dataType = SearchString
            propertyValueStr = "${start.text()}-${end.text()}"
        }
    }

    /** The search condition of one filter item, as applyFilterConditions builds it for a selection. */
    private fun itemSearchMode(propertyCode: Int, item: FilterItem): SearchMode? =
        if (propertyCode == SEARCH_MODE_FOLDER) {
            SearchModeStr().apply {
                this.propertyCode = propertyCode
                dataType = SearchString
                propertyValueStr = "*${item.itemName}"
            }
        } else {
            val devProp = repository.getSearchDescAll().devicePropList.firstOrNull { it.devicePropertyCode == propertyCode }
            devProp?.let {
                SearchModeLong().apply {
                    this.propertyCode = propertyCode
                    dataType = convertDataType(it.dataType)
                    propertyValueLong = item.propertyValue.toLong()
                }
            }
        }
}
