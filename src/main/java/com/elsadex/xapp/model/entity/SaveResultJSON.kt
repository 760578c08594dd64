/*
 * Serializable record of a save result's count, time and size.
 */
package com.elsadex.xapp.model.entity

import kotlinx.serialization.Serializable

@Serializable
data class SaveResultJSON(
    val count: Int,
    val time: Long,
    val size: Long
)
