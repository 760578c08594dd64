/*
 * Holds three lazy list items: two bold headings and a small vertical gap. Both headings share one
 * style, with padding_16 on start, top and end, common_text_black2 text, a 20 dp size via dpToSp
 * and left alignment. They differ only in their string resource.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

object ComposableSingletonsZoomImageExifViewKt {
  /**
   * No bottom padding is set, so any gap below this heading has to come from the item that follows
   * it in the list.
   */
  internal val lambda_1: @Composable (LazyItemScope.() -> Unit) = {
    CustomText(
        text = stringResource(R.string._11_03E_998),
        modifier = Modifier.padding(
            start = dimensionResource(R.dimen.padding_16),
            top = dimensionResource(R.dimen.padding_16),
            end = dimensionResource(R.dimen.padding_16),
        ),
        color = colorResource(R.color.common_text_black2),
        fontSize = dpToSp(20.dp),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Left,
    )
  }

  /**
   * Same layout as lambda_1 with a different string. A style change must be made in both to keep
   * the two headings alike.
   */
  internal val lambda_2: @Composable (LazyItemScope.() -> Unit) = {
    CustomText(
        text = stringResource(R.string._11_03E_999),
        modifier = Modifier.padding(
            start = dimensionResource(R.dimen.padding_16),
            top = dimensionResource(R.dimen.padding_16),
            end = dimensionResource(R.dimen.padding_16),
        ),
        color = colorResource(R.color.common_text_black2),
        fontSize = dpToSp(20.dp),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Left,
    )
  }

  /**
   * Adds a vertical gap of the padding_8 dimension between list items.
   */
  internal val lambda_3: @Composable (LazyItemScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.padding_8)))
  }
}
