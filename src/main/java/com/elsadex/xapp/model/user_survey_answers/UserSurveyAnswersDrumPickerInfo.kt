/*
 * Carries the drum picker's item labels, the chosen item's index and an enabled flag.
 */
package com.elsadex.xapp.model.user_survey_answers

data class UserSurveyAnswersDrumPickerInfo(
    var itemList: List<String>,
    var selectedIndex: Int,
    var isEnabled: Boolean
)
