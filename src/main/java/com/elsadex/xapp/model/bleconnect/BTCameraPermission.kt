package com.elsadex.xapp.model.bleconnect

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

import com.elsadex.xapp.common.LogUtil

/**
 * Permission(BTCameraPermission)
 * */
class BTCameraPermission(
    /**
     * Instance of the Application
     */
    val context: Context) {

    /**
     * Permission (main).
     * */
    fun checkPermissionMain(permission: String): Boolean {
        // Check permissions depending on the situation
        when (permission) {
            // These runtime permissions exist only from API 31. On older versions
            // checkSelfPermission would report them as denied even though Bluetooth works.
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN -> if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // If the permission is Bluetooth related and "Android Ver 11 or lower", the permission is automatically granted.
                return true
            }
        }

        //　権限の確認
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.log("BTCameraPermission", "checkPermission", "return false. (PERMISSION_GRANTED/.: permission:${permission}.)")
            return false
        } else {
            return true
        }
    }

    /**
     * Permission
     * */
    fun checkPermission(permission: String): Boolean {
        // Both checks always run. The result is true only when the permission is granted and
        // Bluetooth is enabled.
        val checkPermissionMain = this.checkPermissionMain(permission)
        val enabledBluetooth = BluetoothFunctionEnabled.isEnabledBluetooth(context)
        return (checkPermissionMain && enabledBluetooth)
    }
}
