/*
 * Defines one shared lazy list item that draws a full-width strip 24 dp tall, filled with the
 * common_background_white2 color.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R

object ComposableSingletonsFilteringConditionsViewKt {
  /**
   * This is a stored value in an object, so every list that uses it shares one instance.
   */
  internal val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
    Box(modifier =
        Modifier.fillMaxWidth().height(24.dp).
            background(colorResource(R.color.common_background_white2)))
  }
}
