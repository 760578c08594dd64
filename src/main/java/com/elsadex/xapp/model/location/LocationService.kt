/*
 * Runs fused location updates and sends each new fix to every connected camera whose location sync
 * setting is On. The companion functions decide whether the service runs as a foreground service,
 * runs as a plain started service or stops. They base this on location permission, the
 * run-location setting and whether the app is in the foreground, and they record the choice in
 * LocationRepository.serviceStatus. Inside the service, onStartCommand promotes to foreground when
 * needed, sets the shared location-callback state from camera connection and permission, and then
 * collects that state to register or remove updates. changeConnectedCameraCount writes the same
 * state, so cameras connecting or disconnecting turn updates on or off without restarting the
 * service.
 */
package com.elsadex.xapp.model.location

import android.Manifest
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LocalPushChannelID
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.location.LocationRepository
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationService : Service() {
    // 定数
    companion object {
        // サービス起動中か判定するためのIntentのAction
        private const val ACTION_SERVICE_PING = "com.elsadex.xapp.model.location.LocationService_is_running"

        /**
         * Set to true on both paths where the service stops itself: no permission in
         * onStartCommand, and task removal with the run flag off.
         */
        var isStopSelfLocation = false

        /**
         * バックグランドの位置情報同期チェンジ
         */
        fun changeBackgroundLocationSynchronization() {
            // 位置情報の権限の確認
            if(PermitAppModel.checkLocationPermission(false) == false){
                // 位置情報権限なしにつきサービスの停止をさせる
                stopService()
                // Missing permission takes priority, so the service stops whatever runLocationFlag
                // says.
                return
            }

            // There are three outcomes. If the run flag is on, a foreground service runs even
            // while the app is in the background. If the flag is off and the app is in the
            // foreground, a plain started service runs. If the flag is off and the app is in the
            // background, the service stops, so leaving the app with the flag off ends updates on
            // the next call.
            if(AppSettingRepository.appSettingInfoRepository.runLocationFlag){
                // フォアグランドサービスを起動する
                startForegroundService()

            }else{
                // フォアグランドか判定する
                if(MainApplication.isForeground)
                {
                    // バックグランドサービスを起動する
                    startBackgroundService()
                }else{
                    // サービスの停止をさせる
                    stopService()
                }
            }
        }

        /**
         * 接続カメラ数チェンジ
         */
        fun changeConnectedCameraCount() {
            // カメラの接続なし
            if(BTEntryCameraRepository.getConnectedCameraList().isEmpty()){
                // すでにOFFか判定する
                if(LocationRepository.getLocationCallbackState().value){
                    // カメラが接続されていないので更新を停止する
                    LocationRepository.getLocationCallbackState().value = false
                }
            }else{
                // サービスが停止中の場合は処理をしない
                if(LocationRepository.serviceStatus == LocationRepository.LocationServiceStatus.Stop){
                    // With cameras connected but the service stopped, the state is left alone;
                    // checkLocationCallbackStatus sets it when the service next starts. An empty
                    // camera list always forces the state to false, whatever the service status.
                    return
                }

                // すでにONか判定する
                if(!LocationRepository.getLocationCallbackState().value){
                    // 更新開始をする
                    LocationRepository.getLocationCallbackState().value = true
                }
            }
        }

        /**
         * 位置情報更新間隔チェンジ
         */
        fun changeLocationUpdateInterVal() {
            // サービスが停止中の場合は処理をしない
            if(LocationRepository.serviceStatus == LocationRepository.LocationServiceStatus.Stop){
                // intervalMillis is read once when a service instance is created. Stopping first
                // sets serviceStatus to Stop, so the start helpers do not return early as "already
                // running", and a new instance is created that picks up the changed interval.
                return
            }

            // 一旦サービスを全部止める
            stopService()

            // もう一回位置情報同期チェンジ処理を動かす
            changeBackgroundLocationSynchronization()
        }

        /**
         * サービス停止
         */
        private fun stopService() {
            // サービスが停止中か判定する
            if(LocationRepository.serviceStatus == LocationRepository.LocationServiceStatus.Stop){
                // Already stopped, so there is no stopService call and the status is not
                // rewritten.
                return
            }

            // The same explicit intent is used by every start and stop path, so it always targets
            // this one service.
            val intent = Intent(MainApplication.context, LocationService::class.java)
            // サービス停止
            MainApplication.instance.stopService(intent)

            // サービス停止してる状態にする
            LocationRepository.serviceStatus = LocationRepository.LocationServiceStatus.Stop
        }

        /**
         * バックグランドサービス開始
         */
        private fun startBackgroundService() {
            LogUtil.log("LocationService", "startBackgroundService", "----->")

            // バックグランドサービスが起動している場合は何もしない
            if(LocationRepository.serviceStatus == LocationRepository.LocationServiceStatus.BackgroundService){
                LogUtil.log("LocationService", "startBackgroundService", "do Started Service")
                // Already in background mode, so the running instance keeps going without a
                // restart.
                return
            }

            val intent = Intent(MainApplication.context, LocationService::class.java)

            // 停止以外の状態か判定する
            if(LocationRepository.serviceStatus != LocationRepository.LocationServiceStatus.Stop){
                // 停止以外なので今のサービを止める
                MainApplication.instance.stopService(intent)
            }

            LogUtil.log("LocationService", "startBackgroundService", "do Service background")

            // バックグランドで起動
            MainApplication.instance.startService(intent)

            // バックグランドサービスの状態にする
            LocationRepository.serviceStatus = LocationRepository.LocationServiceStatus.BackgroundService
        }

        /**
         * フォアグランドサービス開始
         */
        private fun startForegroundService() {
            LogUtil.log("LocationService", "startForegroundService", "startForegroundService")

            // フォアグランドが起動している場合は何もしない
            if(LocationRepository.serviceStatus == LocationRepository.LocationServiceStatus.ForegroundService){
                LogUtil.log("LocationService", "startForegroundService", "do started service")
                return
            }

            val intent = Intent(MainApplication.context, LocationService::class.java)

            // 停止以外の状態か判定する
            if(LocationRepository.serviceStatus != LocationRepository.LocationServiceStatus.Stop){
                // 停止以外なので今のサービを止める
                MainApplication.instance.stopService(intent)
            }

            LogUtil.log("LocationService", "startForegroundService", "start Foreground service")

            // フォアグランドで起動する
            MainApplication.instance.startForegroundService(intent)

            // フォアグランドサービスの状態にする
            LocationRepository.serviceStatus = LocationRepository.LocationServiceStatus.ForegroundService
        }

        /**
         * サービスが開始されているか判定する
         * @param[context] コンテキスト
         * @retval サービスが開始されているか
         */
        fun isActive(context: Context): Boolean {
            val intent = Intent(ACTION_SERVICE_PING)
            // sendBroadcast returns true only when at least one registered receiver matches. The
            // receiver is registered in onCreate and unregistered in onDestroy, so the result is
            // true only while an instance is between those two calls.
            return LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    // フィールド
    // ローカルマネージャー
    private val localBroadcastManager by lazy { LocalBroadcastManager.getInstance(applicationContext) }
    // ブロードキャストレシーバー
    private val broadcastReceiver = object : BroadcastReceiver() {
        // The body is empty on purpose; the receiver exists only so that the ping in isActive has
        // a match.
        override fun onReceive(p0: Context?, p1: Intent?) {
        }
    }
    // フォアグランドで起動中か判定
    private var isStartForegroundService = false
    // 位置情報更新周期(ミリ秒)
    private val intervalMillis = AppSettingRepository.appSettingInfoRepository.updateLocationInfoInterval * 1000 //ミリ秒
    // 位置情報更新周期を設定するクラス
    private val locationRequest by lazy {
        LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // The interval comes from the setting in seconds times 1000; for example, a setting of
            // 10 gives 10000 ms.
            interval = this@LocationService.intervalMillis.toLong()
        }
    }

    // 位置情報コールバッククラス
    private val locationCallback by lazy {
        // Because the callback is lazy, the same object is passed to both requestLocationUpdates
        // and removeLocationUpdates, so removal matches the registration.
        object : LocationCallback() {
            override fun onLocationAvailability(availability: LocationAvailability) {
                super.onLocationAvailability(availability)
            }
            override fun onLocationResult(locationResult: LocationResult) {
                // 更新した位置情報を取得して保持する
                LocationRepository.nowLocation = locationResult.lastLocation
                // 位置情報同期ONの接続中カメラへ送る
                CoroutineScope(Dispatchers.IO).launch {
                    BTEntryCameraRepository.getConnectedCameraList().filter { it.locationSyncSetting == LocationSyncSettingValue.On }
                        .forEach { it.setGPSToCamera() }
                }
            }
        }
    }
    /**
     * Holds the state collector. It is cancelled before being relaunched and in onDestroy, so
     * repeated onStartCommand calls do not pile up collectors.
     */
    private var collectJob: kotlinx.coroutines.Job? = null

    /**
     *　オーバーライド関数：サービス起動時に呼び出される
     *
     */
    override fun onCreate() {
        super.onCreate()
        outputLog("onCreate", "----->")

        // ブロードキャストの設定をする
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        // The unregister just before this call stops the same receiver from being registered twice
        // if onCreate runs again on this object.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ACTION_SERVICE_PING))

        // フォアグランド起動フラグのリセットをする
        isStartForegroundService = false

        outputLog("onCreate", "<-----")
    }

    /**
     * オーバーライド関数：サービス起動成功時に呼び出される
     *
     * @param[intent] アクティビティから引数として渡されたIntentオブジェクト
     * @param[flags]
     * @param[startId]
     * @retval 権限なしは再起動なし、それ以外はインテント再配信で再起動
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // 位置情報の権限がなければサービスを停止して終了する
        if(PermitAppModel.checkLocationPermission(false) == false){
            // サービス停止
            this.stopSelf()

            // サービス停止の状態にする
            LocationRepository.serviceStatus = LocationRepository.LocationServiceStatus.Stop
            // Marking Stop here means the companion's next start call starts the service again
            // instead of treating it as still running.
            isStopSelfLocation = true


            outputLog("onStartCommand", "stopSelf().")

            // START_NOT_STICKY means the system does not recreate the service after killing it
            // while permission is missing.
            return START_NOT_STICKY
        }

        // フォアグランド起動
        callStartForegroundService()

        // 位置情報更新コールバックのステータスチェック
        checkLocationCallbackStatus()

        // trueの場合は位置情報の更新開始をする
        if(LocationRepository.getLocationCallbackState().value) { registerLocationUpdate() }

        // コルーチンの設定をする
        collectJob?.cancel()
        // A false value removes updates. A true value registers on Main; if registration fails
        // because both permissions are missing, the state is set back to false, which this
        // collector then handles by removing updates.
        collectJob =
        CoroutineScope(Dispatchers.IO).launch {
            LocationRepository.getLocationCallbackState().collect{
                if(it == false){
                    removeLocationUpdates()
                }else{
                    // メインスレッドに切り替えて呼び出しをする
                    launch(Dispatchers.Main) {
                        // requestLocationUpdates is passed a null looper, which makes it use the
                        // calling thread's looper; the main thread always has one, while IO
                        // threads do not.
                        if(registerLocationUpdate() == false){
                            LocationRepository.getLocationCallbackState().value = false
                        }
                    }
                }
            }
        }

        outputLog("onStartCommand", "<-----")

        // インテントを再配信してサービスを再起動する
        return START_REDELIVER_INTENT
    }

    /**
     * オーバーライド関数：タスク削除時に呼び出される
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        outputLog("onTaskRemoved", "----->")

        // Only on API 34 and above: with the run flag off, removing the task stops the service,
        // and with the flag on it keeps running. On lower API levels nothing is done here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // 位置情報のの起動フラグの状態を取得する
            val runFlag = AppSettingRepository.appSettingInfoRepository.runLocationFlag
            // ログ出力
            outputLog("onTaskRemoved", "runLocationFlag:" + runFlag)
            // OFFの場合
            if (runFlag == false) {

                this.stopSelf()
                // サービス停止の状態にする
                LocationRepository.serviceStatus = LocationRepository.LocationServiceStatus.Stop
                isStopSelfLocation = true
                outputLog("onTaskRemoved", "stopSelf().")
            }
        }

        super.onTaskRemoved(rootIntent)

        outputLog("onTaskRemoved", "<-----")
    }

    /**
     *　オーバーライド関数：サービス終了時（停止時）に呼び出される
     *
     */
    override fun onDestroy() {
        // The receiver is unregistered first, so isActive returns false from this point; updates
        // are then removed and the collector is cancelled.
        super.onDestroy()
        outputLog("onDestroy", "----->")

        // ブロードキャストの設定を解除する
        localBroadcastManager.unregisterReceiver(broadcastReceiver)

        // 位置情報更新をOFFにする
        removeLocationUpdates()

        // コルーチンを停止する
        collectJob?.cancel()

        outputLog("onDestroy", "<-----")
    }

    /**
     *　オーバーライド関数：バインド（サービスと関連付けること）時に呼び出される
     *
     * @param[intent] アクティビティから引数として渡されたIntentオブジェクト
     * @retval バインド情報（nullを返す＝バインドしない）
     */
    override fun onBind(intent: Intent?): IBinder? = null

    // プライベート

    /**
     * フォアグランドサービス起動
     */
    private fun callStartForegroundService()
    {
        outputLog("callStartForegroundService", "----->")

        // 起動フラグが設定されているが起動前か判定する 、かつ起動していない
        if (AppSettingRepository.appSettingInfoRepository.runLocationFlag && isStartForegroundService == false) {

            // チャンネル作成
            LocationNotification.createNotificationChannel()

            // 通知
            val notification = LocationNotification.createNotification()

            // From API 34 the location service type must be passed explicitly; older versions use
            // the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // 14以上は種別の直指定が必要
                startForeground(
                    LocalPushChannelID.LocationService.id, notification,
                    // 位置のフォアグランドサービスの種別
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            }else{
                startForeground(LocalPushChannelID.LocationService.id, notification)
            }

            // 起動済みのフラグをセット
            isStartForegroundService = true
        }

        outputLog("callStartForegroundService", "<-----")
    }

    /**
     * 位置情報の開始をする
     */
    fun registerLocationUpdate():Boolean {
        // Registration needs either fine or coarse permission; it returns false only when both are
        // denied.
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        // ロケーションの権限設定確認を行う
        if ((ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) &&
            (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            // 座標の許可がないのでエラーリターンする
            outputLog("locationUpdates", "locationUpdates no permission")

            return false
        }
        // 位置情報更新を開始
        outputLog("locationUpdates", "locationUpdates call requestLocationUpdates")
        // 一回停止させて更新させる
        removeLocationUpdates()
        // Both onStartCommand and the collector may call this method, so any earlier request for
        // this callback is removed before the new one is added.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null)
        return true
    }

    /**
     * 位置情報の停止をする
     */
    fun removeLocationUpdates() {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // 既存イベントの破棄をする
        outputLog("locationUpdates", "locationUpdates call removeLocationUpdates")
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    /**
     * ログ出力
     *
     * @param[inFuncName] 関数名
     * @param[inMessage] 出力するメッセージ
     * @param[inLevel] ログレベル 省略時はDebug
     */
    private fun outputLog(inFuncName: String, inMessage: String, inLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        // The tag is the runtime class's simple name, so every log line from this service is
        // grouped under that name.
        LogUtil.log(this::class.java.simpleName, inFuncName, inMessage, inLevel)
    }

    /**
     * 位置情報コールバックのステータスチェック
     */
    private fun checkLocationCallbackStatus() {
        outputLog("checkLocationCallbackStatus", "----->")

        // カメラの接続あり
        if(BTEntryCameraRepository.getConnectedCameraList().isNotEmpty()){
            // 位置情報の権限の確認
            if (PermitAppModel.checkLocationPermission(false)) {
                outputLog("checkLocationCallbackStatus", "locationCallbackState set True")

                LocationRepository.getLocationCallbackState().value = true
                return
            }
        }
        outputLog("checkLocationCallbackStatus", "locationCallbackState set False")
        LocationRepository.getLocationCallbackState().value = false
    }
}
