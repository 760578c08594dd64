/*
 * Forwards an answer-later tap to the view model's onAnswerLater, with no arguments.
 */
package com.elsadex.xapp.ui.user_survey_answers

internal class AnswerLaterClick(
  private val viewModel: UserSurveyAnswersViewModel,
): () -> Unit {
  override fun invoke() {
    viewModel.onAnswerLater()
  }
}
