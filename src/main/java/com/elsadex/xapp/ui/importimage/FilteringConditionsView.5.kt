package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.model.importimage.FilterSection
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import java.time.LocalDate

@Composable
fun FilteringConditionsList(
    viewModel: FilteringConditionsViewModel,
    filterList: List<FilterSection>,
    startDate: LocalDate?,
    endDate: LocalDate?,
    dateImageNum: Int,
) {
    // Items are emitted per section in list order, so the on-screen order of sections and of items
    // inside each section is exactly the order of filterList and filterSection.items.
    LazyColumn(
    ) {
        filterList.forEach { filterSection ->
            // セクションヘッダ
            item {
                FilteringConditionsSection(filterSection.propertyCode)
            }
            // Section 54785 is shown as one calendar item instead of its items, so any entries in
            // its items list are never rendered here.
            if (filterSection.propertyCode == 54785) {
                // カレンダー
                item {
                    FilteringConditionsCalendar(
                        viewModel,
                        startDate,
                        endDate,
                        dateImageNum
                    )
                }
            } else {
                // Counts items already seen in this section so the first (1) and last (items.size)
                // can be recognised; it restarts at 0 for every section.
                var listIndex = 0
                filterSection.items.forEach {filterItem ->
                    // セクションの先頭と末尾の項目の角を丸める
                    val modifier = when(filterSection.propertyCode) {
                        // For this section the rounding follows position, not value: with 3 items
                        // the first gets top corners, the third bottom corners, the second none.
                        54786 -> {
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
                        // These sections round corners by propertyValue, not position, so the rule
                        // only holds while the item with 32 is listed first and the one with 1
                        // last; reordering items leaves the rounding on the wrong rows.
                        54787 ->  when (filterItem.propertyValue) {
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
                        // Value 1 is expected at the top and value 4 at the bottom of this
                        // section.
                        54788 -> when (filterItem.propertyValue) {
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
                        // Same rule with the ends swapped: value 1 at the top, 32 at the bottom.
                        54789 -> when (filterItem.propertyValue) {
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
                            // Sections with other codes get no clipping at all.
                            Modifier
                        }
                    }
                    // The modifier is computed outside the item lambda, during list building, so
                    // the counter above is read in item order rather than when each row is
                    // composed.
                    item {
                        FilteringConditionsItem(
                            viewModel,
                            filterSection,
                            filterItem,
                            modifier,
                        )
                    }
                }
            }
        }
        // フッタ
        item {
            // Added once after all sections, also when filterList is empty.
            FilteringConditionsSectionFooter()
        }
    }
}

@Composable
fun FilteringConditionsSection(
    propertyCode: Int
) {
    val context = LocalContext.current
    val sectionName = getFilteringConditionsSectionName(context, propertyCode)
    // The calendar section header gets less top padding than other section headers.
    val paddingTop = if (propertyCode == 54785) 24.dp else 32.dp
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
