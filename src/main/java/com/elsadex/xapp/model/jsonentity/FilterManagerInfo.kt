package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * JSON keys are the property names as written; all are required.
 */
@Serializable
data class FilterManagerInfo(
    var ModelName: String,
    var FilterIndex: Int,
    var BitNo: Int
)
