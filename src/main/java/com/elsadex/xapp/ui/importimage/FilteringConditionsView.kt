/*
 * Builds the filter settings screen of the image import flow. FilteringConditionsView inflates a
 * layout holding a ComposeView, and initComposeView sets FilteringConditionsViewMain as its
 * content. Main collects the filter list, the dates and ImportImageViewModel's error states, then
 * stacks header, description, section list and footer. Tap handlers log analytics and then write
 * toggles, dates and button-enabled flags into FilteringConditionsViewModel. Apply, close, back
 * and an unavailable card leave with navigateUp, and the open date picker is kept in
 * viewModel.datePickerDialog so error paths can cancel it.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.model.importimage.SEARCH_MODE_DATE
import com.elsadex.xapp.model.importimage.SEARCH_MODE_FOLDER
import com.elsadex.xapp.model.importimage.SEARCH_MODE_OBJECT_FORMAT
import com.elsadex.xapp.model.importimage.SEARCH_MODE_RATING
import com.elsadex.xapp.model.importimage.SEARCH_MODE_SUBJECT
import com.elsadex.xapp.ui.common.CustomLinearLayout
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ImportImageNavigationRoute
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.lockButton
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.platform.LocalContext
import com.elsadex.xapp.model.importimage.FilterSection
import java.time.LocalDate
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.dimensionResource
import com.elsadex.xapp.model.importimage.FilterItem
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import com.elsadex.xapp.model.importimage.FilterItemDateType
import android.app.DatePickerDialog
import com.elsadex.xapp.repository.usb.UsbRepository
import java.util.Calendar
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ButtonDefaults
import androidx.compose.ui.text.style.TextAlign
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.unlockButton

/**
 * Each constructor calls init, so baseView is set before initComposeView can be called.
 */
class FilteringConditionsView : CustomLinearLayout {
    /**
     * Holds the return value of inflate. With this view as root, the layout is attached to it and
     * the root itself is returned, so baseView is this same view.
     */
    lateinit var baseView: View
    constructor(context: Context) : super(context){
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.init()
    }

    private fun init() {
        baseView = inflate(context, R.layout.filtering_conditions_view, this)
    }

    fun initComposeView(
        navController: NavHostController,
        importImageViewModel: ImportImageViewModel,
        isAnySelectedThumbnail: Boolean
    ) {
        // The inflated layout must contain a ComposeView with id compose_view; each call replaces
        // the content set before.
        val composeView = findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            FilteringConditionsViewMain(
                navController,
                importImageViewModel,
                isAnySelectedThumbnail,
                baseView as FilteringConditionsView,
            )
        }
    }
}

/**
 * Screen root. Its body runs again on every recomposition, so the assignments and the errorState
 * check below repeat each time.
 */
@Composable
fun FilteringConditionsViewMain(navController: NavHostController, importImageViewModel: ImportImageViewModel, isAnySelectedThumbnail: Boolean, view: FilteringConditionsView) {
    // With no owner this throws. Otherwise the view model comes from the owner with the default
    // factory, plus the owner's default creation extras when it provides them, else empty extras.
    // The same owner returns the same instance on each recomposition, so state kept in the view
    // model survives it.
    val viewModel = when (LocalViewModelStoreOwner.current) {
        null -> error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        else ->
            viewModel<FilteringConditionsViewModel>(
                viewModelStoreOwner = LocalViewModelStoreOwner.current!!,
                factory = null,
                extras = if (LocalViewModelStoreOwner.current is HasDefaultViewModelProviderFactory) {
                    (LocalViewModelStoreOwner.current as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            )
    }

    // Reassigned on every composition. The handlers read screenID when they log taps, so each tap
    // is reported under the screen kind that matches whether a thumbnail is selected.
    viewModel.screenID = if (isAnySelectedThumbnail) ScreenKind.ImportImageFilterSettingSelectingImage else ScreenKind.ImportImageFilterSetting

    val dateImageNum by viewModel.dateImageNum.collectAsState()
    // observeAsState gives null while the LiveData holds no value. That is why the list is drawn
    // only inside filterList?.let, while the footer receives the nullable list.
    val filterList by viewModel.filterList.observeAsState()
    val startDate by viewModel.startDate.collectAsState()
    val endDate by viewModel.endDate.collectAsState()
    val cardErrorState by importImageViewModel.cardErrorState.collectAsState()
    val errorState by importImageViewModel.errorState.collectAsState()

    Column(modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()) {
        FilteringConditionsViewHeader(
            viewModel,
            navController,
            importImageViewModel,
            view
        )
        FilteringConditionsViewDescriptionHeader(
            isAnySelectedThumbnail
        )
        // weight(1f) gives the list row all the height left between the headers and the footer, so
        // the footer stays at the bottom.
        Row(modifier = Modifier
            .weight(1f)
            .background(colorResource(id = R.color.common_background_white))) {
            filterList?.let {
                FilteringConditionsList(
                    viewModel,
                    it,
                    startDate,
                    endDate,
                    dateImageNum
                )
            }
        }
        FilteringConditionsViewFooter(
            viewModel,
            importImageViewModel,
            navController,
            view,
            filterList,
            startDate,
            endDate
        )
    }

    // Keyed on cardErrorState, so the block runs again each time the value changes. On
    // NotAvailable the date picker is cancelled and dropped first, so no dialog stays open. Then
    // the screen is marked hidden, left with navigateUp, and the thumbnail coroutine is restarted.
    // Any other value does nothing.
    LaunchedEffect(cardErrorState) {
        when(cardErrorState) {
            CardErrorState.NotAvailable -> {
                LogUtil.log("FilteringConditionsView", "FilteringConditionsViewMain", "CardErrorState.NotAvailable")
                viewModel.datePickerDialog?.cancel()
                viewModel.datePickerDialog = null
                importImageViewModel.isShowFiltering = false
                navController.navigateUp()
                importImageViewModel.startThumbnailCoroutine()
            }
            else -> {}
        }
    }

    // Evaluated in composition, not in an effect. While errorState stays ErrorCameraDisconnected,
    // every recomposition cancels and drops any open picker, but the screen itself stays.
    when (errorState) {
        ErrorState.ErrorCameraDisconnected -> {
            viewModel.datePickerDialog?.cancel()
            viewModel.datePickerDialog = null
        }
        else -> {}
    }

    val navBackStackEntry = navController.currentBackStackEntry
    val currentDestination = navBackStackEntry?.destination
    val currentRoute = currentDestination?.route
    // Enabled only while the current back stack destination is the FilteringConditions route;
    // otherwise back presses go to other handlers.
    BackHandler(enabled = currentRoute == ImportImageNavigationRoute.FilteringConditions.value) {
        // While ImportImageViewModel shows an error, back goes to onBtnBlack with an empty string
        // instead of cancelling the filter changes.
        if (importImageViewModel.isShowError) {
            importImageViewModel.onBtnBlack("")
        }
        else {
            onClickCancelFilteringConditions(
                viewModel,
                importImageViewModel,
                navController
            )
        }
    }
}

// Header bar of the filtering conditions screen: a close icon on the left and a title in the middle.
@Composable
fun FilteringConditionsViewHeader(
    viewModel: FilteringConditionsViewModel,
    navController: NavHostController,
    importImageViewModel: ImportImageViewModel,
    view: FilteringConditionsView,
) {
    // A 56dp bar whose top corners are clipped to a 20dp radius, with square bottom corners.
    Row(
        modifier = Modifier
            .height(56.dp)
            .clip(
                shape = RoundedCornerShape(
                    topStart = 20.dp,
                    topEnd = 20.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .background(
                color = colorResource(R.color.common_background_white)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left and right rows both take weight 1F while the title row takes only its own
        // width, so the title stays centered between the close button and the empty right row.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1F),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clickable {
                        // Runs only when lockButton(view) returns true, and then leaves the screen
                        // by the same path as the back button.
                        if (lockButton(view)) {
                            onClickCancelFilteringConditions(
                                viewModel,
                                importImageViewModel,
                                navController
                            )
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_xmark),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ConnectType.KUsb gets its own title string; every other connection type gets the
            // other one.
            val resId = when (viewModel.controlFFIR.currentConnectType) {
                ConnectType.KUsb -> R.string._11_32_001
                else -> R.string._11_02A_040
            }
            CustomText(
                text = stringResource(resId),
                fontWeight = FontWeight.Bold,
                color = colorResource(R.color.common_text_black2),
                fontSize = dpToSp(16.dp),
            )
        }
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1F),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
        }
    }
}

// Description header, shown only while at least one thumbnail is selected.
@Composable
fun FilteringConditionsViewDescriptionHeader(isAnySelectedThumbnail: Boolean) {
    if (!isAnySelectedThumbnail) return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.common_discliptionlabel_gray))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CustomText(
            text = stringResource(R.string._11_02D_001),
            color = colorResource(R.color.common_btntext_white),
            fontSize = 13.dp.dpToSp(),
        )
    }
}

/**
 * Adds items in order: a header item for each section, then either one date item or one checkbox
 * item per filter item, and a single footer item at the end. Items have no keys, so the list
 * tracks them by position.
 */
@Composable
fun FilteringConditionsList(
    viewModel: FilteringConditionsViewModel,
    filterList: List<FilterSection>,
    startDate: LocalDate?,
    endDate: LocalDate?,
    dateImageNum: Int,
) {
    LazyColumn(
    ) {
        filterList.forEach { filterSection ->
            // セクションヘッダ
            item {
                FilteringConditionsSection(filterSection.propertyCode)
            }
            // The date section draws only the date item; its items list is not turned into
            // checkbox rows.
            if (filterSection.propertyCode == SEARCH_MODE_DATE) {
                // カレンダー
                item {
                    FilteringConditionsItemDate(
                        viewModel,
                        startDate,
                        endDate,
                        dateImageNum
                    )
                }
            } else {
                // 1-based position of the current item, counted only in the FOLDER branch below.
                var listIndex = 0
                filterSection.items.forEach {filterItem ->
                    // セクションの先頭と末尾の項目の角を丸める
                    val modifier = when(filterSection.propertyCode) {
                        // Folder rows are rounded by position. With 3 items, listIndex 1 gets the
                        // top corners, 3 gets the bottom ones and 2 gets none. A single item is
                        // caught by the size check first, so it gets all four corners.
                        SEARCH_MODE_FOLDER -> {
                            listIndex += 1
                            when {
                                (filterSection.items.size == 1) -> {
                                    Modifier.clip(
                                        RoundedCornerShape(
                                            topStart = 4.dp,
                                            topEnd = 4.dp,
                                            bottomStart = 4.dp,
                                            bottomEnd = 4.dp
                                        )
                                    )
                                }
                                listIndex == 1 -> {
                                    Modifier.clip(
                                        RoundedCornerShape(
                                            topStart = 4.dp,
                                            topEnd = 4.dp,
                                        )
                                    )
                                }
                                listIndex == filterSection.items.size -> {
                                    Modifier.clip(
                                        RoundedCornerShape(
                                            bottomStart = 4.dp,
                                            bottomEnd = 4.dp,
                                        )
                                    )
                                }
                                else -> {
                                    Modifier
                                }
                            }
                        }
                        // Rating rows are rounded by value, not position: 32 gets the top corners
                        // and 1 the bottom ones. These match the section edges only when the items
                        // run from 32 down to 1.
                        SEARCH_MODE_RATING ->  when (filterItem.propertyValue) {
                            32 ->  {
                                Modifier.clip(
                                    RoundedCornerShape(
                                        topStart = 4.dp,
                                        topEnd = 4.dp,
                                    )
                                )
                            }
                            1 -> {
                                Modifier.clip(
                                    RoundedCornerShape(
                                        bottomStart = 4.dp,
                                        bottomEnd = 4.dp,
                                    )
                                )
                            }
                            else -> Modifier
                        }
                        // Object format rows: value 1 gets the top corners and 4 the bottom ones;
                        // any other value, such as 8 or 16, gets none.
                        SEARCH_MODE_OBJECT_FORMAT -> when (filterItem.propertyValue) {
                            1 -> {
                                Modifier.clip(
                                    RoundedCornerShape(
                                        topStart = 4.dp,
                                        topEnd = 4.dp,
                                    )
                                )
                            }
                            4 -> {
                                Modifier.clip(
                                    RoundedCornerShape(
                                        bottomStart = 4.dp,
                                        bottomEnd = 4.dp,
                                    )
                                )
                            }
                            else -> Modifier
                        }
                        // Subject rows: value 1 gets the top corners and 32 the bottom ones; any
                        // other value, including 64, gets none.
                        SEARCH_MODE_SUBJECT -> when (filterItem.propertyValue) {
                            1 -> {
                                Modifier.clip(
                                    RoundedCornerShape(
                                        topStart = 4.dp,
                                        topEnd = 4.dp,
                                    )
                                )
                            }
                            32 -> {
                                Modifier.clip(
                                    RoundedCornerShape(
                                        bottomStart = 4.dp,
                                        bottomEnd = 4.dp,
                                    )
                                )
                            }
                            else -> Modifier
                        }
                        else -> {
                            Modifier
                        }
                    }
                    // Each checkbox row is its own lazy item, and the modifier chosen above is
                    // passed in as the row's clip.
                    item {
                        FilteringConditionsItemCheckbox(
                            viewModel,
                            filterSection.propertyCode,
                            filterItem,
                            modifier,
                            filterSection,
                            filterSection.items.size,
                        )
                    }
                }
            }
        }
        // フッタ
        // Added once after all sections, also when filterList is empty.
        item(content = ComposableSingletonsFilteringConditionsViewKt.lambda_1)
    }
}

/**
 * Grey section title row. The name comes from getFilteringConditionsSectionName, so an unknown
 * code shows empty text.
 */
@Composable
fun FilteringConditionsSection(
    propertyCode: Int
) {
    val context = LocalContext.current
    val sectionName = getFilteringConditionsSectionName(context, propertyCode)
    // The date section gets 24dp of top padding, every other section 32dp.
    val paddingTop = if (propertyCode == SEARCH_MODE_DATE) 24.dp else 32.dp
    Row(
        modifier = Modifier
            .background(colorResource(id = R.color.common_background_white2))
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(start = 32.dp, end = 32.dp, top = paddingTop, bottom = 8.dp),
    ) {
        CustomText(
            text = sectionName ,
            color = colorResource(id = R.color.common_text_grey),
            fontSize = 14.dp.dpToSp(),
        )
    }
}

// Draws one selectable filtering condition row with its checkbox, label, separator and image count.
@Composable
fun FilteringConditionsItemCheckbox(
    viewModel: FilteringConditionsViewModel,
    propertyCode: Int,
    conditionItem: FilterItem,
    modifier: Modifier,
    filter: FilterSection,
    itemSize: Int,
) {
    // The folder check below matches by identity (===), so conditionItem must be the same instance
    // held in filter.items. With 3 items, only index 2 equals filterSize - 1 and draws no
    // separator.
    val filterSize = filter.items.size
    val context = LocalContext.current
    // Whether the row draws a separator line at its bottom depends on the property code
    val isListLineVisible =
        when (propertyCode) {
            // For this section every row except the last gets a separator, judged by the row's
            // position within the section's items.
            SEARCH_MODE_FOLDER -> filter.items.indexOfFirst { it === conditionItem } != filterSize - 1
            // For the three value-based sections, the row without a separator is the one whose
            // value got the bottom corners in FilteringConditionsList: 1 for rating, 4 for object
            // format and 32 for subject.
            SEARCH_MODE_RATING -> conditionItem.propertyValue != 0x0001
            SEARCH_MODE_OBJECT_FORMAT -> conditionItem.propertyValue != 0x0004
            SEARCH_MODE_SUBJECT -> conditionItem.propertyValue != 0x0020
            else -> false
        }

    // Read here because colorResource is composable and cannot be called inside the drawBehind
    // lambda.
    val listLineColor = colorResource(id = R.color.common_background_white2)
    // This section uses itemName, the other sections look up a localized name
    val itemName =
        if (propertyCode == SEARCH_MODE_FOLDER) {
            conditionItem.itemName
        } else {
            getFilteringConditionsItemName(context, propertyCode, conditionItem.propertyValue)
        }

    Column(
        modifier =
            Modifier
                .background(color = colorResource(id = R.color.common_background_white2))
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    end = dimensionResource(id = R.dimen.padding_16),
                    top = 0.dp,
                    bottom = 0.dp,
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The row draws a separator line at its bottom when needed.
        Row(
            modifier =
                modifier
                    .background(
                        color = colorResource(id = R.color.common_background_white),
                    )
                    .fillMaxWidth()
                    .height(52.dp)
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() },
                    ) {
                        // Passes the item's raw itemName, not the localized name shown in the row.
                        onClickFilterItemCheckbox(
                            viewModel,
                            propertyCode,
                            conditionItem.propertyValue,
                            conditionItem.itemName,
                        )
                    }
                    .then(
                        if (isListLineVisible) {
                            // The line is centered half a stroke above the bottom edge so the
                            // whole 1dp stroke stays inside the row; on a 52dp row it spans 51dp
                            // to 52dp.
                            Modifier.drawBehind {
                                drawLine(
                                    color = listLineColor,
                                    start = Offset(0f, size.height - 1.dp.toPx() / 2),
                                    end = Offset(size.width, size.height - 1.dp.toPx() / 2),
                                    strokeWidth = 1.dp.toPx(),
                                )
                            }
                        } else {
                            Modifier
                        },
                    ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier =
                    Modifier
                        .weight(weight = 1f)
                        .padding(
                            start = dimensionResource(id = R.dimen.import_image_filter_tag_space_width),
                            end = dimensionResource(id = R.dimen.import_image_filter_tag_space_width),
                            top = 0.dp,
                            bottom = 0.dp,
                        ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With onCheckedChange null the checkbox takes no taps itself; the row's clickable
                // toggles the filter. Reading selected.value makes the box recompose when that
                // state changes.
                Checkbox(
                    modifier = Modifier.size(18.dp),
                    checked = conditionItem.selected.value,
                    onCheckedChange = null,
                    colors =
                        CheckboxDefaults.colors(
                            checkedColor = colorResource(id = R.color.common_green),
                            uncheckedColor = colorResource(id = R.color.common_grey2),
                        ),
                )

                Spacer(modifier = Modifier.width(8.dp))

                CustomText(
                    text = itemName,
                    fontSize = dpToSp(dp = 16.dp),
                    color = colorResource(id = R.color.common_text_black2),
                )
            }

            // The image count column is left out when connected by USB.
            if (viewModel.controlFFIR.currentConnectType != ConnectType.KUsb) {
                Row(
                    modifier =
                        Modifier.padding(
                            end = 16.dp,
                        ),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CustomText(
                        text = convertNumOfFilterImages(context, conditionItem.numberOfImages.value.toInt()),
                        fontSize = dpToSp(dp = 14.dp),
                        color = colorResource(id = R.color.common_text_grey),
                    )
                }
            }
        }
    }
}

// Top-level helpers for the filtering conditions screen of the import-image feature.
// Converts a number of images into a localized display string and handles a tap on a
// filter item checkbox.
fun convertNumOfFilterImages(context: Context, numberOfImages: Int): String {
    // Format arguments are collected lowest three-digit group first. A negative count has a
    // quotient of 0, so it takes the first format with a negative remainder; -5 gives -5.
    val formatArgList = mutableListOf<Int>()
    formatArgList.add(numberOfImages % 1000)
    // Checked first, so any count of 10000 or more gets the fixed string.
    if (numberOfImages > 9999) {
        // 1万枚以上は固定の文言を表示
        return context.resources.getString(R.string._11_01C_101)
    } else if (numberOfImages / 1000 == 0) {
        // 1000枚未満
        return Utils.stringFormatCustom(
            context.resources.getString(R.string._11_02A_027),
            *formatArgList.toTypedArray()
        )
    } else {
        // Reached for 1000 to 9999. For example, 2345 gives the arguments 345 and 2, and since
        // 2345 / 1000 / 1000 is 0 the _11_02A_051 format is used.
        formatArgList.add((numberOfImages / 1000) % 1000)
        if (numberOfImages / 1000 / 1000 == 0) {
            // 100万枚未満
            return Utils.stringFormatCustom(
                context.resources.getString(R.string._11_02A_051),
                *formatArgList.toTypedArray()
            )
        } else {
            formatArgList.add((numberOfImages / 1000 / 1000) % 1000)
            if (numberOfImages / 1000 / 1000 / 1000 == 0) {
                // 10億枚未満
                return Utils.stringFormatCustom(
                    context.resources.getString(R.string._11_02A_052),
                    *formatArgList.toTypedArray()
                )
            } else {
                // 10億枚以上
                formatArgList.add(
                    (numberOfImages / 1000 / 1000) / 1000
                )
                return Utils.stringFormatCustom(
                    context.resources.getString(R.string._11_02A_053),
                    *formatArgList.toTypedArray()
                )
            }
        }
    }
}

// region ButtonHandler
fun onClickFilterItemCheckbox(
    viewModel: FilteringConditionsViewModel,
    propertyCode: Int,
    propertyValue: Int,
    itemName: String
) {
    // The tap is logged before the toggle, under the screen kind set by
    // FilteringConditionsViewMain.
    AnalyticsDataCollector.tapped(
        screenID = viewModel.screenID,
        buttonID = ButtonKind.ImportImage.FilterSetting.CheckBox.id
    )

    viewModel.toggleFilterConditions(propertyCode, propertyValue, itemName)
    // Apply is enabled on every toggle, even one that reverses an earlier toggle; nothing is
    // compared with the applied conditions.
    viewModel.isEnabledApplyBtnState.value = true
}
// endregion ButtonHandler

// Date input of the filtering conditions: a bordered, clickable row showing the chosen date
// with a clear icon.
@Composable
fun RowScope.FilteringConditionsItemDateInput(
    viewModel: FilteringConditionsViewModel,
    date: LocalDate?,
    filterItemDateType: FilterItemDateType
) {
    val context = LocalContext.current
    // The whole box opens the date picker. The clear icon below has its own clickable, which takes
    // taps on the icon so they clear the date instead.
    Row(
        modifier = Modifier
            .weight(1f)
            .height(56.dp)
            .border(1.dp, colorResource(R.color.common_background_cccccc), RoundedCornerShape(4.dp))
            .background(
                colorResource(R.color.common_background_white),
                RoundedCornerShape(4.dp)
            )
            .clickable {
                onClickFilterItemDate(viewModel, context, date, filterItemDateType)
            }
            .padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no date, the box shows only its border and background, and a tap opens the picker
        // on today.
        if (date != null) {
            // The format string depends on the date type and the connection: start or end, each
            // with a USB variant.
            val stringResource =
                if (filterItemDateType == FilterItemDateType.StartDate)
                    if (viewModel.controlFFIR.getCurrentConnectType() != ConnectType.KUsb)
                        stringResource(R.string._11_01C_003)
                    else
                        stringResource(R.string._11_32_016)
                else
                    if (viewModel.controlFFIR.getCurrentConnectType() != ConnectType.KUsb)
                        stringResource(R.string._11_01C_032)
                    else
                        stringResource(R.string._11_32_017)
            // Arguments go as day, 1-based month, year; the format string decides the order shown.
            val text =
                Utils.stringFormatCustom(stringResource, date.dayOfMonth, date.monthValue, date.year)
            // Selected date
            CustomText(
                text = text,
                modifier = Modifier.weight(1f),
                color = colorResource(R.color.common_text_black2),
                fontSize = 14.dp.dpToSp()
            )
            // Clear icon
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .clickable {
                        onClickClearFilterItemDate(viewModel, filterItemDateType)
                    }
                    .padding(start = 8.dp, end = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.icon_xmark_circle),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = colorResource(R.color.common_icon_gray)
                )
            }
        }
    }
}

/**
 * Logs the tap as start or end date, then builds, configures and shows a platform DatePickerDialog
 * on the given date or on today.
 */
fun onClickFilterItemDate(
    viewModel: FilteringConditionsViewModel,
    context: Context, date: LocalDate?, filterItemDateType: FilterItemDateType) {

    LogUtil.log("FilteringConditionsView",
        "onClickFilterItemDate", "start")

    val buttonKind = if (filterItemDateType == FilterItemDateType.StartDate)
        ButtonKind.ImportImage.FilterSetting.DisplaySelectShootingStartDate.id
    else
        ButtonKind.ImportImage.FilterSetting.DisplaySelectShootingEndDate.id
    AnalyticsDataCollector.tapped(viewModel.screenID, buttonKind)

    var filterDate = date
    // No date is set yet, so the picker opens on today.
    if (filterDate == null) {
        filterDate = LocalDate.now()
    }

    // 日付ボタン押下で日付表示ボタンを押下時の処理
    val year = filterDate.year
    // DatePickerDialog months are 0-based, and onSelectedFilterDate adds the 1 back. For example,
    // March has monthValue 3 and is passed as 2.
    val month = filterDate.monthValue - 1
    val day = filterDate.dayOfMonth

    // Kept in the view model so FilteringConditionsViewMain can cancel it on errors. The selection
    // callback writes the date first and then drops the reference.
    @Suppress("DEPRECATION")
    viewModel.datePickerDialog = android.app.DatePickerDialog(context,
        R.style.CalendarDatePickerStyle, { _, year, month, dayOfMonth
            ->
        onSelectedFilterDate(viewModel, filterItemDateType, year, month, dayOfMonth)
        viewModel.datePickerDialog = null
    }, year, month, day)

    // A cancel also drops the reference, so a cancelled picker is not kept in the view model.
    viewModel.datePickerDialog?.setOnCancelListener {
        viewModel.datePickerDialog = null
    }

    // The dialog itself is passed as the click listener, so these buttons keep DatePickerDialog's
    // own handling and only their labels change.
    viewModel.datePickerDialog?.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
        context.resources.getString(R.string._11_02B_003), viewModel.datePickerDialog)
    viewModel.datePickerDialog?.setButton(android.app.AlertDialog.BUTTON_NEGATIVE,
        context.resources.getString(R.string._11_02B_001), viewModel.datePickerDialog)

    // 選択可能な日付範囲を設定する
    val minDate = Calendar.getInstance()
    // Sets the calendar to 1 January 1970 (the month argument is 0-based), keeping the current
    // time of day.
    minDate[1970, 0] = 1
    viewModel.datePickerDialog?.datePicker?.minDate = minDate.timeInMillis

    val maxDate = Calendar.getInstance()
    // Likewise sets 31 December 2039 as the latest selectable date.
    maxDate[2039, 11] = 31
    viewModel.datePickerDialog?.datePicker?.maxDate = maxDate.timeInMillis

    viewModel.datePickerDialog?.show()
}

fun onClickClearFilterItemDate(viewModel: FilteringConditionsViewModel, filterItemDateType: FilterItemDateType) {

    LogUtil.log("FilteringConditionsView",
        "onClickClearFilterItemDate", "start")

    val buttonKind = if (filterItemDateType == FilterItemDateType.StartDate)
        ButtonKind.ImportImage.FilterSetting.DeleteShootingStartDate
    else
        ButtonKind.ImportImage.FilterSetting.DeleteShootingEndDate
    AnalyticsDataCollector.tapped(viewModel.screenID, buttonKind.id)

    // Clearing a date only enables Apply. The clear button's state is recomputed from the dates by
    // setBtnClearEnabled when the footer recomposes.
    if (filterItemDateType == FilterItemDateType.StartDate) {
        viewModel.startDate.value = null
    } else {
        viewModel.endDate.value = null
    }
    viewModel.isEnabledApplyBtnState.value = true
}

fun onSelectedFilterDate( viewModel: FilteringConditionsViewModel, filterItemDateType: FilterItemDateType
                          , year: Int, month: Int, dayOfMonth: Int) {
    LogUtil.log(
        "FilteringConditionsView",
        "onSelectedFilterDate","start "
                + year + "/"
                + (month + 1) + "/"
                + dayOfMonth)

    // The picker's month is 0-based, so 1 is added; the log above prints the same 1-based month.
    val filterDate = LocalDate.of(year, month + 1, dayOfMonth)
    if (filterItemDateType == FilterItemDateType.StartDate) {
        viewModel.startDate.value = filterDate
    } else {
        viewModel.endDate.value = filterDate
    }
    viewModel.isEnabledApplyBtnState.value = true
}


/**
 * フィルター条件のセクション名を取得する
 * @param context: コンテキスト
 * @param propertyCode: プロパティコード
 */
fun getFilteringConditionsSectionName(context: Context, propertyCode: Int): String {
    // Any code outside the five handled ones yields an empty string.
    return when (propertyCode) {
        SEARCH_MODE_DATE -> {
            // The USB wording here is chosen by UsbRepository.bConnected, while the header, footer
            // and date input choose by controlFFIR's connect type; these are separate sources.
            if (UsbRepository.bConnected.value) {
                context.resources.getString(R.string._11_32_002)
            } else {
                context.resources.getString(R.string._11_02A_001)
            }
        }
        SEARCH_MODE_FOLDER -> {
            if (UsbRepository.bConnected.value) {
                context.resources.getString(R.string._11_32_007)
            } else {
                context.resources.getString(R.string._11_02A_012)
            }
        }
        SEARCH_MODE_RATING -> {
            context.resources.getString(R.string._11_02A_005)
        }
        SEARCH_MODE_OBJECT_FORMAT -> {
            if (UsbRepository.bConnected.value) {
                context.resources.getString(R.string._11_32_008)
            } else {
                context.resources.getString(R.string._11_02A_014)
            }
        }
        SEARCH_MODE_SUBJECT -> {
            context.resources.getString(R.string._11_02A_019)
        }
        else -> {
            ""
        }
    }
}

/**
 * フィルター条件のアイテム名を取得する
 * @param context: コンテキスト
 * @param propertyCode: プロパティコード
 * @param propertyValue: プロパティ値
 */
fun getFilteringConditionsItemName(context: Context, propertyCode: Int, propertyValue: Int): String {
    // Item values in each section are single bits (1, 2, 4 and so on). A value not listed here, or
    // a code with no item names such as the folder section, yields an empty string.
    return when (propertyCode) {
        SEARCH_MODE_RATING -> {
            when (propertyValue) {
                1 -> { context.resources.getString(R.string._11_02A_011) }
                2 -> { context.resources.getString(R.string._11_02A_010) }
                4 -> { context.resources.getString(R.string._11_02A_009) }
                8 -> { context.resources.getString(R.string._11_02A_008) }
                16 -> { context.resources.getString(R.string._11_02A_007) }
                32 -> { context.resources.getString(R.string._11_02A_006) }
                else -> {""}
            }
        }
        // Each object format value has a separate USB string.
        SEARCH_MODE_OBJECT_FORMAT -> {
            when (propertyValue) {
                1 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_009)
                    } else {
                        context.resources.getString(R.string._11_01C_011)
                    }
                }
                2 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_010)
                    } else {
                        context.resources.getString(R.string._11_01C_014)
                    }
                }
                4 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_013)
                    } else {
                        context.resources.getString(R.string._11_01C_026)
                    }
                }
                8 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_012)
                    } else {
                        context.resources.getString(R.string._11_01C_023)
                    }
                }
                16 -> {
                    if (UsbRepository.bConnected.value) {
                        context.resources.getString(R.string._11_32_011)
                    } else {
                        context.resources.getString(R.string._11_01C_107)
                    }
                }
                else -> {""}
            }
        }
        SEARCH_MODE_SUBJECT -> {
            when (propertyValue) {
                1 -> {context.resources.getString(R.string._11_01C_015)}
                2 -> {context.resources.getString(R.string._11_01C_042)}
                4 -> {context.resources.getString(R.string._11_01C_045)}
                8 -> {context.resources.getString(R.string._11_01C_048)}
                16 -> {context.resources.getString(R.string._11_01C_051)}
                32 -> {context.resources.getString(R.string._11_01C_057)}
                64 -> {context.resources.getString(R.string._11_01C_054)}
                else -> {""}
            }
        }
        else -> {""}
    }
}

// Footer row of the filtering conditions screen, with the clear and apply buttons.
@Composable
fun FilteringConditionsViewFooter(
    viewModel: FilteringConditionsViewModel,
    importImageViewModel: ImportImageViewModel,
    navController: NavHostController,
    view: FilteringConditionsView,
    filterList: List<FilterSection>?,
    startDate: LocalDate?,
    endDate: LocalDate?
) {
    Row(
        modifier = Modifier
            .background(colorResource(id = R.color.common_background_white))
            .padding(16.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(space = 14.dp)
    ) {
        // Recomputes isEnabledClearBtnState during composition; while filterList is null the flag
        // keeps its previous value.
        if (filterList != null) {
            setBtnClearEnabled(viewModel, filterList, startDate, endDate) // ボタンON/OFFセット
        }

        var borderColorId = R.color.filter_clear_black
        var textColorId = R.color.common_text_black
        // When clear is disabled, its border and text switch to the disabled color as well, since
        // the button colors below set only the background.
        if (!viewModel.isEnabledClearBtnState.value) {
            borderColorId = R.color.filter_clear_black_disabled
            textColorId = R.color.filter_clear_black_disabled
        }

        CustomButtonElevationNull(
            modifier = Modifier
                .weight(1f)
                .height(54.dp)
                // 線の色の設定
                .border(
                    1.dp,
                    colorResource(id = borderColorId),
                    RoundedCornerShape(size = 2.dp)
                ),

            shape = RoundedCornerShape(size = 2.dp),
            //ボタンクリック
            onClick = {
                if(lockButton(view)) {
                    // Clear releases the lock right after it runs, and the screen stays open.
                    onClickClearFilteringConditions(viewModel)
                    unlockButton(view)
                }
            },
            //背景色をセット
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.filter_clear),
                disabledBackgroundColor = colorResource(id = R.color.filter_clear_disabled)
            ),
            // 初期パディングをゼロにします (いらない場合)
            contentPadding = PaddingValues(0.dp),
            // ボタンの有効/無効制御
            enabled = viewModel.isEnabledClearBtnState.value
        ) {
            // Label by connection type, with a separate string for ConnectType.KUsb.
            val textContent = if(viewModel.controlFFIR.currentConnectType != ConnectType.KUsb){
                stringResource(id = R.string._11_02A_028)
            } else {
                stringResource(id = R.string._11_32_014)
            }

            CustomText(
                text = textContent,
                color = colorResource(id = textColorId),
                fontSize = 17.dp.dpToSp(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }

        CustomButtonElevationNull(
            //onclickアクション指定
            onClick = {
                if(lockButton(view)) {
                    // Runs only when lockButton(view) returns true, and ends by leaving the
                    // screen.
                    onClickApplyFilteringConditions(
                        viewModel = viewModel,
                        importImageViewModel = importImageViewModel,
                        navController = navController
                    )
                }
            },
            modifier = Modifier
                .weight(1f)
                .height(54.dp),
            //背景色をセット
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.filter_apply),
                disabledBackgroundColor = colorResource(id = R.color.common_btnbackground_black_highlight)
            ),
            shape = RoundedCornerShape(size = 2.dp),
            // 初期パディングをゼロにします (いらない場合)
            contentPadding = PaddingValues(0.dp),
            // ボタンの有効/無効制御
            enabled = viewModel.isEnabledApplyBtnState.value
        ) {
            // Same connection-based label choice as the clear button.
            val textContent = if(viewModel.controlFFIR.currentConnectType != ConnectType.KUsb){
                stringResource(id = R.string._11_02A_029)
            } else {
                stringResource(id = R.string._11_32_015)
            }
            CustomText(

                text = textContent,

                color = colorResource(id = R.color.common_btntext_white),

                fontSize = 17.dp.dpToSp(),

                fontWeight = FontWeight.Medium,

                textAlign = TextAlign.Center,
            )
        }
    } // row フッターボタン
}

fun onClickClearFilteringConditions(
    viewModel: FilteringConditionsViewModel
) {
    LogUtil.log("FilteringConditionsView", "onClickClearFilteringConditions", "start")

    AnalyticsDataCollector.tapped(
        screenID = viewModel.screenID,
        buttonID = ButtonKind.ImportImage.FilterSetting.FilterClear.id
    )

    // Both flags are set after clearing: clear is disabled at once, and Apply is enabled so the
    // cleared state can be applied.
    viewModel.clearFilterConditions()

    viewModel.isEnabledClearBtnState.value = false
    viewModel.isEnabledApplyBtnState.value = true
}

fun onClickApplyFilteringConditions(
    viewModel: FilteringConditionsViewModel,
    importImageViewModel: ImportImageViewModel,
    navController: NavHostController
) {
    LogUtil.log("FilteringConditionsView", "onClickApplyFilteringConditions", "start")

    AnalyticsDataCollector.tapped(
        screenID = viewModel.screenID,
        buttonID = ButtonKind.ImportImage.FilterSetting.Apply.id
    )

    // The hidden flag is set before the conditions are applied and the screen is left. Unlike
    // cancel, this path does not restart the thumbnail coroutine.
    importImageViewModel.isShowFiltering = false

    viewModel.applyFilterConditions()

    navController.navigateUp()
}

/**
 * Close path shared by the header's close icon and the back button.
 */
fun onClickCancelFilteringConditions(
    viewModel: FilteringConditionsViewModel,
    importImageViewModel: ImportImageViewModel,
    navController: NavHostController
) {
    LogUtil.log("FilteringConditionsView", "onClickCancelFilteringConditions", "start")

    AnalyticsDataCollector.tapped(
        screenID = viewModel.screenID,
        buttonID = ButtonKind.ImportImage.FilterSetting.Close.id
    )

    loggingCommonScreenEvent(importImageViewModel, false)


    // Called after the tap and the screen event are logged, and before the screen is hidden and
    // left.
    viewModel.undoFilterConditions()

    importImageViewModel.isShowFiltering = false

    navController.navigateUp()

    // Restarted after navigateUp, the same last step as the unavailable-card path in
    // FilteringConditionsViewMain.
    importImageViewModel.startThumbnailCoroutine()
}

// The clear button is enabled when a date bound is set or any filter item is selected.
fun setBtnClearEnabled(
    viewModel: FilteringConditionsViewModel,
    filterList: List<FilterSection>,
    startDate: LocalDate?,
    endDate: LocalDate?,
) {
    var isEnable = false

    if (startDate != null || endDate != null) {
        isEnable = true
    } else {
        // The labeled break leaves both loops at the first selected item. For example, with both
        // dates null and only one item selected anywhere, the result is true; an empty list or no
        // selection gives false.
        sectionLoop@ for (filterSection in filterList) {
            for (filterItem in filterSection.items) {
                if (filterItem.selected.value) {
                    isEnable = true
                    break@sectionLoop
                }
            }
        }
    }

    viewModel.isEnabledClearBtnState.value = isEnable
}
