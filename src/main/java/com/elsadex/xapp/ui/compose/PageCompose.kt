/*
 * Draws a row of tappable page-indicator dots for a pager and keeps file-level counters in step
 * with it. On each composition CustomPager asks PageControl how many dots to show and whether the
 * pager wraps, then recomputes numberOfPages and numberOfIndex from the pager's page count. It
 * lays out the dots inside an AnimatedContent keyed on the current page. Each dot's size and
 * colour are read from the shared dotTypes list, so changing any of those states redraws the dots
 * that read it. A tap passes the dot's distance from currentIndexPageControl to onDotClick.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.with
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PageDotType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.onClick
import com.google.accompanist.pager.PagerState

import java.util.ArrayList

internal var scaleTarget = ScaleTarget()
/**
 * Ten observable dot states, all starting as None and indexed by dot position, so at most ten dots
 * can be drawn.
 */
internal var dotTypes: List<MutableState<PageDotType>> = ArrayList<MutableState<PageDotType>>(10).apply {
    for (i in 0 until 10) {
        add(mutableStateOf(PageDotType.None))
    }
}
/**
 * These file-level counters start at -1; CustomPager writes numberOfPages and numberOfIndex on
 * every composition, and reads currentIndexPageControl when a dot is tapped.
 */
var numberOfPages = -1
var currentPage = -1
var numberOfIndex = -1
var currentIndexPageControl = -1

@ExperimentalAnimationApi
@Composable
fun CustomPager(
    itemList: List<Any>,
    isCameraCard: Boolean = false,
    currentIndex: MutableState<Int>,
    pagerState: PagerState,
    isEnabled: Boolean = true,
    onDotClick: (Int) -> Unit
) {
    // The name of the enclosing method is resolved once and reused as the log tag, including
    // inside the click handler.
    val method = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", method, "[${Exception().stackTrace[0].lineNumber}]")
    val pair = PageControl.getPageComposeInfo(itemList, isCameraCard)
    val maxDisplayNumberOfPageControl = pair.first
    val isInfinity = pair.second
    // When the pager wraps, two pages are taken off for the index and one for the page count. For
    // example, a page count of 6 gives an index of 4 and 5 pages, while without wrapping it gives
    // 5 and 6.
    if (isInfinity) {
        numberOfIndex = pagerState.pageCount - 2
        numberOfPages = pagerState.pageCount - 1
    } else {
        numberOfIndex = pagerState.pageCount - 1
        numberOfPages = pagerState.pageCount
    }
    // This hands the caller's index state to PageControl on every recomposition, before any dots
    // are laid out.
    PageControl.changeCurrentIndex(currentIndex)
    var paddingTop = 0.dp
    var rowModifier =
        Modifier
            .padding(top = dimensionResource(id = R.dimen.page_control_camera_card_lazy_row_top_padding))
            .size(
                width = dimensionResource(id = R.dimen.page_control_camera_card_width),
                height = dimensionResource(id = R.dimen.page_control_camera_card_height)
            )
    // A camera card keeps a fixed-size row and no column top padding. Every other pager pads the
    // column instead and lets the row fill the width.
    if (!isCameraCard) {
        paddingTop = dimensionResource(id = R.dimen.page_control_top_padding)
        rowModifier =
            Modifier
                .padding(top = dimensionResource(id = R.dimen.page_control_lazy_row_top_padding))
                .fillMaxWidth()
    }
    Column(
        modifier =
        Modifier
            .padding(
                top = paddingTop,
                bottom = dimensionResource(id = R.dimen.page_control_bottom_padding)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Moving to a higher page slides the new dots in from 40 px to the right and the old ones
        // out to the left; any other change mirrors this.
        AnimatedContent(targetState = pagerState.currentPage,
            transitionSpec = {
                if (targetState > initialState) {
                    (slideInHorizontally(initialOffsetX = { 40 })
                            + fadeIn()).with(
                        slideOutHorizontally(targetOffsetX = { -40 })
                                + fadeOut()
                    )
                } else {
                    (slideInHorizontally(initialOffsetX = { -40 })
                            + fadeIn()).with(
                        slideOutHorizontally(targetOffsetX = { 40 })
                                + fadeOut()
                    )
                }
            }) {

            LazyRow(
                modifier = rowModifier.wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The dot count comes from the PageControl pair and must not exceed ten, the size
                // of dotTypes.
                items(maxDisplayNumberOfPageControl) {
                    val itemSpace = 10.dp
                    val shallowColor = colorResource(id = R.color.page_dot_black_shallow)
                    // Only a dot whose type is Current gets the deep colour, and its diameter is
                    // taken from the type's own value.
                    val color =
                        if (dotTypes[it].value == PageDotType.Current)
                            colorResource(id = R.color.page_dot_black_deep)
                        else shallowColor
                    Box(
                        modifier = Modifier
                            .size(dotTypes[it].value.value)
                            .clip(CircleShape)
                            .background(color)
                            .onClick(enabled = isEnabled, onClick = {
                                // Offset of the tapped dot from the current one
                                val clickIndex = it - currentIndexPageControl
                                LogUtil.log(
                                    "",
                                    method,
                                    "[${Exception().stackTrace[0].lineNumber}]：diff->[$clickIndex]"
                                )
                                onDotClick.invoke(clickIndex)
                            })
                    )
                    // A 10 dp spacer follows every dot but the last, so five dots get four gaps.
                    if (it != maxDisplayNumberOfPageControl - 1)
                        Box(
                            modifier = Modifier
                                .width(itemSpace)
                        )
                }
            }
        }
    }
}
