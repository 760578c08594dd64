/*
 * Draws a select box whose header row opens a dropdown menu of items, all tied to the photo list
 * view model's shared expandedState flag. Tapping the header sets the flag to true. The menu shows
 * the flag's value unless the view model is in select mode. Choosing an item or dismissing the
 * menu logs a tap, sets the flag back to false and sets screenID from displayImageCount. Each time
 * the flag turns true, a keyed effect logs a display event and scrolls the menu toward the
 * selected item.
 */
package com.elsadex.xapp.ui.compose

import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel
import com.elsadex.xapp.ui.common.convertDpToPixel

/**
 * Both dividers are off unless the caller asks for them. The caller supplies the header's look
 * through selectBoxInfo and the item list, selection, labels and click callback through
 * dropdownMenuInfo.
 */
@Composable
fun SelectBox(
    viewModel: ActivityPhotoListViewModel,
    selectBoxInfo: SelectBoxInfo,
    dropdownMenuInfo: DropdownMenuInfo,
    isShowTopDivider: Boolean = false,
    isShowBottomDivider: Boolean = false,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (isShowTopDivider) GrayLineBox()
        // In select mode this writes false to the shared flag on every recomposition, so a menu
        // opened earlier is closed and the scroll effect below does not fire.
        if (viewModel.isSelectMode) {
            viewModel.expandedState.value = false
        }
        SelectBoxContents(selectBoxInfo, viewModel.expandedState)
        if (isShowBottomDivider) GrayLineBox()

        val scrollState = rememberScrollState()
        // indexOf gives -1 when selectedItem is not in items, and the result is clamped to 0. For
        // items [A, B, C], selecting C gives 2, while an unknown item gives 0, so the first row
        // gets the check mark. With an empty list the index is 0 and no rows are drawn.
        val selectedIndex =
            dropdownMenuInfo.items
                .indexOf(dropdownMenuInfo.selectedItem)
                .let { if (it < 0) 0 else it }
        // On SDK 35 and above, the menu's height limit subtracts the status bar height plus the
        // navigation view height. For example, an 800dp screen with a 24dp status bar and a 48dp
        // navigation view allows 728dp. Below SDK 35, the full screen height is allowed.
        val offsetHeight =
            if (Build.VERSION.SDK_INT >= 35) {
                viewModel.statusBarHeight + viewModel.systemNavigationViewHeight.value.dp
            } else {
                0.dp
            }

        // The Material DropdownMenu draws its surface with shapes.medium, so this nested theme
        // changes only the menu's corner radius and leaves the rest of the theme unchanged.
        MaterialTheme(
            shapes =
                MaterialTheme.shapes.copy(
                    medium =
                        RoundedCornerShape(
                            dimensionResource(id = R.dimen.activity_photo_list_dropdown_menu_corner_shape),
                        ),
                ),
        ) {
            // Select mode forces the menu closed whatever the flag holds. Dismissing by tapping
            // outside logs a cancel tap, clears the flag and picks the photo list screen ID when
            // displayImageCount is above zero, or the no-photo screen ID otherwise.
            DropdownMenu(
                expanded = if (viewModel.isSelectMode) {
                    false
                } else {
                    viewModel.expandedState.value
                },
                onDismissRequest = {
                    viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.SelectDeviceCancel.id)
                    viewModel.expandedState.value = false
                    viewModel.screenID = if (viewModel.displayImageCount > 0) {
                        ScreenKind.ActivityPhotoList
                    } else {
                        ScreenKind.ActivityNoPhoto
                    }
                },
                modifier =
                    Modifier.heightIn(
                        max = (LocalConfiguration.current.screenHeightDp).dp - offsetHeight,
                    ),
                offset =
                    DpOffset(
                        x = dimensionResource(id = R.dimen.padding_16),
                        y = 0.dp,
                    ),
                scrollState = scrollState,
            ) {
                // For each item, a click logs the tap and passes the item to the caller's onClick
                // before the menu closes and screenID is reset. The row index decides both the
                // check mark and whether a divider follows.
                dropdownMenuInfo.items.onEachIndexed { index, item ->
                    DropdownMenuItem(
                        onClick = {
                            viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.SelectDevice.id)
                            dropdownMenuInfo.onClick.invoke(item)
                            viewModel.expandedState.value = false
                            viewModel.screenID =
                                if (viewModel.displayImageCount > 0) {
                                    ScreenKind.ActivityPhotoList
                                } else {
                                    ScreenKind.ActivityNoPhoto
                                }
                        },
                        modifier =
                            Modifier.width(
                                dimensionResource(id = R.dimen.activity_photo_list_dropdown_menu_width),
                            ),
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        // The minimum line height becomes the receiver of run, so the Column gets
                        // it as its modifier. When a row is shorter than that minimum, the two
                        // weighted Boxes share the spare height equally.
                        Modifier
                            .heightIn(
                                min =
                                    dimensionResource(id = R.dimen.activity_photo_list_dropdown_menu_line_height),
                            ).run {
                                Column(
                                    modifier = this,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    // 上部の余白を広くして、選択肢を中央に寄せる。
                                    Box(modifier = Modifier.weight(1f))
                                    Row(
                                        modifier =
                                            Modifier.padding(
                                                top = dimensionResource(id = R.dimen.padding_16),
                                                end = dimensionResource(id = R.dimen.padding_8),
                                                bottom = dimensionResource(id = R.dimen.padding_16),
                                            ),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // Only the row whose index equals the clamped
                                        // selectedIndex gets the green check icon. Every other row
                                        // gets a fixed-width spacer in place of the icon.
                                        if (index == selectedIndex) {
                                            // 選択中の項目にチェックマークを表示
                                            Icon(
                                                painter = painterResource(id = R.drawable.icon_check),
                                                contentDescription = null,
                                                modifier =
                                                    Modifier
                                                        .padding(horizontal = 8.dp)
                                                        .size(
                                                            dimensionResource(
                                                                id =
                                                                    R.dimen
                                                                        .activity_photo_list_dropdown_menu_selected_icon_size,
                                                            ),
                                                        ),
                                                tint = colorResource(id = R.color.common_green),
                                            )
                                        } else {
                                            Spacer(
                                                modifier =
                                                    Modifier.width(
                                                        dimensionResource(id = R.dimen.padding_36),
                                                    ),
                                            )
                                        }
                                        // The caller's composable draws the label, so the text
                                        // style is decided outside this function.
                                        dropdownMenuInfo.itemText.invoke(item)
                                    }
                                    Box(modifier = Modifier.weight(1f))
                                    // A divider follows every row except the last, so a one-item
                                    // menu shows no divider.
                                    if (index != dropdownMenuInfo.items.size - 1) GrayLineBox()
                                }
                            }
                    }
                }
            }
        }

        // 選択中の項目の位置までスクロールさせる
        val context = LocalContext.current
        // The line-height dimension's dp value is truncated to an Int and passed to
        // convertDpToPixel with the context, because animateScrollTo works in pixels.
        val menuItemHeight =
            (dimensionResource(
                    id = R.dimen.activity_photo_list_dropdown_menu_line_height,
                ).value.toInt()).convertDpToPixel(context,)
        // Keyed on the flag, this effect restarts whenever the flag changes and acts only when it
        // is true. For example, with selectedIndex 3 and a 60px item height, it scrolls to 180px.
        // If the flag changes again before the animation ends, the running animation is cancelled.
        LaunchedEffect(viewModel.expandedState.value) {
            if (viewModel.expandedState.value) {
                viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoList2)
                scrollState.animateScrollTo(selectedIndex * menuItemHeight)
            }
        }
    }
}

/**
 * Draws the header through the caller's mainBox wrapper. The only thing this header writes to the
 * shared state is true.
 */
@Composable
private fun SelectBoxContents(
    info: SelectBoxInfo,
    state: MutableState<Boolean>,
) {
    info.mainBox {
        // The whole row is clickable with no indication, so tapping it opens the menu without a
        // ripple. The interaction source is remembered so it survives recomposition.
        Row(
            modifier =
                Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { state.value = true },
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The leading icon is optional. The selected text and trailing icon both receive the
            // expanded flag, so they can draw differently while the menu is open.
            info.leadingIcon?.invoke()
            info.selectedText.invoke(info.selectedItem, state.value)
            info.trailingIcon.invoke(state.value)
        }
    }
}
