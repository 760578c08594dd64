/*
 * Holds a region name and its numeric revision, serializable with kotlinx.serialization.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class Revision(
    val region: String,
    val revision: Float
)
