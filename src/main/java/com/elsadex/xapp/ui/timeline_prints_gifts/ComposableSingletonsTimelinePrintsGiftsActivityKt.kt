/*
 * Holds shared composable lambdas for a snackbar host. lambda_2 shows a SnackbarHost for the given
 * state and draws each snackbar with lambda_1.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.compose.CustomSnackBar

internal object ComposableSingletonsTimelinePrintsGiftsActivityKt {
    /**
     * Each snackbar is drawn as a CustomSnackBar whose action takes the camera_connect_cursor
     * color resource.
     */
    internal val lambda_1: @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
        data.actionLabel
        CustomSnackBar(
            data,
            actionColor = colorResource(R.color.camera_connect_cursor)
        )
    }
    internal val lambda_2: @Composable (SnackbarHostState) -> Unit = { snackbarHostState: SnackbarHostState ->
        SnackbarHost(
            snackbarHostState,
            snackbar = lambda_1
        )
    }
}
