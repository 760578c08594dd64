/*
 * Builds the content for a three-slot screen header as composable lambdas. Each RowScope lambda
 * passes one plain content lambda to a shared header component for the left, title or right slot.
 * Only the left slot gets visible content: bold white text from a string resource, padded at its
 * start and bottom.
 */
package com.elsadex.xapp.ui.configuration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

/**
 * These lambdas are vals in an object, so each is created once and the same instance is reused on
 * every recomposition.
 */
object ComposableSingletonsConfigurationComposeKt {
    // Screen title text placed in the left slot of the header.
    internal val lambda_1: @Composable () -> Unit = {
        CustomText(
            text = MainApplication.context.getString(R.string._Glossary_005)!!,
            fontSize = dpToSp(dimensionResource(R.dimen.custom_header_font_size_24)),
            fontWeight = FontWeight.Bold,
            color = colorResource(R.color.common_white),
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.screen_title_padding_start_func_name),
                bottom = dimensionResource(R.dimen.screen_title_padding_bottom_func_name)
            ),
            textAlign = TextAlign.Left
        )
    }

    /**
     * The body reads lambda_1 only when it runs, so the order of these field declarations does not
     * matter.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        CommonHeaderLeft(lambda_1)
    }

    /**
     * Empty content, so the title slot shows nothing.
     */
    internal val lambda_3: @Composable () -> Unit = {
    }

    internal val lambda_4: @Composable RowScope.() -> Unit = {
        CommonHeaderTitle(lambda_3)
    }

    /**
     * Empty content, so the right slot shows nothing.
     */
    internal val lambda_5: @Composable () -> Unit = {
    }

    internal val lambda_6: @Composable RowScope.() -> Unit = {
        CommonHeaderRight(lambda_5)
    }
}
