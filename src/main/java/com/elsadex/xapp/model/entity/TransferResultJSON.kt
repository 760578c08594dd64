/*
 * Carries a transfer's count, size and speed, serializable with kotlinx.serialization.
 */
package com.elsadex.xapp.model.entity

import kotlinx.serialization.Serializable

@Serializable
data class TransferResultJSON(
    val count: Int,
    val size: Long,
    val speed: Long
)
