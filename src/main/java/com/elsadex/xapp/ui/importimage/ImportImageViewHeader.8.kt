package com.elsadex.xapp.ui.importimage

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.onClick
import java.time.LocalDate

@Composable
fun ImportImageFilterTag(
    viewModel: ImportImageViewModel,
    navController: NavHostController,
    label: String,
    propertyCode: Int
) {
    // The cast throws if this composable is hosted by any context other than
    // ImportImageViewActivity, so it may only be used inside that activity.
    val activity = LocalContext.current as ImportImageViewActivity

    // The property code is logged in hex, e.g. 54785 prints as 0xd601.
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
                // The tap is logged before the handler runs, so the event is recorded even if the
                // handler navigates away.
                viewModel.loggingTapEvent(ButtonKind.ImportImage.ThumbnailList.FilterTag)
                onClickFilterTag(activity, viewModel, navController)
            }
            .padding(start = 12.dp)
            .disableSplitMotionEvents(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label is shown as given; for date tags it is the start text, separator and end text
        // joined together.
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
                    // Tapping the clear icon passes propertyCode so only the filter identified by
                    // that code is cleared; the date tag passes 0xD601.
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
        val separator = context.resources.getString(R.string._11_01C_031)
        // The separator is always included, so a range with only one end set still shows it, e.g.
        // start only gives "startText" + separator with nothing after, marking an open-ended
        // range.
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

        // Adds exactly one tag item only when at least one date is set; with both dates null
        // nothing is added to the list.
        item {
            // 日付フィルターのプロパティコード
            ImportImageFilterTag(viewModel, navController, tag, 0xD601)
        }
    }
}
