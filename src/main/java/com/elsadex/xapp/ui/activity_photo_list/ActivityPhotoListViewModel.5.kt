package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.dao.FilePathAndDate
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import com.elsadex.xapp.ui.importimage.ViewType
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActivityPhotoListViewModel : ViewModel(), BTCameraEventManagement, CustomModalDelegate {
    val className: String = javaClass.simpleName

    lateinit var selectedDevice: MutableState<String>
        private set
    lateinit var displayImageList: SnapshotStateList<ImageInfoListByDate>
        private set
    private var isStill = false

    private val lock = ReentrantLock()

    /** インディケータ表示の最小時間(ミリ秒) */
    private val indicatorHideTime: Int

    /**
     * 一定時間後にインディケータを非表示にする
     *
     * @param startDate 起動前 - カウントアップのスタート日時
     */
    internal fun disableScreenIndicator(startDate: LocalDateTime?) {
        // タイマーチェック
        if (startDate == null) {
            // Without a start time the indicator hides at once and no display event is logged.
            showIndicator = false
            return
        }

        val timeDiff = ChronoUnit.MILLIS.between(
            startDate,
            LocalDateTime.now()
        )
        if (timeDiff >= indicatorHideTime) {
            showIndicator = false

            // ログイベント処理:写真一覧画面表示
            loggingDisplayEvent(
                screenID = ScreenKind.ActivityPhotoList
            )
        } else {
            // 表示時間 - 経過時間分待つ
            val holdTime = indicatorHideTime - timeDiff
            val mainScope = CoroutineScope(Dispatchers.Default)
            mainScope.launch {
                delay(holdTime)
                showIndicator = false
                loggingDisplayEvent(
                    screenID = ScreenKind.ActivityPhotoList
                )
            }
        }
    }

    /**
     * 表示可能なコンテンツ一覧に分類
     *
     * @param filePathsAndDay - 画像情報リスト
     */
    internal fun setContentsInfo(filePathsAndDay: List<FilePathAndDate>) {
        // mutableMapOf keeps insertion order, so sections come out in the order each capture date
        // first appears.
        val tempMap: MutableMap<String, MutableList<FilePathAndDate>> = mutableMapOf()
        filePathsAndDay.forEach {
            tempMap.getOrPut(it.captureDate) {
                mutableListOf()
            }.add(it)
        }

        // map データを → 日付で分類されたデータを UI情報に格納
        tempMap.forEach {
            // A null or stopped loader ends the whole method, so the dates not reached yet are
            // dropped. Sections already filled stay in the list.
            if (ActivityPhotoListRepository.getImageInfoMapThread?.isActive != true) {
                return // 処理を終了
            }

            // 同じ日付の画像情報をまとめたリスト
            val items = it.value.map { item1 ->
                val info = ImageInfo(
                    displayImageCount,
                    mutableStateOf(true),
                    item1.filePath,
                    isStill
                )

                // 状態をCached固定にする
                val imageItem = ImportImageData(
                    handle = displayImageCount,
                    objIndexInCamera = displayImageCount,
                    viewType = ViewType.CameraRoll,
                    imageState = ImageState.Cached,
                    compImageState = ImageState.Cached
                ).apply {
                    imageState = ImageState.Cached
                    compImageState = ImageState.Cached
                    objectInfo = ImageInformation().apply {
                        this.strInternalName = item1.filePath
                        // 静止画は拡張子で、それ以外は固定値でフォーマットを決める
                        this.format =
                            if (isStill) {
                                (if (item1.filePath.lowercase().endsWith("raf")) {
                                    15
                                } else {
                                    7
                                })
                            } else {
                                8
                            }
                    }
                }

                // handle and the position in imageItems both equal displayImageCount at this
                // point. setCorrupt looks up imageItems by the display index, so images and
                // imageItems must be added in the same order as the counter.
                ActivityRepository.images[imageItem.handle] = imageItem
                ActivityRepository.imageItems.add(imageItem)

                displayImageCount++
                info
            }

            // A later batch with an already-shown date is appended to that section instead of
            // creating a duplicate header.
            val targetData = displayImageList.find { display ->
                display.date == it.key
            }

            if (targetData != null) { // すでに生成済
                targetData.imageInfoList.addAll(items)
            } else { // 新規作成
                val newImageItem = ImageInfoListByDate(
                    date = it.key,
                    imageInfoList = mutableStateListOf()
                )
                displayImageList.add(newImageItem)
                newImageItem.imageInfoList.addAll(items)
            }
        }
    }

    /**
     * マップクリア
     */
    private fun clearMap() {
        lock.withLock {
            displayImageList.clear()
        }
        // Reset together with clearImages so the next handles start at 0 and line up with the
        // emptied repository lists.
        displayImageCount = 0
        showNoPhotoContent = false
        ActivityRepository.clearImages()
    }

    // --------------------------------------
    // ユーザー操作 - カメラ
    // --------------------------------------

    /**
     * 選択した機器の画像情報の取得
     *
     * @param deviceName 機種名
     */
    fun selectDeviceName(deviceName: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // 未選択 or 異なる機体の場合
        if (deviceName != selectedDevice.value) {
            val mainScope = CoroutineScope(Dispatchers.Default)
            mainScope.launch {
                // Stop the loader before clearing, so setContentsInfo sees an inactive thread and
                // does not add to the list being cleared.
                ActivityPhotoListRepository.stopGetImageInfoMapThread()
                lock.withLock {
                    displayImageList.clear()
                }
                selectedDevice.value = deviceName

                delay(100)
                getImageInfoMap()
            }
        }

        LogUtil.log(className, methodName, "<-----")
    }

    // --------------------------------------
    // ユーザー操作 - インジケータ
    // --------------------------------------

    /**
     * データ取得の中止
     */
    fun finishPreparation() {
        CoroutineScope(Dispatchers.IO).launch {
            ActivityPhotoListRepository.stopGetImageInfoMapThread()
        }
    }

    /**
     * Indexの位置を調整
     */
    fun scrollToItem(columns: Int, currentIndex: Int) {
        lock.withLock {
            var itemCount = 0
            val list = displayImageList
            list.forEach { item ->
                itemCount++

                val findItem = item.imageInfoList.firstOrNull { info ->
                    info.index == currentIndex
                }

                if (findItem != null) {
                    // Each section counts as one header line plus ceil(size / columns) rows. With
                    // columns 3 and a first section of 5 images, the header is 0 and the rows are
                    // 1 and 2, so image position 4 gives 1 + 4 / 3 = 2. The division here is
                    // integer division, and it throws when columns is 0.
                    scrollToIndex = (itemCount + ceil((item.imageInfoList.indexOf(findItem) / columns).toDouble())).toInt()
                    // This returns from scrollToItem itself, not just the forEach; withLock still
                    // releases the lock.
                    return
                }
                itemCount += ceil(item.imageInfoList.size / columns.toDouble()).toInt()
            }
        }
    }

    // --------------------------------------
    // ユーザー操作 - 写真一覧
    // --------------------------------------

    /**
     * 壊れたデータに更新する
     */
    fun setCorrupt(index: Int) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> index:$index")
        lock.withLock {
            val list = displayImageList.flatMap { item ->
                item.imageInfoList
            }
            list.find { item ->
                item.index == index
            }?.isCorrupt?.value = true
        }

        ActivityRepository.imageItems[index].imageState = ImageState.Corrupt
        ActivityRepository.imageItems[index].compImageState = ImageState.Corrupt

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * タップしたItemの状態を更新
     */
    fun selectItem(imageInfo: ImageInfo) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> index:${imageInfo.index}")
        lock.withLock {
            val list = displayImageList.flatMap { item2 ->
                item2.imageInfoList
            }

            list.find { item ->
                item.index == imageInfo.index
            }?.let { item ->
                // 見つかった情報を含むセクション
                val section = displayImageList.find { item1 ->
                    item1.imageInfoList.contains(item)
                }

                // ダメなサムネイルではない
                if (!item.isCorrupt.value && item.isCreatedThumbnail.value) {
                    item.isSelected.value = !item.isSelected.value
                    section?.run {
                        // The section counts as selected when every item is either selected or not
                        // selectable, so a section with no selectable items also reads as
                        // selected.
                        section.selected =
                            section.imageInfoList.filterNot {
                                it.isSelected.value ||
                                it.isCorrupt.value ||
                                !it.isCreatedThumbnail.value
                            }.isNullOrEmpty()
                    }
                }
            }

            // This is recounted over all sections rather than adjusted by one, so it cannot drift
            // from the flags.
            var count = 0
            displayImageList.flatMap { item2 ->
                item2.imageInfoList
            }.forEach { item ->
                if (item.isSelected.value) {
                    count++
                }
            }
            selectedNum = count
        }
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * 選択したセクションを確認し、アイテムの選択状態も確認する
     *
     * @param shootDate 日付
     */
    fun selectSection(shootDate: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> shootDate:$shootDate")

        // An unknown date changes nothing, and selectedNum keeps its old value.
        displayImageList.firstOrNull { item ->
            item.date == shootDate
        }?.let { filterData ->
            lock.withLock {
                filterData.imageInfoList.forEach { item ->
                    if (!item.isCorrupt.value && item.isCreatedThumbnail.value) {
                        // Every selectable item is set to the opposite of the section's current
                        // flag, so a partly selected section becomes fully selected.
                        item.isSelected.value = !filterData.selected
                    }
                }
                filterData.selected = filterData.imageInfoList.filterNot {
                    it.isSelected.value || it.isCorrupt.value || !it.isCreatedThumbnail.value
                }.isNullOrEmpty()
            }
            var count = 0
            displayImageList.flatMap { item ->
                item.imageInfoList
            }.forEach { item ->
                if (item.isSelected.value) {
                    count++
                }
            }
            selectedNum = count
        }

        LogUtil.log(className, methodName, "<-----")
    }
}
