package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.dpToSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 共通お知らせ画面セルビュー（タップで一覧内の該当お知らせへジャンプ）
 */
@Composable
private fun CommonNoticeViewCell(
    state: LazyListState,
    scope: CoroutineScope,
    index: Int,
    text: String,
    isSupportMaintenance: Boolean,
    isTopLine: Boolean = false,
    onTapNotice: (() -> Unit)? = null,
    onClickNoticeClose: (() -> Unit)? = null
) {
    // 表示時に一覧の先頭へスクロール
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the cell enters composition, not on each
        // recomposition; an index change does not re-trigger it.
        state.scrollToItem(0)
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The divider is drawn above the row, so a top-line cell is 1dp taller than the row
        // height.
        if (isTopLine) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(id = R.color.common_line_green))
            )
        }
        Row(modifier = Modifier.onClick {
            // When isSupportMaintenance is false, the tap is swallowed entirely: neither
            // onTapNotice nor the scroll runs.
            if (isSupportMaintenance) { // メンテナンス対応時のみタップを受け付ける
                // onTapNotice runs before the scroll is launched, so it always fires first even
                // though the scroll completes later.
                onTapNotice?.invoke()
                // scrollToItem suspends, so it needs a coroutine; the passed-in scope is used
                // because a click handler is not a composable context.
                scope.launch {
                    state.scrollToItem(index)
                }
            }
        }.height(dimensionResource(id = R.dimen.equipment_detail_item_height_64)).
        background(colorResource(id = R.color.common_green)).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,//端へ
            verticalAlignment = Alignment.CenterVertically//中央揃え
        ) {
            //情報アイコン
            Box(modifier = Modifier.width(dimensionResource(id = R.dimen.equipment_detail_item_width_42)), contentAlignment = Alignment.TopStart){
                // Passing null as the content description keeps the icon out of accessibility
                // announcements.
                Icon(painterResource(id = R.drawable.icon_infomation_circle_green), null,
                    modifier = Modifier
                        .padding(start = dimensionResource(id = R.dimen.padding_12))
                        .wrapContentWidth(Alignment.CenterHorizontally)
                        .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_18)), colorResource(id = R.color.equipment_detail_icon_white)
                )
            }
            //タイトル
            Box(modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart){
                CustomText(text,
                    color = colorResource(id = R.color.common_white),
                    fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_14))

                )
            }
            //閉じるボタン
            onClickNoticeClose?.let { onClickClose ->
                Box(modifier = Modifier.width(dimensionResource(id = R.dimen.equipment_detail_item_width_48)), contentAlignment = Alignment.Center){
                    Icon(painterResource(id = R.drawable.icon_xmark_circle), null,
                        modifier = Modifier
                            .wrapContentWidth(Alignment.CenterHorizontally)
                            .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_24))
                            .onClick {
                                // Only the icon is clickable here, so taps elsewhere in this 48
                                // width box reach the row's own click handler.
                                onClickClose.invoke()
                            }, colorResource(id = R.color.equipment_detail_icon_black)
                    )
                }
            }
        }
    }
}
