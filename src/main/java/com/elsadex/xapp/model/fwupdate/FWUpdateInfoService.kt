/*
 * Runs as an Android service that, on each camera-info update event, starts a background fetch of
 * firmware update info through FWUpdateInfoModel and ignores further events while that fetch is
 * still running. A local broadcast receiver that does nothing is registered in onCreate and
 * removed in onDestroy. This lets isActive tell whether an instance is alive: it checks whether
 * its ping broadcast finds a receiver. Start commands and binds are only logged, and onBind
 * returns null.
 */
package com.elsadex.xapp.model.fwupdate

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

/**
 * カメラ情報更新時にファームウェア更新情報を取得するサービス
 */
class FWUpdateInfoService : Service(), BTCameraEventManagement {
    // MARK: - Private properties.
    // ★今のところインテントやバインドでのサービス起動を行わない。が、オーバーライドが必要のため残す。
    private var mBinder: IBinder? = null
    /**
     * Returned from onStartCommand; the value 0 matches Service.START_STICKY_COMPATIBILITY.
     */
    private var mStartMode : Int = 0 // indicates how to behave if the service is killed.

    // local broadcast で自分を知らせる通知を受ける
    private val localBroadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(applicationContext) }
    /**
     * The body is empty because only the registration matters: it is what lets the ping sent by
     * isActive match a receiver.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {}
    }

    /**
     * Volatile because it is set on the thread that delivers the event and cleared on a
     * Dispatchers.Default worker.
     */
    @Volatile
    private var processingFWUpdateInfo : Boolean = false  // BTCameraEventManagement.didUpdateStateCameraInfo用の処理中フラグ。間にcall入った際に処理重なるのを防ぐ


    // MARK: - Override functions.

    /**
     * サービス起動時（サービス初回起動）処理を行う
     */
    override fun onCreate() {
        LogUtil.log(tag, "onCreate", "----->")

        // レシーバーを一旦解除してから再登録する
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        // Unregistering first keeps this receiver from being registered more than once.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ACTION_SERVICE_PING))

        // カスタムイベントを登録する
        registerCustomEvent()

        LogUtil.log(tag, "onCreate","<-----")
    }

    /**
     * サービス起動リクエスト処理(onCreate後に呼び出される)を行う。
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.log(tag, "onStartCommand", "")
        return mStartMode
    }

    /**
     * サービスバインド処理を行う
     */
    override fun onBind(intent: Intent): IBinder? {
        LogUtil.log(tag, "onBind","intent: $intent")
        // mBinderは設定されないので常にnullを返す
        return mBinder
    }

    /**
     * サービス終了時処理
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(tag, "onDestroy","----->")
        // After this, isActive returns false unless some other receiver listens for the ping.
        localBroadcastManager.unregisterReceiver(broadcastReceiver) // 自分宛通知用のbroadcastを無効化
        LogUtil.log(tag, "onDestroy","<-----")
    }

    /**
     * カメラ情報更新時にFW更新情報の取得を開始する
     */
    override fun didUpdateStateCameraInfo() {
        super.didUpdateStateCameraInfo()
        LogUtil.log(tag, "didUpdateStateCameraInfo", "----->.")

        // An event that arrives while an earlier fetch is still running is dropped, not queued.
        if (processingFWUpdateInfo) {
            LogUtil.log(tag, "didUpdateStateCameraInfo", "<-----. (processingFWUpdateInfo is true.)")
            return
        }
        processingFWUpdateInfo = true

        // バックグラウンドでFW更新情報を取得する
        CoroutineScope(Dispatchers.Default).launch {
            FWUpdateInfoModel.startGetFWUpdateInfo()
            processingFWUpdateInfo = false
        }

        LogUtil.log(tag, "didUpdateStateCameraInfo", "<-----.")
    }

    /**************************************************************************
     *  Public Static functions
     */
    companion object {
        // ログ用
        private val tag: String = FWUpdateInfoService::class.java.simpleName // FWUpdateInfoService

        // 内部関連
        private const val ACTION_SERVICE_PING =
            "com.elsadex.xapp.model.fwupdate.FWUpdateInfoService_is_running"

        /**
         * Public Static func
         * サービスが動作中か確認する
         *
         * @param context コンテキスト
         */
        fun isActive(context: Context): Boolean {
            // sendBroadcast returns true only when some registered receiver matches
            // ACTION_SERVICE_PING, which is the receiver a live service registers in onCreate.
            return LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(ACTION_SERVICE_PING))
        }
    }
}
