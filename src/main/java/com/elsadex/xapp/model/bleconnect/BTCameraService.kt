package com.elsadex.xapp.model.bleconnect

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.elsadex.xapp.common.LocalPushChannelID
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.appsetting.AppSettingRepository

/**
 * Keeps the BLE core (BTCameraModel and its request queue) running. With the resident setting on
 * it runs in the foreground with the resident notification.
 */
class BTCameraService : Service() {
    companion object {
        private var isServiceRunning = false
        private var bStopSelf = true

        fun isActive(context: Context): Boolean {
            LogUtil.log("BTCameraService", "isActive", "isActive=$isServiceRunning")
            return isServiceRunning
        }

        /** True once the service has been destroyed (or never ran). */
        fun isStopSelf(): Boolean = bStopSelf
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        LogUtil.log("BTCameraService", "onCreate", "----->")
        isServiceRunning = true
        bStopSelf = false
        BTCameraNotification.createNotificationChannel()
        BTCameraModel.initialize(applicationContext)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (AppSettingRepository.appSettingInfoRepository.appResident) {
            startForeground(LocalPushChannelID.BTCameraService.id, BTCameraNotification.createNotification(NotificationKind.Resident))
        }
        return START_STICKY
    }

    override fun onDestroy() {
        LogUtil.log("BTCameraService", "onDestroy", "----->")
        isServiceRunning = false
        bStopSelf = true
        super.onDestroy()
    }
}
