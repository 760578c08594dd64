/*
 * Keeps composable lambdas in object fields so each is created once and then reused rather than
 * rebuilt at every use. lambda1 fills a lazy-list item with a box as tall as the screen and no
 * wider than the content max width, and lambda3 draws a header title whose content is the empty
 * lambda2.
 */
package com.elsadex.xapp.ui.activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CommonHeaderTitle

object ActivityViewComposeSingletons {
    // Spacer item as tall as the screen, capped to the content max width
    internal val lambda1: @Composable LazyItemScope.() -> Unit = {
        val configuration = LocalConfiguration.current
        Box(
            Modifier.height(configuration.screenHeightDp.dp)
                .widthIn(max = dimensionResource(R.dimen.tl_content_max_width))
                .fillMaxSize()
        )
    }
    /**
     * Empty content slot, handed to CommonHeaderTitle by lambda3.
     */
    internal val lambda2: @Composable () -> Unit = {
    }
    internal val lambda3: @Composable RowScope.() -> Unit = {
        CommonHeaderTitle(lambda2)
    }
}
