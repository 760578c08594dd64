package com.elsadex.xapp.common

/**
 *  information of world's far location
 * @param originIndex index in preset location gps list
 * @param distantIndex index in preset location gps list whose distance is the farthest
 * @param bOverMaxLongitude true if longitude is over 180 to -180
 */
data class WorldGpsInfo(
    val originIndex: Int,
    val distantIndex: Int,
    val bOverMaxLongitude: Boolean
)
