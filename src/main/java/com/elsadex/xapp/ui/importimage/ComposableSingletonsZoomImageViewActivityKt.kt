/*
 * Supplies the zoom image screen's snackbar host. lambda_2 hosts messages from the given state,
 * and lambda_1 draws each one.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.compose.CustomSnackBar

object ComposableSingletonsZoomImageViewActivityKt {
  /**
   * Unlike the import and receive screens, no modifier is passed, so the snackbar takes
   * CustomSnackBar's default modifier. Only the action color is set.
   */
  internal val lambda_1: @Composable (SnackbarData) -> Unit = {
      it.actionLabel
      CustomSnackBar(
          actionColor = colorResource(R.color.camera_connect_cursor),
          snackbarData = it,
      )
  }

  /**
   * Messages only appear if the caller shows them through this same state.
   */
  internal val lambda_2: @Composable (SnackbarHostState) -> Unit = {
      SnackbarHost(
          hostState = it,
          snackbar = lambda_1,
      )
  }
}
