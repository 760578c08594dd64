/*
 * Holds the three intent values handed to the edit view model factory.
 */
package com.elsadex.xapp.ui.iptc

import com.elsadex.xapp.model.iptc.IPTCProfileInfo

data class IPTCProfileEditArg(
    val cameraID: String,
    val fileName: String,
    val profileInfo: IPTCProfileInfo
)
