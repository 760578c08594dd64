/*
 * Carries the radio button labels and the index of the chosen one.
 */
package com.elsadex.xapp.model.user_survey_answers

data class UserSurveyAnswersRadioGroupInfo(
    var itemList: List<String>,
    var selectedIndex: Int
)
