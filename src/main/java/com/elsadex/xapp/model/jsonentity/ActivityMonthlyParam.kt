package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails unless all three keys are present.
 */
@Serializable
data class ActivityMonthlyParam(
    var UserUID: String,
    var LangUID: String,
    var TargetMonth: String
)
