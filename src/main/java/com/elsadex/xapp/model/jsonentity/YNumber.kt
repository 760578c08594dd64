package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class YNumber(
    var YNumber: String = "",
    var ImageURL: String = "",
    var ImageVersion: Int = 0,

    ) {
    /**
     * Separate instance, so changing its var fields leaves the original unchanged.
     */
    fun clone(): YNumber {
        return YNumber(
            this.YNumber,
            this.ImageURL,
            this.ImageVersion
        )
    }
}
