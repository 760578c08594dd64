package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ffir.ObjectCountByDate
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.ui.importimage.ViewType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class ImportImageModel {

    private val className = ImportImageModel::class.simpleName.orEmpty()

    private val repository = ImportImageRepository.getInstance()
    private lateinit var scope: CoroutineScope

    /**
     * 日付ごとの画像ハンドル
     */
    private fun createImageHandlesByDateList(
        imageHandles: List<Int>,
        imageCountByDate: List<ObjectCountByDate>
    ) {
        val method = "createImageHandlesByDateList"
        try {
            LogUtil.log(className, method, "start")
            var l = 0
            val arr = ArrayList<ImageDataListByDate>()
            val mapForDateSectionSelection = HashMap<String, ImageDataListByDate>()
            // Groups are added to arr in the same order as imageCountByDate, e.g. counts 3 and 2
            // give imageIndex 0..2 then 3..4.
            imageCountByDate.map { ocbd ->
                val capturedDate = ocbd.dateValue1.orEmpty()
                val children = ArrayList<ImportImageData>()
                for (index in 0 until ocbd.numberOfImages) {
                    // l runs across all date groups, so the handles must be ordered by date and
                    // sum to the total of numberOfImages; any shortfall throws IndexOutOfBounds,
                    // which the catch below logs while leaving the repository lists unchanged.
                    val objectHandle = imageHandles[l]
                    // Only the current image reuses the selection, import, confirm and state flags
                    // already held in currentImageByDate, so its state survives the rebuild; every
                    // other entry starts from defaults.
                    if (objectHandle == repository.currentObjectHandle.value) {
                        repository.currentImageByDate.value?.let {
                            val importImageData = ImportImageData(
                                l,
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
                        } ?: children.add(ImportImageData(imageIndex = l, objectHandle = objectHandle))
                    } else {
                        children.add(ImportImageData(imageIndex = l, objectHandle = objectHandle))
                    }
                    l++
                }
                arr.add(ImageDataListByDate(capturedDate, children))
                // A repeated date replaces the earlier map entry, while arr keeps both groups.
                mapForDateSectionSelection[capturedDate] = arr.last()
            }
            repository.importImageDataList.value = arr
            repository.setMapForDateSectionSelection(mapForDateSectionSelection)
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
        val method = "initializeFirst"
        try {
            LogUtil.log(className, method, "start")
            // 各情報クリア
            LogUtil.log(className, method, "Repository情報クリア")
            repository.clearForChangeSlot()

            // 検索・再生モード初期化状態設定
            repository.searchModeInitState.value = SearchModeInitState.Uninitialized
            LogUtil.log(className, method, "viewModelState set Uninitialized")

            // 圧縮モード初期化
            LogUtil.log(className, method, "圧縮モード初期化")
            // A nonzero result always sets errorState, but initialisation only stops when the
            // error is unsustainable; otherwise it continues to the slot query.
            var result = resetCompressionMode()
            if (result != 0) {
                repository.errorState.value = CommRetry.getErrorState(result)
                if (CommRetry.isUnsustainableError(result)) {
                    // 継続不可能エラーの場合
                    repository.setCurrentThumbnailResult(result)
                    return
                }
            }

            // スコープが有効か確認
            if (!scope.isActive) {
                throw CancellationException()
            }

            // カードスロット状態取得
            LogUtil.log(className, method, "カードスロット状態取得")
            result = getCardSlotStatus(isChangeSlot)
            if (CommRetry.isUnsustainableError(result)) {
                // 継続不可能エラーの場合
                repository.setCurrentThumbnailResult(result)
                // A recorded system error overrides the error state derived from the result code.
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
            getCurrentThumbnail()
        } catch (e: CancellationException) {
            LogUtil.log(className, method, "initialize cancellation")
        } finally {
            LogUtil.log(className, method, "end")
            // finally always clears the initialize job, including after an early return or a
            // cancellation.
            repository.setInitializeJob(null)
        }
    }
}
