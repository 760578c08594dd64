package com.elsadex.xapp.model.importimage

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

class ImportImageModel(_repository :ImportImageRepository) {

    // Query
    val className = "ImportImageModel"

    // Connect
    private var scope = CoroutineScope(Job() + Dispatchers.IO)

    // Repository
    private val repository: ImportImageRepository = _repository

    /**
     * カレントサムネイル取得
     *
     */
    private suspend fun getCurrentThumbnail(): Int {
        var commResult = 0
        try{
            LogUtil.log(className,funcName = "getCurrentThumbnail","start")

            var imageInformation = ImageInformation()
            // This returns early only when the scope is no longer active and the connection is not
            // USB. In that case it returns 0, so the caller cannot tell a stop request from a
            // success. Over USB the loop keeps going even after cancellation.
            val comm = CommRetry(processName = RetryProcessName.BackgroundInit.Entrance.GetExtensionObjectInfo.value)
            commResult = comm.doWithRetry { CameraConnectWrapper.getExtensionObjectInfo(imageInformation) }

            // A failed object-info read is reported to the repository as a card error. A failed
            // thumbnail read further down is not reported there.
            if (commResult != 0) repository.setCardErrorState(commResult, false)

            // A thumbnail size of zero does not skip the current image. It is still published,
            // marked Corrupt, and nothing is cached. A negative size publishes nothing.
            if (commResult == 0 && imageInformation.dataSizeThumbnail > 0) {

                val buffer = ByteArray(imageInformation.dataSizeThumbnail)
                val comm = CommRetry(processName = RetryProcessName.BackgroundInit.Entrance.GetExtensionThumb.value)
                commResult = comm.doWithRetry { CameraConnectWrapper.getExtensionThumb(buffer, imageInformation) }

                if (commResult == 0 ) {
                    // This is the date part of an ISO style timestamp, for example
                    // "2020-01-02T10:11:12" gives "2020-01-02". With no timestamp the key stays
                    // empty.
                    var dateKey = ""
                    imageInformation.strCaptureDateTime?.let {
                        dateKey = it.split("T")[0]
                    }
                    val imageData = ImportImageData(0, 0x10000001)
                    imageData.objectInfo = imageInformation
                    imageData.imageState = ImageState.Cached

                    // Cache
                    val pictureName = imageInformation.strInternalName
                    val captureDateTime = imageInformation.strCaptureDateTime
                    val cashKey = Utils.createKey(captureDateTime, pictureName)
                    // The thumbnail is registered only when the cache has no entry for this key.
                    // An entry that already exists is kept and the freshly read buffer is thrown
                    // away.
                    val cacheData = repository.cashDataManager.getCashData(key = cashKey, objectInfo = imageInformation)
                    if (cacheData != null) {
                        LogUtil.log(className, "getCurrentThumbnail", "[Cash] getCurrentThumbnail-getCashData-OK")
                        imageData.imageState = ImageState.Cached
                    } else {
                        LogUtil.log(className, "getCurrentThumbnail", "[Cash] getCurrentThumbnail-getCashData-NULL")
                        repository.cashDataManager.registerCashData(key = cashKey, thumbnail = buffer,
                                objectInfo = imageInformation)
                    }

                    repository.currentImageByDate.value = CurrentImageByDate(dateKey, imageData)
                    val propertyValue = 0x10000001
                    // The already-imported flag is updated in both branches, whether the entry was
                    // cached before or just registered.
                    repository.updateAlreadyImportFlag (cashKey, propertyValue)
                    repository.searchModeInitState.value = SearchModeInitState.GetCurrentImg
                    LogUtil.log(className, "getCurrentThumbnail", "viewModelState set GetCurrentImg")
                }
            } else if (commResult == 0 && imageInformation.dataSizeThumbnail == 0) {
                var dateKey = ""
                imageInformation.strCaptureDateTime?.let {
                    dateKey = it.split("T")[0]
                }

                val imageData = ImportImageData(0, 0x10000001)
                imageData.objectInfo = imageInformation
                imageData.imageState = ImageState.Corrupt

                repository.currentImageByDate.value = CurrentImageByDate(dateKey, imageData)
                repository.searchModeInitState.value = SearchModeInitState.GetCurrentImg
                LogUtil.log(className, "getCurrentThumbnail", "viewModelState set GetCurrentImg")
            }


        }catch (se:Exception){
            // Exceptions are only logged. In that case the method returns the last result code,
            // which can be 0 even though the current image was not published.
            se.localizedMessage?.let { LogUtil.log(className, "getCurrentThumbnail", it, LogUtil.LogLevel.ERROR) }
        }
        finally {
            LogUtil.log(className,funcName = "getCurrentThumbnail","end")
        }

        return commResult
    }

    /**
     * 検索モード DeviceProp All 情報取得
     *
     */
    fun getSearchModeDescAll(): Int {
        var commResult = 0
        try{
            LogUtil.log(className,funcName = "getSearchModeDescAll","start")

            var pair :Pair<Long,DevicePropDescAllInfo>

            // This counts only the retried attempts. A first-try success leaves it at 0, so no
            // retry-success event is sent to analytics.
            var retryCount = 0
            val responseTimeoutTime = 7000

            // リトライ処理
            do {
                // GetSearchModeDescAll
                pair = CameraConnectWrapper.getSearchModeDescAll(responseTimeoutTime)

                // The loop repeats only while the result is 4102. Any other non-zero code ends it
                // after one attempt. There is no retry limit, so a camera that keeps answering
                // 4102 is polled every 500 ms until it stops or the scope is cancelled.
                commResult = pair.first.toInt()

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

            // Reached on success or on any non-4102 error. A failure code is logged and returned,
            // and the stored search description is left unchanged.
            if (commResult == 0) {
                if (retryCount > 0) {
                    // Firebase Analytics
                    AnalyticsDataCollector.successRetry(
                        retryCount,
                        RetryProcessName.BackgroundInit.Entrance.GetSearchModeDescAll.value
                    )
                }
                repository.setSearchDescAll(pair.second)
                sortFiltersList()
            } else {
                LogUtil.log(className,funcName = "getSearchModeDescAll","ERROR!! result=$commResult", LogUtil.LogLevel.ERROR)
            }

        }catch (se:Exception){
            se.localizedMessage?.let { LogUtil.log(className, "getSearchModeDescAll", it, LogUtil.LogLevel.ERROR) }
        }
        finally {
            LogUtil.log(className,funcName = "getSearchModeDescAll","end")
        }

        return commResult
    }

    /**
     * FilterList DeviceProp ソート＆フィルターセクションリスト生成
     *
     */
    private fun sortFiltersList(){
        // The sort runs in place on the list held by the repository. That list is then rebuilt in
        // ascending property code order, which is the order the filter sections appear in.
        val comparator = compareBy<DevicePropBase> { it.devicePropertyCode }
        repository.getSearchDescAll().devicePropList.sortWith(comparator)
        createFiltersList()
    }

    /**
     * Filters Section リスト生成
     *
     */
    private fun createFiltersList(){

        // The previous folder and format sections are captured before the list is cleared. This
        // lets the user's selections carry over when the sections are rebuilt from the new
        // description.
        var beforeFilters = repository.filters.value
        var beforeFolderFilter: FilterSection? = null
        var beforeFormatFilter: FilterSection? = null

        // 現状のFilase情報
        for(section in beforeFilters){
            if (section.propertyCode == 0xD602) {
                beforeFolderFilter = section
            }
            if (section.propertyCode == 0xD604) {
                beforeFormatFilter = section
            }
        }

        // Observers see an empty list first and then the rebuilt one. Codes outside D601 to D605
        // get no section, so the section order follows the property code order that the sort
        // produces.
        repository.filters.value = emptyList()

        //新しくFilterViewのSectionのListを作成する
        val tmpFilters = mutableListOf<FilterSection>()
        for (prop in repository.getSearchDescAll().devicePropList) {
            // FilterViewのSectionを作成
            when(prop.devicePropertyCode){
                // 期間
                0xD601 -> {
                    tmpFilters.add(createDateFilterSection(deviceProp = prop))
                }
                // フォルダ
                0xD602 -> {
                    tmpFilters.add(createFolderFilterSection(deviceProp = prop, beforeFolderFilter = beforeFolderFilter))
                }
                // レーティング
                0xD603 -> {
                    tmpFilters.add(createRatingFilterSection(deviceProp = prop))
                }
                // ファイル形式
                0xD604 -> {
                    tmpFilters.add(createFormatFilterSection(deviceProp = prop, beforeFormatFilter = beforeFormatFilter))
                }
                // 被写体
                0xD605 -> {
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
        val devicePropertyStr = deviceProp as DevicePropStr

        val filterList = listOf(
            FilterItem(
                itemKey = 0xD601,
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
        val searchDescFolder = deviceProp as DevicePropStr
        val folderNum = searchDescFolder.numberOfValues
        val filterList = mutableListOf<FilterItem>()

        for( i in 0 until folderNum){
            // Filterの選択状態を復元する
            var selected = false
            // Only the last five characters of each folder name are kept. Two folders whose names
            // share that tail become the same item, and the duplicate check below keeps only the
            // first of them.
            val itemName = Utils.takeLastFiveString(searchDescFolder.valuesStr[i])

            if (beforeFolderFilter != null) {
                // The selection is restored by matching the shortened name. A folder that did not
                // exist before starts out unselected.
                val filterItems = beforeFolderFilter.items.filter { item -> item.itemName == itemName }
                if (filterItems.isNotEmpty()) {
                    // 名前一致で選択状態を復元
                    selected = filterItems.first().selected.value
                }
            }

            val filterItem = FilterItem(
                    itemKey = 0xD602,
                    itemName = itemName,
                    selected = selected
            )
            var matchFolder = false
            //重複のエントリーを排除
            val itemKey = 0xD602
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
        // Each value is one bit tested against maximumValue. Items are added in the order of this
        // list, so 32 comes first. For a flag of 0b101000, only items 32 and 8 are created.
        val propertyList = listOf(32, 16, 8, 4, 2, 1)
        propertyList.forEach {
            if (filterFlag.containsFilter(it)) {
                filterList.add(
                    FilterItem(
                        itemKey = it
                    )
                )
            }
        }
        return FilterSection(propertyCode = 0xD603, items = filterList)
    }

    /**
     * FilterView Section生成 ファイル形式
     *
     */
    private fun createFormatFilterSection(deviceProp: DevicePropBase, beforeFormatFilter: FilterSection?):FilterSection {
        val filterList = mutableListOf<FilterItem>()
        val fileType = deviceProp as DeviceProp
        val typeFlag = fileType.maximumValue
        // Selection is restored by matching propertyValue against each bit value. Items are built
        // in the order 1, 16, 8, 4, and only the bits set in maximumValue produce an item.
        val propertyList = listOf(1, 16, 8, 4)
        propertyList.forEach {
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
            if (typeFlag.containsFilter(it)) {
                filterList.add(FilterItem(itemKey = it, itemName = "", selected = selected))
            }
        }
        return FilterSection(propertyCode = 0xD604, items = filterList)
    }

    /**
     * FilterView Section生成 被写体
     *
     */
    private fun createSubjectFilterSection(deviceProp: DevicePropBase):FilterSection {
        val filterList = mutableListOf<FilterItem>()
        val subjectType = deviceProp as DeviceProp
        val typeFlag = subjectType.maximumValue
        // 64 is listed before 32, so that is the order the items appear in. Any flag bit not in
        // this list is ignored.
        val propertyList = listOf(1, 2, 4, 8, 16, 64, 32)
        propertyList.forEach {
            if (typeFlag.containsFilter(it)) {
                filterList.add(FilterItem(itemKey = it))
            }
        }
        return FilterSection(propertyCode = 0xD605, items = filterList)
    }


}
