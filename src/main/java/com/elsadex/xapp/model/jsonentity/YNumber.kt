/*
 * Holds a decoded JSON entry whose absent keys default to empty strings or zero.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class YNumber(
    @SerialName("YNumber")
    var yNumber: String = "",
    @SerialName("ImageURL")
    var imageURL: String = "",
    @SerialName("ImageVersion")
    var imageVersion: Int = 0,

    ) {
    /**
     * Copies field by field; strings and Int are immutable, so the copy shares no mutable state
     * with the original.
     */
    fun clone(): YNumber {
        return YNumber(
            this.yNumber,
            this.imageURL,
            this.imageVersion
        )
    }
}
