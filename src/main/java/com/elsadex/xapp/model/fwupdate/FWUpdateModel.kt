/*
 * Drives a firmware file transfer to the camera through controlFFIR and keeps all progress state
 * in FWUpdateRepository. transfer runs first: it opens the file, announces its name and size, and
 * sends the first chunk. Each later chunk is sent by Sending, once per Message; it adds to the
 * running byte count and wakes the thread waiting on msg.obj. Progress is sendDataSize over
 * totalDataSize as a percentage. On the error paths, closeWlan shuts the link and file, the status
 * is set to Error and the reason is logged; setCancel makes the next Sending cancel instead of
 * sending.
 */
package com.elsadex.xapp.model.fwupdate

import android.os.Message
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths

object FWUpdateModel {
    val tag: String = FWUpdateModel::class.java.simpleName // FWUpdateModel

    fun transfer(): Boolean {
        // Throws if firmWareInfo was never set; the status becomes Transferring before the file is
        // checked.
        val firmWareInfo = FWUpdateRepository.firmWareInfo!!
        val fwFullPath = firmWareInfo.fwFullPath
        FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.Transferring

        val path = Paths.get(fwFullPath)
        // A missing path and a directory both fail here, before any stream is opened.
        if (!Files.exists(path) || Files.isDirectory(path)) {
            closeWlan()
            FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.Error
            outputFWUpdateErrorInfo("FWUpdate File is not exists.")
            return false
        }

        // runCatching turns an exception from Files.size into a failure result instead of letting
        // it propagate.
        val ret = runCatching {
            Files.size(path)
        }

        // onSuccess is inline, so the returns inside it leave transfer itself; reaching the code
        // after this block means the size could not be read.
        ret.onSuccess { size ->
            FWUpdateRepository.totalDataSize.value = size
            FWUpdateRepository.sendDataSize.value = 0
            FWUpdateRepository.progress.value = 0F
            
            FWUpdateRepository.fileHandle = Files.newInputStream(path)
            // The size goes out as an Int, and the object name is always FUP_FILE.DAT whatever the
            // local file is called.
            val errno = FWUpdateRepository.controlFFIR.FmSendObjectInfo("FUP_FILE.DAT", size.toInt()).toInt()

            if (errno != 0) {
                LogUtil.log(tag, "FmSendObjectInfo", " errNo:$errno", LogUtil.LogLevel.ERROR)
                closeWlan()
                FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.Error
                outputFWUpdateErrorInfo("FmSendObjectInfo Error.")
                return false
            }

            // Sends the first chunk from the stream opened above; failures in that step show up in
            // fwTransferStatus, not in this method's return value.
            FmSendObjectInfo()
            return true
        }

        closeWlan()
        FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.Error
        outputFWUpdateErrorInfo("FWUpdate File Size Get Error.")

        return false
    }

    @Throws(IOException::class)
    fun FmSendObjectInfo() {
        // Reads at most sendBufferSize bytes; sendSize is whatever read returned, which can be
        // less than the buffer length.
        val buffer = ByteArray(FWUpdateRepository.sendBufferSize)

        var hasHandle = false
        var sendSize = 0

        FWUpdateRepository.fileHandle?.let {
            sendSize = it.read(buffer)
            hasHandle = true
        }
        if (!hasHandle) {
            LogUtil.log(tag, "FmSendObjectInfo", "FW Data file transfer failed.", LogUtil.LogLevel.ERROR)
            closeWlan()
            FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.Error
            outputFWUpdateErrorInfo("NO FWUpdate Handler.")
            return
        }

        val errno :Int = FWUpdateRepository.controlFFIR.FmSendPartialObject(buffer, sendSize).toInt()
        if (errno != 0) {
            LogUtil.log(tag, "FmSendObjectInfo", "FmSendPartialObject failed:$errno", LogUtil.LogLevel.ERROR)
            closeWlan()
            FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.Error
            outputFWUpdateErrorInfo("FmSendPartialObject Error.")
            return
        }

        // Assigned rather than added because this is the first chunk; for example, 4096 of 16384
        // bytes gives a progress of 25.
        FWUpdateRepository.sendDataSize.value = sendSize.toLong()
        FWUpdateRepository.progress.value =
            FWUpdateRepository.sendDataSize.value?.toFloat()!! / FWUpdateRepository.totalDataSize.value?.toFloat()!! * 100
        LogUtil.log(tag, "FmSendObjectInfo", "FmSendPartialObject success:${FWUpdateRepository.progress.value}")
    }


    fun Sending(msg: Message) {
        try {
            // Checked before reading, so once setCancel has run no further chunk is read or sent.
            if (FWUpdateRepository.bCancelTransfer.value == true) {
                FWUpdateRepository.controlFFIR.CancelFirmwareUpdate()
                return
            }

            var hasHandle = false
            val buffer = ByteArray(FWUpdateRepository.sendBufferSize)
            var sendSize = 0
            FWUpdateRepository.fileHandle?.let {
                sendSize = it.read(buffer)
                hasHandle = true
            }
            if (!hasHandle) {
                closeWlan()
                FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.Error
                outputFWUpdateErrorInfo("FWUpdate Handler is not exists.")
                return
            }

            val errno = FWUpdateRepository.controlFFIR.SetFmPartialObject(buffer, sendSize).toInt()
            if (errno != 0) {
                LogUtil.log(tag, "Sending", "SetFmPartialObject failed:$errno", LogUtil.LogLevel.ERROR)
                closeWlan()
                FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.Error
                outputFWUpdateErrorInfo("SetFmPartialObject Error.")
                return
            }

            // Adds to the count that FmSendObjectInfo set; continuing the example, a second
            // 4096-byte chunk makes 8192 of 16384, which is progress 50.
            FWUpdateRepository.sendDataSize.value =
                (FWUpdateRepository.sendDataSize.value)!! + sendSize
            FWUpdateRepository.progress.value =
                FWUpdateRepository.sendDataSize.value?.toFloat()!! / FWUpdateRepository.totalDataSize.value?.toFloat()!! * 100
        } finally {
            // Runs on every path, including the cancel and error returns, so the thread waiting on
            // msg.obj is always woken; notify requires holding the monitor, hence the synchronized
            // block.
            synchronized(msg.obj) {
                notify(msg.obj)
            }
        }
    }


    /**
     * Kotlin's Any exposes no notify, so the object is cast to java.lang.Object to call it.
     */
    private fun notify(obj: Any) {
        (obj as Object).notify()
    }

    /**
     * 転送をキャンセルする
     */
    fun setCancel() {
        FWUpdateRepository.controlFFIR.CancelFirmwareUpdate()
        // With the flag set, the next Sending call cancels again and returns without sending.
        FWUpdateRepository.bCancelTransfer.value = true
    }

    fun closeWlan() {
        // Closes the connection, detaches the handler and closes the open file stream if there is
        // one; fileHandle keeps its reference.
        FWUpdateRepository.controlFFIR.Close()
        FWUpdateRepository.controlFFIR.SetHandler(null)
        FWUpdateRepository.fileHandle?.close()
    }


    private fun outputFWUpdateErrorInfo(errDetail: String) {
        // This local shadows the object's tag, and for this object its simple name is also
        // FWUpdateModel.
        var tag = this::class.java.simpleName
        LogUtil.log(tag, "FWUpdate Failed.", "ERROR REASON=[$errDetail]", LogUtil.LogLevel.ERROR)
    }
}
