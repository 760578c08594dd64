/*
 * Keeps composable lambdas in mutable fields of a singleton object, so each lambda is created once
 * and shared by every caller that reads it. Three RowScope lambdas fill the header slots. Each one
 * passes its paired empty lambda to a common header composable. A fourth lambda draws the
 * centered, localized button label.
 */
package com.elsadex.xapp.ui.auto_image_receive

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

// Shared composable lambdas for the auto image receive screen: empty header slots and the button label.
object ComposableSingletonsAutoImageReceiveComposeKt {

    internal var `lambda-1`: @Composable () -> Unit = {}

    /**
     * Reads lambda-1 each time it runs, so reassigning that field changes what the left slot
     * receives.
     */
    internal var `lambda-2`: @Composable RowScope.() -> Unit = {
        CommonHeaderLeft(`lambda-1`)
    }

    internal var `lambda-3`: @Composable () -> Unit = {}

    internal var `lambda-4`: @Composable RowScope.() -> Unit = {
        CommonHeaderTitle(`lambda-3`)
    }

    internal var `lambda-5`: @Composable () -> Unit = {}

    internal var `lambda-6`: @Composable RowScope.() -> Unit = {
        CommonHeaderRight(`lambda-5`)
    }

    /**
     * Gets the font size by passing 17 dp through dpToSp, and pads the text by 14 dp above and
     * below.
     */
    internal var `lambda-7`: @Composable RowScope.() -> Unit = {
        CustomText(
            stringResource(R.string._17_01_005),
            Modifier.padding(top = 14.dp, bottom = 14.dp),
            fontSize = dpToSp(17.dp),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
