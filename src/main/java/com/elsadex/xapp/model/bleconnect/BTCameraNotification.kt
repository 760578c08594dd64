/*
 * Builds and posts the app's Bluetooth camera notifications. createNotificationChannel must run
 * first, because it sets the shared notificationManager and registers the "BTCameraService"
 * channel. createNotification depends on that manager, so calling it earlier throws, since the
 * lateinit field is still unset. Each notification kind chooses its channel, text, request code
 * and PendingIntent flags. The request code also serves as the notification ID, so posting the
 * same kind again replaces the earlier notification. The built notification is both posted and
 * returned.
 */
package com.elsadex.xapp.model.bleconnect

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
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.NotificationActivity

/**
 * Notification(BTCameraNotification)
 */
object BTCameraNotification {
    /**
     * Written only by createNotificationChannel and read by createNotification.
     */
    private lateinit var notificationManager: NotificationManager

    /**
     * Notification Channel Creation
     * */
    fun createNotificationChannel () {
        LogUtil.log("BTCameraNotification", "createNotificationChannel", "----->")
        notificationManager = MainApplication.instance.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel name is a formatted template with a glossary term inserted into it.
        val name = Utils.formatCustom(MainApplication.instance.applicationContext.getString(R.string._EX_03_003), MainApplication.instance.applicationContext.getString(R.string._Glossary_054))
        // High importance lets notifications on this channel appear as heads-up alerts.
        val importance = NotificationManager.IMPORTANCE_HIGH
        // This ID must match the channelID that the Resident case passes to the builder.
        val channel = NotificationChannel("BTCameraService", name, importance)
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.enableVibration(true)
        channel.description = Utils.formatCustom(MainApplication.instance.applicationContext.getString(R.string._EX_03_004), MainApplication.instance.applicationContext.getString(R.string._Glossary_006))
        notificationManager.createNotificationChannel(channel)
        LogUtil.log("BTCameraNotification", "createNotificationChannel", "<-----")
    }


    /**
     * Notification
     * */
    fun createNotification(notificationKind: NotificationKind, cameraName: String = ""): Notification {
        LogUtil.log("BTCameraNotification", "createNotification", "-----> notificationKind:${notificationKind}, cameraName:${cameraName}")

        // Kinds other than the two handled below keep these defaults: an empty channel and empty
        // text, code 0, no flags and no auto-cancel.
        var channelID = ""
        var title = ""
        var message = ""
        var channelIDCode = 0
        val flag: Int
        var isAutoCancel = false

        when (notificationKind) {
            NotificationKind.Resident -> {
                channelID = "BTCameraService"
                title = Utils.formatCustom(MainApplication.instance.applicationContext.getString(R.string._EX_03_009), MainApplication.instance.applicationContext.getString(R.string._Glossary_006))
                message = MainApplication.instance.applicationContext.getString(R.string._EX_03_010)
                channelIDCode = LocalPushChannelID.BTCameraService.id
                // The intent is immutable, and an existing one with the same request code is
                // updated in place.
                flag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            }
            NotificationKind.AutoImageTransfer -> {
                channelID = "AutoImageReceive"
                title = Utils.formatCustom(MainApplication.instance.applicationContext.getString(R.string._EX_03_007), cameraName)
                message = MainApplication.instance.applicationContext.getString(R.string._EX_03_008)
                channelIDCode = LocalPushChannelID.AutoImageReceive.id
                // The intent can be sent only once, and isAutoCancel removes the notification when
                // it is tapped.
                flag = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                isAutoCancel = true
            }
            else -> {
                flag = 0
            }
        }

        // インテント
        val intent = Intent(MainApplication.instance.applicationContext, NotificationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // For unhandled kinds the extra's key is the empty string.
        intent.putExtra(channelID, true) // notificationの種類に応じて、投げるフラグを変える

        // channelIDCode is used as the request code, so each kind keeps a separate PendingIntent;
        // for example, Resident and AutoImageReceive do not overwrite each other.
        val pendingIntent = PendingIntent.getActivity(MainApplication.instance.applicationContext, channelIDCode, intent, flag)

        // 通知を出す条件の設定
        val notification = NotificationCompat.Builder(MainApplication.instance.applicationContext, channelID)
            .setSmallIcon(R.drawable.xapp_icon_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(isAutoCancel)
            .setContentIntent(pendingIntent)
            .build()


        //　idがない場合は、idが入っていないため通知が削除できなくなってしまう。そのため、ここで、idを渡す
        notificationManager.notify(channelIDCode, notification)
        LogUtil.log("BTCameraNotification", "createNotification", "<-----")
        // The returned notification is the same object that was just posted under channelIDCode.
        return notification
    }
}
