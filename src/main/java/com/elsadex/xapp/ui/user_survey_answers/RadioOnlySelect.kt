/*
 * Reports a plain radio selection as the bound question index paired with the chosen id.
 */
package com.elsadex.xapp.ui.user_survey_answers

internal class RadioOnlySelect(
  private val viewModel: UserSurveyAnswersViewModel,
  private val questionIndex: Int,
): (Int) -> Unit {
  override fun invoke(selectId: Int) {
    viewModel.onPushRadioButton(questionIndex, selectId)
  }
}
