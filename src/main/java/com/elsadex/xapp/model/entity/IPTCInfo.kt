/*
 * Pairs a profile name with a file name, both defaulting to empty strings.
 */
package com.elsadex.xapp.model.entity

data class IPTCInfo(
    var profileName: String = "",
    var fileName: String = ""
)
