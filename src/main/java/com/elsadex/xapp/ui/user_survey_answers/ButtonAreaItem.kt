/*
 * Wraps the survey button area as a lazy list item, ignoring the item scope and passing on only
 * the view model.
 */
package com.elsadex.xapp.ui.user_survey_answers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ButtonAreaItem(
  private val viewModel: UserSurveyAnswersViewModel,
): @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    UserSurveyAnswersButtonArea(viewModel)
  }
}
