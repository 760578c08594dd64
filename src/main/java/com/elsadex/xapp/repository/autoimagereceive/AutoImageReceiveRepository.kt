/*
 * Receives FFIR SDK events on the main looper, routes each one by its message type to
 * AutoImageReceiveModel, and holds the shared transfer state as plain fields and MutableStateFlows
 * that other code reads or observes. init() must run first so that ControlFFIR delivers its
 * messages here; the complete-transfer event unregisters the handler again. clear() resets the
 * per-session state between transfers. updateImageStatusReceived records each received key in the
 * copy history table and keeps that table at or below MAX_COPY_HISTORY rows.
 */
package com.elsadex.xapp.repository.autoimagereceive

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.StoppedReceiveCode
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.model.autoimagereceive.AutoImageReceiveModel
import com.elsadex.xapp.model.autoimagereceive.AutoImageReceiveStatus
import com.elsadex.xapp.model.dao.CopyHistoryInfoDao
import com.elsadex.xapp.model.entity.CopyHistoryInfo
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository

import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow

object AutoImageReceiveRepository :Handler(Looper.getMainLooper()) {

    /**
     * Source name passed to LogUtil.log calls.
     */
    val tag = AutoImageReceiveRepository::class.java.simpleName

    /**
     * Serializes updateImageStatusReceived, so the count check, the trimming and the insert run as
     * one unit even when called from several threads.
     */
    private val lockObjectForCopyHistory = ReentrantLock()

    /**
     * Row limit for the copy history table, enforced before each new insert.
     */
    var MAX_COPY_HISTORY = 30000

    /**
     * Passed to autoFWUploadExec once the reserved transfer completes, and reset to an empty
     * string by clear().
     */
    var cameraID: String = ""

    // API for controlling FFIR
    val controlFFIR = ControlFFIR.GetInstance()

    // Result of acquisition
    var receiveStatus = MutableStateFlow(AutoImageReceiveStatus.NoReceive)

    // Error code
    var errorCode = MutableStateFlow(StoppedReceiveCode.nonError)

    // Number of image read requests
    var requestCount = 0

    // Flag of whether auto image acquisition
    var isAutoImage: Boolean = false

    // Flag indicating whether it is being fetched
    var isImporting: Boolean = false

    // Flag indicating whether reservation has been completed
    var isReservedTransferStopped: Boolean = false

    // Information of image
    var imageInformation: ImageInformation? = null

    // Data size of the acquired image
    var receivedDataSize: Long = 0

    // Image size
    var sizeComplete: Long = 0

    // Received image data
    var mReceivedImageData: ByteArray? = null

    // Remaining number of image data to save
    var asyncAlbumSaveCount: Int = 0

    // Number of acquired images
    var receivedCount = MutableStateFlow(0)

    // Number of reserved images
    var reservedObjectCount = MutableStateFlow(0)

    // Progress
    var progress = MutableStateFlow(0.0)

    /**
     * Reset to 0 by clear() and not otherwise written in this code.
     */
    val sdkApiNumber = MutableStateFlow(0)
    val sdkErrorNumber = MutableStateFlow(0)

    var progressWithPerData = MutableStateFlow(0f)
    var isLogTransferError: Boolean = false
    var isShowPushAutoTransfer: Boolean = false

    /**
     * Registers this object as the FFIR handler so that SDK events reach handleMessage, and
     * creates fresh image information.
     */
    fun init() {
        controlFFIR.SetHandler(this)
        imageInformation = ImageInformation()
    }

    /**
     * Casts to java.lang.Object because Kotlin's Any does not expose notify; the caller must hold
     * the monitor, as the synchronized block in the RECEIVING branch does.
     */
    private fun Any?.notify() {
        (this as Object).notify()
    }

    /**
     * Runs on the main thread because the Handler is bound to the main looper.
     */
    override fun handleMessage(msg: Message) {

        when (msg.what) {

            ControlFFIR.SDK_EVENTTYPE_ERROR -> {
                // Transfer error
                isLogTransferError = true
                // The log transfer is stopped before recvDone reports readImageError.
                controlFFIR.StopLogTransfer()
                AutoImageReceiveModel.recvDone(StoppedReceiveCode.readImageError)
            }

            ControlFFIR.SDK_EVENTTYPE_ADDIMAGE -> {
                // Request to read the next image
                CoroutineScope(Dispatchers.IO).launch {
                    // requestCount is incremented on an IO thread, under the lock the model's
                    // decrements hold.
                    synchronized(AutoImageReceiveModel) { requestCount++ }
                    // Each ADDIMAGE event launches its own IO coroutine, so readImage never runs
                    // on the main thread.
                    AutoImageReceiveModel.readImage()
                }
            }

            ControlFFIR.SDK_EVENTTYPE_IMAGE_RECEIVE -> {
                LogUtil.log(tag, "handleMessage", "FFIR callback SDK_EVENTTYPE_IMAGE_RECEIVE")
            }

            ControlFFIR.SDK_EVENTTYPE_RESERVED_OBJECT_COUNT -> {
                // Reserved object added
                if(reservedObjectCount.value < msg.arg1) {
                    reservedObjectCount.value = msg.arg1
                }
            }

            ControlFFIR.SDK_EVENTTYPE_COMPLETE_XLOG_TRANSFER -> {
                // Reserved transfer finished
                controlFFIR.SetHandler(null)
                receiveStatus.value = AutoImageReceiveStatus.Complete

                // Starts the firmware upload step for the camera after the transfer finishes.
                AutoFWUpdateRepository.getInstance().autoFWUploadExec(cameraID)
            }

            ControlFFIR.SDK_EVENTTYPE_RECEIVING -> {
                LogUtil.log(tag, "handleMessage", "FFIR callback SDK_EVENTTYPE_RECEIVING")
                AutoImageReceiveModel.receivingImage(msg)
                // The SDK thread waits on msg.obj for this part to be handled.
                synchronized(msg.obj) { msg.obj.notify() }
            }

            ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE -> {
                // Image data received
                if (controlFFIR.isLogTransfer) return
                LogUtil.log(tag, "handleMessage", "trecvSize:${msg.arg1}")
                // The reported size is compared with sizeComplete truncated to Int; with
                // sizeComplete = 2048, arg1 = 2048 goes on to the data check, while arg1 = 2000
                // drops the buffer and stops with readImageError.
                if (msg.arg1 == sizeComplete.toInt()) {
                    AutoImageReceiveModel.receivedImageDataCheck()
                } else {
                    // Release image data
                    mReceivedImageData = null
                    AutoImageReceiveModel.recvDone(StoppedReceiveCode.readImageError)
                }
            }

            ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT -> {
                // WLAN disconnected: wait until pending saves are done
                while (asyncAlbumSaveCount > 0) {
                    // Polls every 100 ms on this handler's thread; the loop ends only after other
                    // code brings the count down to 0.
                    Thread.sleep(100)
                }
                controlFFIR.StopLogTransfer()
                AutoImageReceiveModel.recvDone(StoppedReceiveCode.wlanDisconnectError)
            }

            else -> {}
        }
    }

    @Throws(InterruptedException::class)
    fun updateImageStatusReceived(key: String) {
        LogUtil.log(tag, "updateImageStatusReceived", "start")
        val copyHistoryInfoDao: CopyHistoryInfoDao = MainApplication.dataBase.copyHistoryInfoDao()

        lockObjectForCopyHistory.withLock {
            // runBlocking runs the suspending DAO calls inside the lock and returns only after
            // they complete, blocking the calling thread.
            runBlocking {
                // The timestamp is the current time in epoch milliseconds.
                val newESRData = CopyHistoryInfo(key, Date().time)

                if (!copyHistoryInfoDao.exist(arrayOf(key)).isNullOrEmpty()) {
                    // For an existing key, only the timestamp is refreshed, so the row count stays
                    // the same.
                    copyHistoryInfoDao.update(newESRData)
                } else {
                    val count = copyHistoryInfoDao.count()

                    if (count >= MAX_COPY_HISTORY) {

                        // With MAX_COPY_HISTORY = 30000, a count of 30000 gives 1 row to delete,
                        // and a count of 30002 gives 3; either way 29999 rows remain before the
                        // insert.
                        val number = count - MAX_COPY_HISTORY + 1

                        val numberArray = intArrayOf(number)

                        // orEmpty turns a null query result into an empty list.
                        val listDeleteInfo = copyHistoryInfoDao.select(numberArray).orEmpty()

                        for (i in 0 until number) {
                            copyHistoryInfoDao.delete(listDeleteInfo[i])
                        }
                    }

                    copyHistoryInfoDao.insert(newESRData)
                }
            }
        }
        LogUtil.log(tag, "updateImageStatusReceived", "end")
    }

    /**
     * Resets the session fields and creates new image information as init() does, but leaves the
     * FFIR handler registration unchanged.
     */
    fun clear() {
        cameraID = ""
        receiveStatus.value = AutoImageReceiveStatus.NoReceive
        errorCode.value = StoppedReceiveCode.nonError
        requestCount = 0
        isImporting = false
        isReservedTransferStopped = false
        imageInformation = ImageInformation()
        sizeComplete = 0
        mReceivedImageData = null
        asyncAlbumSaveCount = 0
        receivedCount.value = 0
        reservedObjectCount.value = 0
        progress.value = 0.0
        isLogTransferError = false
        sdkApiNumber.value = 0
        sdkErrorNumber.value = 0
    }
}
