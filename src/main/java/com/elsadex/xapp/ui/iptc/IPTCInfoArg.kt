/*
 * Holds a nullable camera identifier that is passed as an argument.
 */
package com.elsadex.xapp.ui.iptc

data class IPTCInfoArg(
    val cameraID: String?
)
