/*
 * Draws one tab's title in white from the title list, in bold when the tab is selected and in
 * normal weight otherwise.
 */
package com.elsadex.xapp.ui.equipment

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

internal class CategoryTabTitleContent(
    private val tabTitle: List<String>,
    private val index: Int,
    private val isSelected: Boolean
) {
  @Composable
  fun invoke() {
    // index must lie within tabTitle or the lookup throws. The font size dimension is converted
    // from dp to sp.
    CustomText(
        text = tabTitle[index],
        color = colorResource(id = R.color.common_white),
        fontSize = dimensionResource(id = R.dimen.equipment_list_tab_category_font_size).dpToSp(),
        fontWeight = if(isSelected) {
          FontWeight.Bold
        } else {
          FontWeight.Normal
        }
    )
  }
}
