/*
 * Draws one centered timeline card that takes no parameters and holds no state, so every call
 * renders the same layout. The outer row centers a width-capped inner row, and the card fills that
 * capped width.
 */
package com.elsadex.xapp.ui.timeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.onClick

/**
 * アカウントが引っ越したことを表すセル
 * 表示更新のみでデータ処理は無いので、ViewModelから作成する必要はない
 */
@Composable
fun TimelineAccountMovingCell() {

    // The outer row spans the full width so that Arrangement.Center has spare space in which to
    // center the capped inner row on wide screens.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // widthIn only sets an upper limit, so on screens narrower than tl_content_max_width the
        // row shrinks to the width the parent allows.
        Row(
            modifier = Modifier
                .widthIn(max = dimensionResource(R.dimen.tl_content_max_width)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {

            // Padding comes after fillMaxWidth in the chain, so the insets sit inside the capped
            // width rather than adding to it. The top inset is zero, so the only vertical gap is
            // the bottom padding.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(R.dimen.tl_card_common_end_padding),
                        top = 0.dp,
                        end = dimensionResource(R.dimen.tl_card_common_end_padding),
                        bottom = dimensionResource(R.dimen.tl_card_common_bottom_padding),
                    )
                    .onClick {

                    },
                shape = RoundedCornerShape(dimensionResource(R.dimen.tl_card_shape_size)),
                elevation = dimensionResource(R.dimen.tl_card_drop_shadow_size),
                content = ComposableSingletonsTimelineAccountMovingCellKt.lambda_1
            )
        }
    }
}
