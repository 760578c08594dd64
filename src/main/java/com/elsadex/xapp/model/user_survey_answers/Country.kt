/*
 * Serializable record of a survey answer's target country and its permissions bit value, using
 * snake_case JSON keys.
 */
package com.elsadex.xapp.model.user_survey_answers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Country (
    @SerialName("target_country")
    val targetCountry: String,

    @SerialName("survey_permissions_bit")
    val surveyPermissionsBit: Int
)
