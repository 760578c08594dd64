/*
 * Stateless helpers that query networking through the application context. They fetch the
 * ConnectivityManager, test whether an SSID contains a fixed camera prefix, read the current Wi‑Fi
 * SSID with a WifiManager fallback, and report whether the active network has VPN transport. Most
 * methods log entry and exit with the class name and the reflected method name.
 */
package com.elsadex.xapp.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.elsadex.xapp.MainApplication

object NetworkCommon {
    val connectivityManager: ConnectivityManager
        @JvmName("connectivityManagerValue") get() = getConnectivityManager()


    /**
     * クラス名取得
     */
    private val className = this::class.java.simpleName

    /**
     * ネットワーク関連で共通的に使用するConnectivityManagerを取得する
     *
     * @return ConnectivityManager インスタンス
     */
    fun getConnectivityManager(): ConnectivityManager {
        // The anonymous object's enclosingMethod is this method, so the log name needs no
        // hard-coding.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // ConnectivityManager取得
        val connectivityManager = ContextCompat.getSystemService(
            MainApplication.context,
            ConnectivityManager::class.java
        ) as ConnectivityManager

        LogUtil.log(className, methodName, "<-----")
        return connectivityManager
    }

    /**
     * カメラのSSIDか判断する
     *
     * @param ssid ssid
     * @return 判定結果
     */
    fun isCameraSSID(ssid: String): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            methodName,
            "-----> SSID=$ssid"
        )

        // Substring match, case-sensitive: the prefix may appear anywhere in the name.
        val bRet = ssid.contains("FUJIFILM-")

        LogUtil.log(
            className,
            methodName,
            "<----- isCameraSSID=$bRet"
        )
        return bRet
    }

    /**
     * ssidを取得する
     *
     * @param capabilities ネットワーク
     * @return 取得した ssid
     */
    fun getSSID(capabilities: NetworkCapabilities): String {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        val ssid: String

        // On API 31 and above, the SSID comes from transportInfo; older releases use WifiManager
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (capabilities.transportInfo != null) {
                val wifiInfo = capabilities.transportInfo as WifiInfo
                // This placeholder means the system withheld the SSID, so fall back to
                // WifiManager.
                if(wifiInfo.ssid == "<unknown ssid>") {
                    // SSIDが取得できない場合は旧スタイルで取得する
                    ssid = getSSIDWithOldStyle()
                } else {
                    // The value may be wrapped in double quotes; isCameraSSID matches by
                    // substring, so quotes don't block a match.
                    ssid = wifiInfo.ssid
                }
            } else {
                ssid = getSSIDWithOldStyle()
            }
        }
        else {
            ssid = getSSIDWithOldStyle()
        }

        LogUtil.log(
            className,
            methodName,
            "<----- SSID=$ssid"
        )
        return ssid
    }

    /**
     * 旧スタイルでssidを取得する
     *
     * @return 取得できたssid
     */
    private fun getSSIDWithOldStyle(): String {
        @Suppress("DEPRECATION")
        val wifiManager = ContextCompat.getSystemService(
            MainApplication.context, WifiManager::class.java) as WifiManager
        val connectionInfo = wifiManager.connectionInfo
        val info = WifiInfo.getDetailedStateOf(connectionInfo.supplicantState)

        // The SSID is read only while connected or obtaining an IP address; any other state
        // returns an empty string.
        return if (info == NetworkInfo.DetailedState.CONNECTED || info == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            wifiManager.connectionInfo.ssid
        } else {
            ""
        }
    }

    /**
     * VPNの接続状態をチェックする
     *
     * @return 判定結果
     */
    fun checkVPNConnect(): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        val connectivityManager =
            MainApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // Null capabilities, meaning there is no active network, count as no VPN.
        val isVpnConnected = networkCapabilities?.hasTransport(
            NetworkCapabilities.TRANSPORT_VPN
        ) ?: false

        LogUtil.log(
            className,
            methodName,
            "[${Exception().stackTrace[0].lineNumber}]: isVpnConnected is $isVpnConnected. [ END ]"
        )
        return isVpnConnected
    }
}
