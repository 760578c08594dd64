/*
 * Groups five Long values into one immutable record.
 */
package com.elsadex.xapp.model.common

data class TransparentFrameInfo(
    val lX: Long,
    val lY: Long,
    val lLength_H: Long,
    val lLength_V: Long,
    val lAlpha: Long
)

/**
 * Equals the number of properties in TransparentFrameInfo.
 */
const val INFO_LENGTH = 5
