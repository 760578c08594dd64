/*
 * Holds the login header's composable lambdas as shared values, so each piece is built once and
 * reused instead of being recreated on recomposition. The three RowScope lambdas must run inside a
 * Row. `lambda-2` and `lambda-5` pass the empty `lambda-1` and `lambda-4` to the left and right
 * header helpers, and `lambda-3` draws the title.
 */
package com.elsadex.xapp.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

// Header content for the login screen: empty left slot, title, empty right slot.
object ComposableSingletonsLoginComposeKt {
    /**
     * Empty content handed to CommonHeaderLeft.
     */
    internal val `lambda-1`: @Composable () -> Unit = @Composable { }

    internal val `lambda-2`: @Composable RowScope.() -> Unit = @Composable { CommonHeaderLeft(`lambda-1`) }

    /**
     * Text comes from the string resource via LocalContext. align(Alignment.Bottom) needs the
     * RowScope receiver to pin the text to the row's bottom. dpToSp turns the dimen into a font
     * size.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = @Composable { CommonHeaderTitle() @Composable { CustomText(text = LocalContext.current.getString(R.string._50_01B_003), modifier = Modifier.padding(start = dimensionResource(R.dimen.activity_login_title_padding_16), end = dimensionResource(R.dimen.activity_login_title_padding_16), bottom = dimensionResource(R.dimen.activity_login_title_padding_15)).align(Alignment.Bottom), color = colorResource(R.color.common_white), fontSize = dpToSp(dp = dimensionResource(R.dimen.activity_login_title_font_size_16)), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center) } }

    /**
     * Empty content handed to CommonHeaderRight.
     */
    internal val `lambda-4`: @Composable () -> Unit = @Composable { }

    internal val `lambda-5`: @Composable RowScope.() -> Unit = @Composable { CommonHeaderRight(`lambda-4`) }
}
