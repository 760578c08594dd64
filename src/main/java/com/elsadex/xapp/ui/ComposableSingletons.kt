/*
 * Holds reusable composable lambdas for showing snackbars. lambda_2 builds a SnackbarHost for a
 * given state and hands each snackbar to lambda_1. lambda_1 draws it as a CustomSnackBar, using
 * the camera-connect cursor color resource as the action color.
 */
package com.elsadex.xapp.ui

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.compose.CustomSnackBar

object ComposableSingletons {
  object AppMainActivityKt {
    internal val lambda_1: @Composable (SnackbarData) -> Unit = { data ->
      data.actionLabel
      CustomSnackBar(snackbarData = data, actionColor = colorResource(id = R.color.camera_connect_cursor))
    }
    internal val lambda_2: @Composable (SnackbarHostState) -> Unit = { SnackbarHost(it, snackbar = lambda_1 ) }
  }
}
