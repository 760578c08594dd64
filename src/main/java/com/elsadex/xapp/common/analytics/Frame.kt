/*
 * Serializable rectangle of integer position and size, with every field defaulting to zero.
 */
package com.elsadex.xapp.common.analytics

import kotlinx.serialization.Serializable

@Serializable
data class Frame(
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = 0,
    val height: Int = 0
)
