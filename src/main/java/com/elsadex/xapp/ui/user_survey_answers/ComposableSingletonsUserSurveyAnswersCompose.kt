/*
 * Keeps two composable lambdas: a lazy list item that shows the survey answers description, and
 * row content that draws a centered, medium-weight button label from resources.
 */
package com.elsadex.xapp.ui.user_survey_answers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

// Shared composable lambdas for the survey answers list header and the button label.
object ComposableSingletonsUserSurveyAnswersComposeKt {

    /**
     * Uses nothing from LazyItemScope, so the item shows the same description wherever it is
     * placed.
     */
    internal var lambda_1: @Composable LazyItemScope.() -> Unit = {
        UserSurveyAnswersDescription()
    }

    /**
     * Takes the font size from a dimension resource and converts it with dpToSp.
     */
    internal var lambda_2: @Composable RowScope.() -> Unit = {
        CustomText(
            text = stringResource(id = R.string._60_01_003),
            color = colorResource(id = R.color.common_btntext_white),
            fontSize = dimensionResource(id = R.dimen.font_size_17).dpToSp(),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
