/*
 * Loads the camera's image list for import and applies filters. Initialization runs as a job in
 * `scope`: initializeFirst optionally resets compression and reads the slot status and current
 * image, then initialize fetches the search-mode descriptions that become filter sections, the
 * current object handle and the handles grouped by capture date, and over USB reads every object's
 * information. Results land in shared state on ImportImageRepository and UsbRepository. Over WLAN
 * filter conditions are sent to the camera; over USB filtering, date grouping and sorting are done
 * here. Thumbnails are read per handle into a cache keyed by capture time and name.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.common.ffir.DeviceProp
import com.elsadex.xapp.common.ffir.DevicePropBase
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo
import com.elsadex.xapp.common.ffir.DevicePropStr
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.liveview.LiveviewRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.ffir.HandleCount
import com.elsadex.xapp.common.ffir.HandleImages
import com.elsadex.xapp.common.ffir.ObjectCountByDateAllInfo
import com.elsadex.xapp.model.common.ErrorCode
import kotlin.jvm.internal.Ref
import com.elsadex.xapp.common.ffir.ObjectCountByDate
import com.elsadex.xapp.ui.importimage.ViewType
import java.util.concurrent.CancellationException
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.usb.UsbRepository
import kotlin.math.floor
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.common.ffir.SearchModeStr
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import com.elsadex.xapp.common.ffir.SearchModeAllInfo
import com.elsadex.xapp.common.ffir.SearchModeLong
import kotlinx.coroutines.sync.withLock
import android.os.Message
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import java.time.LocalDateTime
import kotlinx.coroutines.flow.MutableStateFlow

// リトライ回数
const val USB_BUSY_RETRY_COUNT = 5

// busyエラー時の再試行上限
private const val IMAGE_INFO_MAX = 5

// Members used here and declared elsewhere in this class:
//   suspend fun initializeFirst(isChangeSlot: Boolean)
//   suspend fun initialize()
//   private suspend fun readImageInformation(importImageData: ImportImageData): Pair<Int, ImageInformation?>
//   private suspend fun readThumbnail(importImageData: ImportImageData): Int

class ImportImageModel(private val repository: ImportImageRepository) {
    /**
     * Simple class name, used as the tag argument on every log call in this model.
     */
    private val className = this::class.java.simpleName

    /**
     * This handler is part of every scope this model builds. Any uncaught failure in a launched
     * coroutine is logged with its stack trace and then turned into ErrorState.ErrorHandling. The
     * handler reads `scope`, which is declared further down, only when an exception arrives, and
     * by then the property is set. The follow-up is itself launched in scope, so if that scope is
     * already cancelled the follow-up does not run and no error state is set.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        LogUtil.log(
            className,
            "throwable",
            throwable.stackTraceToString(),
            LogUtil.LogLevel.ERROR
        )
        scope.launch {
            // The match is on the text "receive" in the throwable's string form, not on its type;
            // any exception whose string contains it is flagged on LiveviewRepository.
            if (throwable.toString().contains("receive")) {
                LogUtil.log(
                    className,
                    "throwable",
                    "contains cancellation exception. throwable.get Message=[ ${throwable.message}]",
                    LogUtil.LogLevel.ERROR
                )
                // The flag belongs to LiveviewRepository, so it outlives this model; nothing in
                // this class resets it.
                LiveviewRepository.isException = true
            } else {
                LogUtil.log(
                    className,
                    "throwable",
                    "localizedMessage=[ ${throwable.localizedMessage}]",
                    LogUtil.LogLevel.ERROR
                )
            }
            // Set in both branches after the log, so the error state does not depend on whether
            // the text matched.
            repository.errorState.value = ErrorState.ErrorHandling
        }
    }

    /**
     * Begins on Dispatchers.Main. startInitialize and startInitializeConnect swap in a new scope
     * on Dispatchers.IO once this one is no longer active, e.g. after stopInitialize or the cancel
     * in applyFilterConditions. SupervisorJob keeps one failing child from cancelling the others.
     */
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() +
            Dispatchers.Main + exceptionHandler)

    /**
     * カレントサムネイル取得
     *
     */
    private suspend fun getCurrentThumbnail(): Int {
        // Reads the current image's object info and, when it has a thumbnail, the thumbnail bytes.
        // It then publishes the image as currentImageByDate and moves searchModeInitState to
        // GetCurrentImg. Both camera reads go through CommRetry. Returns 0 on success, otherwise
        // the code of the read that failed; an exception is logged and the last assigned code is
        // returned.
        var commResult = 0
        try{
            LogUtil.log(className,methodName = "getCurrentThumbnail","start")

            var imageInformation = ImageInformation()
            // The lambda stores the info in imageInformation as a side effect, so after the
            // retries the code below reads the info from the last attempt.
            val comm = CommRetry(processName = RetryProcessName.BackgroundInit.Entrance.GetExtensionObjectInfo.value)
            commResult = comm.doWithRetry { CameraConnectWrapper.getExtensionObjectInfo(CurrentImageHandle, "").let { imageInformation = it.second; it.first.toInt() } }

            // Only a failed info read feeds setCardErrorState; a failed thumbnail read below is
            // just returned.
            if (commResult != 0) repository.setCardErrorState(commResult, false)

            // Three outcomes: a success with a thumbnail size above 0 reads and caches the
            // thumbnail; a success with size 0 publishes the image as Corrupt; anything else,
            // including a failure, publishes nothing and leaves searchModeInitState as it was.
            if (commResult == 0 && imageInformation.dataSizeThumbnail > 0) {

                // Sized exactly to dataSizeThumbnail, the same count passed to getExtensionThumb.
                val buffer = ByteArray(imageInformation.dataSizeThumbnail)
                val comm = CommRetry(processName = RetryProcessName.BackgroundInit.Entrance.GetExtensionThumb.value)
                commResult = comm.doWithRetry { CameraConnectWrapper.getExtensionThumb(CurrentImageHandle, buffer, imageInformation.dataSizeThumbnail).toInt() }

                // A failed thumbnail read returns its code without publishing the image.
                if (commResult == 0 ) {
                    // dateKey is the text before the first 'T' of the capture time, e.g. a
                    // 'yyyyMMddTHHmmss' value yields its 'yyyyMMdd' part. A null capture time
                    // leaves it empty, and a value without 'T' is used whole.
                    var dateKey = ""
                    imageInformation.strCaptureDateTime?.let {
                        dateKey = it.split("T")[0]
                    }
                    // Index 0 is provisional. When createImageHandlesByDateList meets this handle,
                    // it makes its own entry with the list index and copies this entry's flags,
                    // state and object info into it.
                    val imageData = ImportImageData(0, CurrentImageHandle)
                    imageData.objectInfo = imageInformation
                    imageData.imageState = ImageState.Cached

                    // Cache
                    val pictureName = imageInformation.strInternalName
                    val captureDateTime = imageInformation.strCaptureDateTime
                    // The key is built the same way as in readImageInformation and readThumbnail,
                    // so a thumbnail cached here is found there and not read again.
                    val cashKey = Utils.createKey(captureDateTime, pictureName)
                    val cacheData = repository.cashDataManager.getCashData(key = cashKey, imageInfo = imageInformation)
                    // The state is Cached on both branches; on a hit the freshly read buffer is
                    // discarded and the existing entry kept.
                    if (cacheData != null) {
                        LogUtil.log(className, "getCurrentThumbnail", "[Cash] getCurrentThumbnail-getCashData-OK")
                        imageData.imageState = ImageState.Cached
                    } else {
                        LogUtil.log(className, "getCurrentThumbnail", "[Cash] getCurrentThumbnail-getCashData-NULL")
                        repository.cashDataManager.registerCashData(key = cashKey, data = buffer,
                                imageInfo = imageInformation)
                    }

                    // currentImageByDate is set before searchModeInitState changes, so the image
                    // is already in place when the state reads GetCurrentImg.
                    repository.currentImageByDate.value = CurrentImageByDate(dateKey, imageData)
                    repository.updateAlreadyImportFlag (cashKey, CurrentImageHandle)
                    // initialize leaves this state in place instead of switching it to
                    // Initializing.
                    repository.searchModeInitState.value = SearchModeInitState.GetCurrentImg
                    LogUtil.log(className, "getCurrentThumbnail", "viewModelState set GetCurrentImg")
                }
            } else if (commResult == 0 && imageInformation.dataSizeThumbnail == 0) {
                var dateKey = ""
                imageInformation.strCaptureDateTime?.let {
                    dateKey = it.split("T")[0]
                }

                val imageData = ImportImageData(0, CurrentImageHandle)
                imageData.objectInfo = imageInformation
                // A zero-size thumbnail is published as Corrupt; no cache entry is made and
                // updateAlreadyImportFlag is not called on this path.
                imageData.imageState = ImageState.Corrupt

                repository.currentImageByDate.value = CurrentImageByDate(dateKey, imageData)
                repository.searchModeInitState.value = SearchModeInitState.GetCurrentImg
                LogUtil.log(className, "getCurrentThumbnail", "viewModelState set GetCurrentImg")
            }


        }catch (se:Exception){
            // Exceptions without a message are not logged; commResult keeps the last value
            // assigned before the throw.
            se.localizedMessage?.let { LogUtil.log(className, "getCurrentThumbnail", it, LogUtil.LogLevel.ERROR) }
        }
        finally {
            LogUtil.log(className,methodName = "getCurrentThumbnail","end")
        }

        return commResult
    }

    /**
     * 検索モード DeviceProp All 情報取得
     *
     */
    fun getSearchModeDescAll(): Int {
        // Fetches every search-mode description from the camera. On success it stores the result
        // in repository.searchDescAll and rebuilds the filter sections. This is a plain blocking
        // function: it sleeps the calling thread between retries and is called both from
        // initialize and from analyzeObjectInfo when a USB folder is found. Returns the camera
        // result, or 0 when a stop request ends it early.
        var commResult = 0
        try{
            LogUtil.log(className,methodName = "getSearchModeDescAll","start")

            var pair :Pair<Long,DevicePropDescAllInfo>

            var retryCount = 0
            // A fixed 7000 is handed to this call, unlike the shared Timeout passed to the other
            // camera calls in this class.
            val responseTimeoutTime = 7000

            // リトライ処理
            do {
                // GetSearchModeDescAll
                pair = CameraConnectWrapper.getSearchModeDescAll(responseTimeoutTime)

                // The loop repeats only while the result is 4102, sleeping 500 ms between tries.
                // It leaves on success, on an unsustainable error, or on any other code. On a
                // non-USB connection it also leaves when scope is no longer active, and the method
                // then returns 0.
                commResult = pair.first.toInt()

                // Success breaks before retryCount++, so retryCount counts only failed tries, e.g.
                // 4102, 4102, 0 leaves it at 2 for the analytics report.
                if (commResult == 0) break

                // 継続不可能なエラーの場合
                if (CommRetry.isUnsustainableError(commResult)) break

                // 停止要求が出たら処理終了
                if (!this.scope.isActive && CameraConnectWrapper.currentConnectType != ConnectType.KUsb) return 0

                // Sleep
                Thread.sleep(500)

                // retry count アップ
                retryCount++
            } while (commResult == 4102)

            // 停止要求が出たら処理終了
            if (!this.scope.isActive && CameraConnectWrapper.currentConnectType != ConnectType.KUsb) return 0

            if (commResult == 0) {
                if (retryCount > 0) {
                    // Firebase Analytics
                    AnalyticsDataCollector.successRetry(
                        retryCount,
                        RetryProcessName.BackgroundInit.Entrance.GetSearchModeDescAll.value
                    )
                }
                // searchDescAll must be stored before sortFiltersList, which sorts this object's
                // devicePropList in place and builds the filter sections from it.
                repository.searchDescAll = pair.second
                sortFiltersList()
            } else {
                // On failure searchDescAll and the filter sections keep their previous values.
                LogUtil.log(className,methodName = "getSearchModeDescAll","ERROR!! result=$commResult", LogUtil.LogLevel.ERROR)
            }

        }catch (se:Exception){
            se.localizedMessage?.let { LogUtil.log(className, "getSearchModeDescAll", it, LogUtil.LogLevel.ERROR) }
        }
        finally {
            LogUtil.log(className,methodName = "getSearchModeDescAll","end")
        }

        return commResult
    }

    /**
     * FilterList DeviceProp ソート＆フィルターセクションリスト生成
     *
     */
    private fun sortFiltersList(){
        // Sections come out in ascending devicePropertyCode order; sortWith is stable, so equal
        // codes keep the camera's order.
        val comparator = compareBy<DevicePropBase> { it.devicePropertyCode }
        repository.searchDescAll.devicePropList.sortWith(comparator)
        createFiltersList()
    }

    /**
     * Filters Section リスト生成
     *
     */
    private fun createFiltersList(){

        // Rebuilds repository.filters from searchDescAll, one section per handled property code,
        // in sorted order. Folder and format sections get their selections back from the previous
        // list, matched by folder name or format value. Date, rating and subject sections are
        // built without previous selections.
        var beforeFilters = repository.filters.value
        var beforeFolderFilter: FilterSection? = null
        var beforeFormatFilter: FilterSection? = null

        // 現状のFilase情報
        for(section in beforeFilters){
            if (section.propertyCode == SEARCH_MODE_FOLDER) {
                beforeFolderFilter = section
            }
            if (section.propertyCode == SEARCH_MODE_OBJECT_FORMAT) {
                beforeFormatFilter = section
            }
        }

        // filters is emptied before the new list is built and assigned, so the flow briefly holds
        // an empty list; an exception in between, such as a failed cast, leaves it empty.
        repository.filters.value = emptyList()

        //新しくFilterViewのSectionのListを作成する
        val tmpFilters = mutableListOf<FilterSection>()
        // One section per property in sorted order; codes without a branch add nothing, and a code
        // appearing twice adds two sections.
        for (prop in repository.searchDescAll.devicePropList) {
            // FilterViewのSectionを作成
            when(prop.devicePropertyCode){
                // 期間
                SEARCH_MODE_DATE -> {
                    tmpFilters.add(createDateFilterSection(deviceProp = prop))
                }
                // フォルダ
                SEARCH_MODE_FOLDER -> {
                    tmpFilters.add(createFolderFilterSection(deviceProp = prop, beforeFolderFilter = beforeFolderFilter))
                }
                // レーティング
                SEARCH_MODE_RATING -> {
                    tmpFilters.add(createRatingFilterSection(deviceProp = prop))
                }
                // ファイル形式
                SEARCH_MODE_OBJECT_FORMAT -> {
                    tmpFilters.add(createFormatFilterSection(deviceProp = prop, beforeFormatFilter = beforeFormatFilter))
                }
                // 被写体
                SEARCH_MODE_SUBJECT -> {
                    tmpFilters.add(createSubjectFilterSection(deviceProp = prop))
                }
            }
        }

        //新しくFilterViewのSectionをRepositoryに設定
        //Filter一覧の更新
        repository.filters.value = tmpFilters

    }

    /**
     * FilterView Section生成 期間
     *
     */
    private fun createDateFilterSection(deviceProp: DevicePropBase): FilterSection {
        // The date property must be a DevicePropStr; any other type throws ClassCastException,
        // which getSearchModeDescAll's catch logs.
        val devicePropertyStr = deviceProp as DevicePropStr

        // The date section has one item whose value is SEARCH_MODE_DATE itself and whose name is
        // stepSizeStr; the actual range comes from repository.startDate and endDate.
        val filterList = mutableListOf(
            FilterItem(
                propertyValue = SEARCH_MODE_DATE,
                itemName = devicePropertyStr.stepSizeStr
            )
        )
        return FilterSection(devicePropertyStr.devicePropertyCode, filterList)
    }

    /**
     * FilterView Section生成 フォルダ
     *
     */
    private fun createFolderFilterSection(deviceProp: DevicePropBase, beforeFolderFilter: FilterSection?): FilterSection {
        // One candidate item per index below numberOfValues, read from valuesStr.
        val searchDescFolder = deviceProp as DevicePropStr
        val folderNum = searchDescFolder.numberOfValues
        val filterList = mutableListOf<FilterItem>()

        for( i in 0 until folderNum){
            // Filterの選択状態を復元する
            var selected = false
            // Items are named by Utils.takeLastFiveString of the folder value, so distinct folders
            // whose shortened names are equal become one item.
            val itemName = Utils.takeLastFiveString(searchDescFolder.valuesStr[i])

            if (beforeFolderFilter != null) {
                // A previous item with the same name passes on its current selection; new names
                // start unselected.
                val filterItems = beforeFolderFilter.items.filter { item -> item.itemName == itemName }
                if (filterItems.isNotEmpty()) {
                    // 名前一致で選択状態を復元
                    selected = filterItems.first().selected.value
                }
            }

            val filterItem = FilterItem(
                    propertyValue = SEARCH_MODE_FOLDER,
                    itemName = itemName,
                    initialSelected = selected
            )
            // The loop below keeps only the first item per name; a later duplicate is dropped
            // along with its restored selection.
            var matchFolder = false
            //重複のエントリーを排除
            val itemKey = SEARCH_MODE_FOLDER
            for (item in filterList) {
                //同じ名前のデータがあるかどうかチェックする。
                if ((item.propertyValue == itemKey && item.itemName == itemName)) {
                    matchFolder = true
                    break
                }
            }
            if (matchFolder == false) {
                filterList.add(filterItem)
            }
        }

        return FilterSection(searchDescFolder.devicePropertyCode, filterList)
    }

    /**
     * FilterView Section生成 レーティング
     *
     */
    private fun createRatingFilterSection(deviceProp: DevicePropBase): FilterSection {
        val filterList = mutableListOf<FilterItem>()
        val prop = deviceProp as DeviceProp
        val filterFlag = prop.maximumValue
        // Bits are tested against maximumValue in this order, which sets the item order. For
        // example, maximumValue 44 (32+8+4) yields items 32, 8 and 4. Rating items carry no name
        // and no restored selection.
        val propertyList = listOf(32, 16, 8, 4, 2, 1)
        propertyList.forEach {
            if (containsFilter(filterFlag, it)) {
                filterList.add(
                    FilterItem(
                        propertyValue = it
                    )
                )
            }
        }
        return FilterSection(propertyCode = SEARCH_MODE_RATING, items = filterList)
    }

    /**
     * FilterView Section生成 ファイル形式
     *
     */
    private fun createFormatFilterSection(deviceProp: DevicePropBase, beforeFormatFilter: FilterSection?):FilterSection {
        val filterList = mutableListOf<FilterItem>()
        val fileType = deviceProp as DeviceProp
        val typeFlag = fileType.maximumValue
        // Fixed display order 1, 16, 8, 4, limited to the bits present in maximumValue.
        val propertyList = listOf(1, 16, 8, 4)
        propertyList.forEach {
            // selected comes from the previous format item with the same propertyValue, or is
            // false when there is no previous section or no such item.
            val selected :Boolean
            if (beforeFormatFilter != null) {
                val filterItems = beforeFormatFilter.items.filter { item -> item.propertyValue == it}
                if (filterItems.isNotEmpty()) {
                    selected = filterItems.first().selected.value
                } else {
                    selected = false
                }
            } else {
                selected = false
            }
            // The restored selection is computed for every bit, but only bits set in maximumValue
            // produce an item, e.g. maximumValue 5 yields items 1 and 4 only.
            if (containsFilter(typeFlag, it)) {
                filterList.add(FilterItem(propertyValue = it, itemName = "", initialSelected = selected))
            }
        }
        return FilterSection(propertyCode = SEARCH_MODE_OBJECT_FORMAT, items = filterList)
    }

    /**
     * FilterView Section生成 被写体
     *
     */
    private fun createSubjectFilterSection(deviceProp: DevicePropBase):FilterSection {
        val filterList = mutableListOf<FilterItem>()
        val subjectType = deviceProp as DeviceProp
        val typeFlag = subjectType.maximumValue
        // Subject bits are tested in this order, with 64 before 32. Unlike folder and format, no
        // previous selection is restored.
        val propertyList = listOf(1, 2, 4, 8, 16, 64, 32)
        propertyList.forEach {
            if (containsFilter(typeFlag, it)) {
                filterList.add(FilterItem(propertyValue = it))
            }
        }
        return FilterSection(propertyCode = SEARCH_MODE_SUBJECT, items = filterList)
    }

    /**
     * 現在のカードスロット取得
     *
     * @return SDKエラーコード
     */
    fun getCardSlotStatus(isChangeSlot: Boolean): Int {
        // Asks for the dual slot status up to five times, 100 ms apart, stopping on success or an
        // unsustainable error. In both stopping cases it stores element 1 of the reply in
        // repository.slotStatus. Returns the last result code, with the busy case replaced as
        // below; isChangeSlot only picks the analytics process name.
        var result = 0
        try {
            LogUtil.log(className, "getCardSlotStatus", "start")
            for (i in 0..4) {
                LogUtil.log(className, "getCardSlotStatus", "retry count=$i")
                val dualSlotStatus = CameraConnectWrapper.getDualSlotStatus()
                // Element 0 is the result code and element 1 the slot status; a reply shorter than
                // two elements throws, and the catch logs it before the last result is returned.
                result = dualSlotStatus[0].toInt()
                if (result == 0) {
                    // 成功
                    if (i > 0) {
                        // Success after retries is reported under the ChangeCardSlot or
                        // BackgroundInit name, chosen by isChangeSlot.
                        val retryProcessName = if (isChangeSlot) RetryProcessName.ChangeCardSlot.Entrance.GetDualSlotStatus.value
                        else  RetryProcessName.BackgroundInit.Entrance.GetDualSlotStatus.value
                        AnalyticsDataCollector.successRetry(i, retryProcessName)
                    }
                    repository.slotStatus.value = dualSlotStatus[1].toInt()
                    break
                } else {
                    if (CommRetry.isUnsustainableError(result)) {
                        // slotStatus is also written on an unsustainable error, from the same
                        // reply.
                        repository.slotStatus.value = dualSlotStatus[1].toInt()
                        break
                    }
                }
                // The 100 ms pause also follows the fifth try, before the loop ends.
                Thread.sleep(100L)
            }
            // 4102: ビジーエラー
            if (result == 4102) {
                // Only a final result of 4102 gets this treatment; any other failure is returned
                // as is.
                LogUtil.log(className, "getCardSlotStatus", "error busy.", LogUtil.LogLevel.ERROR)
                // Builds a fixed two-line detail, each number rendered in upper-case hex by %X.
                val strError = String.format(
                    "[1]:%s\n[2]:%s",
                    String.format("0x%X", 24692),
                    String.format("0x%X", 59)
                )
                // initializeFirst checks this systemError to choose ErrorSystem over the state
                // mapped from the result.
                ImportImageRepository.getInstance().systemError =
                    SystemError(
                        ErrorCode.ERROR_IMPORT_IMAGE_RESPONSE_ERROR.rawValue.toString(),
                        strError)
                // Callers see 12289 instead of 4102; initialize lets a stored 12289 continue past
                // its first check.
                result = 12289
            }
            return result
        } catch (e: Exception) {
            e.localizedMessage?.let {
                LogUtil.log(className, "getCardSlotStatus", it, LogUtil.LogLevel.ERROR)
            }
        } finally {
            LogUtil.log(className, "getCardSlotStatus", "end")
        }
        return result
    }

    /**
     * カメラの現在ハンドル取得
     *
     * @return SDKエラーコード
     */
    private suspend fun getCurrentThumbnailHandle(): Int {
        // Reads the camera's current object handle through CommRetry and stores it in
        // repository.currentObjectHandle on success; a failure is reported to analytics and its
        // code returned.
        var result = 0
        try {
            LogUtil.log(className, "getCurrentThumbnailHandle", "start")
            val currentObjectHandle = Ref.IntRef()
            val commRetry = CommRetry(RetryProcessName.BackgroundInit.Entrance.GetCurrentObjectHandle.value)
            // The handle leaves the retried lambda through currentObjectHandle, an IntRef that
            // starts at 0.
            result = commRetry.doWithRetry { CameraConnectWrapper.getCurrentObjectHandle(Timeout).let { currentObjectHandle.element = it.second.handleImage; it.first.toInt() } }
            if (result == 0) {
                // Written only on success, so a failure keeps the previously stored handle.
                currentObjectHandle.element.let { repository.currentObjectHandle.value = it }
            } else {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_GETTING_CAMERA_VALUE_FOR_IMAGE_IMPORT)
            }
            return result
        } catch (e: Exception) {
            e.localizedMessage?.let {
                LogUtil.log(className, "getCurrentThumbnailHandle", it, LogUtil.LogLevel.ERROR)
            }
        } finally {
            LogUtil.log(className, "getCurrentThumbnailHandle", "end")
        }
        return result
    }

    /**
     * 画像ハンドルの日付単位取得
     *
     * @param isInitialize 初回起動フラグ
     * @return SDKエラーコード
     */
    suspend fun getImageHandlesByDate(isInitialize: Boolean): Int {
        // Runs three camera queries in order: per-date image counts, the total count, then the
        // handle list sized by that count. At each step 0 and 4101 count as success and other
        // results set an error state; in the last two steps an unsustainable result returns at
        // once. On non-USB connections the handles are then grouped by date. isInitialize only
        // picks the analytics process names.
        var result = 0
        try {
            LogUtil.log(className, "getImageHandlesByDate", "start")
            // Thumbnail loading is switched off while the list is rebuilt; the finally blocks of
            // initialize and getFiltersLoadThumbImg turn it back on only when the list ends up
            // empty.
            repository.doLoadThumbnail = false

            //画像検索範囲の日付を取得
            val imageCountByDate = Ref.ObjectRef<ObjectCountByDateAllInfo>().apply {
                element = ObjectCountByDateAllInfo()
            }
            // 日付単位の数量を取得
            run {
                val process = if (isInitialize) RetryProcessName.BackgroundInit.Entrance.GetSpecifiedObjectCountGroup.value
                else RetryProcessName.GetFiltersLoadThumbImg.Entrance.GetSpecifiedObjectCountGroup.value
                val commRetry = CommRetry(process)
                // The call gets imageCountByDate.element, whose devicePropValues are what
                // createImageHandlesByDateList groups by.
                result = commRetry.doWithRetry { CameraConnectWrapper.getSpecifiedObjectCountGroup(imageCountByDate.element) }
                // 0 と 4101 以外はエラー扱い
                if (result != 0 && result != 4101) {
                    // This step sets ErrorGetImage but never returns early, even on an
                    // unsustainable result; the count query still runs.
                    repository.errorState.value = ErrorState.ErrorGetImage
                }
            }

            val handleCount = Ref.IntRef()
            run {
                // 画像の数量取得
                val process = if (isInitialize) RetryProcessName.BackgroundInit.Entrance.GetSpecifiedObjectCount.value
                else RetryProcessName.GetFiltersLoadThumbImg.Entrance.GetSpecifiedObjectCount.value
                val commRetry = CommRetry(process)
                // numberOfImage is narrowed to Int and kept in handleCount, which stays 0 if no
                // attempt completes.
                result = commRetry.doWithRetry { CameraConnectWrapper.getSpecifiedObjectCount(Timeout).let { handleCount.element = it.second.numberOfImage.toInt(); it.first.toInt() } }
                if (result != 0 && result != 4101) {
                    // 現在のカメラ設定に合致する画像がありません。
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_GETTING_CAMERA_VALUE_FOR_IMAGE_IMPORT)
                    // An unsustainable result leaves at once with its code; others set
                    // ErrorGetCameraSettings and go on to the handle query.
                    if (CommRetry.isUnsustainableError(result)) {
                        return result
                    }
                    repository.errorState.value = ErrorState.ErrorGetCameraSettings
                }
            }
            // The count from the previous step sizes the handle request.
            val handleImages = HandleCount().apply {
                this.handleCount = handleCount.element
            }

            // ファイル一覧の取得
            val objectHandles = Ref.ObjectRef<HandleImages>().apply {
                element = HandleImages()
            }
            run {
                val process = if (isInitialize) RetryProcessName.BackgroundInit.Entrance.GetSpecifiedObjectHandles.value
                else RetryProcessName.GetFiltersLoadThumbImg.Entrance.GetSpecifiedObjectHandles.value
                val commRetry = CommRetry(process)
                // objectHandles.element starts as an empty HandleImages, so a failed query leads
                // to grouping over its handleImages.
                result = commRetry.doWithRetry { CameraConnectWrapper.getSpecifiedObjectHandles(handleImages, Timeout).let { objectHandles.element = it.second; it.first.toInt() } }
                if (result != 0 && result != 4101) {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_GETTING_CAMERA_VALUE_FOR_IMAGE_IMPORT)
                    if (CommRetry.isUnsustainableError(result)) {
                        return result
                    }
                    repository.errorState.value = ErrorState.ErrorGetImage
                }
            }

            // Over USB the date groups are built by analyzeImageOrMovieObject and
            // getUsbFiltersLoadThumbImg instead, so only other connections rebuild them here.
            if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) {
                createImageHandlesByDateList(
                    objectHandles.element.handleImages,
                    imageCountByDate.element.devicePropValues)
            }

            // Returns the handle query's result, so 4101 can come back as the method's result.
            return result
        } catch (e: Exception) {
            e.localizedMessage?.let {
                LogUtil.log(className, "getImageHandlesByDate", it, LogUtil.LogLevel.ERROR)
            }
        } finally {
            LogUtil.log(className, "getImageHandlesByDate", "end result=[$result]")
        }
        return result
    }

    /**
     * 日付ごとの画像ハンドル
     */
    private fun createImageHandlesByDateList(
        imageHandles: List<Int>,
        imageCountByDate: List<ObjectCountByDate>
    ) {
        // Splits the flat handle list into date groups by taking each date's numberOfImages in
        // turn. For example, counts [2, 3] over handles [a, b, c, d, e] give groups [a, b] and [c,
        // d, e], with indexes 0 to 4 running across groups. The result replaces
        // importImageDataList and mapForDateSectionSelection.
        val method = "createImageHandlesByDateList"
        try {
            LogUtil.log(className, method, "start")
            var imageIndex = 0
            val arr = ArrayList<ImageDataListByDate>()
            val mapForDateSectionSelection = HashMap<String, ImageDataListByDate>()
            imageCountByDate.map { ocbd ->
                val capturedDate = ocbd.dateValue1.orEmpty()
                val children = ArrayList<ImportImageData>()
                // numberOfImages is the per-date count from the camera; a count of 0 still adds an
                // empty group.
                for (index in 0 until ocbd.numberOfImages) {
                    // imageIndex runs across all date groups, so the handles must be ordered by date and
                    // sum to the total of numberOfImages; any shortfall throws IndexOutOfBounds,
                    // which the catch below logs while leaving the repository lists unchanged.
                    val objectHandle = imageHandles[imageIndex]
                    // Only the current object's entry carries over state; every other handle
                    // starts fresh.
                    if (objectHandle == repository.currentObjectHandle.value) {
                        repository.currentImageByDate.value?.let {
                            val importImageData = ImportImageData(
                                imageIndex,
                                objectHandle,
                                ViewType.ImportImage,
                                0,
                                it.imageHandles.selected,
                                it.imageHandles.imported,
                                it.imageHandles.confirmed,
                                it.imageHandles.imageState
                            )
                            importImageData.objectInfo = it.imageHandles.objectInfo
                            children.add(importImageData)
                        } ?: children.add(ImportImageData(imageIndex, objectHandle))
                    } else {
                        children.add(ImportImageData(imageIndex, objectHandle))
                    }
                    imageIndex++
                }
                arr.add(ImageDataListByDate(capturedDate, children))
                // arr.last() is the group just added, so the list and the map share one object and
                // a change made through either shows in both.
                mapForDateSectionSelection[capturedDate] = arr.last()
            }
            repository.importImageDataList.value = arr
            repository.mapForDateSectionSelection = mapForDateSectionSelection
        } catch (e: Exception) {
            e.localizedMessage?.let { LogUtil.log(className, method, it, LogUtil.LogLevel.ERROR) }
        } finally {
            LogUtil.log(className, method, "end")
        }
    }

    /**
     * 初期化
     */
    suspend fun initializeFirst(isChangeSlot: Boolean) {
        // First phase of initialization: clears slot-dependent data, resets compression, reads the
        // slot status, then reads the current image. An unsustainable result is stored in
        // currentThumbnailResult for initialize to see, and this phase stops. A stop request
        // between steps is detected by checking scope and throwing CancellationException, which
        // the catch below absorbs.
        val method = "initializeFirst"
        try {
            LogUtil.log(className, method, "start")
            // 各情報クリア
            LogUtil.log(className, method, "Repository情報クリア")
            // clearForChangeSlot runs first, so values from a previous card or slot are gone
            // before the new reads.
            repository.clearForChangeSlot()

            // 検索・再生モード初期化状態設定
            repository.searchModeInitState.value = SearchModeInitState.Uninitialized
            LogUtil.log(className, method, "viewModelState set Uninitialized")

            // 圧縮モード初期化
            LogUtil.log(className, method, "圧縮モード初期化")
            var result = resetCompressionMode()
            // Any non-zero result sets errorState from getErrorState, but only an unsustainable
            // one stops; recoverable failures move on to the slot query.
            if (result != 0) {
                repository.errorState.value = CommRetry.getErrorState(result)
                if (CommRetry.isUnsustainableError(result)) {
                    // 継続不可能エラーの場合
                    repository.currentThumbnailResult = result
                    // currentThumbnailResult carries the failure to initialize, which stops on it
                    // unless it is 12289.
                    return
                }
            }

            // スコープが有効か確認
            if (!scope.isActive) {
                // Thrown only to reach the catch below, which ends this phase quietly; the finally
                // still clears initializeJob.
                throw CancellationException()
            }

            // カードスロット状態取得
            LogUtil.log(className, method, "カードスロット状態取得")
            // The slot result is checked only for unsustainable errors; other failures continue to
            // the current image.
            result = getCardSlotStatus(isChangeSlot)
            if (CommRetry.isUnsustainableError(result)) {
                // 継続不可能エラーの場合
                repository.currentThumbnailResult = result
                // getCardSlotStatus sets systemError in its 4102 path, so that case shows
                // ErrorSystem instead of the mapped state.
                if (ImportImageRepository.getInstance().systemError == null) {
                    repository.errorState.value = CommRetry.getErrorState(result)
                } else {
                    repository.errorState.value = ErrorState.ErrorSystem
                }
                return
            }

            // スコープが有効か確認
            if (!scope.isActive) {
                throw CancellationException()
            }

            // カレント画像取得
            LogUtil.log(className, method, "カレント画像取得")
            // Its return value is not checked; it reports card errors itself and leaves
            // searchModeInitState unchanged when it fails.
            getCurrentThumbnail()
        } catch (e: CancellationException) {
            LogUtil.log(className, method, "initialize cancellation")
        } finally {
            LogUtil.log(className, method, "end")
            // Clearing the job lets the next start call launch again; startInitialize restores the
            // reference right after this phase returns, so initialize still runs as a tracked job.
            repository.initializeJob = null
        }
    }

    /** 画像一覧の初期化  */
    suspend fun initialize() {
        // Second phase: loads the search-mode descriptions, the current object handle and the
        // date-grouped handle list. Over USB it then reads every object's info, and it marks
        // searchModeInitState Initialized when it gets through. At each step an unsustainable
        // result sets its mapped error state and returns, while other failures set a step-specific
        // state and continue.
        var result: Int
        try {
            LogUtil.log(className, "initialize", "start")

            // 状態：初期化中（GetCurrentImg中は変更しない）
            if (repository.searchModeInitState.value != SearchModeInitState.GetCurrentImg) {
                repository.searchModeInitState.value = SearchModeInitState.Initializing
                LogUtil.log(className, "initialize", "viewModelState set Initializing")
            }

            // A fatal result left by initializeFirst stops here with its error state, except
            // 12289, which goes on through the remaining steps.
            if (CommRetry.isUnsustainableError(repository.currentThumbnailResult)) {
                LogUtil.log(className, "initialize", "error. currentThumbnailResult=" + repository.currentThumbnailResult, LogUtil.LogLevel.ERROR)
                if (repository.currentThumbnailResult != 12289) {
                    repository.errorState.value = CommRetry.getErrorState(repository.currentThumbnailResult)
                    return
                }
            }

            // カード無し
            if (repository.cardErrorState.value == CardErrorState.NotAvailable) {
                // With no card the run ends as Initialized, with an empty list and no error state.
                LogUtil.log(className, "initialize", "メディア無し検知")
                repository.searchModeInitState.value = SearchModeInitState.Initialized
                return
            }

            // 検索条件一覧取得
            LogUtil.log(className, "initialize", "検索条件一覧取得")
            // As at every step of this method, 4101 counts as success.
            result = getSearchModeDescAll()
            // Recoverable failures set a step-specific error state but do not stop the run.
            if(result != 0 && result != 4101) {
                if(CommRetry.isUnsustainableError(result)) {
                    repository.errorState.value = CommRetry.getErrorState(result)
                    return
                }
                else {
                    repository.errorState.value = ErrorState.ErrorGetCameraSettings
                }
            }

           // Checked after each step, so a stopInitialize between steps ends the run before
           // searchModeInitState becomes Initialized.
           if(!scope!!.isActive) throw CancellationException()

            // カレントオブジェクトハンドル取得
            LogUtil.log(className, "initialize", "カレントのオブジェクトハンドル取得")
            result = getCurrentThumbnailHandle()
            if(result != 0 && result != 4101) {
                if(CommRetry.isUnsustainableError(result)) {
                    repository.errorState.value = CommRetry.getErrorState(result)
                    return
                }
                else {
                    repository.errorState.value = ErrorState.ErrorGetImage
                }
            }

            if(!scope!!.isActive) throw CancellationException()

            // 日付ごとの画像情報一覧生成
            LogUtil.log(className, "initialize", "日付ごとの画像情報一覧生成")
            // Only unsustainable results stop here; getImageHandlesByDate has already set any
            // other error state itself.
            result = getImageHandlesByDate(true)
            if(CommRetry.isUnsustainableError(result)) {
                repository.errorState.value = CommRetry.getErrorState(result)
                return
            }

            if(!scope!!.isActive) throw CancellationException()

            // On non-USB connections this returns at once; over USB it reports failure through
            // UsbRepository.resultInitialize instead of a return value.
            initializeUsbObjectHandle()
            // A nonzero resultInitialize whose mapped state is anything but ErrorState.Error ends
            // the run. One mapped to ErrorState.Error still reaches Initialized, with that error
            // state set.
            if (UsbRepository.resultInitialize != 0) {
                repository.errorState.value = CommRetry.getErrorState(UsbRepository.resultInitialize)
                if (repository.errorState.value != ErrorState.Error) {
                    return
                }
            }

            // 状態：初期化完了
            repository.searchModeInitState.value = SearchModeInitState.Initialized
            LogUtil.log(className, "initialize", "viewModelState set Initialized")

        } catch (e: CancellationException) {
            LogUtil.log(className, "initialize", "initialize cancellation", LogUtil.LogLevel.ERROR)
        }
        finally {
            LogUtil.log(className, "initialize", "end")
            repository.initializeJob = null
            // The finally runs after early returns and cancellation too, so thumbnail loading is
            // re-enabled whenever the list is empty at the end.
            if (repository.importImageDataList.value.isEmpty()) {
                repository.doLoadThumbnail = true
            }
        }
    }

    /**
     * UsbRepository.allObjectHandlesの各ハンドルの画像情報を取得して解析する。
     * 取得できなかったハンドルはallObjectHandlesに残す。
     */
    private fun initializeUsbObjectHandle() {
        // WLAN接続 時 - 変化なし
        if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) {
            // Over WLAN the handle list is left as it is.
            LogUtil.log(className, "initializeUsbObjectHandle", "WLAN is not supported.")
            return
        }

        // 取得結果判定：0以外をエラーとする
        val result = USBConnectModel.getAllObjectHandles().toInt()
        // A failed getAllObjectHandles is recorded for initialize and nothing is read.
        if (result != 0) {
            UsbRepository.resultInitialize = result
            return
        }

        if (UsbRepository.allObjectHandles.isEmpty()) {
            return
        }

        // Collects the handles this pass could not read; at the end they become allObjectHandles
        // again so they can be tried later.
        val resetObjectHandleList = arrayListOf<Long>()
        // Taken before the loop, so progress is measured against the starting count even as the
        // list shrinks.
        val initialObjectHandleCount = UsbRepository.allObjectHandles.size
        var currentInfoIndex = 0
        var cnt = 0

        // Each round takes the front handle. A result of 0 analyzes its info and 4102 puts it back
        // at the front. A result that getErrorState maps to ErrorState.Error sets it aside. Any
        // other result records resultInitialize and ends the pass, leaving the remaining handles
        // queued.
        do {
            // The emptiness check before the loop and the loop condition keep the list non-empty
            // here; the Long handle is narrowed to Int for the camera call.
            val handle = UsbRepository.allObjectHandles.removeAt(0).toInt()
            val (readResult, current) = CameraConnectWrapper.readImageInfo(handle)
            val infoResult = readResult.toInt()

            when (infoResult) {
                0 -> {
                    // 画像情報を解析
                    analyzeObjectInfo(handle.toLong(), current)
                }
                4102 -> {
                    // cnt counts busy replies for the current handle: replies one to four put it
                    // back and retry at once, and the fifth sets it aside. The continue skips the
                    // progress update and the reset of cnt, which is why cnt keeps growing across
                    // those retries.
                    cnt++
                    if (cnt < IMAGE_INFO_MAX) {
                        // busyエラー：先頭に戻す
                        UsbRepository.allObjectHandles.add(0, handle.toLong())
                        continue
                    }
                    resetObjectHandleList.add(handle.toLong())
                    LogUtil.log(className, "initializeUsbObjectHandle", "busy error. handle=$handle, busyCount=$cnt")
                }
                else -> {
                    // 復帰可能、不可のエラーチェック
                    val error = CommRetry.getErrorState(infoResult)
                    // getErrorState decides: a result mapped to ErrorState.Error only sets the
                    // handle aside, while anything else aborts.
                    if (error != ErrorState.Error) {
                        // 復帰不可能はエラーとする
                        UsbRepository.resultInitialize = infoResult
                        return

                    } else {
                        resetObjectHandleList.add(handle.toLong())
                    }
                }
            }
            currentInfoIndex++

            // プログレスバー更新
            val percent = (currentInfoIndex * 100) / initialObjectHandleCount
            UsbRepository.progress.value = floor(percent.toFloat())

            // A cancellation here propagates to initialize's CancellationException catch; handles
            // not yet read stay in allObjectHandles.
            if(!scope!!.isActive) throw CancellationException()

            cnt = 0

        } while(UsbRepository.allObjectHandles.isNotEmpty())

        // 処理できなかった画像をallObjectHandlesに残す
        if(resetObjectHandleList.isNotEmpty()) {
            // The old list is empty at this point, so it is replaced by the set-aside handles
            // instead of merged with them.
            UsbRepository.allObjectHandles = resetObjectHandleList
            LogUtil.log(className, "initializeUsbObjectHandle", "Reset object handle.")
        }

        // 2番目のスロットが空の場合
        USBConnectModel.checkEmptySlotTwo()
        // After USBConnectModel.checkEmptySlotTwo, a slotStatus of 0 with exactly two entries in
        // slotInfoList is changed to 1.
        if (repository.slotStatus.value.toInt() == 0 && UsbRepository.slotInfoList.size == 2) {
            repository.slotStatus.value = 1
        }
    }

    /**
     * 画像リストのソート
     * @param: importImageData 画像
     */
    private fun sortImageHandlesList(importImageData: MutableList<ImportImageData>) {
        // WLAN接続 時 - 変化なし
        if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) {
            // Only USB lists are re-sorted; other connections keep the order the camera returned.
            LogUtil.log(className, "sortImageHandlesList", "WLAN is not supported.")
            return
        }

        // ソート処理
        importImageData.sortWith(Comparator { f1, f2 ->
            // ① 日付：降順
            var ret = if (f1.time != f2.time) f2.time - f1.time else {
                // 日付が等しい場合：オブジェクトハンドル　降順
                f2.handle - f1.handle
            }
            // Descending by time, then by handle when times are equal. For example, (time 120000,
            // handle 5) comes before (120000, 3), which comes before (110000, 9).
            ret
        })
    }

    /**
     * resetCompressionMode(): 圧縮モードのリセット
     * 1) 呼び出し: resetForceCompressionSync
     * 2) 呼び出し: setImageCompressionRealInfo
     * 3) return: 1)が継続不可エラーならその結果、それ以外は2)の結果
     */
    private suspend fun resetCompressionMode(): Int {
        // Both steps go through CommRetry, and the second is skipped only when the first ends in
        // an unsustainable error. The second step's process name is a fixed string, not a
        // RetryProcessName value.
        var ret = 0
        try {
            LogUtil.log(className, "resetCompressionMode", "start")

            // ForceCompression・圧縮：設定を戻す
            val retryCompressionSync = CommRetry(RetryProcessName.BackgroundInit.Entrance.ResetForceCompressionSync.value)
            ret = retryCompressionSync.doWithRetry { CameraConnectWrapper.resetForceCompressionSync() }

            // 継続不可エラーでなければCompressionをリセット
            if(!CommRetry.isUnsustainableError(ret)) {
                val retryImageInfo = CommRetry("resetCompressionMode/SetImageCompressionRealInfo")
                ret = retryImageInfo.doWithRetry { CameraConnectWrapper.setImageCompressionRealInfo(0).toInt() }
            }

        }
        catch (e: Exception) {
            val reason = e.localizedMessage
            if (reason != null) {
                LogUtil.log(className, "resetCompressionMode", reason, LogUtil.LogLevel.ERROR)
            }
        }
        finally {
            LogUtil.log(className, "resetCompressionMode", "end")
        }
        return ret
    }

    /**
     * Initialization when the model class is started.
     */
    fun startInitialize(isChangeSlot: Boolean, isGotCurrentImage: Boolean = false) {
        // A cancelled scope is replaced by a new IO scope, so the model can start again after
        // stopInitialize or a filter apply.
        if (!scope.isActive) {
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
        }
        // While a job is recorded in initializeJob, further start calls return without doing
        // anything.
        if (repository.initializeJob != null) return
        repository.initializeJob = scope.launch {
            LogUtil.log(className, "startInitialize", "")
            // initializeFirst runs only over WLAN and only when the caller has not already got the
            // current image. Its finally clears initializeJob, so the current job is stored again
            // before initialize runs.
            if (!isGotCurrentImage &&
                CameraConnectWrapper.currentConnectType == ConnectType.KWlan
            ) {
                initializeFirst(isChangeSlot)
                repository.initializeJob = this.coroutineContext[Job]
            }
            initialize()
        }
    }

    /**
     * Initialization when the model class is started.
     */
    fun startInitializeConnect() {
        if (!scope.isActive) {
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
        }
        // Same scope renewal and single-job guard as startInitialize, but goes straight to
        // initialize.
        if (repository.initializeJob != null) return
        repository.initializeJob = scope.launch {
            LogUtil.log(className, "startInitialize", "")
            initialize()
        }
    }

    /**
     * Initialization when the model class is stopped.
     */
    fun stopInitialize() {
        // Cancels every coroutine in the scope, including initialization and pending exception
        // follow-ups; the next start call replaces the cancelled scope.
        if (scope.isActive) {
            LogUtil.log(className, "stopInitialize", "")
            scope.cancel()
        }
    }

    /**
     * Stops the log transfer.
     */
    fun stopXLogTransfer() {
        CameraConnectWrapper.stopLogTransfer()
    }

    /**
     * Read the image information and thumbnail.
     */
    suspend fun readImageInfoAndThumbnail(
        handle: Int, job: Job?, confirmSelectThumbnail: (importImageData: ImportImageData) -> Unit
    ): Int {
        val logFunc = "readImageInfoAndThumbnail"
        // Finds the entry for handle in the date groups, reads its object info and, for an indexed
        // entry, its thumbnail. It calls confirmSelectThumbnail whenever the caller should
        // re-check the entry, and skips entries already past ImageState.None. job is checked at
        // three points, and a null or inactive job throws CancellationException. Returns 0 or the
        // failing read's code.
        var result = 0
        try {
            LogUtil.log(className, logFunc, "start handle:${handle}")

            // Search for and extract data in the Handle list.
            val importImageDataList = repository.importImageDataList
            val isUsbConnect = (CameraConnectWrapper.currentConnectType == ConnectType.KUsb)
            var importImageData: ImportImageData? = null
            // A linear search through every date group; the first entry with this handle wins.
            for (importImageDataListData in importImageDataList.value) {
                importImageData =
                    importImageDataListData.imageHandles.find { it.handle == handle }
                if (importImageData != null) break
            }
            if (isUsbConnect && importImageData == null) {
                // Over USB a handle not in the list still gets its info read, through an entry
                // with index -1 that never reaches the thumbnail step.
                importImageData = ImportImageData(-1, handle)
            }
            // On other connections an unknown handle returns 0 with no camera access.
            importImageData ?: return result

            // Should skip reading.
            if (importImageData.imageState != ImageState.None) {
                // Any state other than None means the entry was handled before; only the job check
                // runs.
                if (job == null || !job.isActive) throw CancellationException()
                return result
            }

            // Read the image info.
            val (resultReadImageInfo, imageInformation) = readImageInformation(importImageData)
            if (resultReadImageInfo != 0) {
                // A failed info read still notifies the caller unless the card is unavailable,
                // then returns the read's code.
                if (repository.cardErrorState.value != CardErrorState.NotAvailable) {
                    confirmSelectThumbnail(importImageData)
                }
                return resultReadImageInfo
            }
            if (isUsbConnect) {
                if (imageInformation == null) {
                    LogUtil.log(className, logFunc, "[USB] not image or movie information.")
                    return result
                }
            }

            // The job is checked between the info read and the thumbnail read, and again after the
            // thumbnail.
            if (job == null || !job.isActive) throw CancellationException()

            imageInformation ?: return result
            // objectInfo must be set before readThumbnail, which returns 0 at once without it.
            importImageData.objectInfo = imageInformation

            // Data without an index in the list gets no thumbnail.
            if (importImageData.index == -1) return 0
            // The callback sees the entry with its object info before the thumbnail read starts.
            confirmSelectThumbnail(importImageData)

            // Read the thumbnail.
            result = readThumbnail(importImageData)
            // A corrupt thumbnail clears the confirmed flag and notifies the caller again with the
            // updated data.
            if (importImageData.imageState == ImageState.Corrupt) {
                importImageData.confirmed = false
                confirmSelectThumbnail(importImageData)
            }

            if (job == null || !job.isActive) {
                throw CancellationException()
            }
            return result
        } catch (e: Exception) {
            // This also catches the CancellationException thrown above, so cancellation ends in a
            // log line and a return of result instead of propagating.
            e.localizedMessage?.let { LogUtil.log(className, logFunc, it, LogUtil.LogLevel.ERROR) }
        } finally {
            LogUtil.log(className, logFunc, "end")
        }
        return result
    }

    /**
     * Disconnect the camera.
     */
    fun disconnectCamera() {
        val logFunc = "disconnectCamera"
        LogUtil.log(className, logFunc, "start")
        try {
            // close runs before the USB connection is closed and before the handler is dropped;
            // UsbRepository data is cleared only when the connection type still reads USB
            // afterwards.
            val resultClose = CameraConnectWrapper.close()
            UsbRepository.closeUsbConnection()
            CameraConnectWrapper.handler = null
            if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                UsbRepository.clear()
            }
            LogUtil.log(className, logFunc, "disconnect camera. result=${resultClose}")
        } catch (e: Exception) {
            e.localizedMessage?.let { LogUtil.log(className, logFunc, it, LogUtil.LogLevel.ERROR) }
        } finally {
            LogUtil.log(className, logFunc, "end")
        }
    }

    private suspend fun readImageInformation(importImageData: ImportImageData): Pair<Int, ImageInformation?> {
        // Reads one object's info and decides its state. 4102 returns no info and leaves the state
        // alone, and other failures mark the entry Corrupt. On success the info goes to
        // analyzeObjectInfo, which may reject it. For unsustainable results the SDK error number
        // is queried first, with codes 53 and 49 handled as commented below; any other code sets
        // errorState and returns.
        val handle = importImageData.handle

        LogUtil.log(className, "readImageInformation", "ReadImageInfo ------> $handle")
        // Read once without CommRetry; since 4102 leaves the entry's state unchanged, the entry
        // can be read again later.
        val infoPair = CameraConnectWrapper.readImageInfo(handle)
        var nResult = infoPair.first.toInt()
        val objInfo = infoPair.second

        LogUtil.log(className, "readImageInformation", "ReadImageInfo <------ $handle")
        if (CommRetry.isUnsustainableError(nResult)) {
            // With the card already known to be unavailable, the error is returned without
            // querying the SDK error number.
            if (repository.cardErrorState.value == CardErrorState.NotAvailable) {
                return Pair(nResult, null)
            } else {
                val sdkAPINumberInfo = SdkAPINumberInfo()
                val sdkErrorNumberInfo = SdkErrorNumberInfo()
                // If the error number cannot be read, nResult falls through to the generic
                // handling below, which marks the entry Corrupt.
                val error = CameraConnectWrapper.getSdkErrorNumber(sdkAPINumberInfo, sdkErrorNumberInfo)
                if (error.toInt() == 0) {
                    // 53: the card is not available
                    if (sdkErrorNumberInfo.errorCode == 53) {
                        // The unavailable state, SelectOne mode and the hot-swap event happen only
                        // on the first detection.
                        if (repository.cardErrorState.value != CardErrorState.NotAvailable) {
                            LogUtil.log(
                                className, "readImageInformation",
                                "CardErrorState NotAvailable", LogUtil.LogLevel.ERROR
                            )
                            repository.cardErrorState.emit(CardErrorState.NotAvailable)
                            repository.selectMode = SelectMode.SelectOne
                            repository.eventHotSwap.emit(true)
                        }
                        return Pair(nResult, null)
                    } else if (sdkErrorNumberInfo.errorCode == 49) {
                        // 49: the image is treated as corrupt below
                        nResult = -1
                    } else {
                        // Other SDK error codes put the mapped error into errorState and leave the
                        // entry's state unchanged.
                        repository.errorState.value = CommRetry.getErrorState(nResult)
                        return Pair(nResult, null)
                    }
                }
            }
        }

        // 4102 is the one failure that does not mark the entry Corrupt.
        if (nResult == 4102) {
            return Pair(nResult, null)
        } else if (nResult != 0) {
            importImageData.imageState = ImageState.Corrupt
            return Pair(nResult, null)
        }

        // analyzeObjectInfo is true for every non-USB object, so there the already-import flag is
        // always updated. Over USB, a folder or unsupported format returns Pair(0, null), which
        // readImageInfoAndThumbnail treats as nothing to show. An image returns true only when its
        // parent is a stored object.
        if (analyzeObjectInfo(handle.toLong(), objInfo)) {
            val key = Utils.createKey(objInfo!!.strCaptureDateTime, objInfo.strInternalName)
            repository.updateAlreadyImportFlag(key, handle)
        } else {
            return Pair(0, null)
        }
        return Pair(nResult, objInfo)
    }

    private suspend fun readThumbnail(importImageData: ImportImageData): Int {
        // Gets the thumbnail for an entry whose objectInfo is set, using the cache when it holds
        // one. Otherwise it does a CommRetry read through ImportImageModelReadThumbnail21, which
        // over USB also swaps in the returned bytes and sets the orientation. On success the bytes
        // are cached and the entry is marked Cached.
        LogUtil.log(className, "readThumbnail", "start. handle[${importImageData.handle}]")

        val handle = importImageData.handle
        var nResult = 0

        // Without object info there is no cache key, so 0 is returned and the state is unchanged.
        val objInfo = importImageData.objectInfo ?: return nResult
        val internalName = objInfo.strInternalName
        val strCaptureDateTime = objInfo.strCaptureDateTime
        val key = Utils.createKey(strCaptureDateTime, internalName)

        var pData: ByteArray? = null
        // A cached thumbnail is not read from the camera again
        val cashData = repository.cashDataManager.getCashData(key, objInfo)
        if (cashData != null) {
            LogUtil.log(className, "readThumbnail", "cached. handle[${importImageData.handle}]")
            nResult = 0
        } else {
            // A buffer is only allocated for a nonzero thumbnail size on a non-USB connection.
            // Over USB the read returns the thumbnail's bytes, which replace pData.
            if ((objInfo.dataSizeThumbnail > 0) &&
                (CameraConnectWrapper.getCurrentConnectType() != ConnectType.KUsb)
            ) {
                // Over non-USB a zero-size thumbnail leaves pData null, so the read still runs but
                // the entry ends Corrupt below.
                pData = ByteArray(objInfo.dataSizeThumbnail)
            }

            val retry = CommRetry(
                RetryProcessName.ReadImageInfoAndThumbnail.Entrance.ReadThumbnail.value
            )
            // pData passes through a Ref so ImportImageModelReadThumbnail21 can replace it with
            // the bytes it received; the value after the last attempt is read back.
            val pDataRef = Ref.ObjectRef<ByteArray>().apply { element = pData }
            nResult = retry.doWithRetry(ImportImageModelReadThumbnail21(handle, pDataRef, objInfo))
            pData = pDataRef.element
            // No buffer after the read means no data: the entry is marked Corrupt and nResult is
            // returned even if it is 0.
            if (pData == null) {
                importImageData.imageState = ImageState.Corrupt
                return nResult
            }
        }

        // There are three failure paths. A sustainable failure marks the entry Corrupt, and so
        // does 12289 with SDK error 49. Any other unsustainable result, or 12289 with another or
        // unreadable error number, sets errorState and leaves the state alone.
        if (nResult != 0) {
            if (CommRetry.isUnsustainableError(nResult)) {
                if (nResult != 12289) {
                    repository.errorState.value = CommRetry.getErrorState(nResult)
                    return nResult
                }
                val sdkAPINumberInfo = SdkAPINumberInfo()
                val sdkErrorNumberInfo = SdkErrorNumberInfo()
                val error =
                    CameraConnectWrapper.getSdkErrorNumber(sdkAPINumberInfo, sdkErrorNumberInfo)
                if (error.toInt() != 0) {
                    LogUtil.debugLog("[BUG] Couldn't get the error number.")
                    repository.errorState.value = CommRetry.getErrorState(nResult)
                    return nResult
                }
                // only error code 49 marks the image as corrupt, others are reported
                if (sdkErrorNumberInfo.errorCode != 49) {
                    repository.errorState.value = CommRetry.getErrorState(nResult)
                    return nResult
                }
            }

            importImageData.imageState = ImageState.Corrupt
        } else {
            if (cashData == null) {
                // A cache hit skips registration; pData is non-null here because the null case
                // returned above.
                repository.cashDataManager.registerCashData(key, pData!!, objInfo)
                pData = null
            }
            LogUtil.log(
                className,
                "readThumbnail",
                "state change cached. handle[${importImageData.handle}]"
            )
            // Cached is set on a cache hit as well as after a successful read.
            importImageData.imageState = ImageState.Cached
        }

        return nResult
    }

    private fun createDateFilterData(): SearchModeStr? {
        // Turns repository.startDate and endDate into one date search condition, or null when
        // neither is set; the branches below pick the string shape by which dates are present.
        LogUtil.log(className, "createDateFilterData", "start")

        try {
            var startDate: LocalDate? = repository.startDate
            var endDate: LocalDate? = repository.endDate
            if (startDate == null && endDate == null) {
                return null
            }

            val searchModeStr = SearchModeStr()

            // when startDate > endDate, swap them
            if ((startDate != null) && (endDate != null)) {
                // Swapping makes the string ascending whatever order the dates were picked in;
                // matchFilterConditions applies the same swap on the USB path.
                if (startDate > endDate) {
                    val tmp = startDate
                    startDate = endDate
                    endDate = tmp
                }
            }

            // Both dates use the compact yyyyMMdd pattern; an unset side becomes an empty string
            // here and is not used below.
            val startDateStr = startDate?.format(DateTimeFormatter.ofPattern("yyyyMMdd")) ?: ""
            val endDateStr = endDate?.format(DateTimeFormatter.ofPattern("yyyyMMdd")) ?: ""

            // date range as "start-end", an open end is written as "********"
            searchModeStr.dataType = SearchString
            searchModeStr.propertyCode = SEARCH_MODE_DATE
            if (startDate != null && endDate != null) {
                searchModeStr.propertyValueStr = "$startDateStr-$endDateStr"
            } else if (startDate != null && endDate == null) {
                searchModeStr.propertyValueStr = "$startDateStr-********"
            } else if (startDate == null && endDate != null) {
                searchModeStr.propertyValueStr = "********-$endDateStr"
            }
            return searchModeStr
        } finally {
            LogUtil.log(className, "createDateFilterData", "end")
        }
    }

    /**
     * Apply filtering
     */
    suspend fun applyFilterConditions() {
        // Turns the current filter selections into search conditions and applies them. Over USB,
        // getUsbFiltersLoadThumbImg rebuilds the list locally; otherwise getFiltersLoadThumbImg
        // sends the conditions to the camera. filtersState is the re-entry guard: Applying is set
        // here, and Applied is set again by either loader's finally or by the catch below.
        val methodName = "applyFilterConditions"
        try {
            LogUtil.log(className, methodName, "start")

            // A call made while an apply is running is dropped, not queued.
            if (repository.filtersState.value == StateFilters.Applying) {
                LogUtil.log(className, methodName, "\tFiltering already processing.")
                return
            }

            repository.filtersState.value = StateFilters.Applying

            // If image count acquisition is still in progress, cancel it and wait for it to finish
            if (repository.lockUpdateDate.isLocked) {
                LogUtil.debugLog("\tgetImageNum processing.")
                // Stop image number loading
                LogUtil.debugLog("\t---> scope cancel")
                scope.cancel()
                LogUtil.debugLog("\t<--- scope cancel")
                LogUtil.debugLog("\tgetImageNum finish wait.")
                repository.lockUpdateDate.withLock {
                    LogUtil.debugLog("\tgetImageNum finish")
                    LogUtil.debugLog("\t画像数取得処理停止→適用処理開始")
                }
            }

            //　Generate search string for Firmware by selected filters
            val searchModeAllInfo = SearchModeAllInfo()

            // The date condition comes first and is built from repository.startDate and endDate
            // whether or not a date section exists.
            val searchModeStrDateShooting: SearchModeStr? = createDateFilterData()
            if (searchModeStrDateShooting != null) {
                searchModeAllInfo.searchModeList.add(searchModeStrDateShooting)
            }

            for (section in repository.filters.value) {
                // Each section adds at most one condition; the date section only adds analytics
                // because its condition is already in the list.
                when (section.propertyCode) {
                    // Shooting date
                    SEARCH_MODE_DATE -> {
                        // Analytics log (custom event)
                        loggingAnalyticsApplyDateFilterConditions()
                    }
                    // Folder name
                    SEARCH_MODE_FOLDER -> {
                        // Selected names get a leading '*' and are comma-joined, e.g. selected
                        // 'ABCDE' and 'FGHIJ' give '*ABCDE,*FGHIJ'. The comma depends on position
                        // in the full item list, so a selected item followed only by unselected
                        // ones leaves one trailing comma, which is dropped below.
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
                            if (folderName.last() == ',') {
                                folderName = folderName.dropLast(1)
                            }
                            val searchModeStr = SearchModeStr()
                            searchModeStr.propertyCode = SEARCH_MODE_FOLDER
                            searchModeStr.dataType = SearchString
                            searchModeStr.propertyValueStr = folderName
                            searchModeAllInfo.searchModeList.add(searchModeStr)

                            // Analytics log (custom event)
                            AnalyticsDataCollector.tappedApplyFolderFilter()
                        }
                    }
                    // Rating, file type
                    SEARCH_MODE_RATING, SEARCH_MODE_OBJECT_FORMAT -> {
                        // Selected item values are ORed into one mask, e.g. rating items 32 and 4
                        // give 36; with nothing selected no condition is added.
                        var count: UShort = 0u
                        var rate: Long = 0
                        var selected = false
                        // A section whose code has no device property in searchDescAll adds
                        // nothing, even with selections.
                        val devProp =
                            repository.searchDescAll.devicePropList.firstOrNull { it.devicePropertyCode == section.propertyCode }

                        devProp?.let {
                            section.items.forEach { item ->
                                if (item.selected.value) {
                                    rate = rate or item.propertyValue.toLong()

                                    // Analytics log (custom event)
                                    count = setSearchRatingAndFormatValueForFireBase(item, count)

                                    selected = true
                                }
                            }

                            if (selected) {
                                val searchModeLong = SearchModeLong()
                                searchModeLong.propertyCode = section.propertyCode
                                // dataType comes from the camera's description through
                                // convertDataType, not from a constant.
                                searchModeLong.dataType = convertDataType(devProp.dataType)
                                searchModeLong.propertyValueLong = rate
                                searchModeAllInfo.searchModeList.add(searchModeLong)

                                // Analytics log (custom event)
                                if (section.propertyCode == SEARCH_MODE_RATING) {
                                    AnalyticsDataCollector.tappedApplyRatingFilter(count)
                                } else {
                                    AnalyticsDataCollector.tappedApplyFileTypeFilter(count)
                                }
                            }
                        }
                    }
                    // Subject
                    SEARCH_MODE_SUBJECT -> {
                        // Builds the subject mask the same way as rating and format; only the
                        // analytics count differs, a UInt built by
                        // setSearchSubjectValueForFireBase.
                        var count: UInt = 0u
                        var rate: Long = 0
                        var selected = false
                        val devProp =
                            repository.searchDescAll.devicePropList.firstOrNull { it.devicePropertyCode == section.propertyCode }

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
            // Counts conditions, date included, not sections; e.g. a date range plus one folder
            // choice gives 2.
            ImportImageRepository.getInstance().selectedFilterSectionNum.value = searchModeAllInfo.searchModeList.size

            // Over USB searchModeAllInfo only feeds the count above; getUsbFiltersLoadThumbImg
            // reads repository.filters and the dates itself.
            if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
                getUsbFiltersLoadThumbImg()
            } else {
                getFiltersLoadThumbImg(searchModeAllInfo)
            }
        } catch (ex: Exception) {
            ex.localizedMessage?.let { LogUtil.log(className, methodName, it, LogUtil.LogLevel.ERROR) }
            // Resets the guard when an exception happens before either loader runs, since
            // otherwise only the loaders' finally blocks set Applied.
            repository.filtersState.value = StateFilters.Applied
        } finally {
            LogUtil.log(className, methodName, "end")
        }
    }

    fun getUsbFiltersLoadThumbImg() {
        // The method name for logging is read by reflection from an anonymous object's enclosing
        // method.
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)

        try {
            LogUtil.log(className, methodName, "start")

            // Rebuilds the USB image list from every stored object info that passes
            // matchFilterConditions. Entries are grouped by capture date in descending order,
            // sorted newest first within each date, then indexed across all groups.
            val importImageData: MutableList<ImageDataListByDate> = ArrayList()
            val mapForDateSectionSelection = hashMapOf<String, ImageDataListByDate>()

            // All stored object infos are re-filtered, so a filter change needs no new camera
            // read.
            val filteredObjectInfoList = UsbRepository.allImageInformation.values.filterNotNull().filter { objectInfo ->
                matchFilterConditions(objectInfo)
            }

            //　When search condition object(s) exists
            if (filteredObjectInfoList.isNotEmpty()) {
                filteredObjectInfoList.forEachIndexed { index, item ->
                    val strCaptureDateTime = item.strCaptureDateTime
                    // Objects without a capture time are left out of the list.
                    strCaptureDateTime?.let {
                        val date = strCaptureDateTime.split("T")[0]
                        // A capture time with no 'T' throws here; the catch logs it and the
                        // previous list stays.
                        val time = strCaptureDateTime.split("T")[1]

                        val dateIndex = importImageData.firstOrNull { it.date == date }
                        // index is provisional and is replaced after sorting. The handle is found
                        // by scanning allImageInformation for an entry equal to this info, so two
                        // handles with equal info both resolve to the first key found.
                        val data = ImportImageData(
                            index,
                            UsbRepository.allImageInformation.filter { it.value == item }.keys.first().toInt(),
                            time = time.toIntOrNull() ?: 0
                        )

                        if (dateIndex != null) {
                            val index = importImageData.indexOf(dateIndex)
                            // Adding to a date makes a new group object, so both the list slot and
                            // the map entry are replaced.
                            importImageData[index] = ImageDataListByDate(date, (dateIndex.imageHandles + data).toMutableList())
                            mapForDateSectionSelection[date] = importImageData[index]
                        } else {
                            // A new date goes before the first group with a smaller date string,
                            // keeping groups in descending order, e.g. adding date B to groups C,
                            // A places it between them.
                            val pos = importImageData.indexOfFirst { dateItem -> dateItem.date < date }
                            if (pos >= 0) {
                                importImageData.add(pos, ImageDataListByDate(date, mutableListOf(data)))
                                mapForDateSectionSelection[date] = importImageData[pos]
                            } else {
                                importImageData.add(ImageDataListByDate(date, mutableListOf(data)))
                                mapForDateSectionSelection[date] = importImageData.last()
                            }
                        }
                    }
                }

                //　Sort the image handles of each date
                importImageData.forEach {
                    // Each group's handles are sorted on a copy, which then replaces the group's
                    // list.
                    val mutableList = it.imageHandles.toMutableList()
                    sortImageHandlesList(mutableList)
                    it.imageHandles = mutableList
                }

                // Indexes are assigned after sorting, across all groups in display order, e.g.
                // groups of 2 and 3 entries get 0–1 and 2–4.
                val allImages: MutableList<ImportImageData> = ArrayList()
                importImageData.forEach {
                    allImages.addAll(it.imageHandles)
                }
                //　By after filtering is complete correspond with list index, add index to image handles
                allImages.forEachIndexed { index, importImageList -> importImageList.index = index }
                //　Register the image list to the repository
                repository.importImageDataList.value = importImageData
                repository.mapForDateSectionSelection = mapForDateSectionSelection
            } else {
                //　When search condition object(s) does not exists
                repository.importImageDataList.value = emptyList()
                // The empty case clears the existing map in place, while the non-empty case
                // replaces the map object.
                repository.mapForDateSectionSelection.clear()
            }
        } catch (ex: Exception) {
            ex.localizedMessage?.let { LogUtil.log(className, methodName, it, LogUtil.LogLevel.ERROR) }
        } finally {
            // Applied is set even when an exception stopped the rebuild.
            repository.filtersState.value = StateFilters.Applied

            LogUtil.log(className, methodName, "end")
        }
    }

    private var rawImageHandlesNo80 = mutableListOf<Int>()

    private var previewHandlesNo80 = mutableListOf<Int>()

    private var selectedImageDetail: ImageDetail? = null

    private var pageCount = 0

    private var finalPageNo = 0

    /**
     * Created on first access and given this model's repository; resizeModel below works the same
     * way.
     */
    private val deleteModel: DeleteModel by lazy {
        DeleteModel(repository)
    }

    private val resizeModel: ResizeModel by lazy {
        ResizeModel(repository)
    }

    /**
     * After a restart this returns the new scope; a reference taken earlier may point to a
     * cancelled one.
     */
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
            // Sends the conditions to the camera through CommRetry under the filter-apply process
            // name.
            val commRetry = CommRetry(
                RetryProcessName.GetFiltersLoadThumbImg.Entrance.SetSearchModelAll.value
            )
            val result = commRetry.doWithRetry {
                CameraConnectWrapper.setSearchModeAll(searchModeAllInfo, Timeout).toInt()
            }

            // Unless the result is unsustainable, the list is rebuilt by
            // repository.createImageHandlesByDate, even after a recoverable failure, which also
            // sets ErrorFilteringApply.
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
            // Runs after success, failure or an exception, ending the guard started in
            // applyFilterConditions.
            repository.filtersState.value = StateFilters.Applied

            if (repository.importImageDataList.value.isEmpty()) {
                repository.doLoadThumbnail = true
            }

            LogUtil.log(className, "getFiltersLoadThumbImg", "end")
        }
    }

    // Maps the current slot status and the given slot number to a card status code
    fun convertCardStatus(slotNo: Int): Int? {
        // For example, slotStatus 5 with slotNo 2 gives 6, with slotNo 3 gives 7, and with slotNo
        // 1 gives null. Any pair not listed, and any status outside 1 to 7, gives null.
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
        // Applies slotStatus: over USB as a local slot index, otherwise through setDualSlotStatus
        // with retries. Returns the camera result, or 0 over USB.
        var result = 0
        try {
            if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                // Under lockSlot, status 1 selects index 0 and any other value selects index 1.
                UsbRepository.lockSlot.withLock {
                    UsbRepository.currentSlot = if (slotStatus == 1) 0 else 1
                }
            } else {
                LogUtil.log(className, "setCardSlotStatus", "start: slotStatus=$slotStatus")
                // Retry processing
                for (i in 0 until 5) {
                    LogUtil.log(className, "setCardSlotStatus", "retry count=$i")
                    // Up to five tries, 100 ms apart, ending early on success or an unsustainable
                    // error; a pause also follows the last try.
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
                // A non-zero final result is reported as a general analytics error.
                if (result != 0) {
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_CHANGE_CARD_SLOT_FOR_IMAGE_IMPORT)
                }
            }
        } catch (e: Exception) {
            e.localizedMessage?.let { LogUtil.log(className, "setCardSlotStatus", it, LogUtil.LogLevel.ERROR) }
        } finally {
            LogUtil.log(className, "setCardSlotStatus", "end: slotStatus=$slotStatus, result=$result")
        }
        return result
    }

    fun setImageViewFunctionMode() {
        // A non-zero result ends the method before any version query.
        val result = CameraConnectWrapper.setFunctionMode(20)
        if (result != 0L) {
            return
        }
        val functionVersion = CameraConnectWrapper.getFunctionVersion(57128)
        if (functionVersion.isNotEmpty() && functionVersion[0] == 0L) {
            val versions = CameraConnectWrapper.getFunctionVersion(57128)
            // The version set is element 1 of the second query, which must return exactly two
            // elements with element 0 equal to 0.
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
        // Handles a property message: arg1 is the property code, arg2 its value and the 'event'
        // string in data the source. Only camera-state messages pass the filter below. They update
        // the card error state, emit a hot-swap event and hide the resize-rate selector.
        LogUtil.log(className, "propValue", "start")
        val propCode = msg.arg1
        val propValue = msg.arg2
        val event = msg.data.getString("event")
        // The work runs in a new IO scope not tied to `scope`, so stopInitialize does not cancel
        // it, and this method returns before the work finishes.
        CoroutineScope(Dispatchers.IO).launch {
            LogUtil.log(getClassName(),
                "propValue",
                "launch start. propCode=[$propCode] propValue=[$propValue] event=[$event"
            )
            // The external storage flag is set before the event filter, so any event source
            // records it; this code never sets it back to false.
            if (propCode == CAMERA_STATE) {
                if (propValue == CAMERA_STATE_EXTERNAL_STORAGE) {
                    repository.isExternalStorage.value = true
                }
            }
            // Only two kinds of message go on: a CAMERA_STATE message from a 'Polling' event with
            // any value, or one from a 'Command' event whose value is
            // CAMERA_STATE_EXTERNAL_STORAGE.
            if (propCode != CAMERA_STATE ||
                event != "Polling"
            ) {
                if (propCode != CAMERA_STATE ||
                    propValue != CAMERA_STATE_EXTERNAL_STORAGE ||
                    event != "Command"
                ) {
                    LogUtil.log(getClassName(), "propValue", "launch end")
                    return@launch
                }
            }
            // Value 15 marks the card unavailable and forces SelectOne mode, but only once; a
            // repeat returns without further events. Any other value sets NoError.
            if (propValue != 15) {
                ImportImageRepository.getInstance().cardErrorState.emit(CardErrorState.NoError)
            } else {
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
            // Both card paths end here, with a hot-swap event and the resize-rate selector hidden.
            repository.eventHotSwap.emit(true)
            repository.isShowResizeRateSelect.value = false
            LogUtil.log(getClassName(), "propValue", "launch end")
        }

        LogUtil.log(className, "propValue", "end")
    }

    suspend fun resetSearchModeAll() {
        // Sends a freshly constructed SearchModeAllInfo with nothing added, under the
        // property-event retry name. Unlike getFiltersLoadThumbImg, it neither rebuilds the list
        // nor touches filtersState.
        val searchModeAllInfo = SearchModeAllInfo()
        val commRetry = CommRetry(
            RetryProcessName.FfirEvent_PropValue.Entrance.SetSearchModelAll.value
        )
        var result = commRetry.doWithRetry {
            CameraConnectWrapper.setSearchModeAll(searchModeAllInfo, Timeout).toInt()
        }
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

    /** [JP] Global values Start. */
    // [JP] Values for Show/Hide popup menu.
    val filters = getFilterList()

    // [JP] Values for Show/Hide sort box.
    val sorts = MutableStateFlow(listOf(SortItem(MainApplication.instance.getString(R.string.chronological_order), true, 0), SortItem(MainApplication.instance.getString(R.string.revers_chronological_order), false, 1)))

    // [JP] Values for Manage the status of popup menu.
    val selectedIndex = MutableStateFlow(0)

    /**
     * selectedIndex and appliedIndex both start at 0, the position of the first SortItem, the one
     * created with true.
     */
    val appliedIndex = MutableStateFlow(0)

    /** [JP] Global values End. */

    /**
     * [JP] Get filter list.
     *
     * @return ArrayList<FilterSection> filter list
     */
    private fun getFilterList():MutableStateFlow<ArrayList<FilterSection>> {
        // Builds a default list separate from repository.filters: an empty folder section and a
        // format section of five fixed items labelled from string resources. It is called while
        // the model is constructed, so MainApplication.instance must already be available.
        return MutableStateFlow(
            arrayListOf(
        // Folder
        FilterSection(
            SEARCH_MODE_FOLDER,
            mutableListOf()
        ),
        // File Format
        FilterSection(
            SEARCH_MODE_OBJECT_FORMAT,
            mutableListOf(
                FilterItem(
                    FORMAT_EXIF_JPEG, MainApplication.instance.getString(R.string.jpeg)
                ),
                FilterItem(
                    FORMAT_TIFF_CODE, MainApplication.instance.getString(R.string.tiff)
                ),
                FilterItem(
                    FORMAT_HEIF_CODE, MainApplication.instance.getString(R.string.heif)
                ),
                FilterItem(
                    FORMAT_MOV_CODE, MainApplication.instance.getString(R.string.mov)
                ),
                FilterItem(
                    FORMAT_RAF_CODE, MainApplication.instance.getString(R.string.fraw)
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
            // For example, selected subject items 32 and 2 report 64 or 2 = 66.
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
        // The value passes through Short, so only its low 16 bits survive; e.g. value 32 ORed into
        // 4 gives 36.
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
        // Decides whether an object counts as a loaded image. Non-USB connections always get true
        // without analysis. Over USB the branch is picked by realFileFormat: folders, supported
        // image and movie formats, or anything else.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        if (CameraConnectWrapper.getCurrentConnectType() != ConnectType.KUsb) {
            LogUtil.log(className, methodName, "[USB] Connection type is other than USB.")
            return true
        }

        when(objectInfo.realFileFormat.toInt()) {
            // [JP] File Type : folder
            FORMAT_ASSOCIATION_CODE -> {
                // A folder is handed to USBConnectModel, getSearchModeDescAll then rebuilds the
                // filter sections, and false means there is no thumbnail to read.
                USBConnectModel.analyzeFolderOrSlotObject(objectHandle, objectInfo)
                getSearchModeDescAll()

                return false
            }
            // [JP] File Type : image, movie
            FORMAT_MOV_CODE,
            FORMAT_EXIF_JPEG,
            FORMAT_JFIF_CODE,
            FORMAT_RAF_CODE,
            FORMAT_MP4_CODE -> {

                // lockImages keeps concurrent callers from interleaving the read-modify-write of
                // importImageDataList done in analyzeImageOrMovieObject.
                repository.lockImages.withLock {
                    analyzeImageOrMovieObject(objectHandle, objectInfo)
                }

                // [JP] Read thumbnail data.
                LogUtil.log(className, methodName, "[USB] read thumbnail.")
                // True only when the parent is a stored object, the same test
                // analyzeImageOrMovieObject applies before listing it.
                return UsbRepository.isStoredObject(objectInfo.parentObject)
            }
            // [JP] File Type : other
            else -> {
                // Any other format is removed from allObjectHandles by value and reported as not
                // loaded.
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
            // Every image or movie is recorded once per handle, before filtering, so
            // getUsbFiltersLoadThumbImg can later re-filter all of them.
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
        // A capture time without 'T' throws on get(1) to the caller; a null capture time gives
        // empty date and time, and time 0 below.
        val time = objectInfo.strCaptureDateTime?.split("T")?.get(1) ?: ""
        // The date group is found by date string; -1 means a new group is needed.
        val indexImageInTheSameDate = repository.importImageDataList.value
            .indexOfFirst { it.date == date }

        // [JP] All selection status
        val selectMode = if (repository.selectMode == SelectMode.SelectAll) true else false

        if (indexImageInTheSameDate != -1) {
            val updateList = repository.importImageDataList.value.toMutableList()
            val itemOldList = repository.importImageDataList.value[indexImageInTheSameDate]

            // [JP] If an object with the same handle is already registered, there is no need to re-register it.
            if (itemOldList.imageHandles.firstOrNull { it.handle == objectHandle.toInt()} != null) {
                // A handle already in its date group is not added twice.
                return
            }

            // [JP] If the object being added have same date as the registered object.
            val newHandleList = itemOldList.imageHandles
                .toMutableList()
            // The new entry takes the group's selected flag; its index is provisional and is
            // renumbered below.
            val newDateData = ImportImageData(
                newHandleList.last().index + 1,
                objectHandle.toInt(),
                time = time.toIntOrNull() ?: 0,
                _initialSelected = itemOldList.selected
            ).apply { this.objectInfo = objectInfo }

            // [JP] When All Selected status, add to selected Num
            if ((repository.selectMode == SelectMode.SelectAll || repository.selectMode == SelectMode.SelectSection)
                && newDateData.selected && CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
                // selectedNum grows only for entries created selected in select-all or
                // select-section mode, keeping the count in line with the added item.
                repository.selectedNum.value++
            }

            newHandleList.add(newDateData)

            // The group's entries are sorted newest first before the group is replaced.
            sortImageHandlesList(newHandleList)

            // copy makes a new group, so selected and numberOfImages are set on it and the map is
            // repointed to it.
            updateList[indexImageInTheSameDate] = itemOldList.copy(
                date = date, _imageHandles = newHandleList).also {
                it.selected = itemOldList.selected
                it.numberOfImages = newHandleList.size
            }
            repository.mapForDateSectionSelection[date] = updateList[indexImageInTheSameDate]
            // Renumbers every entry in display order, e.g. adding one entry to the first of two
            // groups sized 2 and 3 moves the second group's indexes from 2–4 to 3–5.
            updateList.flatMap { it.imageHandles }.forEachIndexed { index, importImageData ->
                importImageData.index = index
            }
            repository.importImageDataList.value = updateList

        } else {
            // [JP] If the object being added is a different date from the registered object.

            // [JP] Check the image exist at first
            UsbRepository.isDetectedImageOrMovie = repository.importImageDataList.value.isEmpty()

            // isDetectedImageOrMovie is true only when this is the first image in an empty list.
            // lastIndex is provisional; the renumbering below overwrites it.
            val lastIndex = if (repository.importImageDataList.value.isNotEmpty()) {
                repository.importImageDataList.value.last().imageHandles.last().index + 1
            } else {
                0
            }

            // An entry in a new group starts selected only in select-all mode; in select-section
            // mode it starts unselected.
            val newData = ImportImageData(
                index = lastIndex,
                handle = objectHandle.toInt(),
                time = time.toIntOrNull() ?: 0,
                _initialSelected = if (repository.selectMode == SelectMode.SelectAll) true else false
            ).apply { this.objectInfo = objectInfo }

            if ((repository.selectMode == SelectMode.SelectAll || repository.selectMode == SelectMode.SelectSection)
                && newData.selected && CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
                repository.selectedNum.value++
            }

            // Groups stay in descending date-string order: the new group goes before the first
            // smaller date, or at the end when none is smaller.
            val newList = repository.importImageDataList.value.toMutableList()
            var inserted = false

            // [JP] Loop to search for insertion
            for ((index, item) in newList.withIndex()) {
                // [JP] Comparing date
                if (item.date < date) {
                    // [JP] If item.date is less than Date, insert it before the current position.
                    newList.add(index, ImageDataListByDate(date, mutableListOf(newData), selectMode)
                        .also {
                            it.numberOfImages = 1
                        })
                    repository.mapForDateSectionSelection[date] = newList[index]
                    inserted = true
                    break
                }
            }

            // [JP] If not inserted, add to the last
            if (!inserted) {
                newList.add(ImageDataListByDate(date, mutableListOf(newData), selectMode)
                    .also {
                        it.numberOfImages = 1
                    })
                repository.mapForDateSectionSelection[date] = newList.last()
            }

            newList.flatMap { it.imageHandles }.forEachIndexed { index, importImageData ->
                importImageData.index = index
            }
            // The new list is published only after renumbering.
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
        // When no folder is selected the folder filter passes every object. Otherwise the object's
        // parent must be in folderInfoList, and its shortened internal name must equal one of the
        // selected item names.
        val selectedFilterNameList = filter.items.filter { it.selected.value }.map { it.itemName }
        if (selectedFilterNameList.isEmpty()) {
            return true
        }

        // [JP] Match the last five characters of the parent folder name.
        var matchItem = false
        // This objectInfo shadows the parameter: it is the parent folder's entry from
        // folderInfoList, not the image's own info.
        val objectInfo = UsbRepository.folderInfoList[objectInfo.parentObject]
        if (objectInfo != null) {
            val name = Utils.takeLastFiveString(objectInfo.objectInfo?.strInternalName)
            // A null shortened name, or a parent missing from folderInfoList, fails the match.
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
        // When no format is selected every object passes. Otherwise realFileFormat maps to one
        // filter bit that must be among the selected values, e.g. 0x3801 maps to 1 and passes only
        // when item 1 is selected. Formats outside the four mapped codes fail whenever any format
        // is selected.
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
        // Checks run in order: stored parent, folder section, format section, then the capture
        // date range, and the first failure returns false. Sections with other codes are ignored
        // here; an empty filters list goes straight to the date check.
        if (!UsbRepository.isStoredObject(objectInfo.parentObject)) {
            return false
        }

        // [JP] Filter processing
        repository.filters.value.forEach { filter ->
            when (filter.propertyCode) {
                // Folder
                SEARCH_MODE_FOLDER -> {
                    if (!matchFilterForFolder(filter, objectInfo)) {
                        return false
                    }
                }
                // File format
                SEARCH_MODE_OBJECT_FORMAT -> {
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
        val dateTime = objectInfo.strCaptureDateTime?.replace("T","") ?: return true
        // The capture time is expected as "yyyyMMddTHHmmss"; with the "T" removed it must match
        // the 14-digit pattern, otherwise parse throws; a null capture time skips the date check.
        // Only the date part is compared, so both range ends are inclusive.
        val imageDate = LocalDate.from(LocalDateTime.parse(dateTime, formatter))
        val setStartDate = repository.startDate
        val setEndDate = repository.endDate
        // Swap the range when it was set in reverse order.
        val reversed = setStartDate != null && setEndDate != null && setStartDate > setEndDate
        // Either end may be null, which leaves that side of the range open.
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
        // True only when every bit of value is set in filter, e.g. filter 6 with value 4 gives
        // true and with value 1 false; value 0 is always contained.
        return (filter and bitValue) == bitValue
    }
}
