package com.elsadex.xapp.ui.importimage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageListPositionData
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateDelegate
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.XAppQueue
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.util.concurrent.CancellationException
import java.util.concurrent.Semaphore
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Queues thumbnail requests in list order, starting at the repository's shared start position, and
 * keeps the loader running while the queue is full.
 */
class ImportImageViewModel : ViewModel(), CustomModalDelegate, AutoFWUpdateDelegate {

    private val className = javaClass.simpleName

    /**
     * Shared by every instance, so only one set of thumbnail jobs exists at a time.
     */
    companion object {
        var loadThumbnailJob: Job? = null
        var loadNextThumbnailJob: Job? = null
    }

    lateinit var repository: ImportImageRepository
    private lateinit var autoFWUpdateRepository: AutoFWUpdateRepository

    /**
     * One permit; it is released here to resume the loader.
     */
    private val semaphore = Semaphore(1)
    internal val requestNextQueue = XAppQueue()
    private var stateReadThumb: ReadThumbnail? = null

    enum class ReadThumbnail {
        NoReading,  // サムネイル未取得
        Reading,    // サムネイル取得中
        QueueNoting,
        Suspend,
    }

    private suspend fun requestNextThumbnailCoroutine() {
        val tag = "requestNextThumbnailCoroutine"
        LogUtil.log(className, tag, "===== requestNextThumbnailCoroutine START =====")
        LogUtil.log(className, tag,"start")
        try {
            loop@ while (true) {
                // A running stop-all job or a Suspend state ends the loop through
                // CancellationException, which the catch below handles like a normal cancel.
                repository.stopAllCoroutineJob?.run {
                    if (isActive) {
                        LogUtil.log(className, tag,"stopCoroutine.")
                        throw CancellationException()
                    }
                }
                // Gives cancellation and other coroutines a chance to run between passes.
                yield()

                if (stateReadThumb == ReadThumbnail.Suspend) {
                    throw CancellationException()
                }

                // 条件付きでキューを投入
                if (requestNextQueue.count() < requestNextQueue.maxQueuingNum) {
                    var position: ImportImageListPositionData? = null

                    // Copy the shared start position under its lock; null means everything has
                    // been queued, and the loop ends.
                    repository.lockNextThumbStartPosition.withLock {
                        if (repository.nextThumbStartPosition == null) {
                            // nullの時は全てキューイングしたとみなす
                            LogUtil.log(className, tag,"repository nextThumbStartPosition is null!!!")
                        } else {
                            position = ImportImageListPositionData(
                                repository.nextThumbStartPosition!!.indexOfDateSection,
                                repository.nextThumbStartPosition!!.indexOfImageHandle
                            )
                        }
                    }

                    if (position == null) {
                        LogUtil.log(className, tag,"nextThumbStartPosition is null.")
                        break@loop
                    }

                    // 開始地点をスタート
                    var indexOfDateSection = position!!.indexOfDateSection
                    var indexOfImageHandle = position!!.indexOfImageHandle

                    // Section先頭の場合は全件取得済みかを確認し、開始位置を取り直す
                    if (indexOfImageHandle == 0) {
                        // On a section's first handle, scan every handle first; if all are already
                        // Corrupt or cached, stop queuing instead of wrapping round again.
                        if (isExitRequestNextThumbnailCoroutine()) {
                            LogUtil.log(className, tag,"get all thumbnail.")
                            break@loop
                        }

                        // Read the position again after the full scan, since it may have been
                        // changed or cleared while the scan ran.
                        repository.lockNextThumbStartPosition.withLock {
                            if (repository.nextThumbStartPosition == null) {
                                LogUtil.log(className, tag,"indexOfImageHandle == 0 & repository nextThumbStartPosition is null!!!")
                            } else {
                                position = ImportImageListPositionData(
                                    repository.nextThumbStartPosition!!.indexOfDateSection,
                                    repository.nextThumbStartPosition!!.indexOfImageHandle
                                )
                            }
                        }

                        if (position == null) {
                            LogUtil.log(className, tag,"nextThumbStartPosition is null.")
                            break@loop
                        }

                        indexOfDateSection = position!!.indexOfDateSection
                        indexOfImageHandle = position!!.indexOfImageHandle
                    }

                    val positionData = ImportImageListPositionData(indexOfDateSection, indexOfImageHandle)
                    requestNextThumbnail(positionData)

                    val list = repository.importImageDataList
                    // Stop if the list shrank below the current section, so the index reads past
                    // the end are never made.
                    if (list.value.size <= indexOfDateSection) {
                        LogUtil.log(className, tag,"OutOfBounds indexOfDateSection=$indexOfDateSection")
                        return
                    } else if (indexOfImageHandle < list.value[indexOfDateSection].imageHandles.size - 1) {
                        // 画像0-Aのサムネイル読み込みを開始する場合は、その次の画像0-Bを読み込むように設定
                        indexOfImageHandle += 1
                    } else if (indexOfDateSection < list.value.size - 1) {
                        // このSectionのImageHandleの最後まで・かつindexOfDateSection（DateSection）がSectionの件数より小さい時
                        indexOfDateSection += 1
                        indexOfImageHandle = 0
                    } else {
                        // indexOfDateSectionがSectionの件数と等しい場合は、クリアしておく
                        indexOfDateSection = 0
                        indexOfImageHandle = 0
                    }

                    // The next start position is written under the same lock it is read under, so
                    // other users of nextThumbStartPosition never see a half-updated pair.
                    repository.lockNextThumbStartPosition.withLock {
                        repository.nextThumbStartPosition = ImportImageListPositionData(indexOfDateSection, indexOfImageHandle)
                        LogUtil.log(className, tag,"set nextThumbStartPosition: ${repository.nextThumbStartPosition}")
                    }

                    // 次の要求まで少し待機
                    Thread.sleep(1)
                } else {
                    LogUtil.log(className, tag,"requestNextQueue is max.")

                    // The queue is full but nothing drains it, so start the loader.
                    if (loadThumbnailJob == null) {
                        LogUtil.log(className, tag,"loadThumbnailJob is null").let {
                            viewModelScope.launch {
                                loadThumbnailCoroutine(this@ImportImageViewModel)
                            }
                        }
                    } else {
                        LogUtil.log(className, tag,"loadThumbnailJob exist")
                        // With the load job already running, give back the single permit if it is
                        // taken, so the waiting loader can go on draining the queue.
                        if (semaphore.availablePermits()==0){
                            LogUtil.log(className, tag,"semaphore release")
                            semaphore.release()
                        }
                    }
                    // 結果を待つ間少しキューイングを抑制
                    Thread.sleep(1000)
                }
            }

            // The firmware upload is only run after a normal finish over KWlan, never after a
            // cancel.
            if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KWlan) {
                autoFWUpdateRepository.model.autoFWUploadExec(getProductName(), getFirmwareVersion())
            }
            loadNextThumbnailJob = null
            LogUtil.log(className, tag,"completed. loadNextThumbnailJob = null")
        } catch (e: CancellationException) {
            LogUtil.log(className, tag,"canceled.")
            loadNextThumbnailJob = null
            LogUtil.log(className, tag,"canceled. loadNextThumbnailJob = null")
        } finally {
            // The job reference is cleared on every exit, including the return at the bounds
            // check, so a new job can be started later.
            loadNextThumbnailJob = null
            LogUtil.log(className, tag,"finally. loadNextThumbnailJob = null")
            LogUtil.log(className, tag, "===== requestNextThumbnailCoroutine END =====")
        }
        LogUtil.log(className, tag,"end")
    }

    /**
     * Returns true when every handle is either Corrupt or Cached with its cache entry present, or
     * when the job is no longer active or reading is Suspend. An empty list gives 0 == 0 and also
     * returns true.
     */
    private fun isExitRequestNextThumbnailCoroutine(): Boolean {

        var totalHandles = 0
        var count = 0

        repository.importImageDataList.value.forEach { section ->
            totalHandles += section.imageHandles.size
            section.imageHandles.forEach {
                if (loadNextThumbnailJob?.isActive == true){
                    if (stateReadThumb == ReadThumbnail.Suspend) {
                        LogUtil.log(className, "isExitRequestNextThumbnailCoroutine", "stateReadThumb is Suspend.")
                        return true
                    }

                    // Corrupt handles count as done, because they will never give a thumbnail.
                    if (it.imageState == ImageState.Corrupt) {
                        LogUtil.log(className, "isExitRequestNextThumbnailCoroutine", "Corrupt. handle=${it.handle}")
                        count++
                    } else if (it.imageState == ImageState.Cached) {
                        // キャッシュのキーチェック
                        val cacheKey = Utils.createKey(it.objectInfo!!.strCaptureDateTime, it.objectInfo!!.strInternalName)
                        if (repository.cashDataManager.isExistCache(cacheKey)) {
                            LogUtil.log(className, "isExitRequestNextThumbnailCoroutine", "Cache exist. handle=${it.handle}")
                            count++
                        }
                    }

                    // Sleeps 1 ms for each handle, so a scan over 1000 handles blocks for at least
                    // about a second.
                    Thread.sleep(1)
                } else {
                    LogUtil.log(className, "isExitRequestNextThumbnailCoroutine", "canceled.")
                    return true
                }
            }
        }

        return totalHandles == count
    }

}
