/*
 * Bundles one survey question's kind, title, radio choices, optional drum picker and error flag.
 */
package com.elsadex.xapp.model.user_survey_answers

data class UserSurveyAnswersDisplayInfo(
    var type: UserSurveyQuestionType,
    var title: String,
    var radioGroupInfo: UserSurveyAnswersRadioGroupInfo,
    var drumPickerInfo: UserSurveyAnswersDrumPickerInfo? = null,
    var isError: Boolean = false
)
