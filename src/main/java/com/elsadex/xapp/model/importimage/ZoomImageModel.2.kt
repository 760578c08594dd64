package com.elsadex.xapp.model.importimage

import android.os.Handler
import android.os.Message
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.XsdkResult
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.common.exif.ViewType
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.ZoomImageRepository
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ZoomImageModel(zoomImageRepository: ZoomImageRepository) {
    private var bStopReceiving = false
    private var mediaSize = 0
    private var readingImageState = false
    private var receiveImageHandle = 0
    private var receivedData: ByteArray? = null
    private var receivedDataPos: ULong = 0u
    val className = ZoomImageModel::class.simpleName
    private val receiveImageLock = ReentrantLock()
    private var receiveCondition: Condition = receiveImageLock.newCondition()

    private var viewType = ViewType.importImage
    private var repository: ZoomImageRepository? = zoomImageRepository

    /**
     * Handlerをインポート画面のリポジトリに戻し、リポジトリの参照を解放します。
     */
    fun clear(importImageRepository: ImportImageRepository) {
        // This hands camera callbacks back to the import screen. Any later error path that
        // dereferences repository would throw, so call this only after zoom operations have
        // finished.
        CameraConnectWrapper.setHandler(importImageRepository as Handler)
        repository = null
    }

    /**
     * インポートデータの受信をバックグラウンドで実施します。
     * @param handle インポートデータのオブジェクトを特定するためのハンドル
     */
    private fun backgroundReceiveZoomImageData(
        handle: Long,
        importImageData: ImportImageData,
    ): Int {
        if (importImageData.objectInfo == null) {
            LogUtil.log(className.toString(), "backgroundReceiveZoomImageData", "receivingImageInfo is null")
            return -1
        }
        if (bStopReceiving) {
            LogUtil.log(className.toString(), "backgroundReceiveZoomImageData", "cancelFlg true")
            return 0
        }
        val importImageDataSize = importImageData.objectInfo!!.dataSize
        var result = 0

        CoroutineScope(Job() + Dispatchers.IO).launch {
            receivedData = null
            var receiveDataSize = 0L
            // 一度に最大20971520バイトずつ取得する
            val maxImageSize = 20971520L

            do {
                // 受信を継続できない場合、ここで処理を抜ける
                if (!receiving(importImageData)) {
                    LogUtil.log(
                        className.toString(),
                        "backgroundReceiveZoomImageData",
                        "Receiving interruption."
                    )
                    break
                }
                val remainingBytes = importImageDataSize - receiveDataSize
                // Each request is the smaller of the remaining bytes and the 20971520-byte cap.
                // For example, 50,000,000 bytes arrive in chunks of 20971520, 20971520 and
                // 8056960.
                val getPartialSize = if (maxImageSize > remainingBytes) remainingBytes
                else maxImageSize
                val tmpData = ByteArray(getPartialSize.toInt())
                val pair = CameraConnectWrapper.getSpecifiedPartialObject(
                    handle,
                    receiveDataSize,
                    tmpData,
                    getPartialSize
                )
                result = pair.first.toInt()
                if (result != XsdkResult.XSDK_SUCCESS.value.toInt()) {
                    cameraDisconnectedForImporting()
                    break
                }
                receiveDataSize += pair.second
                // Chunks are concatenated in request order. plus builds a new array each time, so
                // peak memory is about twice the image size.
                receivedData = receivedData?.plus(tmpData) ?: tmpData
            } while (receiveDataSize < importImageDataSize)
            // The loop ended before the full size arrived, either through interruption or a failed
            // request. Waiters on receiveCondition are woken so they do not block forever.
            if (receiveDataSize < importImageDataSize) {
                receiveImageLock.withLock {
                    receiveCondition.signal()
                }
            } else if (importImageDataSize <= 0) {
                LogUtil.log(
                    className.toString(),
                    "backgroundReceiveZoomImageData",
                    "Not a single byte of image imported."
                )
            } else if (!receiveCompleted(importImageDataSize)) {
                // 受信サイズが一致しない場合はエラーとする
                result = 12289
                receiveImageLock.withLock {
                    receiveCondition.signal()
                }
            }
            if (result != 0) {
                execReadImageError(result, importImageData)
            }
        }

        // This returns before the coroutine finishes, so the caller only sees the synchronous
        // outcome: -1 for missing objectInfo, or 0 (including when stopped). Transfer errors are
        // reported only through execReadImageError.
        return result
    }

    /**
     * 画像取得エラーを処理します。
     * @param result 取得画像のエラー情報
     */
    private fun execReadImageError(
        result: Int,
        importImageData: ImportImageData,
    ) {
        // Only recoverable errors mark the image Corrupt. Unsustainable errors leave the image
        // state as it is but still publish an error state below.
        if (!CommRetry.isUnsustainableError(result)) {
            // 継続不能なエラーではない場合は画像ステータスを変更する
            importImageData.imageState = ImageState.Corrupt
            importImageData.compImageState = ImageState.Corrupt
            LogUtil.log(
                className.toString(),
                "execReadImageError",
                "getExtensionPartialObject failed. handle=[${importImageData.handle}] result=[$result]",
                LogUtil.LogLevel.ERROR
            )
        }

        LogUtil.log(
            className.toString(),
            "execReadImageError",
            "Error. result=$result",
            LogUtil.LogLevel.ERROR
        )

        // This requires that clear() has not run yet, because clear() sets repository to null.
        repository!!.errorState.value = CommRetry.getErrorState(result)
    }

    /**
     * インポートデータの受信開始状態かをチェックします。
     * @return true：受信中 false：中止
     */
    private fun receiving(importImageData: ImportImageData): Boolean {
        LogUtil.log(className.toString(), "receiving", "START")
        // Receiving continues while no data has arrived yet, or while objectInfo is still present.
        return receivedData == null || importImageData.objectInfo != null
    }

    /**
     * インポートデータ受信完了状態かをチェックします。
     * @return true：受信完了 false：中止
     */
    private fun receiveCompleted(importImageDataSize: Long): Boolean {
        // receivedDataPos is only ever 0 in this class, so the check compares the accumulated
        // buffer length against objectInfo.dataSize.
        if (receivedDataPos + receivedData!!.size.toULong() != importImageDataSize.toULong()) {
            return false
        }
        // Completion is signalled before System.gc() so that listeners are not delayed by the
        // collection.
        callbackReceiveComplete(Message())
        System.gc()
        return true
    }

    /**
     * インポート処理中状態を中止状態へ解除します。
     */
    fun cameraDisconnectedForImporting() {
        // The stop flag is set and the waiter is signalled under the same lock, so a woken waiter
        // always sees bStopReceiving as true.
        if (readingImageState) {
            receiveImageLock.withLock {
                bStopReceiving = true
                receiveCondition.signal()
            }
        }
    }

    // --------------------------------------------------------------------------------
    // 圧縮設定
    // --------------------------------------------------------------------------------
    /**
     * 圧縮設定処理を実装します。
     */
    suspend fun setCompressionMode() {
        LogUtil.log(className.toString(), "changeCompressionMode", "start")

        // The zoom repository must receive camera callbacks before the compression commands are
        // sent.
        repository?.let {
            // Handlerを設定する
            CameraConnectWrapper.setHandler(it as Handler)
        }

        // The cast throws if resizeRate holds a value other than a UShort.
        val rateValue = ImportImageRepository.getInstance().resizeRate.value as UShort
        // A forced compression rate is applied only when a resize rate is selected, and a failure
        // here skips the sync step. The sync call below runs in every other case.
        if (rateValue != ImageResizeRateValue.RateNone.value) {
            val retry = CommRetry(
                RetryProcessName.SetZoomThumbnail.Entrance.SetForceCompressionSync.value)
            // 強制圧縮設定を実行する
            val callCommunication: () -> Int = {
                CameraConnectWrapper.setForceCompressionRate()
            }
            val ret = retry.doWithRetry(callCommunication)
            // Both 0 and 4101 count as success here and in the later checks.
            if (ret != 0 && ret != 4101) {
                if (CommRetry.isUnsustainableError(ret)) {
                    // 継続不能エラーの場合は、エラーに応じた状態を設定する
                    repository!!.errorState.value = CommRetry.getErrorState(ret)
                } else {
                    // 継続可能エラーの場合は、汎用エラーを設定する
                    repository!!.errorState.value = ErrorState.Error
                }
                return
            }
        }
        val retry = CommRetry(
            RetryProcessName.SetZoomThumbnail.Entrance.SetForceCompressionSync.value)
        val callCommunication: () -> Int = {
            CameraConnectWrapper.setForceCompressionSync()
        }
        val result = retry.doWithRetry(callCommunication)
        if (result != 0 && result != 4101) {
            if (CommRetry.isUnsustainableError(result)) {
                // 継続不能エラーの場合は、エラーに応じた状態を設定する
                repository!!.errorState.value = CommRetry.getErrorState(result)
            } else {
                // 継続可能エラーの場合は、汎用エラーを設定する
                repository!!.errorState.value = ErrorState.Error
            }
        }
        LogUtil.log(className.toString(), "changeCompressionMode", "end")
    }

    /**
     * 圧縮なし設定の復旧処理を実装します。
     */
    suspend fun resetCompressionMode() {
        LogUtil.log(className.toString(), "resetCompressionMode", "start")
        val retry = CommRetry(
            RetryProcessName.SetZoomThumbnail.Entrance.ResetForceCompressionSync.value)
        val callCommunication: () -> Int = {
            CameraConnectWrapper.resetForceCompressionSync()
        }
        val result = retry.doWithRetry(callCommunication)
        if (result != 0 && result != 4101) {
            if (CommRetry.isUnsustainableError(result)) {
                // 継続不能エラーの場合は、エラーに応じた状態を設定する
                repository!!.errorState.value = CommRetry.getErrorState(result)
            } else {
                // 継続可能エラーの場合は、汎用エラーを設定する
                repository!!.errorState.value = ErrorState.Error
            }
        }
        LogUtil.log(className.toString(), "resetCompressionMode", "end")
    }
}
