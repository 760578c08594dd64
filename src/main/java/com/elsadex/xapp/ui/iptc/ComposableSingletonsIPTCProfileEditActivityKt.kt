/*
 * Holds the same three composable lambdas as the info screen's holder, in a different order.
 * lambda_1 draws a single snackbar message with CustomSnackBar. lambda_2 hosts messages from a
 * caller-supplied SnackbarHostState and renders them with lambda_1. lambda_3 draws the
 * left-chevron icon, sized and tinted from resources.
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

object `ComposableSingletons$IPTCProfileEditActivityKt` {
    /**
     * Passes the message to CustomSnackBar along with an action color read from resources.
     */
    internal val lambda_1: @Composable (SnackbarData) -> Unit = { snackbarData: SnackbarData ->
        snackbarData.actionLabel
        CustomSnackBar(
            snackbarData = snackbarData,
            actionColor = colorResource(R.color.camera_connect_cursor)
        )
    }
    /**
     * Messages shown through the caller's state appear here and are drawn by lambda_1.
     */
    internal val lambda_2: @Composable (SnackbarHostState) -> Unit = { snackbarHostState: SnackbarHostState ->
        SnackbarHost(
            hostState = snackbarHostState,
            snackbar = lambda_1
        )
    }
    /**
     * The icon's size and tint are dimension and color resources, read on each composition.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.icon_chevron_left),
            contentDescription = "",
            modifier = Modifier.size(
                dimensionResource(R.dimen.iptc_image_size_22)
            ),
            tint = colorResource(R.color.common_text_black)
        )
    }
}
