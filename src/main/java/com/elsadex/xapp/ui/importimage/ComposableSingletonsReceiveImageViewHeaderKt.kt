/*
 * Fills a header row's right side by calling CommonHeaderRight with lambda_1 as its content.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.elsadex.xapp.ui.common.CommonHeaderRight

object ComposableSingletonsReceiveImageViewHeaderKt {
  /**
   * Emits no UI, so the content handed to CommonHeaderRight is blank.
   */
  internal val lambda_1: @Composable (() -> Unit) = {
  }

  internal val lambda_2: @Composable (RowScope.() -> Unit) = {
    CommonHeaderRight(lambda_1)
  }
}
