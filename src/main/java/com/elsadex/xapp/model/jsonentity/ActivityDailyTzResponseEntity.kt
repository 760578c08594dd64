package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/****
 * REST API(ActivityDailyTz)から受け取るJSONデータ用。
 ****/
@Serializable
data class ActivityDailyTzResponseEntity (
    var Result: String = "",
    var ErrorCode: String? = "",
    var ErrorMessage: String? = "",
    var ActivityDailyTz: ActivityDailyTz? = null
) : AbstractResponseBase() {
    /**
     * ErrorCode defaults to an empty string, not null, so an omitted code still reaches the retry
     * check.
     */
    override fun isRetryErrorCode(): Boolean
            = super.isRetryErrorCode(Result, ErrorCode)
}
