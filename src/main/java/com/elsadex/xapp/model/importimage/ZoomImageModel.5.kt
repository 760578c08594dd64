package com.elsadex.xapp.model.importimage

import android.os.Message
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.exif.ELIB_TAG_ORIENTATION_MEMBER
import com.elsadex.xapp.common.exif.FFExif
import com.elsadex.xapp.common.exif.RdStilInfo
import com.elsadex.xapp.repository.importimage.ZoomImageRepository
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ZoomImageModel(private var repository: ZoomImageRepository?) {
    private var readingImageState = false
    private var receiveImageHandle: Int = -1
    private var receivedData: ByteArray? = null
    val className: String = javaClass.simpleName
    private val receiveImageLock = ReentrantLock()
    private var receiveCondition: Condition = receiveImageLock.newCondition()

    /**
     * 個別画像を取得中のカメラ切断
     */
    fun callbackCameraDisconnect(msg: Message) {
        LogUtil.log(className, "callbackCameraDisconnect", "start")
        LogUtil.log(className, "callbackCameraDisconnect", "msg.what:${msg.what}")
        repository!!.errorState.value = ErrorState.ErrorCameraDisconnected
        // A waiter only exists while an image is being read, so the signal is skipped otherwise;
        // the error state is set first so the woken side can see the disconnect.
        if (readingImageState) {
            receiveImageLock.withLock {
                receiveCondition.signal()
            }
        }
        LogUtil.log(className, "callbackCameraDisconnect", "end")
    }

    /**
     * Kotlin's Any has no notify, so the receiver is cast to java.lang.Object to reach the monitor
     * method; the caller must hold the monitor, as the synchronized block above does.
     */
    private fun Any.notify() {
        (this as java.lang.Object).notify()
    }

    /**
     * カメラ側からの画像データ受信ステータスを受け取る（転送中）
     */
    fun callbackReceiving(msg: Message) {
        LogUtil.log(className, "callbackReceiving", "start")
        try {
            LogUtil.log(className, "callbackReceiving", "\t[BUG] callback receiving.")
        } finally {
            // The sender's msg.obj is used as a monitor; notify runs in finally so the waiting
            // thread is released even if logging throws.
            synchronized(msg.obj) {
                msg.obj.notify()
            }
            LogUtil.log(className, "callbackReceiving", "end")
        }
    }

    /**
     * カメラ側からの画像データ受信ステータスを受け取る（完了）
     */
    fun callbackReceiveComplete(msg: Message): Job {
        LogUtil.log(className, "callbackReceiveComplete", "start")
        LogUtil.log(className, "callbackReceiveComplete", "msg.what:${msg.what}")
        // Work runs on the IO dispatcher, and the finally block always clears receivedData and
        // signals receiveCondition, so a waiter on receiveImageLock is woken on success, early
        // return and failure alike.
        val receiveImageJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // Any earlier error, such as a disconnect, discards the received data; the finally
                // block still runs and signals.
                if (repository!!.errorState.value != ErrorState.NoError) {
                    return@launch
                }
                receivedData?.let { imageData ->
                    repository!!.images[receiveImageHandle]?.let { importImageData ->
                        importImageData.objectInfo?.let { objectInfo ->
                            // レスポンスの画像データから情報を取得する
                            var rafImage: ByteArray? = null
                            if (objectInfo.format == 15) {
                                rafImage = Utils.getRafInnerJpegByteArray(imageData)
                                val rdStilInfo = RdStilInfo()
                                if (rafImage != null) {
                                    FFExif.getInstance()
                                        .elibRdGetInfoStill(rafImage, rdStilInfo, 0.toByte())
                                }
                                // The orientation is taken only from the first image info entry;
                                // mirrored variants (the R members) map to the same value as their
                                // unmirrored angle, and unknown values keep the previous
                                // orientation.
                                if (rdStilInfo.taImgInfo[0] != null) {
                                    // 1:0度 2:90度 3:180度 4:270度
                                    objectInfo.orientation =
                                        when (rdStilInfo.taImgInfo[0]!!.hOrientation) {
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0.type,
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0R.type -> 1
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90.type,
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90R.type -> 2
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180.type,
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180R.type -> 3
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270.type,
                                            ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270R.type -> 4
                                            else -> objectInfo.orientation
                                        }
                                }
                                // This check comes after the orientation step, so with a null
                                // inner JPEG the orientation is left unchanged and both states
                                // become Corrupt before anything is cached.
                                if (rafImage == null) {
                                    // InnerJpegが取得できない場合不正データ
                                    LogUtil.log(className, "callbackReceiveComplete", "getRafInnerJpegByteArray failed.", LogUtil.LogLevel.ERROR)
                                    importImageData.imageState = ImageState.Corrupt
                                    importImageData.compImageState = ImageState.Corrupt
                                    return@launch
                                }
                            }

                            // 画像キャッシュ
                            val keyString = Utils.compressionCreateKey(
                                objectInfo.strCaptureDateTime,
                                objectInfo.strInternalName
                            )
                            // Evaluates as (USB and format 7 or 15) or format 8; format 8
                            // qualifies on any connection type. The cache registration receives
                            // the negation of this flag.
                            val encryptNotLimited =
                                CameraConnectWrapper.currentConnectType == ConnectType.KUsb && (objectInfo.format == 7 || objectInfo.format == 15) || objectInfo.format == 8
                            repository!!.cashDataManager.registerCashData(
                                keyString,
                                rafImage ?: imageData,
                                objectInfo,
                                !encryptNotLimited
                            )
                            importImageData.compImageState = ImageState.Cached

                            LogUtil.log(className, "callbackReceiveComplete", "importImageData.index=${importImageData.index}, compImageState set Cached.")
                            // Exif maps are rebuilt only for the image currently shown, and the
                            // existing maps are cleared first even if exifAnalyze then returns
                            // null.
                            if (importImageData.index == repository!!.currentDisplayIndex) {
                                // 表示している画像だった場合
                                // exifデータ取得 表示用
                                repository!!.exifDataMapsClear()
                                exifAnalyze(imageData, objectInfo)?.let {
                                    val (exifDataMap, leftExifDataMap, rightExifDataMap) = it
                                    repository!!.exifDataMap.putAll(exifDataMap)
                                    // Left and right maps are copied only when both are present,
                                    // so they are never updated one without the other.
                                    if (leftExifDataMap != null && rightExifDataMap != null) {
                                        repository!!.leftExifDataMap.putAll(leftExifDataMap)
                                        repository!!.rightExifDataMap.putAll(rightExifDataMap)
                                    }
                                    LogUtil.log(className, "callbackReceiveComplete", "exifDataMap updated.")
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.localizedMessage?.let {
                    LogUtil.log(className, "callbackReceiveComplete", "エラー：$it", LogUtil.LogLevel.ERROR)
                }
                // Any exception marks the image at receiveImageHandle as Corrupt; with handle -1
                // or a missing entry nothing is changed.
                repository!!.images[receiveImageHandle]?.let { importImageData ->
                    importImageData.compImageState = ImageState.Corrupt
                    importImageData.imageState = ImageState.Corrupt
                }
            } finally {
                // Clearing the buffer here means each receive result is consumed once; a later
                // completion without new data skips the whole let chain.
                receivedData = null
                receiveImageLock.withLock {
                    receiveCondition.signal()
                }
                LogUtil.log(className, "callbackReceiveComplete", "end")
            }
        }
        return receiveImageJob
    }
}
