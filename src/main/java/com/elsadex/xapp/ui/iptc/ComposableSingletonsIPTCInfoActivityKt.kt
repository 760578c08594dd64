/*
 * Holds reusable composable lambdas for one screen. lambda_1 draws a left-chevron icon whose size
 * and tint come from resources. lambda_3 builds a snackbar host and gives it lambda_2 as its
 * message renderer, so any message shown through the caller's state is drawn by CustomSnackBar.
 */
package com.elsadex.xapp.ui.iptc

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.compose.CustomSnackBar

object ComposableSingletonsIPTCInfoActivityKt {
    /**
     * The icon's size and tint are dimension and color resources, read on each composition.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.icon_chevron_left),
            contentDescription = "",
            modifier = Modifier.size(
                dimensionResource(R.dimen.iptc_image_size_22)
            ),
            tint = colorResource(R.color.common_text_black)
        )
    }
    /**
     * Draws one snackbar message by passing it to CustomSnackBar with an action color taken from
     * resources.
     */
    internal val lambda_2: @Composable (SnackbarData) -> Unit = { snackbarData: SnackbarData ->
        snackbarData.actionLabel
        CustomSnackBar(
            snackbarData = snackbarData,
            actionColor = colorResource(R.color.camera_connect_cursor)
        )
    }
    /**
     * The host displays whatever the caller shows through the given SnackbarHostState, rendering
     * each message with lambda_2.
     */
    internal val lambda_3: @Composable (SnackbarHostState) -> Unit = { snackbarHostState: SnackbarHostState ->
        SnackbarHost(
            hostState = snackbarHostState,
            snackbar = lambda_2
        )
    }
}
