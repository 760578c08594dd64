package com.elsadex.xapp.model.entity

/**
 * 接続先情報クラスData class
 */
data class ConnectHistoryInfo (
    val ssid: String,
    val macAddress: String
)
