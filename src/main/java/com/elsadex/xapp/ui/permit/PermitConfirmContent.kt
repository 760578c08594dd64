/*
 * Shows the permit confirmation screen as a Scaffold and calls PermitConfirmClose whenever the
 * view model's close flag changes.
 */
package com.elsadex.xapp.ui.permit

import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

/** Scaffold with snackbar host, bottom bar and body (close when permit confirmed). */
@Composable
internal fun PermitConfirmContent(owner: PermitConfirmActivity) {
    // The context must be a PermitConfirmActivity, or this cast throws.
    val activity = LocalContext.current as PermitConfirmActivity
    val viewModel = owner.viewModel
    // Reading the value here makes the screen recompose when the flag changes.
    val shouldClose = viewModel.shouldClosePermitConfirm.value
    // This runs on first composition and again after each change of the flag.
    LaunchedEffect(shouldClose) {
        PermitConfirmClose(owner, activity)
    }
    // This is kept across recompositions and passed to the body, whose snackbars appear in this
    // host.
    val scaffoldState = rememberScaffoldState()
    Scaffold(
        scaffoldState = scaffoldState,
        bottomBar = { PermitConfirmBottomBar(owner) },
        snackbarHost = { hostState -> SnackbarHost(hostState) },
        content = { innerPadding -> PermitConfirmBody(owner, scaffoldState, innerPadding) }
    )
}
