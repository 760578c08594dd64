/*
 * Tells the view model which question's drum picker was tapped open.
 */
package com.elsadex.xapp.ui.user_survey_answers

internal class DrumPickerOpen(
  private val viewModel: UserSurveyAnswersViewModel,
  private val questionIndex: Int,
): () -> Unit {
  override fun invoke() {
    viewModel.onPushPickerView(questionIndex)
  }
}
