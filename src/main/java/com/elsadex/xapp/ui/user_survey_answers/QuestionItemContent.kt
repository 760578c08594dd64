/*
 * Draws one question row of a lazy list by looking up the view model's display info at the row
 * index, which must lie within displayInfoList. The question's type selects the composable. Every
 * callback built here captures that same index, so taps are routed back to the matching question.
 */
package com.elsadex.xapp.ui.user_survey_answers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.elsadex.xapp.model.user_survey_answers.UserSurveyQuestionType

internal class QuestionItemContent(
  private val viewModel: UserSurveyAnswersViewModel,
): @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    with(scope) {
      val info = viewModel.displayInfoList[index]
      // Any other question type draws nothing for this row.
      when (info.type) {
        UserSurveyQuestionType.RadioButtonOnly ->
          UserSurveyAnswersQuestionRadioOnly(
            info = info,
            onClick = RadioOnlySelect(viewModel, index),
          )
        UserSurveyQuestionType.DrumPicker ->
          UserSurveyAnswersQuestionRadioWithDrumPicker(
            viewModel = viewModel,
            info = info,
            onClickRadioButton = DrumPickerSelect(viewModel, index),
            onClickPickerView = DrumPickerOpen(viewModel, index),
          )
        else -> {}
      }
    }
  }
}
