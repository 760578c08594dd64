/*
 * Forwards a send-answer tap to the view model's onSendAnswer, with no arguments.
 */
package com.elsadex.xapp.ui.user_survey_answers

internal class SendAnswerClick(
  private val viewModel: UserSurveyAnswersViewModel,
): () -> Unit {
  override fun invoke() {
    viewModel.onSendAnswer()
  }
}
