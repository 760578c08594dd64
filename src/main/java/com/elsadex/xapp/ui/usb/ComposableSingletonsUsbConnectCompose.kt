/*
 * Holds composable lambdas as fixed values on one object, so the USB connect screen can pass the
 * same instances each time. One builds the guide button's one-line label, with its text, color and
 * font size read from resources and the size converted by dpToSp. The other two fill the header's
 * title and right slots by wrapping empty content.
 */
package com.elsadex.xapp.ui.usb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

/**
 * Shared composable lambdas used by the USB connect screen.
 */
internal object ComposableSingletonsUsbConnectComposeKt {

    /** Label of the guide button. */
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        CustomText(
            stringResource(R.string._A10_03B_009),
            color = colorResource(R.color.common_btntext_white),
            fontSize = dpToSp(dimensionResource(R.dimen.usb_connect_guide_button_font_size)),
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }

    /** Empty header title content. */
    val `lambda-2`: @Composable () -> Unit = {}

    /**
     * Header title slot: CommonHeaderTitle receives the empty lambda-2, so the title area shows
     * nothing.
     */
    val `lambda-3`: @Composable RowScope.() -> Unit = {
        CommonHeaderTitle(`lambda-2`)
    }

    /** Empty header right content. */
    val `lambda-4`: @Composable () -> Unit = {}

    /**
     * Header right slot: CommonHeaderRight receives the empty lambda-4, so nothing is shown on the
     * right.
     */
    val `lambda-5`: @Composable RowScope.() -> Unit = {
        CommonHeaderRight(`lambda-4`)
    }
}
