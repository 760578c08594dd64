package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.concurrent.withLock
import kotlinx.coroutines.flow.MutableStateFlow

class ImportImageModel() {

    private val className = this::class.java.name

    private val repository = ImportImageRepository()

    /** [JP] Global values Start. */
    // [JP] Values for Show/Hide popup menu.
    val filters = getFilterList()

    // [JP] Values for Show/Hide sort box.
    val sorts = MutableStateFlow(listOf(SortItem(ResourceManager.getString(R.string.chronological_order), true, 0), SortItem(ResourceManager.getString(R.string.revers_chronological_order), false, 1)))

    // [JP] Values for Manage the status of popup menu.
    val selectedIndex = MutableStateFlow(0)
    val appliedIndex = MutableStateFlow(0)
    /** [JP] Global values End. */

    /**
     * [JP] Get filter list.
     *
     * @return ArrayList<FilterSection> filter list
     */
    private fun getFilterList():MutableStateFlow<ArrayList<FilterSection>> {
        return MutableStateFlow(
            arrayListOf(
        // Folder
        FilterSection(
            ResourceManager.getString(R.string.folder),
            XapiTypeObjectInfo.propertyCodeFolder.toInt(), MutableStateFlow(false),
            listOf()
        ),
        // File Format
        FilterSection(
            ResourceManager.getString(R.string.file_format),
            XapiTypeObjectInfo.propertyCodeFileFormat.toInt(), MutableStateFlow(false),
            listOf(
                FilterItem(
                    ResourceManager.getString(R.string.jpeg),
                    ObjectFormatCode.ExifJpeg.toInt(), MutableStateFlow(false)
                ),
                FilterItem(
                    ResourceManager.getString(R.string.tiff),
                    ObjectFormatCode.Tiff.toInt(), MutableStateFlow(false)
                ),
                FilterItem(
                    ResourceManager.getString(R.string.heif),
                    ObjectFormatCode.HeifImage.toInt(), MutableStateFlow(false)
                ),
                FilterItem(
                    ResourceManager.getString(R.string.mov),
                    ObjectFormatCode.Mov.toInt(), MutableStateFlow(false)
                ),
                FilterItem(
                    ResourceManager.getString(R.string.fraw),
                    ObjectFormatCode.RafRaw.toInt(), MutableStateFlow(false)
                )
            )
        )
             )
        )
    }

    /**
     * [JP] Rethrow thrown exception.
     *
     * @param thrown  exception
     * @return nothing
     */
    private fun rethrow(thrown: Throwable): Nothing {
        throw thrown
    }

    /**
     * [JP] Set filter conditions to firebase for subject filter.
     *
     * @param item  item
     * @param filterCodeSubjectFilter  filterCodeSubjectFilter
     * @return UInt  filterCodeSubjectFilter uint
     */
    private fun setSearchSubjectValueForFireBase(item: FilterItem, filterCodeSubjectFilter: UInt): UInt {
        // Values 32 and 64 are reported to firebase swapped.
        return when (item.propertyValue) {
            32 -> 64u or filterCodeSubjectFilter
            64 -> 32u or filterCodeSubjectFilter
            else -> item.propertyValue.toUInt() or filterCodeSubjectFilter
        }
    }

    /**
     * [JP] Set filter conditions to firebase for rating and pick, reject.
     *
     * @param item  item
     * @param filterCodeRatingFilter  filterCodeRatingFilter
     * @return UShort  filterCodeRatingFilter ushort
     */
    private fun setSearchRatingAndFormatValueForFireBase(item: FilterItem, filterCodeRatingFilter: UShort): UShort {
        // Only the low 16 bits of the property value are kept when ORed into the rating code.
        return item.propertyValue.toShort().toUShort() or filterCodeRatingFilter
    }

    fun isActiveCamera(): Boolean {
        return CameraConnectWrapper.isActiveCamera()
    }

    /**
     * [JP] Analyze the images in the filter. In the case of a folder, get the object handle.
     *
     * @param objectHandle  objectHandle
     * @param objectInfo  objectInfo
     * @return Boolean true->Successfully
     */
    fun analyzeObjectInfo(objectHandle: Long, objectInfo: ImageInformation): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // Non-USB connections skip all analysis and report true.
        if (CameraConnectWrapper.getCurrentConnectType() != ConnectType.KUsb) {
            LogUtil.log(className, methodName, "[USB] Connection type is other than USB.")
            return true
        }

        // Formats decide the result: a folder is expanded and the search restarted, media are
        // stored under the lock, and anything else is dropped from the handle set so it is not
        // revisited.
        when(objectInfo.realFileFormat.toInt()) {
            // [JP] File Type : folder
            0x3001 -> {
                USBConnectModel.analyzeFolderOrSlotObject(objectHandle, objectInfo)
                getSearchModeDescAll()

                return false
            }
            // [JP] File Type : image, movie
            0x300D,
            0x3801,
            0x3808,
            0xB103,
            0xB982 -> {

                // The lock serialises updates to the shared date list, since each one copies,
                // modifies and reassigns the whole list.
                repository.lockImages.withLock {
                    analyzeImageOrMovieObject(objectHandle, objectInfo)
                }

                // [JP] Read thumbnail data.
                LogUtil.log(className, methodName, "[USB] read thumbnail.")
                // True means the thumbnail should be read, which only applies when the parent
                // folder is one that is stored.
                return UsbRepository.isStoredObject(objectInfo.parentObject)
            }
            // [JP] File Type : other
            else -> {
                UsbRepository.allObjectHandles.remove(objectHandle)

                return false
            }
        }
    }

    /**
     * [JP] Analyze image or movie object.
     *
     * @param objectHandle  objectHandle
     * @param objectInfo  objectInfo
     */
    private fun analyzeImageOrMovieObject(objectHandle: Long, objectInfo: ImageInformation) {
        // [JP] Manage information of all objects (image, movie, album)
        if (!UsbRepository.allImageInformation.containsKey(objectHandle)) {
            UsbRepository.allImageInformation[objectHandle] = objectInfo
        }

        // [JP] Processing for objects in folders that meet the search criteria
        if (!UsbRepository.isStoredObject(objectInfo.parentObject)) {
            return
        }

        // [JP] 各種フィルタ条件にマッチするか判定
        if (!matchFilterConditions(objectInfo)) {
            LogUtil.log(className, "analyzeImageOrMovieObject", "Object filtering. objectHandle=[$objectHandle] name=[${objectInfo.strInternalName}] ")
            return
        }

        // [JP] Date sorting
        val date = objectInfo.strCaptureDateTime?.split("T")?.get(0) ?: ""
        // The part after "T" must exist when a capture time is present; a value without "T" makes
        // get(1) throw. With a null capture time both date and time become empty strings.
        val time = objectInfo.strCaptureDateTime?.split("T")?.get(1) ?: ""
        val indexImageInTheSameDate = repository.importImageDataList.value
            .indexOfFirst { it.date == date }

        // [JP] All selection status
        val selectMode = if (repository.selectMode == SelectMode.SelectAll) true else false

        if (indexImageInTheSameDate != -1) {
            val updateList = repository.importImageDataList.value.toMutableList()
            val itemOldList = repository.importImageDataList.value[indexImageInTheSameDate]

            // [JP] If an object with the same handle is already registered, there is no need to re-register it.
            if (itemOldList.imageHandles.firstOrNull { it.handle == objectHandle.toInt()} != null) {
                return
            }

            // [JP] If the object being added have same date as the registered object.
            val newHandleList = itemOldList.imageHandles
                .toMutableList()
            // The new index follows the last handle of this section only; the flat renumbering
            // below corrects it against later sections.
            val newDateData = ImportImageData(
                newHandleList.last().index + 1,
                objectHandle.toInt(),
                time = time.toIntOrNull() ?: 0,
                objectInfo = objectInfo,
                selected = itemOldList.selected
            )

            // [JP] When All Selected status, add to selected Num
            if ((repository.selectMode == SelectMode.SelectAll || repository.selectMode == SelectMode.SelectSection)
                && newDateData.selected && CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
                // The selected count rises only when the new item inherits a selected state and
                // the link is USB, keeping the count equal to the number of selected items shown.
                repository.selectedNum.value++
            }

            newHandleList.add(newDateData)

            sortImageHandlesList(newHandleList)

            updateList[indexImageInTheSameDate] = itemOldList.copy(
                date = date, imageHandles = newHandleList).also {
                it.selected = itemOldList.selected
                it.numberOfImages = newHandleList.size
            }
            // Indexes are renumbered over all sections in display order after every insert, so
            // each item's index equals its flat position; 3 items in the first date and 2 in the
            // second give 0..2 and 3..4.
            updateList.flatMap { it.imageHandles }.forEachIndexed { index, importImageData ->
                importImageData.index = index
            }
            repository.importImageDataList.value = updateList

        } else {
            // [JP] If the object being added is a different date from the registered object.

            // [JP] Check the image exist at first
            UsbRepository.setDetectedImageOrMovie(repository.importImageDataList.value.isEmpty())

            val lastIndex = if (repository.importImageDataList.value.isNotEmpty()) {
                repository.importImageDataList.value.last().imageHandles.last().index + 1
            } else {
                0
            }

            val newData = ImportImageData(
                index = lastIndex,
                handle = objectHandle.toInt(),
                time = time.toIntOrNull() ?: 0,
                objectInfo = objectInfo,
                selected = if (repository.selectMode == SelectMode.SelectAll) true else false
            )

            if ((repository.selectMode == SelectMode.SelectAll || repository.selectMode == SelectMode.SelectSection)
                && newData.selected && CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
                repository.selectedNum.value++
            }

            val newList = repository.importImageDataList.value.toMutableList()
            var inserted = false

            // [JP] Loop to search for insertion
            for ((index, item) in newList.withIndex()) {
                // [JP] Comparing date
                if (item.date < date) {
                    // [JP] If item.date is less than Date, insert it before the current position.
                    newList.add(index, ImageDataListByDate(date, listOf(newData), selectMode)
                        .also {
                            it.numberOfImages = 1
                        })
                    // The selection map shares the same section instance that is placed in the
                    // list, so changes to one are seen through the other.
                    repository.mapForDateSectionSelection[date] = newList[index]
                    inserted = true
                    break
                }
            }

            // [JP] If not inserted, add to the last
            if (!inserted) {
                newList.add(ImageDataListByDate(date, listOf(newData), selectMode)
                    .also {
                        it.numberOfImages = 1
                    })
                repository.mapForDateSectionSelection[date] = newList.last()
            }

            newList.flatMap { it.imageHandles }.forEachIndexed { index, importImageData ->
                importImageData.index = index
            }
            repository.importImageDataList.value = newList
        }
    }

    /**
     * [JP] Filter for folder.
     *
     * @param filter  filter
     * @param objectInfo  objectInfo
     * @return Boolean  true->Successfully
     */
    private fun matchFilterForFolder(filter: FilterSection, objectInfo: ImageInformation): Boolean {
        val selectedFilterNameList = filter.items.filter { it.selected.value }.map { it.itemName }
        // No selected item in a section means that section does not restrict anything.
        if (selectedFilterNameList.isEmpty()) {
            return true
        }

        // [JP] Match the last five characters of the parent folder name.
        var matchItem = false
        // Folder filters match on the last five characters of the parent folder's name; an unknown
        // parent folder never matches.
        val objectInfo = UsbRepository.folderInfoList[objectInfo.parentObject]
        if (objectInfo != null) {
            val name = Utils.takeLastFiveString(objectInfo.objectInfo?.strInternalName)
            matchItem = name?.let { selectedFilterNameList.contains(it) } ?: false
        }
        return matchItem
    }

    /**
     * [JP] Filter for objectFormat.
     *
     * @param filter  filter
     * @param objectInfo  objectInfo
     * @return Boolean  true->Successfully
     */
    private fun matchFilterForObjectFormat(filter: FilterSection, objectInfo: ImageInformation): Boolean {
        val selectedFilterList = filter.items.filter { it.selected.value }.map { it.propertyValue }
        if (selectedFilterList.isEmpty()) {
            return true
        }

        // [JP] Map the object format to the filter value.
        val objectFormatType = when (objectInfo.realFileFormat.toInt()) {
            0x300D -> 0x00000004
            0x3801 -> 0x00000001
            0xB103 -> 0x00000010
            0xB982 -> 0x00000008

            else -> {
                return false
            }
        }
        return objectFormatType in selectedFilterList
    }

    /**
     * [JP] Filter to determine if object is a target.
     *
     * @param objectInfo  objectInfo
     * @return Boolean  true->Successfully
     */
    private fun matchFilterConditions(objectInfo: ImageInformation): Boolean {
        if (!UsbRepository.isStoredObject(objectInfo.parentObject)) {
            return false
        }

        // [JP] Filter processing
        repository.filters.value.forEach { filter ->
            when (filter.propertyCode) {
                // Folder
                0xD602 -> {
                    if (!matchFilterForFolder(filter, objectInfo)) {
                        return false
                    }
                }
                // File format
                0xD604 -> {
                    if (!matchFilterForObjectFormat(filter, objectInfo)) {
                        return false
                    }
                }
                else -> {
                }
            }
        }

        // [JP] Judged whether it is a check target of "yyyyMMddHHmmss".
        val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
        val dateTime = objectInfo.strCaptureDateTime!!.replace("T","")
        // The capture time is expected as "yyyyMMddTHHmmss"; with the "T" removed it must match
        // the 14-digit pattern, otherwise parse throws, and a null capture time throws before
        // that. Only the date part is compared, so both range ends are inclusive.
        val imageDate = LocalDate.from(LocalDateTime.parse(dateTime, formatter))
        val setStartDate = repository.startDate
        val setEndDate = repository.endDate
        // Swap the range when it was set in reverse order.
        val reversed = setStartDate != null && setEndDate != null && setStartDate > setEndDate
        val startDate = if (reversed) setEndDate else setStartDate
        val endDate = if (reversed) setStartDate else setEndDate

        if (startDate != null) {
            if (imageDate.isBefore(startDate)) {
                return false
            }
        }

        if (endDate != null) {
            if (imageDate.isAfter(endDate)) {
                return false
            }
        }

        return true
    }

    /**
     * [JP] Checks whether the filter contains a given value.
     *
     * @param filter   I  Filters.
     * @param value    I  Values.
     * @return         O  true: included.
     */
    private fun containsFilter(filter: Long, value: Int): Boolean {
        val bitValue = value.toLong()
        // True only when every bit of value is set in filter; a value of 0 is always contained.
        return (filter and bitValue) == bitValue
    }

}
