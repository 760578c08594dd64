package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImportImageKebabMenuType
import com.elsadex.xapp.model.importimage.ImportImageSortType
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

// Draws the kebab menu: it is shown only while the menu state is on, lists the
// menu entries with dividers between them, and logs the screen event.
@Composable
fun ShowKebabMenu(
    viewModel: ImportImageViewModel,
    columnsType: ImportImageColumnsType,
    sortType: ImportImageSortType
) {
    if (!viewModel.isShowKebabMenu().value) {
        return
    }
    // Each entry holds the menu type, the label string id and the value string id; the card height
    // scales with the entry count, so adding an entry also grows the card.
    val menuData = arrayListOf<Triple<ImportImageKebabMenuType, Int, Int>>()
    val color = colorResource(id = R.color.common_line_gray)
    val paddingValues = WindowInsets.systemBars.asPaddingValues()
    // Vertical offset of the card: status bar inset plus title bar height plus the filter header
    // height, minus a fixed adjustment, so the menu sits just under the header.
    val height =
        paddingValues.calculateTopPadding() + dimensionResource(id = R.dimen.screen_title_view_height_type_black) + dimensionResource(
            id = R.dimen.import_image_screen_slot_and_filter_header_height
        ) - dimensionResource(id = R.dimen.import_image_kebab_posy_adjust)
    // The value text shows the current layout, so a single-column grid reads one label and every
    // other column type reads the other.
    val sortValId = when (columnsType) {
        ImportImageColumnsType.Single -> R.string._11_21_002
        else -> R.string._11_21_001
    }
    menuData.add(
        Triple(
            ImportImageKebabMenuType.Layout,
            R.string._11_20_001,
            sortValId
        )
    )
    // A full-screen box behind the card catches taps outside the menu and closes it; taps are
    // debounced so a quick double tap does not repeat the close.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable {
                MainApplication.debounceClicks {
                    hideKebabMenu(viewModel)
                }
            },
        contentAlignment = Alignment.TopEnd
    ) {
        val shape = RoundedCornerShape(dimensionResource(id = R.dimen.import_image_kebab_menu_corner_shape))
        var elevation = dimensionResource(id = R.dimen.import_image_kebab_menu_elevation)
        // Height is the item height times the number of entries; with one entry the card is
        // exactly one row tall and no divider is drawn.
        Card(
            modifier = Modifier
                .offset(
                    x = dimensionResource(id = R.dimen.import_image_kebab_menu_pos_x),
                    y = height
                )
                .size(
                    width = dimensionResource(id = R.dimen.import_image_menu_width),
                    height = dimensionResource(id = R.dimen.import_image_menu_height) * menuData.size
                ),
            shape = shape,
            elevation = elevation
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A divider is drawn only before entries after the first, so n entries get n - 1
                // dividers.
                menuData.forEachIndexed { index, triple ->
                    if (index != 0)
                        Divider(
                            modifier = Modifier
                                .width(dimensionResource(id = R.dimen.import_image_menu_width))
                                .height(dimensionResource(id = R.dimen.import_image_divider_size)),
                            color = color
                        )
                    Row(
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(id = R.dimen.import_image_menu_start_padding),
                                end = dimensionResource(id = R.dimen.import_image_menu_end_padding)
                            )
                            .size(
                                width = dimensionResource(id = R.dimen.import_image_menu_width),
                                height = dimensionResource(id = R.dimen.import_image_menu_height)
                            )
                            .clickable { menuItemClick(triple, viewModel) },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CustomText(
                            text = stringResource(id = triple.second),
                            color = colorResource(id = R.color.common_text_black2),
                            textAlign = TextAlign.Center,
                            fontSize = dimensionResource(id = R.dimen.import_image_kebab_menu_key_font_size).dpToSp()
                        )
                        // This text takes the remaining row width and aligns to the end, pushing
                        // the value to the right edge while the label keeps its natural width.
                        CustomText(
                            text = stringResource(id = triple.third),
                            modifier = Modifier
                                .weight(1f),
                            color = colorResource(id = R.color.common_text_grey),
                            textAlign = TextAlign.End,
                            fontSize = dimensionResource(id = R.dimen.import_image_kebab_menu_value_font_size).dpToSp()
                        )
                    }
                }
            }
        }
    }
    // This runs on every recomposition while the menu is shown, not only on the first display.
    viewModel.loggingScreenEvent(ScreenKind.ImportImageKebabMenu, true, false)
}

private fun menuItemClick(triple: Triple<ImportImageKebabMenuType, Int, Int>, viewModel: ImportImageViewModel) {
    when (triple.first) {
        // The menu is closed before the layout change so the hide events are logged ahead of the
        // layout switch.
        ImportImageKebabMenuType.Layout -> {
            hideKebabMenu(viewModel)
            viewModel.showDualColumnLayout()
        }
        // Selecting this entry does nothing, and no entry of this type is added to the menu.
        ImportImageKebabMenuType.Sort -> {
        }
    }
}

/**
 * Closing logs the menu screen as hidden, then logs the header screen as shown again.
 */
private fun hideKebabMenu(viewModel: ImportImageViewModel) {
    viewModel.setIsShowKebabMenu(false)
    viewModel.loggingScreenEvent(ScreenKind.ImportImageKebabMenu, false, false)
    viewModel.loggingScreenEvent(ScreenKind.ImportImageHeader, true, true)
}
