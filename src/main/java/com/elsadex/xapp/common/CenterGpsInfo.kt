package com.elsadex.xapp.common

/** 地図中心のGPS情報  */
data class CenterGpsInfo(
    /** 緯度  */
    val latitude: Double,
    /** 経度  */
    val longitude: Double,
    /** ズームレベル  */
    val zoomLevel: Float
)
