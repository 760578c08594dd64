/*
 * Keeps two composable lambdas: one draws a single snackbar, and the other hosts snackbars from a
 * state and draws each one with the first.
 */
package com.elsadex.xapp.ui.user_survey_answers

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.compose.CustomSnackBar

// Shared composable lambdas used by the user survey answers activity's snackbar host.
object ComposableSingletonsUserSurveyAnswersActivityKt {

    /**
     * Resolves the action color from a resource during composition.
     */
    internal var lambda_1: @Composable (SnackbarData) -> Unit = { snackbarData ->
        CustomSnackBar(snackbarData, actionColor = colorResource(id = R.color.camera_connect_cursor))
    }

    /**
     * Reads lambda_1 when it composes, so reassigning lambda_1 changes how snackbars are drawn.
     */
    internal var lambda_2: @Composable (SnackbarHostState) -> Unit = { snackBarHostState ->
        SnackbarHost(hostState = snackBarHostState, snackbar = lambda_1)
    }
}
