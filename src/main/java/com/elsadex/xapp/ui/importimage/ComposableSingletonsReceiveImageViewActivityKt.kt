/*
 * Supplies the composable parts of the receive image screen: a snackbar host built from lambda_2
 * and lambda_1, and a header title in lambda_3. The snackbar path matches the import screen's and
 * differs only in its bottom padding resource.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.CustomSnackBar

object ComposableSingletonsReceiveImageViewActivityKt {
  /**
   * Pads the snackbar at the bottom by the receive_image_remain_time_component_height dimension
   * and colors its action with camera_connect_cursor.
   */
  internal val lambda_1: @Composable (SnackbarData) -> Unit = {
      it.actionLabel
      CustomSnackBar(
          modifier = Modifier.padding(bottom = dimensionResource(R.dimen.receive_image_remain_time_component_height)),
          actionColor = colorResource(R.color.camera_connect_cursor),
          snackbarData = it,
      )
  }

  /**
   * Hosts the messages of the given state and draws each one through lambda_1, so callers must
   * show messages on this same state.
   */
  internal val lambda_2: @Composable (SnackbarHostState) -> Unit = {
      SnackbarHost(
          hostState = it,
          snackbar = lambda_1,
      )
  }

  /**
   * Title text for a header row, in common_text_black at medium weight. The 17 dp size is
   * converted to a font size by dpToSp.
   */
  internal val lambda_3: @Composable (RowScope.() -> Unit) = {
    CustomText(
        text = stringResource(R.string._11_05A_002),
        color = colorResource(R.color.common_text_black),
        fontSize = dpToSp(17.dp),
        fontWeight = FontWeight.Medium,
    )
  }
}
