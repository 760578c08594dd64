/*
 * Draws the answer-later button label as a row child, with its text color chosen from a shared
 * Boolean state.
 */
package com.elsadex.xapp.ui.user_survey_answers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

internal class AnswerLaterButtonText(
  private val isAnswerLaterPressed: State<Boolean>,
): @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    // Reading isAnswerLaterPressed.value here makes this label recompose when the state changes. A
    // pressed state shows the disabled green, and the dp font dimension is converted to sp.
    CustomText(
      text = stringResource(R.string._60_01_004),
      fontSize = dpToSp(dimensionResource(R.dimen.font_size_16)),
      color = colorResource(if (isAnswerLaterPressed.value)
        R.color.common_btntext_green_disabled
      else
        R.color.common_btntext_green
      ),
      fontWeight = FontWeight.Medium,
    )
  }
}
