/*
 * Keeps process-wide location state in a singleton: the last known location, the current service
 * mode, and a boolean flow for the callback state, whose reference is swapped and read under a
 * shared lock.
 */
package com.elsadex.xapp.repository.location

import android.location.Location
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.locks.ReentrantLock

object LocationRepository {
    private var callbackState = MutableStateFlow(false)

    var nowLocation: Location? = null

    private fun setLocationCallbackState(value: MutableStateFlow<Boolean>) {
        processStateLock.lock()
        try {
            callbackState = value
        } finally {
            processStateLock.unlock()
        }
    }

    /**
     * Only the reference is read under the lock; callers read and write the returned flow's value
     * without it.
     */
    fun getLocationCallbackState(): MutableStateFlow<Boolean> {
        processStateLock.lock()
        try {
            return callbackState
        } finally {
            processStateLock.unlock()
        }
    }

    private val processStateLock: ReentrantLock = ReentrantLock()

    var serviceStatus = LocationServiceStatus.Stop

    enum class LocationServiceStatus {
        Stop,
        BackgroundService,
        ForegroundService,
    }
}
