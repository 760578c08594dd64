/*
 * Pairs a survey version with a list of countries for kotlinx.serialization.
 */
package com.elsadex.xapp.model.user_survey_answers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * surveyVersion is encoded under the name survey_version, while countries keeps its property name.
 */
@Serializable
data class SurveyFilterData(
    @SerialName("survey_version")
    val surveyVersion: String,
    val countries: List<Country>
)
