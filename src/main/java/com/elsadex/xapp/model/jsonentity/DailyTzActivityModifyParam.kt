package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the capitalized @SerialName values.
 */
@Serializable
data class DailyTzActivityModifyParam(
    @SerialName("UserUID") var userUID: String,
    @SerialName("LangUID") var lang: String,
    @SerialName("DailyTzActivityUID") var dailyTzActivityUID: String,
    @SerialName("ModifyInfo") var modifyInfo: ModifyInfo
)
