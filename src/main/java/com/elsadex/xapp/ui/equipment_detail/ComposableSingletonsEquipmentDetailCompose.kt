/*
 * Holds reusable lazy-list item lambdas for the equipment detail list: one draws the vital
 * detailed info title cell, and the other two each draw a Spacer built from the same 16 height and
 * white2 color resources.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.elsadex.xapp.R

internal val vitalDetailedInfoTitleItem: @Composable LazyItemScope.() -> Unit = {
  VitalDetailedInfoTitleViewCell()
}

internal val detailSpacerItem: @Composable LazyItemScope.() -> Unit = {
  Spacer(R.dimen.equipment_detail_spacer_height_16, R.color.common_background_white2)
}

internal val detailSpacerItem2: @Composable LazyItemScope.() -> Unit = {
  Spacer(R.dimen.equipment_detail_spacer_height_16, R.color.common_background_white2)
}
