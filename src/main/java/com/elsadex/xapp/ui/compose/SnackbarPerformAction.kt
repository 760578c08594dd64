package com.elsadex.xapp.ui.compose

import androidx.compose.material.SnackbarData

/**
 * A delegate to perform an action defined within the snackbar data
 */
internal class SnackbarPerformAction(private val snackbarData: SnackbarData) : () -> Unit {

    /**
     * Forwards to the snackbar data, which resumes its waiting caller with the action result.
     */
    override fun invoke() {
        snackbarData.performAction()
    }
}
