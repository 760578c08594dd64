/*
 * Reports whether the device's Bluetooth adapter is on. It returns false when the BluetoothManager
 * service or its adapter is missing. It logs a disabled adapter only when the reading differs from
 * the stored previous value.
 */
package com.elsadex.xapp.model.bleconnect

import android.bluetooth.BluetoothManager
import android.content.Context

import androidx.core.content.ContextCompat

import com.elsadex.xapp.common.LogUtil

object BluetoothFunctionEnabled {

    /**
     * Starts true and is assigned only inside the disabled branch. So the first disabled reading
     * is logged, and later disabled readings match it and are not logged.
     */
    private var oldEabled = true
    fun isEnabledBluetooth(context: Context): Boolean {
        var manager = ContextCompat.getSystemService(context, BluetoothManager::class.java)
        if (manager == null) {
            return false
        }
        if (manager.adapter == null) {
            LogUtil.log(
                "BluetoothFunctionEnabled",
                "isEnabledBluetooth",
                "return false. (BluetoothManager adapter is null.)",
                LogUtil.LogLevel.ERROR
            )
            return false
        } else {
            if (manager.adapter.isEnabled == false) {
                if (oldEabled != manager.adapter.isEnabled) {
                    LogUtil.log(
                        "BluetoothFunctionEnabled",
                        "isEnabledBluetooth",
                        "isEnabled is ${manager.adapter.isEnabled}."
                    )
                }
                oldEabled = manager.adapter.isEnabled
            }

            return manager.adapter.isEnabled
        }
    }
}
