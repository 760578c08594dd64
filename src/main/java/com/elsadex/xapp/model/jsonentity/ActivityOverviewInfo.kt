/*
 * Holds activity totals (shoot count, movie time, import count) alongside an optional error code
 * and message.
 */
package com.elsadex.xapp.model.jsonentity

data class ActivityOverviewInfo(
    // Error information
    var errorCode : String?,
    var errorMessage : String?,
    // Activity Information
    var shootCount : Long,
    var movieTime : Long,
    var importCount : Long
)
