/*
 * A LinearLayout subclass that hosts a Material bottom sheet whose content is a Compose tree:
 * previous/next controls for an image pager, a divider, and a scrollable list of EXIF values. The
 * BottomSheetBehavior callback writes each settled sheet state into the view model's
 * exifBottomSheetState and logs the transition. It also turns the drag offset into a list height
 * in dp, which the LazyColumn reads back. updateBottomSheetState drives the sheet from outside.
 * initComposeView must run before the sheet is touched, because the callback and the overlay tap
 * both use the lateinit viewModel.
 */
package com.elsadex.xapp.ui.importimage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ZoomImageCommonButtonKind
import com.elsadex.xapp.model.importimage.ExifBottomSheetState
import com.elsadex.xapp.ui.common.CustomLinearLayout
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.google.accompanist.pager.PagerState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.importimage.ExifInfo
import com.elsadex.xapp.model.importimage.ExifItem
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.GrayLineBox

/**
 * Inflates its layout in every constructor and binds the sheet, overlay and header views, so the
 * view is ready no matter which constructor inflation uses.
 */
class ZoomImageExifView : CustomLinearLayout {

    /**
     * Tag passed to LogUtil.log by the methods of this class.
     */
    val className = "ZoomImageExifView"
    /**
     * Set in init from the inflate call. onSlide reads its height as the full height available to
     * the sheet content.
     */
    private lateinit var baseView: View
    lateinit var imageExifView: CoordinatorLayout

    /**
     * The view that the BottomSheetBehavior is attached to. Its background switches between a
     * tinted overlay colour and transparent, depending on sheet state.
     */
    @SuppressLint("RestrictedApi")
    lateinit var layoutBottomSheet: LinearLayout
    /**
     * Dimming view that is visible only while the sheet is settled in the expanded state. Tapping
     * it collapses the sheet.
     */
    lateinit var viewOverlay: View

    @SuppressLint("RestrictedApi")
    private lateinit var layoutBottomSheetHeader: LinearLayout

    /**
     * Assigned only in initComposeView. Any sheet callback or overlay tap that fires before that
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ZoomImageViewModel

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    @SuppressLint("ClickableViewAccessibility", "RestrictedApi")
    private fun init() {
        LogUtil.log(className, "init", "start")

        // Passing this as the root attaches the inflated layout directly to this view.
        baseView = inflate(context, R.layout.zoom_image_exif_view, this)

        imageExifView = findViewById(R.id.imageExifView)
        layoutBottomSheet = findViewById(R.id.linearLayoutBottomSheet)
        viewOverlay = findViewById(R.id.viewOverlay)
        layoutBottomSheetHeader = findViewById(R.id.linearLayoutBottomSheetHeader)
        // BottomSheetBehavior.from throws IllegalArgumentException unless layoutBottomSheet is a
        // direct child of a CoordinatorLayout with a BottomSheetBehavior set in its layout params.
        BottomSheetBehavior.from(layoutBottomSheet).apply {
            isDraggable = true
        }
        BottomSheetBehavior.from(layoutBottomSheet).addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    LogUtil.log(className, "onStateChanged", "newState=$newState")

                    // In each settled case, the previous state is read before it is overwritten,
                    // so the analytics call receives the state the sheet is leaving.
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            viewModel.apply {
                                val oldState = exifBottomSheetState
                                exifBottomSheetState = ExifBottomSheetState.Collapsed
                                loggingExifBottomSheetStateChangedToCollapsed(
                                    lastState = oldState
                                )
                            }
                        }
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            viewModel.apply {
                                val oldState = exifBottomSheetState
                                exifBottomSheetState = ExifBottomSheetState.Expanded
                                loggingExifBottomSheetStateChangedToExpanded(
                                    lastState = oldState
                                )
                            }
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            viewModel.apply {
                                val oldState = exifBottomSheetState
                                exifBottomSheetState = ExifBottomSheetState.Hidden
                                loggingExifBottomSheetStateChangedToHidden(
                                    lastState = oldState
                                )
                            }
                        }
                        // During dragging and settling the overlay is hidden and the background
                        // cleared. The early return skips updateViewOverlayVisibility, so the
                        // overlay stays hidden until a settled state arrives.
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            viewOverlay.visibility = View.INVISIBLE
                            layoutBottomSheet.setBackgroundColor(Color.TRANSPARENT)
                            viewModel.beginBottomSheetDragging()
                            return@onStateChanged
                        }
                        BottomSheetBehavior.STATE_SETTLING -> {
                            viewOverlay.visibility = View.INVISIBLE
                            layoutBottomSheet.setBackgroundColor(Color.TRANSPARENT)
                            return@onStateChanged
                        }
                    }

                    // Reached only for collapsed, expanded, hidden, and any state the when does
                    // not list. An unlisted state leaves exifBottomSheetState unchanged and
                    // re-applies the overlay for it.
                    updateViewOverlayVisibility(viewModel.exifBottomSheetState)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // The anonymous object's enclosing method resolves to this method
                    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
                    LogUtil.log(className, methodName, "slideOffset[$slideOffset]")
                    // slideOffset is negative between collapsed and hidden. Clamping it to 0 keeps
                    // the list at its minimum height while the sheet slides away.
                    var exifInfoListHeightOffset = slideOffset
                    if (exifInfoListHeightOffset < 0.0f) {
                        exifInfoListHeightOffset = 0.0f
                    }

                    // Calculate
                    val resource = context.resources
                    // Height in dp of the fixed parts above the list: the overlay strip, the sheet
                    // header and the previous/next row. getDimension returns pixels, so the sum is
                    // converted before it is mixed with other dp values.
                    val collapseTopSpacerHeight = (
                            resource.getDimension(R.dimen.zoom_image_exif_over_lay_height) +
                            resource.getDimension(R.dimen.zoom_image_exif_bottom_sheet_header) +
                            resource.getDimension(R.dimen.zoom_image_exif_prev_next_height)
                    ).convertPixelToDp(context)
                    // When collapsed, the list gets whatever part of the peek height remains after
                    // the fixed parts. With a 300dp peek and 112dp of fixed parts, the minimum is
                    // 188dp.
                    val minExifInfoListHeight =
                        resource.getDimension(R.dimen.zoom_image_exif_peek_height).convertPixelToDp(context) - collapseTopSpacerHeight
                    // The extra height added at full expansion. With an 800dp view, 112dp fixed
                    // and a 188dp minimum, this is 500dp, so at offset 1 the list reaches 688dp,
                    // which is the view height minus the fixed parts.
                    val maxExifInfoListHeight =
                        baseView.height.convertPixelToDp(context) - collapseTopSpacerHeight - minExifInfoListHeight

                    // Linear interpolation between the two heights. With the numbers above, an
                    // offset of 0.5 gives 188 + 500 × 0.5 = 438dp. ZoomImageExifList applies this
                    // value as its height in dp.
                    viewModel.exifInfoListHeight = minExifInfoListHeight + (maxExifInfoListHeight * exifInfoListHeightOffset)
                    LogUtil.log(className, methodName, "exifInfoListHeight[${viewModel.exifInfoListHeight}]")
                }

            }
        )

        // Tapping the dimmed area logs an analytics tap and requests the collapsed state. The
        // sheet callback then records the new state and hides the overlay.
        viewOverlay.setOnClickListener {
            LogUtil.log(className, "viewOverlay onClick", "start")

            viewModel.loggingTappedEvent(ZoomImageCommonButtonKind.ShrinkInformationByTap)

            BottomSheetBehavior.from(layoutBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    /**
     * Stores the view model, which the sheet callbacks need, and sets the Compose content of the
     * embedded ComposeView. Call it once the view exists and before the user can move the sheet.
     */
    fun initComposeView(viewModel: ZoomImageViewModel, pagerState: PagerState) {
        this.viewModel = viewModel
        val composeView = this.findViewById<ComposeView>(R.id.exifComposeView)
        composeView.setContent{
            ZoomImageExifViewMain(viewModel = viewModel, pagerState = pagerState)
        }
    }

    /**
     * Moves the sheet to the requested state. Values other than Collapsed, Expanded and Hidden
     * leave the sheet where it is.
     */
    fun updateBottomSheetState(exifBottomSheetState: ExifBottomSheetState) {
        LogUtil.log(className, "updateBottomSheetState", "exifBottomSheetState=$exifBottomSheetState")

        when (exifBottomSheetState) {
            ExifBottomSheetState.Collapsed -> {
                BottomSheetBehavior.from(layoutBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
            ExifBottomSheetState.Expanded -> {
                BottomSheetBehavior.from(layoutBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
            }
            ExifBottomSheetState.Hidden -> {
                BottomSheetBehavior.from(layoutBottomSheet).setState(BottomSheetBehavior.STATE_HIDDEN)
            }
            else -> {
            }
        }

        // The overlay is updated from the requested state right away, without waiting for the
        // callback. The callback sets it again once the sheet settles.
        updateViewOverlayVisibility(exifBottomSheetState)
    }

    /**
     * Only Expanded shows the overlay and the tinted sheet background. Every other state hides the
     * overlay and makes the background transparent.
     */
    private fun updateViewOverlayVisibility(exifBottomSheetState: ExifBottomSheetState) {
        if (exifBottomSheetState == ExifBottomSheetState.Expanded) {
            viewOverlay.visibility = View.VISIBLE
            layoutBottomSheet.setBackgroundColor(context.getColor(R.color.zoom_exif_overlay))
        } else {
            viewOverlay.visibility = View.INVISIBLE
            layoutBottomSheet.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}

const val EXIF_CLICK_MARGIN = 24

/**
 * Stacks the pager navigation row, a gray divider and the EXIF list from the top of the sheet
 * content.
 */
@Composable
fun ZoomImageExifViewMain(
    viewModel: ZoomImageViewModel,
    pagerState: PagerState,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        ZoomImagePager(viewModel = viewModel, pagerState = pagerState)

        //구분선
        GrayLineBox()

        ZoomImageExifList(viewModel)
    }
}

@Composable
private fun ZoomImagePager(
   viewModel: ZoomImageViewModel,
   pagerState: PagerState,
) {

    val coroutineScope = rememberCoroutineScope()
    // Starts from the view model's index but is overwritten with pagerState.currentPage on every
    // recomposition, so the pager is the source of truth for the enabled state of both buttons.
    var currentDisplayIndex = remember { mutableStateOf( viewModel.currentDisplayIndex) }

    currentDisplayIndex.value = pagerState.currentPage
     //좌우 버튼
    Row(
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.zoom_image_exif_prev_next_height))
            .background(colorResource(R.color.common_white)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    )
    {


        //이전이미지
        Box(modifier = Modifier.padding(start = dimensionResource(id = R.dimen.padding_16))) {
            // The previous button is disabled, and its icon and text greyed, on the first page.
            val isEnableIcon = currentDisplayIndex.value != 0
            val interactionSource = remember { MutableInteractionSource() }


            Row(
                modifier = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = isEnableIcon,
                    onClick = {
                        MainApplication.debounceClicks {
                            // ZoomImagePagerPreviousAction returns a function, which is invoked at
                            // once by the trailing (). The call is wrapped in debounceClicks.
                            ZoomImagePagerPreviousAction(
                                viewModel,
                                coroutineScope,
                                pagerState,
                                currentDisplayIndex
                            )()
                        }
                    }
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            )
            {

                Image(
                    painter = painterResource(R.drawable.icon_chevron_left),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.zoom_image_icon_size_16))
                        .padding(top = dimensionResource(id = R.dimen.padding_2)),
                    colorFilter = ColorFilter.tint(

                        colorResource(id = if (isEnableIcon) R.color.common_icon_black else R.color.common_icon_black_disable)
                    )
                )

                CustomText(
                    text = stringResource(id = R.string._11_03E_992),
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.padding_4)),
                    color = colorResource(id = if (isEnableIcon) R.color.common_icon_black else R.color.common_icon_black_disable),
                    fontSize = dimensionResource(id = R.dimen.font_size_14).dpToSp(),
                    fontWeight = FontWeight(integerResource(id = R.integer.font_weight_medium))
                )
            }

        }

        // Weighted empty box that pushes the next button to the end of the row.
        Box( modifier = Modifier.weight(1f)){
        }
        //다음이미지
        Box(modifier = Modifier.padding(end = dimensionResource(id = R.dimen.padding_16))) {
            // The next button is disabled when the current index equals the last position in
            // imageItems.
            val isEnableIcon = currentDisplayIndex.value != (viewModel.imageItems.value.size - 1)
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = isEnableIcon,
                    onClick = {
                        MainApplication.debounceClicks { ZoomImagePagerNextAction(viewModel, coroutineScope, pagerState, currentDisplayIndex)() }
                    }
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            )
            {
                CustomText(
                    text = stringResource(id = R.string._11_03E_993),
                    modifier = Modifier.padding(end = dimensionResource(id = R.dimen.padding_4)),
                    color = colorResource(id = if (isEnableIcon) R.color.common_icon_black else R.color.common_icon_black_disable),
                    fontSize = dimensionResource(id = R.dimen.font_size_14).dpToSp(),
                    fontWeight = FontWeight(integerResource(id = R.integer.font_weight_medium))
                )

                Image(
                    painter = painterResource(R.drawable.icon_chevron_right),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(id = R.dimen.zoom_image_icon_size_16))
                        .padding(top = dimensionResource(id = R.dimen.padding_2)),
                    colorFilter = ColorFilter.tint(
                        colorResource(id = if (isEnableIcon) R.color.common_icon_black else R.color.common_icon_black_disable)
                    )
                )
            }

        }
    }
}

@Composable
fun ZoomImageExifList(viewModel: ZoomImageViewModel)
{
    // The three map sizes are read only for the log line below.
    val normalMapSize = viewModel.exifDataMap.size
    val leftMapSize = viewModel.leftExifDataMap.size
    val rightMapSize = viewModel.rightExifDataMap.size


    LogUtil.log("ZoomImageExifView", "ZoomImageExifList", "mapItemCount:${normalMapSize} mapLeftItemCount:${leftMapSize} mapRightItemCount:${rightMapSize}")

    // Runs on every composition of the list, before the data source lists below are read.
    viewModel.setDisplayExifDataSource()

    val listState= rememberLazyListState()

    // Keyed on the sheet state, so it relaunches on each change. Only the Hidden state acts: it
    // scrolls back to the first item and clears the EXIF maps.
    LaunchedEffect(viewModel.exifBottomSheetState)
    {
        // 모달시트 내리면 첫번째 exif아이템으로 이동
        if (viewModel.exifBottomSheetState == ExifBottomSheetState.Hidden)
        {
            listState.scrollToItem(0)
            viewModel.clearExifDataMap()
        }
    }


    // The height comes from exifInfoListHeight, which onSlide recomputes while the sheet moves.
    // The value is stored in dp, so it is wrapped with .dp here.
    LazyColumn(
        modifier = Modifier
            .height(viewModel.exifInfoListHeight.dp)
            .fillMaxWidth()
            .background(colorResource(id = R.color.common_white)),
        state = listState,
        contentPadding = PaddingValues(top = dimensionResource(id = R.dimen.padding_8)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.padding_16))
    )
    {

        // An empty left map selects the single-list layout over dataSourceList. Otherwise, shared
        // items are followed by separate left and right bordered panels.
        if(viewModel.leftExifDataMap.isEmpty())
        {
            // Rows are added by calling the helper directly in the LazyColumn builder, not inside
            // an item block.
            for (index in 0 until viewModel.dataSourceList.size) {
                val info = viewModel.dataSourceList[index]
                ZoomImageExifListItemWithSpacer(dataSource = info, viewModel = viewModel, index = index)
            }


        }

        else
        {
        // Shared entries come first. Then come a divider, the left panel, another divider, the
        // right panel, and a bottom spacer.
        for (index in 0 until viewModel.twoInOneDataSourceListCommon.size) {
            val info = viewModel.twoInOneDataSourceListCommon[index]
            ZoomImageExifListItem(dataSource = info, viewModel = viewModel)
        }


        item{
            GrayLineBox()
        }

        item{
            // The true flag makes the panel look up its values in leftExifDataMap.
            ZoomImageExif2in1Source(viewModel = viewModel, dataSourceList = viewModel.twoInOneDataSourceListLeft, true)
        }

        item{
            GrayLineBox()
        }


        item{
            // The false flag makes the panel look up its values in rightExifDataMap.
            ZoomImageExif2in1Source(viewModel = viewModel, dataSourceList = viewModel.twoInOneDataSourceListRight, false)
        }


        item{
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_8)))
        }

        }
    }
}

/**
 * One label/value row. The label has a fixed width, so values line up in a column, and it uses the
 * localized string from exifInfo.localizeID.
 */
@Composable
fun ZoomImageExifItem( exifInfo: ExifInfo, itemValue: String)
{
    Row(
        modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.padding_16)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.padding_16)),
        verticalAlignment = Alignment.Top
    )
    {
        CustomText(
            text = stringResource(id = exifInfo.localizeID),
            modifier = Modifier.width(dimensionResource(id = R.dimen.zoom_exif_list_item_name_width)),
            color = colorResource(id = R.color.common_text_black4),
            fontSize = 14.dp.dpToSp(), textAlign = TextAlign.Left
        )

        CustomText(
            text = itemValue,
            color = colorResource(id = R.color.common_text_black2),
            fontSize = 14.dp.dpToSp(), fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Left
        )
    }
}

/**
 * Bold section title taken from the entry's localized string. Its top padding separates it from
 * the rows before it.
 */
@Composable
fun ZoomImageExifCategory( exifInfo: ExifInfo )
{
    Column ( modifier = Modifier
        .padding(top = dimensionResource(id = R.dimen.padding_16))
        .padding(horizontal = dimensionResource(id = R.dimen.padding_16)),
        verticalArrangement = Arrangement.spacedBy( 11.dp ),
        horizontalAlignment = Alignment.Start){

        CustomText(
            text = stringResource(id = exifInfo.localizeID),
            color = colorResource(id = R.color.common_text_black2),
            fontSize = 16.dp.dpToSp(), fontWeight = FontWeight.Bold, textAlign = TextAlign.Left
        )
    }
}

/**
 * Renders one bordered panel. The isLeft flag selects which value map supplies the text for each
 * entry.
 */
@Composable
fun ZoomImageExif2in1Source(viewModel: ZoomImageViewModel, dataSourceList: List<ExifInfo>, isLeft: Boolean = true)
{
    val taggedItem = if (isLeft) viewModel.leftExifDataMap else viewModel.rightExifDataMap

    // The horizontal padding comes before the border, so it sits outside the border. The top and
    // bottom padding come after it, so they sit inside.
    Column( modifier = Modifier
        .fillMaxSize()
        .padding(horizontal = dimensionResource(id = R.dimen.padding_16))
        .border(1.dp, colorResource(id = R.color.common_line_gray))
        .padding(
            top = dimensionResource(id = R.dimen.padding_8),
            bottom = dimensionResource(id = R.dimen.padding_24)
        ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.padding_16)),
        horizontalAlignment = Alignment.Start
    ){

        for (index in 0 until dataSourceList.size){
            val item = dataSourceList[index]
            // CategoryHeader entries render as section titles and never look up a value.
            if (item.item == ExifItem.CategoryHeader){
                ZoomImageExifCategory(item)
            }
            else{
                // An entry missing from the map shows an empty value, so its label row still
                // appears.
                val value = taggedItem[item.item] ?: ""
                ZoomImageExifItem(item, value)
            }
        }
    }
}
