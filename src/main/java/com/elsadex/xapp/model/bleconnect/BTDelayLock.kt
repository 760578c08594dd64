package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.LogUtil

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.yield

/**
 * Coroutine lock that polls a Mutex every interval instead of suspending on it. A negative
 * interval keeps the 5 ms default.
 */
class BTDelayLock(interval_ms: Long) {

    /** ロックするミューテックス */
    private val mutex = Mutex()

    private var waitInterval = WAIT_MILLIS

    init {
        if (interval_ms >= 0) {
            this.waitInterval = interval_ms
        }
    }

    suspend fun lock() {
        run {
            while (this.mutex.isLocked) {
                pause()
            }
            if (this.mutex.tryLock()) {
                return
            }
            // Another coroutine took the lock first, so wait again
            lock()
        }
    }

    suspend fun tryLock(timeout: Long, unit: TimeUnit): Boolean {
        var timeout = timeout
        var sleptTime: Long = 0
        val startTime = System.currentTimeMillis()
        if (TimeUnit.MILLISECONDS != unit) {
            timeout = TimeUnit.MILLISECONDS.convert(timeout, unit)
        }
        while (!this.mutex.tryLock()) {
            // Only delays count toward the timeout, or elapsed time with a zero interval. For
            // example, a 12 ms timeout with a 5 ms interval tries at 0, 5, 10 and 15 ms, then fails.
            if (sleptTime >= timeout) {
                return false
            }
            pause()
            sleptTime = if (this.waitInterval > 0) sleptTime + this.waitInterval
                else System.currentTimeMillis() - startTime
        }
        return true
    }

    private suspend fun pause() {
        if (this.waitInterval > 0) delay(this.waitInterval) else yield()
    }

    fun unlock() {
        // Unlocking an unlocked mutex throws IllegalStateException, which is logged and ignored.
        try {
            this.mutex.unlock()
        } catch (e: IllegalStateException) {
            LogUtil.log("BTDelayLock", "unlock", e.toString())
        }
    }

    /** Holds the lock for a block of work; holdOnEnd releases it. */
    suspend fun holdOnStart() = lock()

    fun holdOnEnd() = unlock()

    /** Runs action while holding the lock, and releases it afterwards even when action throws. */
    suspend inline fun <T> withLock(action: () -> T): T {
        lock()
        try {
            return action()
        } finally {
            unlock()
        }
    }

    fun isLocked(): Boolean {
        return this.mutex.isLocked
    }

    companion object {
        private const val WAIT_MILLIS = 5L
    }
}
