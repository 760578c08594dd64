/*
 * Reports a radio choice in a drum-picker question as the bound question index plus the selected
 * id.
 */
package com.elsadex.xapp.ui.user_survey_answers

internal class DrumPickerSelect(
  private val viewModel: UserSurveyAnswersViewModel,
  private val questionIndex: Int,
): (Int) -> Unit {
  override fun invoke(selectId: Int) {
    viewModel.onPushRadioButton(questionIndex, selectId)
  }
}
