/*
 * Wraps a BTDelayLock built with the given interval and records which camera ID owns it, so one
 * camera cannot take or release another camera's hold. lock suspends until no camera owns it and
 * then takes the inner lock. tryLock refuses at once when another camera owns it. unlock ignores
 * calls from a non-owner. Every call logs its state before and after, prefixed with lockKind.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.LogUtil

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay

class BTCameraDelayLock(interval_ms: Long, lockKindString: String) {
    companion object {
        private const val WAIT_MILLIS = 5L
    }
    private var delayLock: BTDelayLock = BTDelayLock(interval_ms)
    private var cameraID: String? = null
    private var lockKind: String = ""

    init {
        lockKind = lockKindString
    }

    suspend fun lock(targetCameraID: String) {
        outputLog(
            "lock",
            "before : cameraID:${cameraID ?: "null"}, targetCameraID:${targetCameraID}, isLocked:${isLocked()}"
        )
        // Polls every WAIT_MILLIS (5 ms) while any camera owns the lock, even the same one.
        // Because delay suspends, another coroutine can call unlock in the meantime.
        while (this.cameraID != null) {
            delay(WAIT_MILLIS)
        }
        delayLock.lock()
        this.cameraID = targetCameraID;
        outputLog(
            "lock",
            "after  : cameraID:$targetCameraID, targetCameraID:$targetCameraID"
        )
    }

    suspend fun tryLock(timeout: Long, unit: TimeUnit, targetCameraID: String): Boolean {
        outputLog(
            "tryLock",
            "before : cameraID:${cameraID ?: "null"}, targetCameraID:${targetCameraID}, isLocked:${isLocked()}"
        )
        val result: Boolean;
        // A different owner fails fast without waiting. The same owner, or no owner, falls through
        // to the timed tryLock on the inner lock.
        cameraID.also {
            if (it != null && it != targetCameraID) {
                return false
            }
        }
        result = delayLock.tryLock(timeout, unit)
        // cameraID is set only when tryLock succeeds.
        if (result) {
            cameraID = targetCameraID;
        }
        outputLog(
            "tryLock",
            "after  : cameraID:$targetCameraID, targetCameraID:$targetCameraID, tryLock Result:$result"
        )
        return result
    }

    fun isLocked(): Boolean {
        return delayLock.isLocked()
    }

    fun unlock(targetCameraID: String) {
        outputLog(
            "unlock",
            "before : cameraID:${cameraID ?: "null"}, targetCameraID:${targetCameraID}, isLocked:${isLocked()}"
        )
        // With no owner or a matching ID, ownership is cleared and the inner lock is released. A
        // mismatched ID returns early and leaves both untouched.
        this.cameraID.also {
            if (it != null && it != targetCameraID) {
                return@unlock
            } else {
                this.cameraID = null
            }
        }
        delayLock.unlock()
        outputLog(
            "unlock",
            "after  : cameraID:null, targetCameraID:${targetCameraID}, isLocked:${isLocked()}"
        )
    }

    private fun outputLog(
        fun_name: String,
        detail_indicators: String
    ) {
        val tagAdded: String =
            "lockKind:${this.lockKind}, " +
                    detail_indicators
        LogUtil.log(
            "BTCameraDelayLock",
            fun_name,
            tagAdded
        )
    }
}
