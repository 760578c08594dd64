/*
 * Keeps one ConnectivityManager callback that watches WiFi and cellular networks. On every
 * availability, capability or loss event, the callback recomputes connection state, then calls
 * AnalyticsDataCollector's loggingAllEvents and loggingAllErrorEvents. NetworkMonitorService calls
 * registerNetworkCallback from onStartCommand and unregisterNetworkCallback from onDestroy.
 * checkConnectNetwork passes the event's network to NetworkMonitorRepository.updateTransportMap,
 * then reads the repository's transportMap to decide whether any tracked network has validated
 * internet access. The results go into the repository's isNetWorkConnect and ssid fields, and out
 * as a WifiConnect event on CustomEventBus.
 */
package com.elsadex.xapp.model.networkmonitor

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NetworkCommon
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository

object NetworkMonitorModel {
    /**
     * Set by each registerNetworkCallback call and read by unregisterNetworkCallback, which
     * removes whichever instance was stored last.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * コールバックを登録.
     */
    fun registerNetworkCallback() {
        // On API 31 and above the callback is built with FLAG_INCLUDE_LOCATION_INFO, so
        // capabilities it receives can carry location-sensitive details such as the WiFi SSID;
        // otherwise the two branches differ only in their log text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            networkCallback = object : ConnectivityManager.NetworkCallback(FLAG_INCLUDE_LOCATION_INFO) {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    LogUtil.log("NetworkMonitor", "onAvailable", "onAvailable31")
                    // State is recomputed before the analytics calls; if checkConnectNetwork
                    // throws, both analytics calls below are skipped for this event.
                    checkConnectNetwork(network)
                    AnalyticsDataCollector.loggingAllEvents()
                    AnalyticsDataCollector.loggingAllErrorEvents()
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    LogUtil.log(
                        "NetworkMonitor",
                        "onCapabilitiesChanged",
                        "onCapabilitiesChanged31"
                    )
                    // This fires again whenever a network's capabilities change, for example when
                    // it becomes validated, so connection state is recomputed from the whole
                    // transport map each time.
                    checkConnectNetwork(network)
                    AnalyticsDataCollector.loggingAllEvents()
                    AnalyticsDataCollector.loggingAllErrorEvents()
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtil.log("NetworkMonitor", "onLost", "onLost31")
                    checkConnectNetwork(network)
                    AnalyticsDataCollector.loggingAllEvents()
                    AnalyticsDataCollector.loggingAllErrorEvents()
                }
            }
        } else {
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    LogUtil.log("NetworkMonitor", "onAvailable", "onAvailable")
                    checkConnectNetwork(network)
                    AnalyticsDataCollector.loggingAllEvents()
                    AnalyticsDataCollector.loggingAllErrorEvents()
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    LogUtil.log(
                        "NetworkMonitor",
                        "onCapabilitiesChanged",
                        "onCapabilitiesChanged"
                    )
                    checkConnectNetwork(network)
                    AnalyticsDataCollector.loggingAllEvents()
                    AnalyticsDataCollector.loggingAllErrorEvents()
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtil.log("NetworkMonitor", "onLost", "onLost")
                    checkConnectNetwork(network)
                    AnalyticsDataCollector.loggingAllEvents()
                    AnalyticsDataCollector.loggingAllErrorEvents()
                }
            }
        }

        // Requestを生成（WIFIと携帯の２種類）.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        if (networkCallback == null) {
            return
        }
        // A request with two transport types matches a network that has either one, so one
        // callback covers both WiFi and cellular.
        NetworkCommon.getConnectivityManager().registerNetworkCallback(networkRequest, networkCallback!!)
    }

    /**
     * コールバックを解除.
     */
    fun unregisterNetworkCallback() {
        if (networkCallback == null) {
            return
        }
        // Any exception from unregistering, such as for a callback that is not registered, is
        // logged instead of thrown, so the caller does not crash.
        try {
            NetworkCommon.getConnectivityManager()
                .unregisterNetworkCallback(networkCallback!!)
        } catch (e: Exception) {
            LogUtil.log("NetworkMonitor", "unregisterNetworkCallback", e.toString())
        }
    }

    /**
     * ネットワークの状態が変化したとき呼ばれる.
     * @param network ネットワーク
     */
    private fun checkConnectNetwork(network: Network) {
        var isCameraWiFiConnected = false
        try {
            // The triple gives, for the event's network, whether it is connected, its
            // TransportType (possibly null), and an SSID used only in the camera-WiFi case.
            val triple = NetworkMonitorRepository.updateTransportMap(network)
            val networkCapabilities: MutableList<NetworkCapabilities> = mutableListOf()
            for (item in NetworkMonitorRepository.transportMap) {
                // getNetworkCapabilities can return null for a network the system no longer knows,
                // so such entries are skipped rather than counted.
                NetworkCommon.getConnectivityManager()
                    .getNetworkCapabilities(item.value)?.let {
                    networkCapabilities.add(it)
                }
            }
            val filterNetworkCapabilities: MutableList<NetworkCapabilities> = mutableListOf()
            for (item in networkCapabilities) {
                // Only networks that both offer internet and have passed system validation count,
                // so a WiFi link without working internet cannot make isNetWorkConnect true on its
                // own.
                if (item.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && item.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_VALIDATED
                    )
                ) {
                    filterNetworkCapabilities.add(item)
                }
            }
            val isNetWorkConnect: Boolean = filterNetworkCapabilities.isNotEmpty()
            val isConnected: Boolean = triple.first
            val transportType: TransportType? = triple.second
            // Cleared first so that every result other than camera WiFi reports an empty SSID.
            NetworkMonitorRepository.ssid = ""
            // Example: the event's network is a connected camera WiFi while cellular is validated;
            // isNetWorkConnect is still set false, ssid takes the camera SSID and the event
            // reports true. Any other event stores the validation check and reports false.
            if (isConnected && transportType == TransportType.CAMERA_WIFI) {
                NetworkMonitorRepository.isNetWorkConnect.value = false
                NetworkMonitorRepository.ssid = triple.third
                isCameraWiFiConnected = true
            } else {
                NetworkMonitorRepository.isNetWorkConnect.value = isNetWorkConnect
            }
            notificationWifiConnectResult(isCameraWiFiConnected, NetworkMonitorRepository.ssid)
        } finally {
            // There is no catch, so an exception still propagates to the callback; the finally
            // only makes sure this state line is logged.
            LogUtil.log(
                "NetworkMonitor", "checkConnectNetwork",
                "isNetWorkConnect=${NetworkMonitorRepository.isNetWorkConnect.value} " +
                        "isCameraWiFiConnected=$isCameraWiFiConnected " +
                        "SSID=${NetworkMonitorRepository.ssid}"
            )
        }
    }

    /**
     * Sends CustomEventBus subscribers a WifiConnect event whose user info holds the camera-WiFi
     * result and the SSID.
     */
    private fun notificationWifiConnectResult(result: Boolean, ssid: String?) {
        val userInfo = mutableMapOf(
            UserInfoKey.Result to result,
            UserInfoKey.SSID to (ssid)
        )
        // The map's values are a Boolean and a String?, so the map is cast to the bus's
        // Map<UserInfoKey, Any> type.
        CustomEventBus.post(CustomEvent(CustomEvent.Type.WifiConnect, userInfo as Map<UserInfoKey, Any>))
    }
}
