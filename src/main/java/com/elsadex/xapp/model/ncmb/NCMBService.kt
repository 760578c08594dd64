/*
 * Runs as an Android Service that signals it is alive through a local broadcast receiver, and
 * fetches firmware update info from NCMB when camera info changes. onCreate registers a ping
 * receiver and the camera event hook, and onDestroy removes the receiver, so isActive reports true
 * only between those two calls. Each start command initializes NCMBModel. Camera-info updates
 * launch a background fetch, and a volatile flag keeps a second fetch from starting while one is
 * still running.
 */
package com.elsadex.xapp.model.ncmb

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.common.BTCameraEventManagement

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Embedded NCMB Service
class NCMBService : Service(), BTCameraEventManagement {
    companion object {
        private const val ACTION_SERVICE_PING = "com.elsadex.xapp.model.ncmb.NCMBService_is_running"

        // 登録済みのレシーバーがあればtrue（サービス実行中）
        fun isActive(context: Context): Boolean {
            // sendBroadcast returns true only when some receiver matches the ping action. The
            // empty receiver registered in onCreate provides that match while the service lives,
            // so no real message handling is needed.
            return LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_SERVICE_PING))
        }
    }

    // -- Local Broadcast Section --
    private  val localBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(applicationContext)
    }
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

        }
    }

    // -----

    override fun onCreate() {
        LogUtil.log(javaClass.simpleName, "onCreate", "----->")

        // Removing the receiver first keeps a repeated onCreate from leaving it registered twice.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ACTION_SERVICE_PING))

        registerCustomEvent()

        LogUtil.log(javaClass.simpleName, "onCreate", "<-----")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.log(javaClass.simpleName, "onStartCommand", "----->.")
        NCMBModel.initialize(applicationContext)
        LogUtil.log(javaClass.simpleName, "onStartCommand", "<-----.")
        return mStartMode
    }

    /**
     * Nothing here ever assigns this, so onBind hands clients null.
     */
    private var mBinder: IBinder? = null

    private var mStartMode = 0

    override fun onBind(intent: Intent): IBinder? {
        LogUtil.log(javaClass.simpleName, "onBind", "intent: $intent")
        return this.mBinder
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(javaClass.simpleName, "onDestroy", "----->")

        localBroadcastManager.unregisterReceiver(broadcastReceiver)

        LogUtil.log(javaClass.simpleName, "onDestroy", "<-----")
    }

    // NCMBからのファームウェア更新情報取得の多重起動を防ぐフラグ
    @Volatile
    private var processingNCMB:Boolean = false
    override fun didUpdateStateCameraInfo() {
        super.didUpdateStateCameraInfo()
        LogUtil.log(javaClass.simpleName, "didUpdateStateCameraInfo", "----->.")
        if (processingNCMB){
            LogUtil.log(javaClass.simpleName, "didUpdateStateCameraInfo", "<-----. (processingNCMB is true.)")
            return
        }

        // The flag is set before launching and cleared only after startFWUpdateInfoFromNCMB
        // returns, so updates that arrive during a fetch are skipped rather than queued.
        processingNCMB = true
        CoroutineScope(Dispatchers.Default).launch {
            NCMBModel.startFWUpdateInfoFromNCMB()
            processingNCMB = false
        }
        LogUtil.log(javaClass.simpleName, "didUpdateStateCameraInfo", "<-----.")
    }


}
