/*
 * Describes one card sub-function entry: its type, label and icon resources, start and end
 * padding, and an action run against the view model.
 */
package com.elsadex.xapp.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.unit.Dp

internal data class CardSubFunction(
  val type: CardSubFunctionType,
  @StringRes val nameId: Int,
  @DrawableRes val iconId: Int,
  val paddingStart: Dp,
  val paddingEnd: Dp,
  val event: AppMainViewModel.() -> Unit
)
