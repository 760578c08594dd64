/*
 * One IPTC metadata profile: a name and comment plus caption, location, category, byline and
 * credit fields, all strings defaulting to empty.
 */
package com.elsadex.xapp.model.iptc

import java.io.Serializable

/**
 * Implements Serializable, so every added property must also be serializable.
 */
data class IPTCProfileInfo(
    var profileName: String = "",
    var profileComment: String = "",
    var caption: String = "",
    var event: String = "",
    var headline: String = "",
    var objectName: String = "",
    var city: String = "",
    var state: String = "",
    var country: String = "",
    var category: String = "",
    var subCategory: String = "",
    var byline: String = "",
    var bylineTitle: String = "",
    var writer: String = "",
    var credit: String = "",
    var source: String = ""
) : Serializable
