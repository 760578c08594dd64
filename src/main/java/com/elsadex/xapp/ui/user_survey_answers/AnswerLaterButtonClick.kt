package com.elsadex.xapp.ui.user_survey_answers

import com.elsadex.xapp.MainApplication

/**
 * Button handler that routes the postpone action through the shared debounce.
 */
internal class AnswerLaterButtonClick(
  private val viewModel: UserSurveyAnswersViewModel,
): () -> Unit {
  override fun invoke() {
    // Ignore rapid repeated taps before postponing the survey
    MainApplication.debounceClicks(AnswerLaterClick(viewModel))
  }
}
