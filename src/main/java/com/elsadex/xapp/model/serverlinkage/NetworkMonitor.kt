/*
 * Tracks Wi-Fi and cellular networks through a ConnectivityManager callback and reports whether a
 * camera Wi-Fi is connected. Every available, capabilities-changed or lost event runs
 * checkConnectNetwork, which calls updateTransportMap to add or remove the event's network in
 * transportMap, keyed by SSID or "CELLULAR". It then sets isNetWorkConnect from the validated
 * internet capabilities of all mapped networks. An active camera Wi-Fi forces it false, and the
 * result is posted as a WifiConnect event. registerNetworkCallback must run before any events
 * arrive, and unregisterNetworkCallback releases that same stored callback.
 */
package com.elsadex.xapp.model.serverlinkage

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserInfoKey

object NetworkMonitor {

    // tag
    private const val tag = "NetworkMonitor"

    // ネットワークトランスポートタイプ
    enum class TransportType(val value: String) {
        CELLULAR("CELLULAR"),       // モバイルネットワーク
        WIFI("WIFI"),               // 一般的なWi-Fiネットワーク(カメラ以外)
        CAMERA_WIFI("CAMERA_WIFI"), // カメラが提供するWi-Fiネットワーク
        OTHER("OTHER")              // その他の不明なネットワーク
    }

    // ConnectivityManager.NetworkCallbackを保持
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    // ネットワーク接続状態
    var isNetWorkConnect: Boolean = false

    // ネットワーク毎のトランスポートマップ
    private var transportMap: MutableMap<String, Network> = mutableMapOf()

    /**
     * SSID of the camera Wi-Fi from the latest check; it is reset to empty on every check, so it
     * is non-empty only while the event's network is an active camera Wi-Fi.
     */
    var ssid: String = ""

    // ネットワークの監視を登録
    fun registerNetworkCallback() {

        // ConnectivityManager.NetworkCallbackを生成
        networkCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            // From API 31, FLAG_INCLUDE_LOCATION_INFO is passed so the WifiInfo in the
            // capabilities can carry the real SSID rather than a redacted one.
            object : ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    LogUtil.log(tag, "onAvailable", "onAvailable31")
                    checkConnectNetwork(network)
                }
                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    LogUtil.log(tag, "onCapabilitiesChanged", "onCapabilitiesChanged31")
                    checkConnectNetwork(network)
                }
                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtil.log(tag, "onLost", "onLost31")
                    // Lost events also go through checkConnectNetwork; capabilities of a lost
                    // network come back null, which sends updateTransportMap into its removal
                    // branch.
                    checkConnectNetwork(network)
                }
            }
        else
            object : ConnectivityManager.NetworkCallback() {
                /**
                 * Below API 31 there is no flag, and getSSID reads the SSID from WifiManager
                 * instead.
                 */
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    LogUtil.log(tag, "onAvailable", "onAvailable")
                    checkConnectNetwork(network)
                }
                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    LogUtil.log(tag, "onCapabilitiesChanged", "onCapabilitiesChanged")
                    checkConnectNetwork(network)
                }
                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtil.log(tag, "onLost", "onLost")
                    checkConnectNetwork(network)
                }
            }

        // ネットワークの監視を登録
        ContextCompat.getSystemService(MainApplication.context, ConnectivityManager::class.java)!!.registerNetworkCallback(NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(), networkCallback ?: return)
    }

    // ネットワークの監視を解除
    fun unregisterNetworkCallback() {
        val connectivityManager = ContextCompat.getSystemService(MainApplication.context, ConnectivityManager::class.java)!!
        try {
            // When nothing was registered, the function returns without unregistering; exceptions
            // from unregistering are only logged.
            connectivityManager.unregisterNetworkCallback(networkCallback ?: return)
        } catch (e: Exception) {
            LogUtil.log(tag, "unregisterNetworkCallback", "$e")
        }
    }

    // ネットワークの接続状況を確認
    private fun checkConnectNetwork(network: Network) {
        // カメラのWi-Fiに接続しているか
        var isCameraWiFiConnected = false
        // ネットワーク状態の確認処理
        fun onConnect() {
            // カメラのWi-Fi接続を確認
            val activeNetwork = updateTransportMap(network)
            // トランスポートマップに登録されたネットワークの中から、アクティブなネットワークを取得
            val networkCapabilities = mutableListOf<NetworkCapabilities>()
            // Reads the capabilities of every network still in transportMap, not just the event's
            // network, so losing one network still leaves the others counted; null capabilities
            // are skipped.
            for (entry in transportMap.entries) {
                ContextCompat.getSystemService(MainApplication.context, ConnectivityManager::class.java)!!.getNetworkCapabilities(entry.value)?.let {
                    networkCapabilities.add(it)
                }
            }
            // アクティブなネットワークの中から、インターネット接続が検証済みのネットワークを取得
            val capabilities = mutableListOf<NetworkCapabilities>()
            for (c in networkCapabilities) {
                // Only networks with both INTERNET and VALIDATED count, so a Wi-Fi that has not
                // passed validation does not make isNetWorkConnect true.
                if (c.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && c.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    capabilities.add(c)
                }
            }
            var updatedNetType = capabilities.isNotEmpty()
            ssid = ""
            // アクティブなネットワークがカメラのWi-Fiの場合
            if (activeNetwork.first && activeNetwork.second == TransportType.CAMERA_WIFI) {
                updatedNetType = false
                isCameraWiFiConnected = true
                ssid = activeNetwork.third
            }
            isNetWorkConnect = updatedNetType
            // The event is posted on every callback, even when nothing has changed.
            notificationWifiConnectResult(isCameraWiFiConnected, ssid)
        }
        try {
            onConnect()
        } finally {
            // Runs in finally, so the state is logged even if onConnect throws.
            LogUtil.log(tag, "checkConnectNetwork", "isNetWorkConnect=${isNetWorkConnect} isCameraWiFiConnected=${isCameraWiFiConnected} SSID=$ssid")
        }
    }


    // アクティブのネットワークのトランスポートを取得する
    //  - 引数 Network
    //  - 戻り値 アクティブのネットワークか、トランスポートタイプ、SSID文字列
    private fun updateTransportMap(network: Network): Triple<Boolean, TransportType, String> {
        // ネットワークのアクティブ状態
        var isActiveTransport: Boolean = true
        var transType: TransportType = TransportType.OTHER
        var ssidTransport: String = ""
        try {
            // ネットワークのアクティブ状態を確認
            val capabilities = ContextCompat.getSystemService(MainApplication.context, ConnectivityManager::class.java)!!.getNetworkCapabilities(network)
            // Null capabilities mean the network is gone, so it is treated as a removal.
            if (capabilities != null) {
                // ネットワークのトランスポートタイプを確認
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    // 携帯接続
                    transportMap["CELLULAR"] = network
                    // Cellular is checked first, so a network reporting both transports is stored
                    // under "CELLULAR".
                    isActiveTransport = true
                    transType = TransportType.CELLULAR
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    // Wi-Fi接続
                    ssidTransport = getSSID(capabilities)
                    // An empty SSID, as when the old-style lookup finds Wi-Fi not connected, is
                    // handled like a lost network.
                    if (ssidTransport != "") {
                        // SSIDをトランスポートマップに登録
                        transportMap[ssidTransport] = network
                        isActiveTransport = true
                        transType = if (isCameraSSID(ssidTransport))
                            TransportType.CAMERA_WIFI
                        else
                            TransportType.WIFI
                    } else {
                        // ネットワークが変更されたので、不要なSSIDをトランスポートマップから削除しSSIDの名前を返す
                        isActiveTransport = false
                        val removedSSID = removeSSIDFromTransportMap(network)
                        transType = removedSSID.first
                        ssidTransport = removedSSID.second
                    }
                } else {
                    // Other transports are not stored in the map, so they never affect
                    // isNetWorkConnect.
                    LogUtil.log(tag, "updateTransportMap", "transport other")
                    isActiveTransport = true
                    transType = TransportType.OTHER
                }
            } else {
                // ネットワークが変更されたので、不要なSSIDをトランスポートマップから削除しSSIDの名前を返す
                isActiveTransport = false
                val removedSSID = removeSSIDFromTransportMap(network)
                transType = removedSSID.first
                ssidTransport = removedSSID.second
            }
        } finally {
            LogUtil.log(tag, "updateTransportMap", "isActiveTransport=$isActiveTransport transportType=${transType.value} ssid=$ssidTransport transport Map=$transportMap")
        }
        // ネットワークのアクティブ状態
        return Triple(isActiveTransport, transType, ssidTransport)
    }

    // 対象のネットワークをマップから削除
    //  - 引数 Network
    //  - 戻り値 トランスポートタイプ、キーの文字列(SSID)
    private fun removeSSIDFromTransportMap(network: Network): Pair<TransportType, String> {
        var transType = TransportType.OTHER
        // SSIDからNetworkが一致するものを抽出
        var targetElement: MutableMap<String, Network> = mutableMapOf()
        // The map is keyed by name, so finding a network means scanning its values.
        for (entry in transportMap.entries)
            if (entry.value == network)
                targetElement[entry.key] = entry.value
        // 対象となるマップの中からキーの文字列を取得
        val key = if (!targetElement.isEmpty())
            // Only the first matching key is removed, even if the network sits under several keys.
            targetElement.keys.first() // 一致しているものが最優先
        else
            ""
        // 一致するものがあれば削除
        if (key != "") {
            transportMap.keys.remove(key)
            // The type is rebuilt from the key: "CELLULAR" first, then the camera prefix,
            // otherwise plain Wi-Fi.
            transType = if (key == "CELLULAR")
                TransportType.CELLULAR
            else if (isCameraSSID(key))
                TransportType.CAMERA_WIFI
            else
                TransportType.WIFI
        }
        // When no entry matches, this returns (OTHER, "").
        return Pair(transType, key)
    }

    // キーがカメラWi-FiのSSIDか判定
    //  - 引数 コネクションキーの文字列
    //  - 戻り値 カメラWi-FiのSSIDならtrue
    private fun isCameraSSID(transport: String): Boolean {
        // Substring match, so platform quotes around the SSID do not stop it matching.
        return transport.contains("FUJIFILM-")
    }

    // SSIDを取得する
    fun getSSID(capabilities: NetworkCapabilities): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The cast relies on the caller passing only TRANSPORT_WIFI capabilities.
            val ssid = (capabilities.transportInfo as WifiInfo).ssid
            // When the platform hides the SSID as UNKNOWN_SSID, this falls back to reading it from
            // WifiManager.
            if (ssid == UNKNOWN_SSID) getSSIDWithOldStyle() else ssid
        } else {
            getSSIDWithOldStyle()
        }
    }

    @Suppress("DEPRECATION")
    private fun getSSIDWithOldStyle(): String {
        val wifiManager = ContextCompat.getSystemService(MainApplication.context, WifiManager::class.java)!!
        val wifiInfo = wifiManager.connectionInfo
        val detailedState = WifiInfo.getDetailedStateOf(wifiInfo.supplicantState)
        // The SSID is returned only when the supplicant state maps to CONNECTED or
        // OBTAINING_IPADDR; otherwise it is empty, which updateTransportMap treats as a loss.
        val ssid = if (detailedState == NetworkInfo.DetailedState.CONNECTED || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            wifiManager.connectionInfo.ssid
        } else {
            ""
        }
        return ssid
    }

    // Notification Wi-Fi接続結果
    //  - 引数 カメラのWi-Fiに接続しているか、SSID
    //  - 戻り値 なし
    private fun notificationWifiConnectResult(result: Boolean, ssid: String) {
        // The payload carries Result, which is true when a camera Wi-Fi is connected, together
        // with that SSID or an empty string.
        val dictionary = mutableMapOf(UserInfoKey.Result to result, UserInfoKey.SSID to ssid)
        CustomEventBus.post(CustomEvent(CustomEvent.Type.WifiConnect, dictionary))
    }
}
