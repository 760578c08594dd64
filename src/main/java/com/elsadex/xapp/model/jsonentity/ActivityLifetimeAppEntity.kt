/*
 * Plain holder pairing an optional error code with a lastGMT string.
 */
package com.elsadex.xapp.model.jsonentity

data class ActivityLifetimeAppEntity(
    var errorCode:String? = "",
    var lastGMT:String = ""
)
