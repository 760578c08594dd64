package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.ffir.SearchModeAllInfo
import com.elsadex.xapp.common.ffir.SearchModeLong
import com.elsadex.xapp.common.ffir.SearchModeStr
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.withLock

class ImportImageModel {

    private val className = getClassName(this::class.java)

    // MARK: Properties
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private val repository: ImportImageRepository = ImportImageRepository.getInstance()

    /**
     * Apply filtering
     */
    suspend fun applyFilterConditions() {
        val methodName = "applyFilterConditions"
        try {
            LogUtil.log(className, methodName, "start")

            // Re-entry guard: a second call while filtering is in progress returns at once,
            // leaving the first call to finish.
            if (repository.filtersState.value == StateFilters.Applying) {
                LogUtil.log(className, methodName, "\tFiltering already processing.")
                return
            }

            // Set before cancelling the count loading, so any other caller that reads the state
            // now sees the apply as in progress.
            repository.filtersState.value = StateFilters.Applying

            // If image count acquisition is still in progress, cancel it and wait for it to finish
            if (repository.lockUpdateDate.isLocked) {
                LogUtil.debugLog("\tgetImageNum processing.")
                // Stop image number loading
                LogUtil.debugLog("\t---> scope cancel")
                // Cancels every coroutine launched in this scope, including the image count
                // loading that holds lockUpdateDate.
                scope.cancel()
                LogUtil.debugLog("\t<--- scope cancel")
                LogUtil.debugLog("\tgetImageNum finish wait.")
                // The body is empty on purpose. Acquiring the lock only waits until the cancelled
                // loader releases it, so the filter is never built while the count is still being
                // written.
                repository.lockUpdateDate.withLock {
                    LogUtil.debugLog("\tgetImageNum finish")
                    LogUtil.debugLog("\t画像数取得処理停止→適用処理開始")
                }
            }

            //　Generate search string for Firmware by selected filters
            val searchModeAllInfo = SearchModeAllInfo()

            val searchModeStrDateShooting: SearchModeStr? = createDateFilterData()
            if (searchModeStrDateShooting != null) {
                searchModeAllInfo.searchModeList.add(searchModeStrDateShooting)
            }

            for (section in repository.filters.value) {
                when (section.propertyCode) {
                    // Shooting date
                    54785 -> {
                        // Analytics log (custom event)
                        loggingAnalyticsApplyDateFilterConditions()
                    }
                    // Folder name
                    54786 -> {
                        // Builds a comma-separated list with a '*' before each selected name. For
                        // example, items A, B, C with only A and B selected give "*A,*B,".
                        var folderName = ""
                        section.items.forEachIndexed { index, item ->
                            if (item.selected.value) {
                                folderName += "*${item.itemName}"
                                if (index < section.items.size - 1) {
                                    folderName += ","
                                }
                            }
                        }
                        // Remove comma at the end
                        if (!folderName.isNullOrEmpty()) {
                            // A comma is added after every selected item except the one at the
                            // last index. When the last item is not selected, a trailing comma
                            // remains and is dropped here, so "*A,*B," becomes "*A,*B".
                            if (folderName.last() == ',') {
                                folderName = folderName.dropLast(1)
                            }
                            val searchModeStr = SearchModeStr()
                            searchModeStr.propertyCode = 54786
                            searchModeStr.dataType = 4
                            searchModeStr.propertyValueStr = folderName
                            searchModeAllInfo.searchModeList.add(searchModeStr)

                            // Analytics log (custom event)
                            AnalyticsDataCollector.tappedApplyFolderFilter()
                        }
                    }
                    // Rating, file type
                    54787, 54788 -> {
                        var count: UShort = 0u
                        var rate: Long = 0
                        var selected = false
                        val devProp =
                            repository.searchDescAll.devicePropList.firstOrNull { it.devicePropertyCode == section.propertyCode }

                        // If the camera's search descriptor has no entry for this property code,
                        // the whole section is skipped, even when items are selected.
                        devProp?.let {
                            section.items.forEach { item ->
                                if (item.selected.value) {
                                    // Selected values are OR-ed into one bitmask. For example,
                                    // values 1 and 4 give 5.
                                    rate = rate or item.propertyValue.toLong()

                                    // Analytics log (custom event)
                                    count = setSearchRatingAndFormatValueForFireBase(item, count)

                                    selected = true
                                }
                            }

                            // A condition is added only when at least one item is selected, so an
                            // untouched section does not narrow the search.
                            if (selected) {
                                val searchModeLong = SearchModeLong()
                                searchModeLong.propertyCode = section.propertyCode
                                searchModeLong.dataType = convertDataType(devProp.dataType)
                                searchModeLong.propertyValueLong = rate
                                searchModeAllInfo.searchModeList.add(searchModeLong)

                                // Analytics log (custom event)
                                if (section.propertyCode == 54787) {
                                    AnalyticsDataCollector.tappedApplyRatingFilter(count)
                                } else {
                                    AnalyticsDataCollector.tappedApplyFileTypeFilter(count)
                                }
                            }
                        }
                    }
                    // Subject
                    54789 -> {
                        var count: UInt = 0u
                        var rate: Long = 0
                        var selected = false
                        val devProp =
                            repository.searchDescAll.devicePropList.firstOrNull { it.devicePropertyCode == section.propertyCode }

                        // Same pattern as rating and file type, but the analytics count is a UInt
                        // and is sent as a subject event.
                        devProp?.let {
                            section.items.forEach { item ->
                                if (item.selected.value) {
                                    rate = rate or item.propertyValue.toLong()

                                    // Analytics log (custom event)
                                    count = setSearchSubjectValueForFireBase(item, count)

                                    selected = true
                                }
                            }

                            if (selected) {
                                val searchModeLong = SearchModeLong()
                                searchModeLong.propertyCode = section.propertyCode
                                searchModeLong.dataType = convertDataType(devProp.dataType)
                                searchModeLong.propertyValueLong = rate
                                searchModeAllInfo.searchModeList.add(searchModeLong)

                                // Analytics log (custom event)
                                AnalyticsDataCollector.tappedApplySubjectFilter(count)
                            }
                        }
                    }
                }
            }
            // Counts every condition sent, including the shooting-date one, not just the sections
            // the user changed.
            ImportImageRepository.getInstance().selectedFilterSectionNum.value = searchModeAllInfo.searchModeList.size

            // Over USB the filter is matched locally against the cached object info instead of
            // being sent as a search string.
            if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
                getUsbFiltersLoadThumbImg()
            } else {
                getFiltersLoadThumbImg(searchModeAllInfo)
            }
        } catch (ex: Exception) {
            // Failures are swallowed. They are logged only when the exception has a message.
            ex.localizedMessage?.let { LogUtil.log(className, methodName, it, LogUtil.LogLevel.ERROR) }
        } finally {
            LogUtil.log(className, methodName, "end")
        }
    }

    fun getUsbFiltersLoadThumbImg() {
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)

        try {
            LogUtil.log(className, methodName, "start")

            val importImageData: MutableList<ImageDataListByDate> = ArrayList()
            val mapForDateSectionSelection = hashMapOf<String, ImageDataListByDate>()

            // Only images matching the current filter conditions are grouped. Images without a
            // capture time are skipped further down.
            val filteredObjectInfoList = UsbRepository.getAllImageInformation().values.filter { objectInfo ->
                matchFilterConditions(objectInfo)
            }

            //　When search condition object(s) exists
            if (filteredObjectInfoList.isNotEmpty()) {
                filteredObjectInfoList.forEachIndexed { index, item ->
                    val strCaptureDateTime = item.strCaptureDateTime
                    strCaptureDateTime?.let {
                        // The capture time is split at 'T'. A value without 'T' makes index 1
                        // throw, which aborts the whole grouping into the catch.
                        val date = strCaptureDateTime.split("T")[0]
                        val time = strCaptureDateTime.split("T")[1]

                        val dateIndex = importImageData.firstOrNull { it.date == date }
                        val data = ImportImageData(
                            index,
                            UsbRepository.getAllImageInformation().filter { it.value == item }.keys.first().toInt(),
                            hour = time.toIntOrNull() ?: 0
                        )

                        if (dateIndex != null) {
                            val index = importImageData.indexOf(dateIndex)
                            importImageData[index] = ImageDataListByDate(date, dateIndex.imageHandles + data)
                        } else {
                            // Inserts the new date before the first existing date that sorts lower
                            // as a string, keeping sections newest first. For example, with
                            // ["2024-05-02", "2024-04-30"], "2024-05-01" goes in at position 1.
                            val pos = importImageData.indexOfFirst { dateItem -> dateItem.date < date }
                            if (pos >= 0) {
                                importImageData.add(pos, ImageDataListByDate(date, listOf(data)))
                                mapForDateSectionSelection[date] = importImageData[pos]
                            } else {
                                importImageData.add(ImageDataListByDate(date, listOf(data)))
                                mapForDateSectionSelection[date] = importImageData.last()
                            }
                        }
                    }
                }

                //　Sort the image handles of each date
                importImageData.forEach {
                    // imageHandles is replaced with a sorted copy rather than sorted in place.
                    val mutableList = it.imageHandles.toMutableList()
                    sortImageHandlesList(mutableList)
                    it.imageHandles = mutableList
                }

                val temp: MutableList<ImportImageData> = ArrayList()
                importImageData.forEach {
                    temp.addAll(it.imageHandles)
                }
                //　By after filtering is complete correspond with list index, add index to image handles
                temp.forEachIndexed { index, importImageList -> importImageList.index = index }
                //　Register the image list to the repository
                repository.importImageDataList.value = importImageData
                repository.setMapForDateSectionSelection(mapForDateSectionSelection)
            } else {
                //　When search condition object(s) does not exists
                repository.importImageDataList.value = emptyList()
                // Clears the section map so date selection does not point at sections from a
                // previous filter.
                repository.mapForDateSectionSelection.clear()
            }
        } catch (ex: Exception) {
            ex.localizedMessage?.let { LogUtil.log(className, methodName, it, LogUtil.LogLevel.ERROR) }
        } finally {
            // Always runs, even after an exception, so the Applying state set by
            // applyFilterConditions is released and the re-entry guard does not block later calls.
            repository.filtersState.value = StateFilters.Applied

            LogUtil.log(className, methodName, "end")
        }
    }

}
