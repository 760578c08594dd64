/*
 * Runs network monitoring as a started, unbound service. The first onStartCommand registers
 * NetworkMonitorModel's callback, and onDestroy unregisters it. The companion flag
 * isServiceRunning prevents a second registration when the service is started again while alive,
 * and it is reset in onCreate and onDestroy. For isActive, the service registers a local broadcast
 * receiver in onCreate, so a ping finds a receiver only while the service exists; isActive also
 * accepts the flag as a sign that the service is running.
 */
package com.elsadex.xapp.model.networkmonitor

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils

class NetworkMonitorService : Service() {
    private val className = javaClass.simpleName
    /**
     * Lazy because applicationContext cannot be used until the service's base context is attached,
     * which happens after field initialization; the first use is in onCreate.
     */
    private val localBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(applicationContext)
    }

    /**
     * Returning null means clients cannot bind; the service can only be started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        private const val COMPANION_CLASS_NAME = "NetworkMonitorServiceCompanion"
        var isServiceRunning: Boolean = false

        /**
         * サービスが動作中か確認する.
         * @return サービス実行有無
         */
        fun isActive(context: Context): Boolean {
            val functionName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
            LogUtil.log(COMPANION_CLASS_NAME, functionName, "----->")

            // LocalBroadcastManager.sendBroadcast returns true only if some registered receiver
            // matched the intent, which here means this service's receiver.
            var isActiveNetworkMonitor = LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(ACTION_SERVICE_PING))
            if (isActiveNetworkMonitor || isServiceRunning) {
                isActiveNetworkMonitor = true
            }
            LogUtil.log(
                COMPANION_CLASS_NAME,
                functionName,
                "<----- isActive=${isActiveNetworkMonitor}"
            )
            return isActiveNetworkMonitor
        }

        /**
         * BroadCast通達用ACTION名：自分が生きていることを教えるためのActionName
         */
        private const val ACTION_SERVICE_PING = "com.elsadex.xapp.model.networkmonitor" +
                ".NetworkMonitorService_is_running"
    }

    /**
     * isActive問い合わせに対して、生存応答をすべく、リスナーを設定
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // 登録されていること自体が応答となる
        }
    }

    override fun onCreate() {
        super.onCreate()
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // A new instance starts as not running, so the next onStartCommand registers the network
        // callback.
        isServiceRunning = false

        //既に登録されている場合に備えてunregisterを一度呼んでおく.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)

        //Broadcast通達で自分の生存確認に応えるためのリスナーをセット
        val filter = IntentFilter(ACTION_SERVICE_PING)
        localBroadcastManager.registerReceiver(broadcastReceiver, filter)

        LogUtil.log(className, methodName, "<-----")
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // Repeated starts of a live service return here, so this service never registers
        // NetworkMonitorModel's callback a second time.
        if (isServiceRunning) {
            LogUtil.log(className, methodName, "<----- exit because network monitor running.")
            // With START_NOT_STICKY, if the system kills the process, the service is not recreated
            // until it is started again.
            return START_NOT_STICKY
        }

        isServiceRunning = true

        NetworkMonitorModel.registerNetworkCallback()

        LogUtil.log(className, methodName, "<-----")
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        val functionName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, functionName, "----->")

        // The network callback is removed and the flag cleared, then the receiver is unregistered,
        // so later pings find no receiver and isActive returns false.
        NetworkMonitorModel.unregisterNetworkCallback()
        isServiceRunning = false

        localBroadcastManager.unregisterReceiver(broadcastReceiver)

        LogUtil.log(className, functionName, "<-----")
    }
}
