/*
 * Defines two composable lambdas for a snackbar. lambda2 puts a SnackbarHost on the given host
 * state and has it draw each message with lambda1, which renders CustomSnackBar with its action in
 * the common_green colour. As top-level vals, each lambda is created once and the same instance is
 * reused on every composition.
 */
package com.elsadex.xapp.ui.permit

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.compose.CustomSnackBar

// ===========================================================================================================
// ============================================ TOP LEVEL FUNCTIONS ==========================================
// ===========================================================================================================
val lambda1: @Composable (SnackbarData) -> Unit =
    { data ->

        CustomSnackBar(
            snackbarData = data,
            actionColor = colorResource(R.color.common_green)
        )
    }

val lambda2: @Composable (SnackbarHostState) -> Unit =
    { snackbarHostState ->

        SnackbarHost(
            hostState = snackbarHostState,
            snackbar = lambda1
        )
    }
