/*
 * Builds a Compose section that lists subjects with bars sized by their share of a reference
 * count. SubjectCell checks an app setting, draws a title, and then shows either the no-data row
 * or one ViewUsage row per entry with a non-zero count. Each row gets the entry's count divided by
 * the first entry's count. ViewUsage lays out an icon or a blank of equal width, the subject
 * label, and a bar whose width comes from the measured space times that ratio, held to a minimum.
 * ViewNoData draws a single centred message row.
 */
package com.elsadex.xapp.ui.timeline_detail.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResultAP
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.activity.BaseActivityViewModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

import timber.log.Timber

/**
 * Emits the whole section, or nothing at all when the setting flag is false; the view model
 * parameter is not read in this body.
 */
@Composable
fun SubjectCell(
    list: List<SubjectAnalysisResultAP>?,
    activityViewModel: BaseActivityViewModel
) {
    // The check runs before any layout, so when the flag is off not even the title is composed.
    if (!AppSettingRepository.appSettingInfoRepository.imageLabelFlag) {
        return
    }
    // The start padding uses the same dimension that ViewUsage uses for the top spacing between
    // rows, and the bottom padding separates the section from what follows.
    Column(
        modifier = Modifier.padding(start = dimensionResource(id = R.dimen.activity_subject_padding_size), top = 0.dp, end = 0.dp, bottom = dimensionResource(
            id = R.dimen.padding_32
        )).fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val context = LocalContext.current
        // タイトル
        val title = context.getString(R.string._32_01_080)
        CustomText(
            text = title,
            color = colorResource(id = R.color.activity_text_grey),
            fontSize = dimensionResource(id = R.dimen.activity_subject_title_font_size).dpToSp(),
            fontWeight = FontWeight(
                integerResource(
                    id = R.integer.font_weight_medium
                ))
        )
        if (list == null) {
        } else {
            if (list.isEmpty()) {
                // An empty list shows the no-data row under the title instead of any bars.
                ViewNoData()
            } else {
                // the first entry's count is the reference for every bar's ratio
                val totalCount = list[0].count
                // A zero reference count would make every ratio divide by zero, so this case is
                // shown as no data too.
                if (totalCount == 0) {
                    ViewNoData()
                } else {
                    // Example: counts 10, 4 and 0 give totalCount 10, then rows with usage 1.0 and
                    // 0.4; the third entry is skipped by the check below.
                    for (item in list) {
                        if (item.count == 0) {
                            continue
                        }
                        val usage = item.count.toFloat() / totalCount
                        val icon = item.iconId
                        // A missing name resource becomes an empty label, while the row and its
                        // bar are still drawn.
                        val subject = if (item.subjectNameId != null) {
                            context.getString(item.subjectNameId!!)
                        } else {
                            ""
                        }
                        // The item's own count is passed in the totalCount position, and ViewUsage
                        // only logs it.
                        ViewUsage(icon, subject, item.count, usage)
                    }
                }
            }
        }
    }
}

/**
 * Draws one row: a fixed-width icon slot, then a column with the subject label above a bar whose
 * width scales with usage.
 */
@Composable
private fun ViewUsage(iconId: Int?, subject: String, totalCount: Int, usage: Float) {
    val paddingSize = dimensionResource(id = R.dimen.activity_subject_padding_size)
    Timber.d("subject=$subject totalCount=$totalCount usage=$usage")
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row height is the card height dimension, which is also the height of the icon slot,
        // so the icon fills the row vertically.
        Row (
            modifier = Modifier
                .padding(top = paddingSize, end = dimensionResource(id = R.dimen.tl_fs_card_end_padding))
                .height(dimensionResource(id = R.dimen.tl_fs_card_height))
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // アイコン
            if (iconId == null) {
                // This empty box reserves the icon's width, so label and bar columns stay aligned
                // with rows that have an icon.
                Box(
                    modifier = Modifier
                        .size(
                            width = dimensionResource(id = R.dimen.tl_detail_camera_lens_image_size),
                            height = dimensionResource(id = R.dimen.tl_fs_card_height)
                        )
                )
            } else {
                // The icon is drawn with an empty content description.
                Image(
                    painter = painterResource(id = iconId),
                    contentDescription = "",
                    modifier = Modifier
                        .size(
                            width = dimensionResource(id = R.dimen.tl_detail_camera_lens_image_size),
                            height = dimensionResource(id = R.dimen.tl_fs_card_height)
                        )
                )
            }
            // 情報部
            Column (
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.activity_subject_icon_info_padding),
                        end = dimensionResource(id = R.dimen.activity_subject_info_end_padding)
                    )
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.activity_subject_info_items_space)),
                horizontalAlignment = Alignment.Start
            ) {
                Row (
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f, false) lets the label box take the remaining row width without
                    // forcing it to fill that width when the text is shorter.
                    Box(
                        modifier = Modifier.fillMaxWidth().weight(1f, false),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        CustomText(
                            text = subject,
                            color = colorResource(id = R.color.activity_text_black1),
                            fontSize = dimensionResource(id = R.dimen.activity_subject_model_font_size).dpToSp(),
                            fontFamily = FontFamily(Font(R.font.noto_sans_bold))
                        )
                    }
                }
                // バー
                // BoxWithConstraints で幅を取得
                BoxWithConstraints (
                    modifier = Modifier.height(height = dimensionResource(id = R.dimen.activity_subject_usage_height))
                ) {
                    // サイズが決まったっぽい
                    val boxWidth = with(LocalDensity.current) { constraints.maxWidth.toDp() }
                    // The bar width is the measured available width scaled by the ratio, for
                    // example 200dp times 0.4 gives 80dp.
                    var usageWidth = boxWidth * usage
                    // Very small ratios would give a bar too thin to see, such as 200dp times 0.01
                    // giving 2dp. Any width below the minimum dimension is raised to it, so every
                    // shown entry keeps a visible bar.
                    if (usageWidth < dimensionResource(id = R.dimen.activity_subject_usage_min)) {
                        usageWidth = dimensionResource(id = R.dimen.activity_subject_usage_min)
                    }
                    Timber.d("usageBoxWidth=$boxWidth usageWidth=$usageWidth")
                    // バーを描画
                    Divider (
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(usageWidth),
                        color = colorResource(id = R.color.activity_color_still),
                        thickness = dimensionResource(id = R.dimen.activity_subject_usage_height)
                    )
                }
            }
        }
    }
}

/**
 * Shows one centred message row, used both for an empty list and for a zero reference count.
 */
@Composable
private fun ViewNoData() {
    val context = LocalContext.current
    // No Data
    Row (
        modifier = Modifier
            .padding(
                top = dimensionResource(id = R.dimen.padding_16),
                end = dimensionResource(id = R.dimen.tl_fs_card_end_padding)
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The message comes from a string resource, so it follows the device locale.
        val title = context.getString(R.string._31_01_082)
        CustomText(
            text = title,
            modifier = Modifier.padding(vertical = dimensionResource(R.dimen.padding_8)),
            color = colorResource(id = R.color.common_grey6),
            fontSize = dimensionResource(id = R.dimen.tl_detail_camera_lens_title_font_size).dpToSp(),
            fontWeight = FontWeight(
                integerResource(
                    id = R.integer.font_weight_regular
                ))
        )
    }
}
