/*
 * Draws the header area of the image import thumbnail screen in Compose and holds the logic behind
 * its buttons. The top header swaps between a back button and a deselect button depending on the
 * selection count. A second row holds the select-all, card slot, filter and kebab controls. A
 * LazyRow lists one removable tag per active filter, and a popup shows the kebab menu. Nearly all
 * state lives in ImportImageViewModel: composables read its flags and flows, click handlers write
 * them, and toasts go through the shared toastMessage and isShowToast. When the column layout
 * changes, changeImportImageColumns maps the top visible list row to an image index inside its
 * date section, maps that to the list item index of the same image in the new layout, stores it in
 * the view model and navigates to the matching list route.
 */
package com.elsadex.xapp.ui.importimage

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.elsadex.xapp.model.importimage.SEARCH_MODE_DATE
import com.elsadex.xapp.model.importimage.SEARCH_MODE_FOLDER
import com.elsadex.xapp.model.importimage.SEARCH_MODE_RATING
import com.elsadex.xapp.ui.common.UiUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.onClick
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.theme.NoRippleTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import android.app.ActivityOptions
import android.content.Intent
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.ui.draw.clip
import androidx.navigation.NavHostController
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ProductType
import com.elsadex.xapp.model.importimage.SlotType
import android.content.Context
import androidx.compose.ui.draw.alpha
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.toastMessage
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import com.elsadex.xapp.common.LazyListItemKey
import com.elsadex.xapp.model.importimage.CurrentImageByDate
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImportImageNavigationRoute
import com.elsadex.xapp.model.importimage.ImportImageNumOfColsPerRow
import com.elsadex.xapp.model.importimage.StateFilters
import androidx.compose.foundation.border
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import java.time.LocalDate
import com.elsadex.xapp.model.importimage.FilterItem
import com.elsadex.xapp.model.importimage.ImportImageFilterRatingType
import com.elsadex.xapp.model.importimage.ImportImageKebabMenuType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.model.importimage.ImportImageSortType

/**
 * Left header button used while images are selected. A tap logs the event, marks the cancel for
 * analytics and then deselects everything, in that order. The click modifier comes before the
 * padding, so the padded area is part of the touch target.
 */
@Composable
fun ButtonDeselect(viewModel: ImportImageViewModel) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .onClick {
                viewModel.loggingTapEvent(ButtonKind.ImportImage.ThumbnailList.ReleaseAllSelectFromHeader)
                viewModel.isTappedCancelSelectAllForFirebase = true
                viewModel.selectAll(false)
            }
            .then(
                Modifier.padding(
                    start = dimensionResource(id = R.dimen.import_image_screen_close_padding_start),
                    end = dimensionResource(id = R.dimen.import_image_screen_title_padding_end),
                    bottom = dimensionResource(id = R.dimen.import_image_screen_close_padding_bottom),
                )
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        Image(
            modifier = Modifier.size(size = 12.dp),
            painter = painterResource(id = R.drawable.ic_icon_close_title),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = Color.White)
        )
    }
}

@Composable
fun ButtonBack(viewModel: ImportImageViewModel) {
    // Back asks for confirmation before the import ends; debounceClicks drops rapid repeated taps.
    val debounceClicks = {
        MainApplication.debounceClicks {
            // ButtonBackConfirmCancelAction(viewModel) yields a function, and the trailing () runs
            // it inside the debounce wrapper.
            ButtonBackConfirmCancelAction(viewModel)()
        }
    }

    // The tap is off while either the cancel confirmation or the error is showing, so a second
    // confirmation cannot be opened over them. As in ButtonDeselect, padding after clickable
    // widens the touch area.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = !viewModel.isShowConfirmCancel && !viewModel.isShowError,
                onClick = debounceClicks
            )
            .then(
                Modifier.padding(
                    start = dimensionResource(id = R.dimen.import_image_screen_back_padding_start),
                    end = dimensionResource(id = R.dimen.import_image_screen_title_padding_end),
                    bottom = dimensionResource(id = R.dimen.import_image_screen_title_padding_bottom),
                )
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        Image(
            modifier = Modifier.size(size = dimensionResource(id = R.dimen.import_image_back_button_icon_size)),
            painter = painterResource(id = R.drawable.icon_chevron_left),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = Color.White)
        )
    }
}

/**
 * Title shown for the selection. The count comes from the selectedNum flow, so the title
 * recomposes on every change. Exactly one image uses its own string with no number. Any other
 * count, zero included, is put into the format string through Utils.formatCustom.
 */
@Composable
fun SelectedImageTitle(viewModel: ImportImageViewModel) {
    val selectedNum by viewModel.selectedNum.collectAsState()
    val selectedImageTitle = Utils.formatCustom(
        format = stringResource(id = R.string._11_04A_022),
        args = arrayOf(selectedNum)
    )

    val finalTitle = if (selectedNum == 1) stringResource(id = R.string._11_04A_021) else selectedImageTitle

    CustomText(
        text = finalTitle,
        modifier = Modifier.padding(
            bottom = 15.dp
        ),
        color = colorResource(id = R.color.common_white),
        fontSize = 16.dp.dpToSp(),
        fontWeight = FontWeight.Bold
    )
}

/**
 * Live view switch button. The host context must be an ImportImageViewActivity, because the cast
 * throws otherwise. The activity goes to LiveViewSwitchAction, whose result is used directly as
 * the button's onClick.
 */
@Composable
fun SwitchLiveView(viewModel: ImportImageViewModel) {
    val activity = LocalContext.current as ImportImageViewActivity
    // No ripple is shown when the button is pressed
    CompositionLocalProvider(LocalRippleConfiguration provides NoRippleTheme) {
        // The interaction source is remembered so it survives recomposition. Its pressed state is
        // handed to SwitchLiveViewIcon as a State, so reads of it follow the press while the
        // ripple stays off through the provider above.
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed = interactionSource.collectIsPressedAsState()
        Button(
            onClick = LiveViewSwitchAction(activity, viewModel),
            modifier = Modifier.padding(bottom = 4.dp),
            interactionSource = interactionSource,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.color_common_clear),
                contentColor = colorResource(id = R.color.color_common_clear)
            )
        ) {
            // The icon content is taken from SwitchLiveViewIcon and invoked with the Button's
            // RowScope as its receiver.
            SwitchLiveViewIcon(isPressed).content(this)
        }
    }
}

/**
 * Top header of the screen. The selected count is collected once here and passed on as State, so
 * the left button choice and the title both follow it. The right slot stays empty.
 */
@Composable
fun ImportImageViewHeader(viewModel: ImportImageViewModel) {
    val selectedNumState = viewModel.selectedNum.collectAsState()
    CommonCustomHeader(
        contentLeft = {
            CommonHeaderLeft {
                // With images selected the left button releases the selection, otherwise it leaves.
                if (selectedNumState.value > 0) ButtonDeselect(viewModel) else ButtonBack(viewModel)
            }
        },
        contentTitle = {
            CommonHeaderTitle {
                // SecondaryHeaderAction is built from the view model and the count state, and its
                // result is invoked at once inside the title slot.
                SecondaryHeaderAction(viewModel, selectedNumState)()
            }
        },
        contentRight = {}
    )
}

// Header row: select-all and card slot buttons on the left, filter button and kebab menu on the right.
@Composable
fun ImportImageViewSlotAndFilterHeader(
    viewModel: ImportImageViewModel,
    contentCardSlotButtons: @Composable () -> Unit,
    contentFilterButton: @Composable () -> Unit,
    contentImportImageKebabMenu: @Composable () -> Unit
) {
    // The right group has a fixed width and the left group takes the remaining width through
    // weight(1f). On narrow screens the select-all and card slot group is therefore the one that
    // gets less room.
    Row(
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.import_image_screen_slot_and_filter_header_height))
            .background(colorResource(id = R.color.common_background_white)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(start = dimensionResource(id = R.dimen.import_image_header_start_padding)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Order inside the left group: the select-all pair, a divider, then whatever slot
            // buttons the caller passes in.
            ImportImageViewSelectAllButtons(viewModel)
            ShowDivider(
                R.color.common_line_gray, R.dimen.import_image_divider_width,
                R.dimen.import_image_icon_size
            )
            contentCardSlotButtons()
        }
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .width(dimensionResource(id = R.dimen.import_image_header_right_width))
                .padding(end = dimensionResource(id = R.dimen.import_image_header_end_padding)),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            contentFilterButton()
            ShowDivider(
                R.color.common_line_gray, R.dimen.import_image_divider_width,
                R.dimen.import_image_icon_size
            )
            contentImportImageKebabMenu()
        }
    }
}

// -----------------------------------------------------------------------------
//  Filter button
// -----------------------------------------------------------------------------

// Filter icon with a badge showing the number of selected filter sections;
// opens the filter screen when clicked.
@Composable
fun ImportImageFilterButton(
    viewModel: ImportImageViewModel,
    navController: NavHostController,
    list: List<ImageDataListByDate>?,
) {
    val state = viewModel.viewModelState.collectAsState()
    val activity = LocalContext.current as ImportImageViewActivity
    // The icon is active only after initialisation, and then only if there are images or a filter
    // is already set. Example: a filter that leaves the list empty still enables the button, so
    // the filter screen can be opened again. A null list with no filter disables it.
    val iconEnable = (state.value == SearchModeInitState.Initialized) &&
            (!list.isNullOrEmpty() || isAnyFilteringConditions(viewModel))

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = iconEnable,
                onClick = {
                    MainApplication.debounceClicks(ImportImageFilterButtonAction(activity, viewModel, navController))
                },
            )
            .padding(
                end = dimensionResource(R.dimen.import_image_header_icon_padding),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier.size(size = 40.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.icon_filter),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (!iconEnable) colorResource(id = R.color.common_icon_gray)
                else Color.Unspecified
            )
            // The badge count is forced to 0 before initialisation, and a 0 hides the badge
            // completely. Example: two filter sections set gives a 16dp circle showing 2 at the
            // top-right of the 40dp box.
            val numOfSelectedFilterSections =
                if (state.value == SearchModeInitState.Initialized) viewModel.getNumOfSelectedFilterSections() else 0
            if (numOfSelectedFilterSections != 0) {
                Box(
                    modifier = Modifier
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(colorResource(R.color.common_btntext_green))
                        .align(Alignment.TopEnd),
                    contentAlignment = Alignment.Center,
                ) {
                    CustomText(
                        text = numOfSelectedFilterSections.toString(),
                        color = colorResource(id = R.color.common_white),
                        fontSize = dpToSp(dp = 10.dp),
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * Card slot buttons. slotStatus selects, through the table below, which of three slot icons are
 * drawn and which one is disabled; productType only matters for status 0. Each enabled button runs
 * its slot action through the debounce wrapper, with the Context taken from composition.
 */
@Composable
fun ImportImageViewCardSlotButtons(viewModel: ImportImageViewModel, slotStatus: Int, productType: ProductType = ProductType.OTHER) {
    val context = LocalContext.current

    LogUtil.log("ImportImageViewHeader", "ImportImageViewCardSlotButtons", "----->")

    // Slot status -> visibility of slot buttons 1, 2 and 3
    val slotConfig = mapOf(
        0 to arrayOf(true, false, false),
        1 to arrayOf(true, true, false),
        2 to arrayOf(true, true, false),
        3 to arrayOf(true, true, false),
        4 to arrayOf(true, true, false),
        5 to arrayOf(true, true, true),
        6 to arrayOf(true, true, true),
        7 to arrayOf(true, true, true),
    )

    var showBtn1: Boolean
    var showBtn2: Boolean
    var showBtn3: Boolean

    // A status outside 0 to 7 has no table entry, so all three buttons stay hidden.
    val cfg = slotConfig[slotStatus]
    if (cfg != null) {
        showBtn1 = cfg[0]
        showBtn2 = cfg[1]
        showBtn3 = cfg[2]
    } else {
        showBtn1 = false
        showBtn2 = false
        showBtn3 = false
    }

    var slotType: SlotType = SlotType.Default

    var tintColor: Color = colorResource(id = R.color.common_icon_black)

    var btn1Disabled: Boolean = false
    var btn2Disabled: Boolean = false
    var btn3Disabled: Boolean = false

    // Statuses 1 to 7 leave slotType at Default. Statuses 1, 3 and 5 disable button 1, statuses 2,
    // 4 and 6 disable button 2, and status 7 disables button 3. Status 0 instead switches to a
    // disabled slot type and a grey tint for buttons 1 and 2.
    when (slotStatus) {
        0 -> {
            // Status 0: the product type picks the disabled slot layout, icons are greyed out
            slotType = if (productType == ProductType.OTHER) SlotType.SingleDisabled else SlotType.DoubleDisabled
            tintColor = colorResource(id = R.color.common_grey2_disabled)
        }
        1, 3, 5 -> btn1Disabled = true
        2, 4, 6 -> btn2Disabled = true
        7 -> btn3Disabled = true
    }

    LogUtil.log("ImportImageViewHeader", "ImportImageViewCardSlotButtons", "slotStatus=${slotStatus} productType=${productType.name} slotType=${slotType.name}")

    // Example: status 5 shows all three buttons. Button 1 gets the non-outline icon and no click,
    // while buttons 2 and 3 get their outline icons and stay clickable.
    if (showBtn1) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .clickable(
                    enabled = isSlotEnabled(slotType, !btn1Disabled),
                    onClick = {
                        MainApplication.debounceClicks {
                            ImportImageCardSlot1Action(viewModel, context)()
                        }
                    }
                )
                .padding(
                    start = dimensionResource(R.dimen.import_image_header_icon_padding),
                    top = 0.dp,
                    end = dimensionResource(R.dimen.import_image_header_icon_padding),
                    bottom = 0.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(
                    if (slotType == SlotType.Default && !btn1Disabled ) R.drawable.icon_slot_1_outline
                    else R.drawable.icon_slot_1
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = tintColor
            )
        }
    }

    // Button 2 also appears for DoubleDisabled, even though the table hides it for status 0.
    // Status 0 therefore draws two greyed, unclickable slots unless productType is OTHER, which
    // draws only one.
    if ( (slotType == SlotType.Default && showBtn2) || (slotType == SlotType.DoubleDisabled) ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .clickable(
                    enabled = isSlotEnabled(slotType, !btn2Disabled),
                    onClick = {
                        MainApplication.debounceClicks {
                            ImportImageCardSlot2Action(viewModel, context)()
                        }
                    }
                )
                .padding(
                    start = dimensionResource(R.dimen.import_image_header_icon_padding),
                    top = 0.dp,
                    end = dimensionResource(R.dimen.import_image_header_icon_padding),
                    bottom = 0.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(
                    if (slotType == SlotType.Default && !btn2Disabled ) R.drawable.icon_slot_2_outline
                    else R.drawable.icon_slot_2
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = tintColor
            )
        }
    }

    // Button 3 exists only in the Default layout, so it skips isSlotEnabled and reads its own
    // flag. Its icon is given no tint, so tintColor does not apply to it.
    if (slotType == SlotType.Default && showBtn3) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .clickable(
                    enabled = !btn3Disabled,
                    onClick = {
                        MainApplication.debounceClicks {
                            ImportImageCardSlot3Action(viewModel, context)()
                        }
                    }
                )
                .padding(
                    start = dimensionResource(R.dimen.import_image_header_icon_padding),
                    top = 0.dp,
                    end = dimensionResource(R.dimen.import_image_header_icon_padding),
                    bottom = 0.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(
                    if (btn3Disabled) R.drawable.icon_slot_3
                    else R.drawable.icon_slot_3_outline
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
        }
    }

    LogUtil.log("ImportImageViewHeader", "ImportImageViewCardSlotButtons", "<-----")
}

/**
 * 選択スロットが有効かどうかを返します。
 */
fun isSlotEnabled(slotType: SlotType, btnDisabled: Boolean): Boolean =
    if (slotType != SlotType.Default) {
        // Any non-Default slot type disables every button routed through here. For Default the
        // second argument is returned unchanged. Callers pass the negated disabled flag, so the
        // result is true exactly for the buttons that slotStatus did not mark as disabled.
        false
    } else {
        btnDisabled
    }

// スロットのボタン tapped.
fun onClickCardSlot(context: Context, viewModel: ImportImageViewModel, slotNo: Int) {
    // A slot tap while any filter is set is refused: the toast text is set, the shared flag is
    // raised, the toast is logged, and the slot stays as it is. Otherwise the slot number is
    // stored before either branch runs. With images selected, only the confirmation flag is
    // raised; with none selected, the slot changes right away.
    if (isAnyFilteringConditions(viewModel)) {
        toastMessage = context.resources.getString(R.string._11_01C_T_001)
        isShowToast.value = true
        viewModel.loggingToastEvent(ScreenKind.ImportImageToastSwitchCardDuringFiltering.id)
        return
    }

    viewModel.selectSlotNo = slotNo
    if (viewModel.selectedNum.value > 0) {
        viewModel.isShowSlotChange = true
    } else {
        viewModel.changeCardSlot()
    }
}

// 全選択/全解除ボタン.
@Composable
fun ImportImageViewSelectAllButtons(viewModel: ImportImageViewModel) {
    // changeEnabledAllState is called on every composition of this function, and before
    // isEnabledSelectAll and isEnabledCancelAll are read below.
    viewModel.changeEnabledAllState()

    // A disabled icon is drawn at 30% opacity and its click is off. The cancel-all icon below
    // follows the same rule.
    val selectAllAlphaValue = if (viewModel.isEnabledSelectAll) 1f else 0.3f
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = viewModel.isEnabledSelectAll,
                onClick = { MainApplication.debounceClicks { onClickSelectAll(viewModel, true) } },
            )
            .padding(
                start = dimensionResource(id = R.dimen.import_image_header_icon_padding),
                end = dimensionResource(id = R.dimen.import_image_header_icon_padding),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.icon_all_select),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.import_image_icon_size))
                .alpha(selectAllAlphaValue),
        )
    }

    val cancelAllAlphaValue = if (viewModel.isEnabledCancelAll) 1f else 0.3f
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = viewModel.isEnabledCancelAll,
                onClick = { MainApplication.debounceClicks { onClickSelectAll(viewModel, false) } },
            )
            .padding(
                start = dimensionResource(id = R.dimen.import_image_header_icon_padding),
                end = dimensionResource(id = R.dimen.import_image_header_icon_padding),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.icon_all_select_cancel),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.import_image_icon_size))
                .alpha(cancelAllAlphaValue),
        )
    }

    // 全選択時のトーストメッセージ.
    val toastMessage = if (CameraConnectWrapper.currentConnectType == ConnectType.KWlan) {
        stringResource(id = R.string._11_04B_001)
    } else {
        stringResource(id = R.string._11_04B_002)
    }
    // The one-shot flag set by onClickSelectAll is cleared before the toast is shown, so later
    // recompositions do not show the toast again. The text is chosen above by connection type: one
    // string for KWlan and another for any other type. Inside this function the local toastMessage
    // hides the imported one, so the shared value is written through showToast.
    if (viewModel.isShowToastSelectAll) {
        viewModel.isShowToastSelectAll = false
        showToast(toastMessage)

        AnalyticsDataCollector.displayToast(
            ScreenKind.ImportImageSelectedAllImage.id,
            ScreenKind.ToastCommonID.id,
        )
    }
}

/**
 * Sets the shared toast text first, then raises the shared flag.
 */
private fun showToast(msg: String) {
    toastMessage = msg
    isShowToast.value = true
}

/**
 * Only select-all asks for the toast. On deselect, the cancel-all flag is turned off before
 * selectAll(false) runs. ButtonDeselect in the top header calls selectAll(false) directly and
 * touches neither flag.
 */
fun onClickSelectAll(viewModel: ImportImageViewModel, isSelectAll: Boolean) {
    viewModel.isShowToastSelectAll = isSelectAll
    if (!isSelectAll) {
        viewModel.isEnabledCancelAll = false
    }
    viewModel.selectAll(isSelectAll)
}

/**
 * Switches the thumbnail list between column layouts while keeping about the same images on
 * screen. View model values are read first. The top visible row's key is turned into an image
 * index in the old layout, and that index into a list item index in the new layout. The result is
 * stored through changeImportImageColumns, and then the matching route is opened. Asking for the
 * type already in use does nothing.
 */
fun changeImportImageColumns(
    context: Context,
    viewModel: ImportImageViewModel,
    navColumnController: NavHostController,
    currentColumnsType: ImportImageColumnsType,
    changedColumnsType: ImportImageColumnsType,
    listState: LazyListState
) {
    if (currentColumnsType == changedColumnsType) {
        return
    }

    // ImageHandlesByDataListを保持
    val imageHandlesByDateList = viewModel.imagesList.value
    // CurrentObjectHandleを保持
    val currentObjectHandle = viewModel.currentObjectHandle.value
    // CurrentImageByDateを保持
    val currentImageByDate = viewModel.currentImageByDate.value

    // With no images there is no position to keep, so only the column setting changes and this
    // function does not navigate.
    if (imageHandlesByDateList.isNullOrEmpty()) {
        LogUtil.log(
            "ImportImageViewHeader", "onClickChangeImportImageColumns",
            "imageHandlesByDateList isNullOrEmpty."
        )
        viewModel.changeImportImageColumns(
            columnsType = changedColumnsType
        )
        return
    }

    // Get scroll index item
    val visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
    // Nothing is laid out yet, so the scroll position is dropped. The route still changes, except
    // on a KUsb connection, where only the setting changes. This early return also guards
    // getTargetImportImageLazyListItemKey, which reads the first visible item.
    if (visibleItemsInfo.isEmpty()) {
        LogUtil.log(
            "ImportImageViewHeader", "onClickChangeImportImageColumns",
            "visibleItemsInfo isEmpty."
        )
        // 表示列の設定だけを変える
        viewModel.changeImportImageColumns(
            columnsType = changedColumnsType
        )
        if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) {
            navColumnController.navigate(if (changedColumnsType == ImportImageColumnsType.Single) {
                ImportImageNavigationRoute.ImportImageSingleList.value
            } else {
                ImportImageNavigationRoute.ImportImageMultipleList.value
            })
        }
        return
    }
    // These two values are used only in the log line below.
    val firstVisibleItemIndex = listState.firstVisibleItemIndex
    val firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "firstVisibleItemIndex=$firstVisibleItemIndex, firstVisibleItemScrollOffset="
                + firstVisibleItemScrollOffset
    )

    // Get current ImportImageTile row index
    val lazyListItemKey = getTargetImportImageLazyListItemKey(listState = listState)
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "targetItemKey=$lazyListItemKey"
    )

    // CurrentImageの TotalIndexを取得
    val indexOfCurrentImageInListByDate =
        getIndexOfCurrentImageInListByDate(
            imageHandlesByDateList = imageHandlesByDateList,
            currentObjectHandle = currentObjectHandle,
            currentImageByDate = currentImageByDate
        )
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "indexOfCurrentImageInListByDate=${indexOfCurrentImageInListByDate ?: "null"}"
    )

    // 列表示を変更する前の、画面左端に現在表示している画像のTotalIndexを取得
    val indexOfLeftmostImageData = if (indexOfCurrentImageInListByDate == null &&
        CameraConnectWrapper.currentConnectType == ConnectType.KUsb &&
        !isAnyFilteringConditions(viewModel = viewModel)
    ) {
        // Usb without filtering: the first date group has no padded row, so rows are plain full grids
        getImportImageColumns(context = context, columnsType = currentColumnsType).cols * lazyListItemKey.listRowIndex
    } else {
        // All other cases go through the section-aware calculation. The plain product above covers
        // a KUsb connection with no filter and no current image. In that case
        // getIndexOfItemByImageDataListIndex does not treat the first section as holding a current
        // image, while getIndexOfLeftmostImageData would. Example: 3 columns and row index 4 give
        // image index 12.
        getIndexOfLeftmostImageData(
            context = context,
            targetItemKey = lazyListItemKey,
            columnsType = currentColumnsType,
            imageHandlesByDateList = imageHandlesByDateList,
            currentImageByDate = currentImageByDate,
            indexOfCurrentImageInListByDate = indexOfCurrentImageInListByDate
        )
    }
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "indexOfLeftmostImageData=$indexOfLeftmostImageData"
    )

    // 変更する列に対して、Scrollする対象のIndex位置を取得
    val targetIndexOfScrollItem =
        getIndexOfItemByImageDataListIndex(
            context = context,
            viewModel = viewModel,
            targetImageDate = lazyListItemKey.headerText,
            indexOfTargetImageData = indexOfLeftmostImageData,
            columnsType = changedColumnsType,
            imageHandlesByDateList = imageHandlesByDateList,
            currentImageByDate = currentImageByDate,
            indexOfCurrentImageInListByDate = indexOfCurrentImageInListByDate
        )
    // targetIndexOfScrollItem counts each date header as one item, just as the list rows are
    // indexed in the new layout.
    LogUtil.log(
        "ImportImageViewHeader", "onClickChangeImportImageColumns",
        "targetIndexOfScrollItem=$targetIndexOfScrollItem"
    )

    // ImportImageViewModelに列が変わってScroll位置を通知, 更新する（画面遷移後、そのScroll位置を保持）
    viewModel.changeImportImageColumns(
        columnsType = changedColumnsType,
        targetIndexOfScrollItem = targetIndexOfScrollItem
    )
    // 画面遷移
    navColumnController.navigate(if (changedColumnsType == ImportImageColumnsType.Single) {
        // Single maps to the single list route and every other type to the multiple list route,
        // the same mapping as in the branch with nothing visible.
        ImportImageNavigationRoute.ImportImageSingleList.value
    } else {
        ImportImageNavigationRoute.ImportImageMultipleList.value
    })
}

/**
 * Picks the key of the row used as the top anchor when the layout changes. Every key must be a
 * LazyListItemKey, since each access casts it, and at least one item must be visible; the
 * header-first case also reads index 1. Cases in order: a header on top gives the item after it. A
 * zero scroll offset or a single visible item gives the top item. A header in second place gives
 * the top item when only two are visible, otherwise the third. Anything else gives the second
 * item.
 */
fun getTargetImportImageLazyListItemKey(listState: LazyListState): LazyListItemKey {
    val visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
    // ex) ListIndex 0 ; Header(0) (=[0]), ListIndex 1 ; row(0)-1 (=[1]), ListIndex 2 ; row(1)-2 (=[2])
    when {
        // 現在のRowがHeaderの場合(DateHeaderだけ), 次のItem = width=Max
        (visibleItemsInfo.first().key as LazyListItemKey).isHeader -> {
            return visibleItemsInfo[1].key as LazyListItemKey
        }

        // 現在のScroll位置がZeroの場合, 最初のItem = width=Max
        listState.firstVisibleItemScrollOffset == 0 -> {
            return visibleItemsInfo.first().key as LazyListItemKey
        }

        // 今のScreen に Itemが一つの場合, 最初のItem = width=Max, Scroll無し
        visibleItemsInfo.size == 1 -> {
            return visibleItemsInfo.first().key as LazyListItemKey
        }

        // Header = itemKey.isHeader が存在するかを確認, 存在する場合、width=Maxのエリアが Header + 2Rowとなる
        (visibleItemsInfo[1].key as LazyListItemKey).isHeader -> {
            // 今のScreen に itemが ２つの場合, 最初のItem = width=Max, Scroll無し
            if (visibleItemsInfo.size == 2) {
                // With only the header after it on screen, the partly scrolled top row is still
                // taken, since no row below that header is visible.
                return visibleItemsInfo.first().key as LazyListItemKey
            } else {
                // ListIndex 2 ; row(1)-2 (=[2]) = width=Max, ListIndex 1 ; row(0)-1 Scrollしています
                return visibleItemsInfo[2].key as LazyListItemKey
            }
        }

        else -> {
            // ListIndex 1 ; row(0)-1 (=[1]) = width=Max, ListIndex 0 ; Header(0) Scrollしています
            return visibleItemsInfo[1].key as LazyListItemKey
        }
    }
}

/**
 * Turns a list row of the old layout into the index, within its date section, of the first image
 * drawn in that row. The section's current image fills a row of its own. The images before it are
 * padded at the start so that they end on a full row. When no current image is given, the first
 * section counts as having it at index 0.
 */
fun getIndexOfLeftmostImageData(
    context: Context,
    targetItemKey: LazyListItemKey,
    columnsType: ImportImageColumnsType,
    imageHandlesByDateList: List<ImageDataListByDate>,
    currentImageByDate: CurrentImageByDate?,
    indexOfCurrentImageInListByDate: Int?
): Int {
    // One column means one image per row, so the row index already is the image index.
    if (columnsType == ImportImageColumnsType.Single) {
        return targetItemKey.listRowIndex
    }

    val currentIndex = if (indexOfCurrentImageInListByDate == null &&
        targetItemKey.headerText == imageHandlesByDateList.first().date) {
        // Index 0 applies only when no current image is known and the row belongs to the first
        // section. A known current image applies only inside its own section, and every other
        // section gets null.
        0
    } else if (indexOfCurrentImageInListByDate != null &&
        targetItemKey.headerText == currentImageByDate?.date) {
        // 現在選択中のImageがあるHeaderのみ, CurrentImageのIndexを取得
        indexOfCurrentImageInListByDate
    } else {
        null
    }

    val numOfColsPerRow: ImportImageNumOfColsPerRow =
        getImportImageColumns(
            context = context,
            columnsType = columnsType
        )

    // A section without a current image is a plain grid: for example, 3 columns and row 4 give 12.
    if (currentIndex == null) {
        return numOfColsPerRow.cols * targetItemKey.listRowIndex
    }

    // CurrentImageより前のRowに生じる空き枠の数
    val emptyImageData = if ((currentIndex % numOfColsPerRow.cols) != 0) {
        // Free slots in the padded rows before the current image. Example with 3 columns and
        // current index 4: 4 % 3 = 1, so 2 slots. With index 3 there are none.
        numOfColsPerRow.cols - (currentIndex % numOfColsPerRow.cols)
    } else {
        0
    }
    // 現在の画像があるRowのIndex
    val currentRow = (currentIndex / numOfColsPerRow.cols).let {
        // Row of the current image, rounded up so it comes after every padded row. With 3 columns,
        // index 4 gives row 2, index 3 gives row 1 and index 0 gives row 0.
        if ((currentIndex % numOfColsPerRow.cols) != 0) it + 1 else it
    }
    if (targetItemKey.listRowIndex < currentRow) {
        // 開始位置を算出
        return (targetItemKey.listRowIndex * numOfColsPerRow.cols - emptyImageData).let {
            // Before the current row, the padding is subtracted and the result clamped at zero:
            // with 3 columns and index 4, row 0 gives -2, clamped to 0, and row 1 gives 1. After
            // the current row, rows start one past the current image: row 3 gives 9 - 2 - 2 = 5,
            // and row 4 gives 8.
            return@let if (it < 0) 0 else it
        }
    } else if (targetItemKey.listRowIndex == currentRow) {
        // 変更前現在CurrentImageの位置を維持
        return currentIndex
    } else {
        // 開始位置を算出
        return (targetItemKey.listRowIndex * numOfColsPerRow.cols - (numOfColsPerRow.cols - 1) - emptyImageData)
    }
}

/**
 * Inverse of the step above for the new layout: finds the LazyList item index of the row that
 * holds a given image of a given date section. Each earlier section counts one item for its header
 * plus its rows from getNumOfRowsDisplay. When the target section is reached, the row inside it is
 * added. If no section has the target date, the count of all headers and rows is returned.
 */
fun getIndexOfItemByImageDataListIndex(
    context: Context,
    viewModel: ImportImageViewModel,
    targetImageDate: String,
    indexOfTargetImageData: Int,
    columnsType: ImportImageColumnsType,
    imageHandlesByDateList: List<ImageDataListByDate>,
    currentImageByDate: CurrentImageByDate?,
    indexOfCurrentImageInListByDate: Int?
): Int {
    var indexOfItem = 0

    val numOfColsPerRow =
        getImportImageColumns(
            context = context,
            columnsType = columnsType
        )

    imageHandlesByDateList.forEach {
        // The section header is one item, so the first row of the first section is item 1.
        indexOfItem++
        var checkIndexOfCurrentImageInListByDate: Int? = null
        var isSelectedFirst: Boolean = false
        // When no current image is known, the first section is treated as holding it at index 0.
        // The exception is KUsb with no filter set, where that section stays a plain grid.
        if (indexOfCurrentImageInListByDate == null &&
            it == imageHandlesByDateList.first() &&
            // Disable table selectionのUsbの場合, CurrentImageのIndex=nullとして扱う
            (CameraConnectWrapper.currentConnectType != ConnectType.KUsb ||
            isAnyFilteringConditions(viewModel = viewModel))
        ) {
            checkIndexOfCurrentImageInListByDate = 0
            isSelectedFirst = true
        } else if (indexOfCurrentImageInListByDate != null &&
            // 現在選択中のImageがあるHeaderのみ, CurrentImageのIndexを取得
            currentImageByDate?.date == it.date
        ) {
            checkIndexOfCurrentImageInListByDate = indexOfCurrentImageInListByDate
        }

        if (it.date != targetImageDate) {
            // ScrollするHeaderの前に居る場合, 前の表示済みのHeaderの合計row数をカウント
            indexOfItem +=
                getNumOfRowsDisplay(
                    item = it,
                    numOfColsPerRow = numOfColsPerRow,
                    currentImageByDate = currentImageByDate,
                    indexOfCurrentImageInListByDate = indexOfCurrentImageInListByDate,
                    isSelectedFirst = isSelectedFirst
                )
        } else {
            // ScrollするHeaderの合計rowカウント + 選択したImageのRowを加える
            if (checkIndexOfCurrentImageInListByDate == null) {
                // 未選択Header
                return indexOfItem + (indexOfTargetImageData / numOfColsPerRow.cols)
            } else {
                // CurrentImageより前のRowに生じる空き枠の数
                val emptyImageData = if ((checkIndexOfCurrentImageInListByDate % numOfColsPerRow.cols) != 0) {
                    // Same padding count as in getIndexOfLeftmostImageData, here for the new
                    // column count. A section without a current image skipped this step as a plain
                    // grid; for example, image 7 with 3 columns is row 2.
                    numOfColsPerRow.cols - (checkIndexOfCurrentImageInListByDate % numOfColsPerRow.cols)
                } else {
                    0
                }
                // Example with 3 columns and current index 4, which gives 2 padding slots: image 1
                // gives (1 + 2) / 3 = row 1, and image 0 gives row 0.
                if (indexOfTargetImageData < checkIndexOfCurrentImageInListByDate) {
                    return indexOfItem + ((indexOfTargetImageData + emptyImageData) / numOfColsPerRow.cols)
                } else if (indexOfTargetImageData == checkIndexOfCurrentImageInListByDate) {
                    // CurrentImageがあるRow
                    return indexOfItem + (checkIndexOfCurrentImageInListByDate / numOfColsPerRow.cols).let { row ->
                        if ((checkIndexOfCurrentImageInListByDate % numOfColsPerRow.cols) != 0) row + 1 else row
                    }
                } else {
                    // Images after the current one are rounded up past it: image 5 gives (5 + 2 +
                    // 2) / 3 = row 3, and image 8 gives row 4. The current image itself gets row 2
                    // from the branch above.
                    return indexOfItem + ((indexOfTargetImageData + emptyImageData +
                            (numOfColsPerRow.cols - 1)) / numOfColsPerRow.cols)
                }
            }
        }
    }

    // Reached only when no section's date equals targetImageDate, because both branches for the
    // target section return.
    return indexOfItem
}

/**
 * Row of removable filter tags under the header. Nothing is drawn before initialisation, and
 * nothing unless the filters state is Unprocessed and a filter is set. Tags follow the order of
 * filterList. Date and rating sections have their own label builders, and every other property
 * code uses the checkbox builder. The dates are collected here, so the date tag recomposes when
 * they change.
 */
@Composable
internal fun ImportImageFilterTagHeader(
    viewModel: ImportImageViewModel,
    navController: NavHostController
) {
    val searchModeInitState by viewModel.viewModelState.collectAsState()
    val filters by viewModel.filtersState.collectAsState()
    val startDate by viewModel.startDate.collectAsState()
    val endDate by viewModel.endDate.collectAsState()

    if (searchModeInitState != SearchModeInitState.Initialized) {
        return
    }

    if (filters == StateFilters.Unprocessed && isAnyFilteringConditions(viewModel)) {
        val context = LocalContext.current
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(colorResource(id = R.color.common_background_white2))
                .disableSplitMotionEvents(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // filterList is read inside the LazyRow content, and each builder adds at most one
            // item.
            viewModel.filterList.value.forEach { filterUiList ->
                when (filterUiList.propertyCode) {
                    SEARCH_MODE_DATE -> {
                        addItemFilterTagDate(
                            context = context,
                            viewModel = viewModel,
                            navController = navController,
                            startDate = startDate,
                            endDate = endDate
                        )
                    }

                    SEARCH_MODE_RATING -> {
                        addItemFilterTagRating(
                            context = context,
                            viewModel = viewModel,
                            navController = navController,
                            filterItemList = filterUiList.items
                        )
                    }

                    else -> {
                        addItemFilterTagCommonCheckbox(
                            context = context,
                            viewModel = viewModel,
                            navController = navController,
                            propertyCode = filterUiList.propertyCode,
                            filterItemList = filterUiList.items
                        )
                    }
                }
            }
        }
    }
}

/**
 * One tag chip: the label plus a clear icon. Tapping the chip logs and opens the filter screen
 * through onClickFilterTag. Tapping the icon box logs and clears only this tag's property code.
 * The cast requires the host to be ImportImageViewActivity.
 */
@Composable
fun ImportImageFilterTag(
    viewModel: ImportImageViewModel,
    navController: NavHostController,
    label: String,
    propertyCode: Int
) {
    val activity = LocalContext.current as ImportImageViewActivity

    LogUtil.log("ImportImageViewHeader", "ImportImageFilterTag",
        "label=${label}, propertyCode=0x${Integer.toHexString(propertyCode)}")

    Row(
        modifier = Modifier
            .height(32.dp)
            .border(
                width = 1.dp,
                color = colorResource(id = R.color.common_line_gray),
                shape = RoundedCornerShape(2.dp)
            )
            .background(
                color = colorResource(id = R.color.common_background_white),
                shape = RoundedCornerShape(2.dp)
            )
            .onClick {
                viewModel.loggingTapEvent(ButtonKind.ImportImage.ThumbnailList.FilterTag)
                onClickFilterTag(activity, viewModel, navController)
            }
            .padding(start = 12.dp)
            .disableSplitMotionEvents(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CustomText(
            text = label,
            fontSize = 14.dp.dpToSp(),
            color = colorResource(id = R.color.common_text_black2)
        )

        // クリアボタン
        Box(
            Modifier
                .fillMaxHeight()
                .onClick {
                    viewModel.loggingTapEvent(ButtonKind.ImportImage.ThumbnailList.ClearFilterFromFilterTag)
                    onClickClearFilterTag(viewModel, propertyCode)
                }
                .padding(horizontal = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.icon_xmark_circle),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = colorResource(id = R.color.common_icon_gray)
            )
        }
    }
}

/**
 * [LazyListScope] 拡張
 *
 * 日付を表示するフィルタータグ用の追加処理
 */
fun LazyListScope.addItemFilterTagDate(
    context: Context,
    viewModel: ImportImageViewModel,
    navController: NavHostController,
    startDate: LocalDate?,
    endDate: LocalDate?
) {
    // 1つ以上設定されていれば追加する
    if (startDate != null || endDate != null) {
        // 設定されていれば表示用テキスト化
        val startDateText =
            if (startDate != null) Utils.stringFormatCustom(
                context.resources.getString(R.string._11_01C_003),
                startDate.dayOfMonth,
                startDate.monthValue,
                startDate.year
            )
            else ""
        // Each side is formatted with day, month and year as arguments in that order, and a
        // missing side becomes an empty string. With only a start date, the label is therefore the
        // start text followed by the separator. The tag clears with the date property code.
        val separator = context.resources.getString(R.string._11_01C_031)
        val endDateText =
            if (endDate != null) Utils.stringFormatCustom(
                context.resources.getString(R.string._11_01C_003),
                endDate.dayOfMonth,
                endDate.monthValue,
                endDate.year
            )
            else ""

        // フィルタータグ追加
        val tag = startDateText + separator + endDateText

        item {
            // 日付フィルターのプロパティコード
            ImportImageFilterTag(viewModel, navController, tag, SEARCH_MODE_DATE)
        }
    }
}

/**
 * Tag for any other property code. Selected items are collected in list order. Folder items show
 * their item name, and all others show a name looked up from the property code and value.
 */
fun LazyListScope.addItemFilterTagCommonCheckbox(
    context: Context,
    viewModel: ImportImageViewModel,
    navController: NavHostController,
    propertyCode: Int,
    filterItemList: List<FilterItem>
) {
    val selectedItemNameList = ArrayList<String>()
    filterItemList.forEach { item ->
        if (item.selected.value) {
            selectedItemNameList.add(
                // 0xD602 の場合は項目名をそのまま表示する
                if (propertyCode == SEARCH_MODE_FOLDER) item.itemName else getFilteringConditionsItemName(
                    context,
                    propertyCode,
                    item.propertyValue
                )
            )
        }
    }

    if (selectedItemNameList.isEmpty()) {
        return
    }

    // Names are joined with a bare comma, for example A,B. An empty selection returned above, so
    // no tag is added for it.
    val label = selectedItemNameList.joinToString(separator = ",")

    item {
        ImportImageFilterTag(
            viewModel,
            navController,
            label,
            propertyCode
        )
    }

}

/**
 * Builds the rating tag from the selected items. Property values with no matching rating type are
 * skipped, and the rest are sorted from high to low. If as many ratings are selected as there are
 * rating types, one label for all of them is used instead of listing values.
 */
fun LazyListScope.addItemFilterTagRating(
    context: Context,
    viewModel: ImportImageViewModel,
    navController: NavHostController,
    filterItemList: List<FilterItem>
) {
    val selectedRatingList = ArrayList<Int>()
    filterItemList.forEach { item ->
        if (item.selected.value) {
            ImportImageFilterRatingType.getByPropertyValue(item.propertyValue)
                ?.let { selectedRatingList.add(it.ratingValue) }
        }
    }

    if (selectedRatingList.isEmpty()) {
        return
    }

    selectedRatingList.sortDescending() // Rating を降順（5→1）に並べる。

    // All(Status Flag をまとめた文字列) または[n]の形式
    if (selectedRatingList.size == ImportImageFilterRatingType.values().size) {
        val allLabel: String = context.resources.getString(
            R.string._11_01C_009
        )
        item {
            ImportImageFilterTag(
                viewModel,
                navController,
                allLabel,
                SEARCH_MODE_RATING // Rating
            )
        }
        return
    }

    // The format is chosen by how many ratings were picked, and the sorted ratings fill it in
    // order. For example, picks 1, 5 and 3 pass 5, 3, 1 to the three-value format. A count above
    // five adds no tag.
    val formatId: Int = when (selectedRatingList.size) {
        1 -> R.string._11_01C_004
        2 -> R.string._11_01C_005
        3 -> R.string._11_01C_006
        4 -> R.string._11_01C_007
        5 -> R.string._11_01C_008
        else -> return
    }
    val label: String = Utils.stringFormatCustom(
        context.resources.getString(formatId),
        *selectedRatingList.toTypedArray()
    )

    item {
        ImportImageFilterTag(
            viewModel,
            navController,
            label,
            SEARCH_MODE_RATING // Rating
        )
    }
}

/**
 * Opens the filter screen from a tag, gated by lockButton; if that returns false, nothing happens.
 * If the filter screen flag is already set, the lock is released and the call returns. Otherwise
 * the flag is set and navigation runs on the calling thread.
 */
fun onClickFilterTag(
    activity: ImportImageViewActivity,
    viewModel: ImportImageViewModel,
    navController: NavHostController
) {
    if (lockButton(activity)) {
        if (viewModel.isShowFiltering) {
            // 強制的にトランザクションは終わらせる。
            unlockButton(activity)
            return
        }
        viewModel.isShowFiltering = true
        navController.navigate(ImportImageNavigationRoute.FilteringConditions.value)

        // A new scope on Dispatchers.IO starts after navigate has been called. unlockButton runs
        // only after stopCoroutine returns, so the lock is held until then.
        CoroutineScope(Dispatchers.IO).launch {
            // 遷移後、コルーチンを停止する。
            viewModel.stopCoroutine()
            // ボタン解除
            unlockButton(activity)
        }
    }
}

/**
 * Clears one filter section from its tag. The clear-tag flag is set before clearFilterSection, and
 * the common screen event is logged afterwards with true.
 */
fun onClickClearFilterTag(
    viewModel: ImportImageViewModel,
    propertyCode: Int,
) {
    LogUtil.log(
        "ImportImageViewHeader",
        "onClickClearFilterTag",
        "propertyCode=0x" + Integer.toHexString(propertyCode)
    )

    viewModel.isClearFilterTagScreenEvent = true
    viewModel.clearFilterSection(propertyCode)
    loggingCommonScreenEvent(viewModel, true)
}

/**
 * Kebab menu button. While the menu is open the button is dimmed to 30% and cannot be tapped
 * again. A tap only sets isShowKebabMenu, which ShowKebabMenu reads to draw the popup.
 */
@Composable
fun ImportImageKebabMenu(viewModel: ImportImageViewModel) {
    val alpha: Float

    if (!viewModel.isShowKebabMenu.value) {
        alpha = 1f
    }
    else {
        alpha = 0.30f
    }

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = !viewModel.isShowKebabMenu.value,
                onClick = {
                    MainApplication.debounceClicks {
                        onClickShowKebabMenu(viewModel)
                    }
                }
            )
            .padding(
                start = dimensionResource(id = R.dimen.import_image_header_icon_padding),
                end = dimensionResource(id = R.dimen.import_image_header_icon_padding),
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_icon_menu_vertical),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.import_image_icon_size))
                .alpha(alpha)
        )
    }
}

fun onClickShowKebabMenu(viewModel: ImportImageViewModel) {
    viewModel.isShowKebabMenu.value = true
}

/**
 * Moves from the popup to the bottom select view. Turning isShowKebabMenu off makes ShowKebabMenu
 * return early on its next composition, and the chosen type stays in the view model.
 */
fun onClickKebabTag(
    viewModel: ImportImageViewModel,
    type: ImportImageKebabMenuType
) {
    // メニュー閉じる
    viewModel.isShowKebabMenu.value = false
    // 下部の選択ビューを表示
    viewModel.isBottomSelectView.value = true
    // クリックを無効にする
    viewModel.isDisableClick.value = true
    // 選択されたメニューを保持
    viewModel.selectedKebabMenu = type
}

// Draws the kebab menu: it is shown only while the menu state is on, lists the
// menu entries with dividers between them, and logs the screen event.
@Composable
fun ShowKebabMenu(
    viewModel: ImportImageViewModel,
    columnsType: ImportImageColumnsType,
    sortType: ImportImageSortType
) {
    if (!viewModel.isShowKebabMenu.value) {
        return
    }
    // Only the Layout entry is added. Its value string depends on whether the current layout is
    // Single or any other type.
    val menuData = arrayListOf<Triple<ImportImageKebabMenuType, Int, Int>>()
    val color = colorResource(id = R.color.common_line_gray)
    val paddingValues = WindowInsets.systemBars.asPaddingValues()
    // Vertical offset of the popup: the status-bar inset plus the title and slot/filter header
    // heights, minus an adjustment resource. This places the card relative to the bottom of those
    // bars.
    val height =
        paddingValues.calculateTopPadding() + dimensionResource(id = R.dimen.screen_title_view_height_type_black) + dimensionResource(
            id = R.dimen.import_image_screen_slot_and_filter_header_height
        ) - dimensionResource(id = R.dimen.import_image_kebab_posy_adjust)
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
    // A full-screen clickable box under the card dismisses the menu through the debounce wrapper.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable {
                MainApplication.debounceClicks(KebabMenuDismissAction(viewModel))
            },
        contentAlignment = Alignment.TopEnd
    ) {
        val shape = RoundedCornerShape(dimensionResource(id = R.dimen.import_image_kebab_menu_corner_shape))
        var elevation = dimensionResource(id = R.dimen.import_image_kebab_menu_elevation)
        // The card height is one menu row per entry, so each entry added to menuData makes the
        // card taller.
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
                // Dividers appear only between entries. Each row's click handler is built by
                // KebabMenuItemAction from its Triple of menu type, label id and value id.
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
                            .clickable(onClick = KebabMenuItemAction(triple, viewModel)),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CustomText(
                            text = stringResource(id = triple.second),
                            color = colorResource(id = R.color.common_text_black2),
                            textAlign = TextAlign.Center,
                            fontSize = dimensionResource(id = R.dimen.import_image_kebab_menu_key_font_size).dpToSp()
                        )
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
    // This runs once each time the menu is shown, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.loggingScreenEvent(ScreenKind.ImportImageKebabMenu, true, false)
    }
}

/**
 * The result comes from rememberShowBottomSelectViewResult, using the context, the navigation
 * controller and both list states. It is then handed, with the view model, to
 * ShowBottomSelectViewActivity.
 */
@Composable
fun ShowBottomSelectView(
    context: Context,
    viewModel: ImportImageViewModel,
    navColumnController: NavHostController,
    singleListState: LazyListState,
    multipleListState: LazyListState
) {
    val result = rememberShowBottomSelectViewResult(
        context, viewModel, navColumnController, singleListState, multipleListState
    )
    ShowBottomSelectViewActivity(viewModel = viewModel, result = result)
}

/**
 * Vertical divider line of the header, sized and coloured from resources.
 */
@Composable
fun ShowDivider(@ColorRes colorId: Int, @DimenRes widthId: Int, @DimenRes heightId: Int) {
    // Used between the header groups with the line colour and icon-height resources.
    Box(
        modifier = Modifier
            .width(dimensionResource(id = widthId))
            .height(dimensionResource(id = heightId))
            .background(colorResource(id = colorId))
    )
}

/**
 * Thumbnails per row for the column type: one for Single, five on tablets and three on phones
 * for Multiple.
 */
fun getImportImageColumns(context: Context, columnsType: ImportImageColumnsType): ImportImageNumOfColsPerRow =
    when {
        // Single is checked before the tablet test, so the Single layout has one column on every
        // device.
        columnsType == ImportImageColumnsType.Single -> ImportImageNumOfColsPerRow.Col1
        UiUtils.isTablet(context) -> ImportImageNumOfColsPerRow.Col5
        else -> ImportImageNumOfColsPerRow.Col3
    }

/**
 * Index of the current image inside its date section, or null when it is not in the list.
 */
fun getIndexOfCurrentImageInListByDate(
    imageHandlesByDateList: List<ImageDataListByDate>,
    currentObjectHandle: Int,
    currentImageByDate: CurrentImageByDate?
): Int? {
    // The section is found by date. No date match, or a handle missing from that section, gives
    // null. The index is zero-based within the section; for example, the third image of its date
    // gives 2.
    val section = imageHandlesByDateList.firstOrNull { it.date == currentImageByDate?.date } ?: return null
    return section.imageHandles.indexOfFirst { it.handle == currentObjectHandle }.takeIf { it >= 0 }
}

/**
 * Rows a date section takes in the list. The current image fills a row of its own, and the images
 * before it are padded to whole rows.
 */
fun getNumOfRowsDisplay(
    item: ImageDataListByDate,
    numOfColsPerRow: ImportImageNumOfColsPerRow,
    currentImageByDate: CurrentImageByDate?,
    indexOfCurrentImageInListByDate: Int?,
    isSelectedFirst: Boolean
): Int {
    // Example with 3 columns and 10 images: no current image gives (10 + 2) / 3 = 4 rows. Current
    // index 4 gives 2 rows before it, 1 for it and (10 - 4 - 1 + 2) / 3 = 2 after it, 5 in all.
    // isSelectedFirst counts the current image as index 0. The section header is not counted;
    // getIndexOfItemByImageDataListIndex adds it.
    val cols = numOfColsPerRow.cols
    val size = item.imageHandles.size
    val current = if (isSelectedFirst) {
        0
    } else if (indexOfCurrentImageInListByDate != null && currentImageByDate?.date == item.date) {
        indexOfCurrentImageInListByDate
    } else {
        return (size + cols - 1) / cols
    }
    // When the current image is the last one, for example index 9 of 10, no rows follow it: 3 + 1
    // + 0 = 4.
    return (current + cols - 1) / cols + 1 + (size - current - 1 + cols - 1) / cols
}
