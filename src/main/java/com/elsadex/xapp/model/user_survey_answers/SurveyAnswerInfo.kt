/*
 * Holds one survey's answers as mutable text fields keyed by a survey ID, with up to ten nullable
 * answer slots.
 */
package com.elsadex.xapp.model.user_survey_answers

/**
 * Every property has a default, so an instance can be built with no arguments and filled later;
 * unset answers stay null.
 */
data class SurveyAnswerInfo(
    var surveyID: String = "",
    var surveyAnswer1: String? = null,
    var surveyAnswer2: String? = null,
    var surveyAnswer3: String? = null,
    var surveyAnswer4: String? = null,
    var surveyAnswer5: String? = null,
    var surveyAnswer6: String? = null,
    var surveyAnswer7: String? = null,
    var surveyAnswer8: String? = null,
    var surveyAnswer9: String? = null,
    var surveyAnswer10: String? = null
)
