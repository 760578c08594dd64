/*
 * Sets up and posts the location-service notification. createNotificationChannel fetches the
 * system NotificationManager into shared state and registers the "LocationService" channel.
 * createNotification then builds a notification on that channel whose tap opens
 * NotificationActivity, posts it and returns it. The channel method must run first, because
 * createNotification reads the manager it stores.
 */
package com.elsadex.xapp.model.location

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LocalPushChannelID
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.common.NotificationActivity

object LocationNotification {
    /**
     * Set only by createNotificationChannel, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationManager: NotificationManager

    fun createNotificationChannel() {
        LogUtil.log("LocationNotification", "createNotificationChannel", "----->")

        // 通知のチャンネル設定です
        notificationManager =
            MainApplication.instance.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 通知チャンネルの作成
        NotificationChannel(
            "LocationService",
            MainApplication.instance.applicationContext.getString(R.string._EX_03_020),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            enableLights(true)
            lightColor = Color.RED
            enableVibration(true)
            description = MainApplication.instance.applicationContext.getString(R.string._EX_03_021)
        }.also {
            // This channel id must match the one passed to the builder in createNotification for
            // the notification to use these settings.
            notificationManager.createNotificationChannel(it)
        }

        LogUtil.log("LocationNotification", "createNotificationChannel", "<-----")
    }

    fun createNotification(): Notification {
        LogUtil.log("LocationNotification", "createNotification", "----->")

        val title: String = MainApplication.instance.applicationContext.getString(R.string._EX_03_022)
        val text: String = MainApplication.instance.applicationContext.getString(R.string._EX_03_023)
        // Used as both the PendingIntent request code and the notification id, so repeat calls
        // update the same intent and notification instead of adding new ones.
        val pushChannelID = LocalPushChannelID.LocationService.id

        val notificationIntent =
            Intent(MainApplication.instance.applicationContext, NotificationActivity::class.java)

        // The activity is started from the application context rather than an Activity, which
        // needs a new task.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Marks the launch of NotificationActivity as coming from this notification.
        notificationIntent.putExtra(
            "LocationService",
            true
        )

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code, and FLAG_IMMUTABLE stops other apps from altering it.
        val pendingIntent =
            PendingIntent.getActivity(
                MainApplication.instance.applicationContext,
                pushChannelID,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val notification = NotificationCompat.Builder(
            MainApplication.instance.applicationContext,
            "LocationService"
        ).also {
            it.setSmallIcon(R.drawable.xapp_icon_notification)
            it.setContentTitle(title)
            it.setContentText(text)
            it.setStyle(NotificationCompat.BigTextStyle().bigText(text))
            // Tapping the notification leaves it in place.
            it.setAutoCancel(false)
            it.setContentIntent(pendingIntent)
        }.build()

        // Posts the notification right away as well as returning it to the caller.
        notificationManager.notify(pushChannelID, notification)

        LogUtil.log("LocationNotification", "createNotification", "<-----")
        return notification
    }
}
