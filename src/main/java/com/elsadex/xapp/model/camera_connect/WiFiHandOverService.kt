/*
 * Connects the device to one chosen Wi-Fi access point through ConnectivityManager.requestNetwork
 * while running as a foreground service, and reports the result to a single bound client over a
 * Messenger. A client binds, registers its reply Messenger with MSG_ACTIVITY_TO_SERVICE, then
 * sends MSG_HANDOVER_START carrying a MessageDataEx; ServiceHandler moves that work onto an IO
 * coroutine that calls startWifiHandover. The network callback replies with MSG_HANDOVER_CONNECTED
 * or MSG_HANDOVER_UNAVAILABLE, writes the SSID and MAC to the connection history database on
 * success, and tracks whether the target SSID is up. unregisterNetwork releases the request and,
 * when asked, removes the notification and stops the service; the callbacks also call it on loss
 * or failure.
 */
package com.elsadex.xapp.model.camera_connect

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.PatternMatcher
import android.os.RemoteException
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NetworkCommon
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.entity.ConnectHistoryInfo
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Message when client sends to service from camera_connect */
const val MSG_ACTIVITY_TO_SERVICE = 1

/** Message when service sends to client from camera_connect */
const val MSG_SERVICE_TO_ACTIVITY = 2

/** When Wi-Fi handover is started*/
const val MSG_HANDOVER_START = 100

/** When Wi-Fi handover is succeeded*/
const val MSG_HANDOVER_CONNECTED = 101

/** When Wi-Fi handover is failed */
const val MSG_HANDOVER_ERROR = 102

/** When Wi-Fi handover is unavailable */
const val MSG_HANDOVER_UNAVAILABLE = 103

/** When network is released */
const val MSG_HANDOVER_UNREGISTER_NETWORK = 104

/**
 * Value of arg1 in MSG_HANDOVER_UNREGISTER_NETWORK that also stops the service; any other value
 * only releases the network.
 */
const val MSG_ARG_SERVICE_STOP = 1

/**
 * Wi-Fiのハンドオーバー (ConnectivityManager.requestNetwork 実行) を行うサービス
 */
class WiFiHandOverService : Service(), Handler.Callback {

    companion object {
        /**
         * アクションサービスの実行確認
         */
        private const val ACTION_SERVICE_PING =
            "com.elsadex.xapp.model.camera_connect.WiFiHandOverService_is_running"
        /**
         * The foreground notification's ID, so a later stopForeground removes that notification.
         */
        const val NOTIFICATION_ID = 10
        /**
         * Channel ID shared by createNotificationChannel and the foreground notification; both
         * must use the same ID.
         */
        const val CHANNEL_ID = "primary_notification_channel"
        /**
         * サービスの稼働状態を取得する
         * @param context Context
         * @return true: 起動中, false: 未起動
         */
        fun isActive(context: Context): Boolean {
            // LocalBroadcastManager.sendBroadcast returns true only if some receiver matches the
            // action, and the only receiver shown is registered between onCreate and onDestroy, so
            // this reports whether a service instance is alive.
            return LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(ACTION_SERVICE_PING))
        }
        /**
         * Shared across instances; set to true just before the service calls stopSelf, and cleared
         * again by onStartCommand and onDestroy.
         */
        var isStopSelf = false
    }

    /**
     * Set by startWifiHandover from the history database: false once a stored entry for the MAC
     * has the same SSID. A true value blocks the retry flag that onUnavailable sends.
     */
    var isFirstConnect: Boolean = true
    /**
     * SSID of the current request; the capability callbacks compare the reported SSID against it,
     * and unregisterNetwork clears it.
     */
    var targetSSID: String? = null
    /**
     * Becomes true only after a capability update reports the target SSID; onLost uses it to
     * decide whether the lost network was the target.
     */
    var isConnectedTargetSSID: Boolean = false
    /**
     * Guards callStartForeground so startForeground runs once per start; the failure path and
     * unregisterNetwork reset it so the next start posts the notification again.
     */
    private var isStartedForegroundService: Boolean = false
    var targetMacAddress: String? = null
    /**
     * Network whose capabilities matched targetSSID; onLost compares the lost network against it.
     */
    var targetNetwork: Network? = null
    /**
     * Callback handed to requestNetwork; unregisterNetwork passes the same object to
     * unregisterNetworkCallback. It is not cleared afterwards.
     */
    private var mNetworkCallback: ConnectivityManager.NetworkCallback? = null
    private var mHandler: Handler? = null
    private var mConnectivityManager: ConnectivityManager? = null
    /**
     * True once any Wi-Fi capability update arrives for the current request; while false, onLost
     * only stops the service when no target state is left.
     */
    private var capabilitiesChangedFlag: Boolean = false

    private var mServiceMessenger: Messenger? = null
    /**
     * Reply target set when a client sends MSG_ACTIVITY_TO_SERVICE and cleared on unbind; every
     * status message is dropped while it is null.
     */
    var mMsgReplyTo: Messenger? = null

    /** ブロードキャスト */
    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(applicationContext)
    }
    /**
     * Empty receiver whose registration alone makes isActive's ping broadcast find a match.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    /**
     * 一度だけ実行される初期化処理
     */
    override fun onCreate() {
        LogUtil.log("WiFiHandOverService", "onCreate", "[START]")
        super.onCreate()

        // Used only as a non-null check before a network callback is created; its Handler.Callback
        // is the handleMessage below.
        mHandler = Handler(Looper.getMainLooper(), this)

        isStartedForegroundService = false

        // Creating a channel that already exists only updates its name and description, so running
        // this on every onCreate is harmless.
        createNotificationChannel()

        // フォアグラウンドサービスとして起動
        callStartForeground()

        // Unregistering first means repeated registration cannot leave the receiver on the list
        // twice.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        localBroadcastManager.registerReceiver(
            broadcastReceiver, IntentFilter(ACTION_SERVICE_PING)
        )

        LogUtil.log("WiFiHandOverService", "onCreate", "[END]")
    }

    // Create Channel
    private fun createNotificationChannel() {
        // Channel name is one string resource formatted with another through Utils.formatCustom;
        // the description is a third resource.
        val name = Utils.formatCustom(MainApplication.context.getString(R.string._EX_03_005),
            MainApplication.context.getString(R.string._Glossary_055))
        val descriptionText = MainApplication.context.getString(R.string._EX_03_006)
        // IMPORTANCE_HIGH, together with lights and vibration, sets how this channel's
        // notifications appear, including the foreground notice.
        val importance = NotificationManager.IMPORTANCE_HIGH

        val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
        // Configure the notification channel.
        mChannel.description = descriptionText
        mChannel.enableLights(true)
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        mChannel.lightColor = Color.RED
        mChannel.enableVibration(true)

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val ret = super.onStartCommand(intent, flags, startId)
        // A new start command cancels any earlier self-stop marker and clears the repository's
        // error detail code before a new attempt.
        isStopSelf = false
        LogUtil.log("WiFiHandOverService", "onStartCommand", "[START] isStopSelf:[${isStopSelf}]")
        CameraConnectRepository.wifiErrorDetailCode = 0
        // Only posts the notification if it is not already up, for example after a failed start
        // cleared isStartedForegroundService.
        callStartForeground()

        LogUtil.log("WiFiHandOverService", "onStartCommand", "[END]")
        return ret
    }

    private fun callStartForeground() {
        // Each start command calls this, so without the flag startForeground would be repeated
        // with a new notification every time.
        if (isStartedForegroundService) {
            LogUtil.log(
                "WiFiHandOverService", "callStartForeground",
                "return isStartedForegroundService is true."
            )
            return
        }

        LogUtil.log("WiFiHandOverService", "callStartForeground", "[START]")
        // The title and body pass through the same formatting in both the plain and the expanded
        // BigTextStyle views, so the two show the same text.
        val title = MainApplication.context.getString(R.string._Glossary_006)
        val notify = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.xapp_icon_notification)
            .setContentTitle(
                Utils.formatCustom(MainApplication.context.getString(R.string._EX_03_011), title)
            )
            .setContentText(MainApplication.context.getString(R.string._EX_03_012))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .setBigContentTitle(
                        Utils.formatCustom(MainApplication.context.getString(R.string._EX_03_011), title)
                    )
                    .bigText(MainApplication.context.getString(R.string._EX_03_012))
            )
            .build()


        LogUtil.log("WiFiHandOverService", "callStartForeground", "start foreground")
        // From API 34 the call passes the connected-device foreground type explicitly; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
        } else {
            startForeground(NOTIFICATION_ID, notify)
        }
        isStartedForegroundService = true
        LogUtil.log("WiFiHandOverService", "callStartForeground", "[END]")

    }

    override fun onBind(intent: Intent?): IBinder {
        LogUtil.log("WiFiHandOverService", "onBind", "")
        // Each bind creates a new Messenger around a fresh ServiceHandler, so messages from a
        // client reach only the handler built for its bind.
        mServiceMessenger = Messenger(ServiceHandler(this))
        return mServiceMessenger!!.binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtil.log("WiFiHandOverService", "onUnbind", "")
        mServiceMessenger = null
        // After unbind no status messages are sent until a client binds again and re-registers.
        mMsgReplyTo = null
        return super.onUnbind(intent)
    }


    /**
     * Receives client messages on the main looper. It keeps only a weak reference to the service,
     * so a pending message cannot keep a destroyed service alive.
     */
    class ServiceHandler(service: WiFiHandOverService) :
        Handler(Looper.getMainLooper()) {

        private val mService: WeakReference<WiFiHandOverService> = WeakReference(service)
        /**
         * IO scope for the handover: startWifiHandover blocks on database reads through
         * runBlocking, so it must not run on the main looper.
         */
        private val scope = CoroutineScope(Dispatchers.IO)

        override fun handleMessage(msg: Message) {

            when (msg.what) {
                // クライアント登録: 応答を返し、返信先を保持する
                MSG_ACTIVITY_TO_SERVICE -> {
                    try {
                        // The reply is sent before replyTo is stored, so a client that cannot be
                        // reached throws RemoteException and is never registered.
                        val msgReply = Message.obtain(null, MSG_SERVICE_TO_ACTIVITY, 0, 0)
                        val service = mService.get()
                        msg.replyTo.send(msgReply)
                        service?.mMsgReplyTo = msg.replyTo
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }

                // Wi-Fiハンドオーバー開始
                MSG_HANDOVER_START -> {
                    try {
                        val service = mService.get()
                        // strData1, strData2 and strData3 become the SSID, MAC and passphrase;
                        // dataType is not read here.
                        var msgData = msg.obj as MessageDataEx?
                        scope.launch {
                            if (msgData == null) {
                                // With no payload, a fixed SSID string is used with an empty MAC
                                // and passphrase, so neither a BSSID nor a passphrase is set on
                                // the request.
                                msgData = MessageDataEx(0, "FUJIFILM-", "", "")
                            }
                            service?.startWifiHandover(
                                msgData?.strData1!!, msgData?.strData2!!, msgData?.strData3!!
                            )
                        }

                    } catch (e: RemoteException) {

                        e.printStackTrace()
                    }
                }

                // ネットワーク登録解除 (arg1 == 1 でサービス停止)
                MSG_HANDOVER_UNREGISTER_NETWORK -> {
                    val service = mService.get()
                    // Only arg1 equal to MSG_ARG_SERVICE_STOP stops the service; for example, arg1
                    // 0 releases the network request and keeps the foreground service running.
                    service?.unregisterNetwork(msg.arg1 == MSG_ARG_SERVICE_STOP)
                }

                else -> super.handleMessage(msg)
            }
        }
    }

    /**
     * Runs on an IO coroutine; the lock keeps it from running at the same time as
     * unregisterNetwork, which is also synchronized.
     */
    @Synchronized
    fun startWifiHandover(ssid: String, macAddress: String, passPhrase: String) {
        // The passphrase is never logged; a fixed dashed line is printed in its place.
        LogUtil.debugLog(
            "startWifiHandover: ssid :%s / macAddress : %s  / passPhrase *** : %s",
            ssid,
            macAddress,
            "---------------------------------------------->"
        )

        try {
            val builder = WifiNetworkSpecifier.Builder().apply {
                // PATTERN_LITERAL requires the SSID to match exactly rather than as a prefix or
                // pattern.
                setSsidPattern(PatternMatcher(ssid, PatternMatcher.PATTERN_LITERAL))
                if (macAddress.isNotEmpty()) {
                    // MacAddress.fromString needs colon separators, so "AA-BB-CC-DD-EE-FF" becomes
                    // "AA:BB:CC:DD:EE:FF". A malformed value throws and takes the catch path
                    // below.
                    setBssid(MacAddress.fromString(macAddress.replace("-", ":")))
                }
                // An empty passphrase leaves the specifier without WPA2 credentials, so the
                // request targets an open network.
                if (passPhrase.isNotEmpty()) {
                    setWpa2Passphrase(passPhrase)
                }
            }

            // The target fields are reset before the request so the callbacks compare against this
            // attempt and not against a previous one.
            targetSSID = ssid
            targetMacAddress = macAddress
            isConnectedTargetSSID = false
            targetNetwork = null

            // 初回接続かどうか
            runBlocking {
                val db = MainApplication.dataBase.connectHistoryDao()
                val exist = db.exist(arrayOf(macAddress)).orEmpty()
                isFirstConnect = true
                for (entry in exist) {
                    if (entry.ssid == targetSSID) {
                        isFirstConnect = false
                        break
                    } else {
                        MainApplication.dataBase.connectHistoryDao().delete(arrayOf(macAddress))
                    }
                }
            }

            val specifier = builder.build()

            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build()

            if (mConnectivityManager == null) {
                mConnectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // On the first use in this instance, any earlier process binding is cleared so
                // sockets are not pinned to an old network.
                mConnectivityManager!!.bindProcessToNetwork(null)
            }

            // On API 31 and later the callback built with FLAG_INCLUDE_LOCATION_INFO is used, so
            // the SSID the capability check reads is not redacted.
            mNetworkCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (mHandler != null) ConnectivityManagerNetworkCallback31() else null
            } else {
                if (mHandler != null) ConnectivityManagerNetworkCallback() else null
            }

            // Cleared for every new request so onLost decisions depend only on capability updates
            // received for this attempt.
            capabilitiesChangedFlag = false

            LogUtil.log("WiFiHandOverService", "startWifiHandover", "requestNetwork")
            // If mNetworkCallback is null here, the resulting exception takes the catch path,
            // which reports the handover as unavailable and stops the service.
            mConnectivityManager!!.requestNetwork(request, mNetworkCallback!!)
        } catch (e: Exception) {
            LogUtil.debugLog(e.message!!)
            // Any failure while building or sending the request becomes MSG_HANDOVER_UNAVAILABLE
            // with arg1 0, which is never a retry hint, and the service then stops itself.
            val msgReply = Message.obtain(null, MSG_HANDOVER_UNAVAILABLE, 0, 0)
            if (mMsgReplyTo != null) {
                mMsgReplyTo!!.send(msgReply)
            }
            targetSSID = null
            targetMacAddress = null
            // Reset so that a later onStartCommand on a live instance posts the foreground
            // notification again.
            isStartedForegroundService = false
            isStopSelf = true
            LogUtil.log(
                "WiFiHandOverService", "startWifiHandover",
                "call stopSelf(). isStopSelf:[${isStopSelf}]"
            )
            stopSelf()
        }

        LogUtil.debugLog("<----------------------------------------------")
    }

    /**
     * 接続履歴を更新する
     */
    private fun updateConnectHistory(ssid: String, macAddress: String) {
        // Keeps one row per MAC for the latest SSID. With no rows, a new row is inserted. If any
        // stored row has another SSID, every row for the MAC is deleted and one row is inserted;
        // if all rows match, nothing changes.
        runBlocking {
            val db = MainApplication.dataBase.connectHistoryDao()
            val exist = db.exist(arrayOf(macAddress)).orEmpty()
            if (exist.isEmpty()) { // 新規登録
                val histInfo = ConnectHistoryInfo(
                    ssid, macAddress
                )
                MainApplication.dataBase.connectHistoryDao().insert(histInfo)
            } else {
                var isDelete = false
                // delete removes every row for the MAC, so several mismatching rows cause repeated
                // deletes but still only one insert afterwards.
                for (entry in exist) { // 更新
                    if (entry.ssid != ssid) {
                        MainApplication.dataBase.connectHistoryDao().delete(arrayOf(macAddress))
                        isDelete = true
                    }
                }
                if (isDelete) {
                    val histInfo = ConnectHistoryInfo(
                        ssid, macAddress
                    )
                    MainApplication.dataBase.connectHistoryDao().insert(histInfo)
                }
            }
        }
    }

    /**
     * Used on API 31 and later. The flag makes the system include location-sensitive Wi-Fi data,
     * including the SSID, in the capabilities it passes to onCapabilitiesChanged.
     */
    inner class ConnectivityManagerNetworkCallback31 :
        ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
        @RequiresApi(Build.VERSION_CODES.S)
        override fun onAvailable(network: Network) {
            LogUtil.log(
                "WiFiHandOverService", "onAvailable", "---------------------------------------------->"
            )
            super.onAvailable(network)
            // The client is told the network is available before the history write, so a slow
            // database call does not delay the reply.
            val msgReply = Message.obtain(null, MSG_HANDOVER_CONNECTED, 0, 0)

            if (mMsgReplyTo != null) {
                mMsgReplyTo!!.send(msgReply)
            }

            if (targetSSID != null && targetMacAddress != null) {
                updateConnectHistory(
                    targetSSID!!, targetMacAddress!!
                )
            }
            // A non-zero retryCount means onUnavailable already failed at least once, so this
            // success is recorded as a retry together with that count.
            if (CameraConnectRepository.retryCount > 0) {
                LogUtil.log("WiFiHandOverService", "OnAvailable", "retry success.")
                AnalyticsDataCollector.successRetry(
                    CameraConnectRepository.retryCount, "startWifiHandoverService"
                )
            }

            LogUtil.log(
                "WiFiHandOverService", "onAvailable", "<----------------------------------------------"
            )
        }

        @RequiresApi(Build.VERSION_CODES.S)
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            LogUtil.debugLog("onCapabilitiesChanged ---------------------------------------------->")
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Any Wi-Fi update sets capabilitiesChangedFlag, even one for another SSID; only a
            // match on the quote-stripped SSID marks the target as connected and stores its
            // network.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                capabilitiesChangedFlag = true
                if (NetworkCommon.getSSID(networkCapabilities).replace(
                        "\"", ""
                    ) == targetSSID
                ) {
                    isConnectedTargetSSID = true
                    targetNetwork = network
                }
            }
            LogUtil.debugLog("onCapabilitiesChanged <----------------------------------------------")
        }

        @RequiresApi(Build.VERSION_CODES.S)
        override fun onLost(network: Network) {
            LogUtil.debugLog("onLost ---------------------------------------------->")
            super.onLost(network)
            // If no target state is left, the service always stops. Otherwise it clears the target
            // and stops only when a Wi-Fi capability update has been seen; before any update, a
            // loss is ignored.
            if (!isConnectedTargetSSID || targetNetwork != network) {
                if (targetNetwork == null && targetSSID == null && !isConnectedTargetSSID) {
                    unregisterNetwork(true)
                } else {
                    if (capabilitiesChangedFlag) {
                        targetNetwork = null
                        targetSSID = null
                        targetMacAddress = null
                        isConnectedTargetSSID = false
                        unregisterNetwork(true)
                    }
                }
            } else {
                if (capabilitiesChangedFlag) {
                    targetNetwork = null
                    targetSSID = null
                    targetMacAddress = null
                    isConnectedTargetSSID = false
                    unregisterNetwork(true)
                }
            }
            LogUtil.debugLog("onLost <----------------------------------------------")
        }

        override fun onUnavailable() {
            LogUtil.debugLog("onUnavailable ---------------------------------------------->")
            super.onUnavailable()
            // The request is released and the service stopped before the client is told, so any
            // retry has to start the service again.
            unregisterNetwork(true)
            val msgReply = Message.obtain(
                null, 103, if (CameraConnectRepository.retryCount < 3 && CameraConnectRepository.needsRetry && !isFirstConnect) {
                    1
                } else 0, 0
            )
            CameraConnectRepository.retryCount += 1
            if (mMsgReplyTo != null) {
                mMsgReplyTo!!.send(msgReply)
            }
            // The repository's error detail code is set to 7; onStartCommand resets it to 0 on the
            // next start.
            CameraConnectRepository.wifiErrorDetailCode = 7
            LogUtil.debugLog("onUnavailable <----------------------------------------------")
        }
    }

    /**
     * Used below API 31. It has the same logic as the API 31 callback but is built without the
     * location flag.
     */
    inner class ConnectivityManagerNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            val msgReply = Message.obtain(null, MSG_HANDOVER_CONNECTED, 0, 0)

            if (mMsgReplyTo != null) {
                mMsgReplyTo!!.send(msgReply)
            }

            if (targetSSID != null && targetMacAddress != null) {
                updateConnectHistory(
                    targetSSID!!, targetMacAddress!!
                )
            }
            if (CameraConnectRepository.retryCount > 0) {
                LogUtil.log("WiFiHandOverService", "OnAvailable", "retry success.")
                AnalyticsDataCollector.successRetry(
                    CameraConnectRepository.retryCount, "startWifiHandoverService"
                )
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            LogUtil.debugLog("onCapabilitiesChanged ---------------------------------------------->")
            super.onCapabilitiesChanged(network, networkCapabilities)
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                capabilitiesChangedFlag = true
                if (NetworkCommon.getSSID(networkCapabilities).replace("\"", "") == targetSSID) {
                    isConnectedTargetSSID = true
                    targetNetwork = network
                }
            }
            LogUtil.debugLog("onCapabilitiesChanged <----------------------------------------------")
        }

        override fun onLost(network: Network) {
            LogUtil.debugLog("onLost ---------------------------------------------->")
            super.onLost(network)
            // The same decision as the API 31 callback: with no target state left the service
            // stops, otherwise it stops only after a Wi-Fi capability update.
            if (!isConnectedTargetSSID || targetNetwork != network) {
                if (targetNetwork == null && targetSSID == null && !isConnectedTargetSSID) {
                    unregisterNetwork(true)
                } else {
                    if (capabilitiesChangedFlag) {
                        targetNetwork = null
                        targetSSID = null
                        targetMacAddress = null
                        isConnectedTargetSSID = false
                        unregisterNetwork(true)
                    }
                }
            } else {
                if (capabilitiesChangedFlag) {
                    targetNetwork = null
                    targetSSID = null
                    targetMacAddress = null
                    isConnectedTargetSSID = false
                    unregisterNetwork(true)
                }
            }
            LogUtil.debugLog("onLost <----------------------------------------------")
        }

        override fun onUnavailable() {
            LogUtil.debugLog("onUnavailable ---------------------------------------------->")
            super.onUnavailable()
            unregisterNetwork(true)
            val msgReply = Message.obtain(
                null, 103, if (CameraConnectRepository.retryCount < 3 && CameraConnectRepository.needsRetry && !isFirstConnect) {
                    1
                } else 0, 0
            )
            CameraConnectRepository.retryCount += 1
            if (mMsgReplyTo != null) {
                mMsgReplyTo!!.send(msgReply)
            }
            CameraConnectRepository.wifiErrorDetailCode = 7
            LogUtil.debugLog("onUnavailable <----------------------------------------------")
        }
    }

    @Synchronized
    fun unregisterNetwork(bServiceStop: Boolean) {
        LogUtil.log("WiFiHandOverService", "unregisterNetwork", "")
        // フラグをクリア
        targetNetwork = null
        targetSSID = null
        targetMacAddress = null
        isConnectedTargetSSID = false

        try {
            if (mNetworkCallback != null) {
                // The process binding is cleared before the callback is removed. Because
                // mNetworkCallback is kept, a second call tries to unregister it again, and the
                // exception from that is only logged.
                mConnectivityManager?.bindProcessToNetwork(null)
                mConnectivityManager?.unregisterNetworkCallback(mNetworkCallback!!)
            }
        } catch (e: Exception) {
            // 例外はログ出力のみ
            e.localizedMessage?.let { LogUtil.log("WiFiHandOverService", "unregisterNetwork",
                it, LogUtil.LogLevel.ERROR) }
        }

        if (bServiceStop) {
            // Removes the notification as well as leaving the foreground state; the flag reset
            // lets the next start post it again.
            stopForeground(STOP_FOREGROUND_REMOVE)
            isStartedForegroundService = false

            isStopSelf = true
            LogUtil.log(
                "WiFiHandOverService", "unregisterNetwork",
                "call stopSelf(). isStopSelf:[${isStopSelf}]"
            )
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isStopSelf = false
        // After this, isActive returns false because no receiver matches the ping.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        LogUtil.log("WiFiHandOverService", "onDestroy", "isStopSelf:[${isStopSelf}]")
    }

    /**
     * Returning false leaves every message on mHandler to the Handler's default handling.
     */
    override fun handleMessage(msg: Message): Boolean {
        return false
    }
}
