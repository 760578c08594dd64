/*
 * Provides the header slots for the zoom image screen. lambda_2 fills the CommonHeaderTitle slot
 * and lambda_4 fills the CommonHeaderRight slot, and each passes in an empty composable, so
 * neither adds content of its own.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CommonHeaderTitle

object ComposableSingletonsZoomImageComposeKt {
  internal val lambda_1: @Composable (() -> Unit) = {
  }

  internal val lambda_2: @Composable (RowScope.() -> Unit) = {
    CommonHeaderTitle(lambda_1)
  }

  internal val lambda_3: @Composable (() -> Unit) = {
  }

  internal val lambda_4: @Composable (RowScope.() -> Unit) = {
    CommonHeaderRight(lambda_3)
  }
}
