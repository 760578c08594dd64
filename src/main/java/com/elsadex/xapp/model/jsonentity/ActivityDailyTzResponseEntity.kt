/*
 * Holds the ActivityDailyTz REST API reply, with each JSON key mapped to a property and defaults
 * used for absent keys. The retry decision comes from the base class check on Result and
 * ErrorCode.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/****
 * REST API(ActivityDailyTz)から受け取るJSONデータ用。
 ****/
@Serializable
data class ActivityDailyTzResponseEntity (
    @SerialName("Result")
    var result: String = "",
    @SerialName("ErrorCode")
    var errorCode: String? = "",
    @SerialName("ErrorMessage")
    var errorMessage: String? = "",
    @SerialName("ActivityDailyTz")
    var activityDailyTz: ActivityDailyTz? = null
) : AbstractResponseBase() {
    override fun isRetryErrorCode(): Boolean
            = super.isRetryErrorCode(result, errorCode)
}
