/*
 * Runs a background service that polls on a one-second timer. On each tick it starts the
 * confirmation upload if none is running, and starts a nickname reload while the model's flag asks
 * for one. A local broadcast receiver registered in onCreate and removed in onDestroy lets other
 * code detect through isActive whether the service is running. Timer ticks run on the timer thread
 * and the work runs in coroutines on the Default dispatcher, so the in-progress flag is volatile.
 */
package com.elsadex.xapp.model.serverlinkage

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerLinkageService : Service() {
    companion object {
        private const val ACTION_SERVICE_PING =
            "com.elsadex.xapp.model.serverlinkage.ServerLinkageService_is_running"

        // sendBroadcast only succeeds while the service has its ping receiver registered
        fun isActive(context: Context) =
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_SERVICE_PING))
    }

    /**
     * Never changed, so onStartCommand always returns 0 as its start mode.
     */
    private var mStartMode = 0
    /**
     * Never assigned, so onBind returns null and binding gives no interface.
     */
    private var mBinder: IBinder? = null
    /**
     * Each onStartCommand schedules a new periodic task on this one timer, so repeated starts add
     * more ticks per second.
     */
    private val timer = Timer()
    /**
     * Written on the timer thread and by the upload coroutine; volatile makes each write visible
     * to the other thread.
     */
    @Volatile
    var isUploadConfirmation = false

    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(applicationContext)
    }
    /**
     * Its body is empty; it exists only so the ping broadcast has a receiver to match.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log("ServerLinkageService", methodName, "----->")
        // Unregistering first leaves at most one registration of this receiver.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ACTION_SERVICE_PING))
        LogUtil.log("ServerLinkageService", methodName, "<-----")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The first tick runs at once (delay 0), then one every 1000 ms.
        timer.schedule(TimeTask(), 0, 1000)
        return mStartMode
    }

    override fun onDestroy() {
        super.onDestroy()
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log("ServerLinkageService", methodName, "----->")
        // Cancelling stops further ticks, but coroutines already launched are not tied to the
        // service and keep running.
        timer.cancel()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        LogUtil.log("ServerLinkageService", methodName, "<-----")
    }

    override fun onBind(intent: Intent): IBinder? {
        LogUtil.log("ServerLinkageService", "onBind", "onBind")
        return mBinder
    }

    /**
     * It is an inner class so that each tick can read and set the service's isUploadConfirmation
     * flag.
     */
    inner class TimeTask : TimerTask() {
        override fun run() {
            if (isUploadConfirmation != true) {
                isUploadConfirmation = true
                CoroutineScope(Dispatchers.Default).launch {
                    // The flag is set on the timer thread before launch, so a later tick cannot
                    // launch a second upload.
                    ServerLinkageServiceModel.uploadConfirmation()
                    // The flag is cleared only after the upload returns, so the next tick may
                    // start a new upload.
                    isUploadConfirmation = false
                }
            }
            // No in-progress guard here, so while the model's flag stays true each tick launches
            // another reload.
            if(ServerLinkageServiceModel.isRequestReloadNickName == true){
                CoroutineScope(Dispatchers.Default).launch {
                    ServerLinkageServiceModel.requestReloadNickName()
                }
            }
        }
    }
}
