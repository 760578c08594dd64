package com.elsadex.xapp.model.bleconnect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.elsadex.xapp.common.LogUtil

/**
 * Receives CONNECT_CAMERA_FOR_BACKGROUND (sent with an explicit component) and queues a BLE
 * reconnect of the camera named by the "CameraID" extra.
 */
class BLEConnectForegroundService : BroadcastReceiver() {
    companion object {
        const val CONNECT_CAMERA_FOR_BACKGROUND = "com.elsadex.xapp.CONNECT_CAMERA_FOR_BACKGROUND"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != CONNECT_CAMERA_FOR_BACKGROUND) return
        val cameraID = intent.getStringExtra("CameraID") ?: return
        LogUtil.log("BLEConnectForegroundService", "onReceive", "cameraID:$cameraID")
        BLEQueue.addQueue(RequestData(QueueRequestId.START_CONNECT).also { it.data = cameraID })
    }
}
