/*
 * Holds one cached thumbnail entry's key, registration time and data size.
 */
package com.elsadex.xapp.model.entity

data class ThumbnailCashDataInfo(
    val key: String,
    val registrationDate: Long,
    val dataSize: Long
)
