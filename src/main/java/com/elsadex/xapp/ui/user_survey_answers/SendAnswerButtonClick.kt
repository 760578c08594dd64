package com.elsadex.xapp.ui.user_survey_answers

import com.elsadex.xapp.MainApplication

/**
 * Button handler that routes the send action through the shared debounce.
 */
internal class SendAnswerButtonClick(
  private val viewModel: UserSurveyAnswersViewModel,
): () -> Unit {
  override fun invoke() {
    // Ignore rapid repeated taps before sending the answer
    MainApplication.debounceClicks(SendAnswerClick(viewModel))
  }
}
