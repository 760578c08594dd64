/*
 * Keeps one abort flag that belongs to a single camera ID, with every read and write done under a
 * BTCameraDelayLock keyed by the caller's ID. A camera becomes the owner by calling
 * setAbortTransfer with false. After that, only that camera can raise the flag, and
 * isAbortTransfer reports it to that camera alone.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.LogUtil
import kotlinx.coroutines.runBlocking

class AbortTransfer {

    private var bAbortTransfer = false
    private var abortTransferCameraID = ""
    private val abortTransferLock = BTCameraDelayLock(5L, "abortTransfer")

    /**
     * runBlocking blocks the calling thread until the lock is taken and the update finishes.
     */
    fun setAbortTransfer(flag: Boolean, targetCameraID:String) = runBlocking {
        this@AbortTransfer.abortTransferLock.lock(targetCameraID)
        try {
            // An abort request is ignored while another camera owns the abort state
            if (flag && (this@AbortTransfer.abortTransferCameraID != targetCameraID)) {
                LogUtil.log(
                    "AbortTransfer",
                    "setAbortTransfer",
                    "other camera. " +
                            "abortTransferCameraID:${this@AbortTransfer.abortTransferCameraID}, " +
                            "targetCameraID:$targetCameraID"
                )
                // The finally block still runs after this return, so the lock is released.
                return@runBlocking
            }
            // An empty ID always stores false. For example, with no owner set,
            // setAbortTransfer(true, "") leaves the flag false.
            this@AbortTransfer.bAbortTransfer = if (targetCameraID.isNotEmpty()) flag else false
            // Every accepted call hands ownership to targetCameraID, including a call with false.
            this@AbortTransfer.abortTransferCameraID = targetCameraID
            LogUtil.log("AbortTransfer", "setAbortTransfer", "bAbortTransfer:${this@AbortTransfer.bAbortTransfer}, abortTransferCameraID:${this@AbortTransfer.abortTransferCameraID}")
        }
        catch(e:Exception){
            LogUtil.log("AbortTransfer","setAbortTransfer","Exception: ${e.localizedMessage}", LogUtil.LogLevel.ERROR)
        }
        finally {
            this@AbortTransfer.abortTransferLock.unlock(targetCameraID)
        }
    }

    @Throws(InterruptedException::class)
    fun isAbortTransfer(targetCameraID:String):Boolean{
        // The IDs are compared before the lock is taken, so a camera that is not the owner gets
        // false without waiting.
        if(abortTransferCameraID != targetCameraID) return false
        var flag = false
        runBlocking {
            this@AbortTransfer.abortTransferLock.lock(targetCameraID)
            try {
                flag = this@AbortTransfer.bAbortTransfer
            }catch(e:Exception){
                LogUtil.log("AbortTransfer","setAbortTransfer","Exception: ${e.localizedMessage}", LogUtil.LogLevel.ERROR)
            }
            finally {
                this@AbortTransfer.abortTransferLock.unlock(targetCameraID)
            }
        }
        return flag
    }
}
