/*
 * Tracks which networks are currently known, keyed by "CELLULAR" or by Wi-Fi SSID, and derives
 * connection flags from them. updateTransportMap is fed one Network at a time: it reads the
 * network's capabilities, then stores or refreshes its entry, or drops it via
 * removeSSIDFromTransportMap when it has no capabilities or no SSID. Both paths keep isWiFiConnect
 * in step with the type map, and getNetworkStateList summarises that same map.
 */
package com.elsadex.xapp.repository.networkmonitor

import android.net.Network
import android.net.NetworkCapabilities
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NetworkCommon
import com.elsadex.xapp.model.networkmonitor.TransportType
import kotlinx.coroutines.flow.MutableStateFlow

object NetworkMonitorRepository {
    var transportMap = mutableMapOf<String, Network>()
    /**
     * Kept in step with transportMap under the same keys.
     */
    var transportTypeMap = mutableMapOf<String, TransportType>()
    var ssid: String = ""
    var isWiFiConnect = MutableStateFlow(false)
    var isNetWorkConnect = MutableStateFlow(false)

    /**
     * Returns whether the network is active, its type and its SSID; the local ssid shadows the
     * object's ssid field, which this method does not write.
     */
    fun updateTransportMap(network: Network): Triple<Boolean, TransportType, String> {
        var isActiveTransport = true
        var transportType = TransportType.OTHER
        var ssid = ""
        try {
            val capabilities = NetworkCommon.connectivityManager.getNetworkCapabilities(network)
            when {
                capabilities == null -> {
                    isActiveTransport = false
                }
                // Cellular is tested before Wi-Fi, so a network reporting both transports is
                // stored only as CELLULAR.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    this.transportMap["CELLULAR"] = network
                    transportType = TransportType.CELLULAR
                    this.transportTypeMap["CELLULAR"] = transportType
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    ssid = NetworkCommon.getSSID(capabilities)
                    if (ssid.isNotEmpty()) {
                        this.transportMap[ssid] = network
                        transportType = if (NetworkCommon.isCameraSSID(ssid)) {
                            TransportType.CAMERA_WIFI
                        } else {
                            TransportType.WIFI
                        }
                        this.transportTypeMap[ssid] = transportType
                        // True only while some entry is plain WIFI; camera Wi-Fi alone leaves it
                        // false.
                        this.isWiFiConnect.value = transportTypeMap.containsValue(TransportType.WIFI)
                    } else {
                        isActiveTransport = false
                    }
                }
                else -> {
                    // Other transports are neither stored nor removed, yet are still reported as
                    // active.
                    LogUtil.log("NetworkMonitor", "updateTransportMap", "transport other")
                    transportType = TransportType.OTHER
                }
            }

            // A network without capabilities or without an SSID is dropped from the maps
            if (!isActiveTransport) {
                // Example: if "HomeNet" is stored as WIFI and loses its capabilities, the result
                // is (false, WIFI, "HomeNet") unless isCameraSSID matches it; with no stored entry
                // the result is (false, OTHER, "").
                val removeResult = removeSSIDFromTransportMap(network)
                transportType = removeResult.first
                ssid = removeResult.second
            }

            return Triple(isActiveTransport, transportType, ssid)
        } finally {
            // Runs even if the capability lookup throws.
            LogUtil.log("NetworkMonitor", "updateTransportMap", "isActiveTransport=$isActiveTransport transportType=${transportType.value} ssid=$ssid transport Map=$transportMap")
        }
    }

    /**
     * Removes only the first key mapped to this network. A stored CELLULAR entry counts as CELLULAR;
     * otherwise an entry counts as CAMERA_WIFI when its key passes isCameraSSID, otherwise WIFI.
     */
    private fun removeSSIDFromTransportMap(network: Network): Pair<TransportType, String> {
        val matchMap = this.transportMap.filter { it.value == network }
        var removeSSID = matchMap.keys.firstOrNull().orEmpty()
        var transportType = TransportType.OTHER
        if(removeSSID.isNotEmpty()){
            this.transportMap.keys.remove(removeSSID)
            val removedType = this.transportTypeMap.remove(removeSSID)
            transportType = if (removedType == TransportType.CELLULAR) {
                TransportType.CELLULAR
            } else if (NetworkCommon.isCameraSSID(removeSSID)) {
                TransportType.CAMERA_WIFI
            } else {
                TransportType.WIFI
            }
            this.isWiFiConnect.value = transportTypeMap.containsValue(TransportType.WIFI)
        }
        return Pair(transportType, removeSSID)
    }

    /**
     * Returns [any Wi-Fi or camera Wi-Fi, any cellular]; for example, a map holding only a
     * CAMERA_WIFI entry gives [true, false].
     */
    fun getNetworkStateList(): List<Boolean> {
        return listOf(
            transportTypeMap.containsValue(TransportType.WIFI) || transportTypeMap.containsValue(TransportType.CAMERA_WIFI),
            transportTypeMap.containsValue(TransportType.CELLULAR)
        )
    }

}
