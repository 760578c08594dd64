package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * The asset tc_revision.json: the terms-and-conditions revision of each region ("all" for the
 * rest).
 */
@Serializable
data class TcRevision(
    val tc_revision: List<RegionRevision> = emptyList()
) {
    @Serializable
    data class RegionRevision(
        val region: String = "",
        val revision: Float = 1.0f
    )
}
