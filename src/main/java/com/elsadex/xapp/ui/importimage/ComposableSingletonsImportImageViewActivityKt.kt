/*
 * Supplies the snackbar UI for the import image screen. lambda_2 hosts snackbars from the
 * SnackbarHostState it is given, and lambda_1 decides how each message is drawn.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.compose.CustomSnackBar

object ComposableSingletonsImportImageViewActivityKt {
  /**
   * Each message is drawn with CustomSnackBar. It is padded at the bottom by the
   * import_image_footer_component_height dimension, and its action uses the camera_connect_cursor
   * color.
   */
  internal val lambda_1: @Composable ((SnackbarData) -> Unit) = {
      it.actionLabel
      CustomSnackBar(
          modifier = Modifier.padding(bottom = dimensionResource(R.dimen.import_image_footer_component_height)),
          actionColor = colorResource(R.color.camera_connect_cursor),
          snackbarData = it,
      )
  }

  /**
   * Messages only appear if the caller shows them through this same state. Passing lambda_1 as the
   * snackbar slot gives every message that styling.
   */
  internal val lambda_2: @Composable ((SnackbarHostState) -> Unit) = {
      SnackbarHost(
          hostState = it,
          snackbar = lambda_1,
      )
  }
}
