/*
 * Marks whether a question uses radio buttons alone or a drum picker.
 */
package com.elsadex.xapp.model.user_survey_answers

enum class UserSurveyQuestionType {
    RadioButtonOnly, DrumPicker;
}
