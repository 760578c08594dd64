package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.dpToSp

// Vital memo table cell: draws the memo text with gray lines above and below it.
@Composable
fun VitalMemoTableViewCell(viewModel: EquipmentDetailViewModel) {
    // Bottom padding is zero so the next cell sits directly under this one.
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.padding_16),
                top = dimensionResource(R.dimen.padding_32),
                end = dimensionResource(R.dimen.padding_16),
                bottom = 0.dp
            )
            .background(colorResource(R.color.common_background_white2))
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Observed inside the outer Column, so a new equipmentDetailView value recomposes this
        // cell and re-runs the memo and color choice.
        val equipmentDetailView by viewModel.equipmentDetailView.observeAsState()
        
        // セクションタイトル
        CustomText(
            text = MainApplication.context.getString(R.string._EquipmentStatus_01_200)!!,
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.padding_16),
                    end = dimensionResource(R.dimen.padding_16),
                    bottom = dimensionResource(R.dimen.padding_8)
                )
                .fillMaxWidth(),
            textColor = colorResource(R.color.common_text_black4),
            fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_14))
        )
        
        // メモの白背景ボックス
        Column(
            modifier = Modifier
                .background(colorResource(R.color.common_background_white), RoundedCornerShape(4.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The gray lines sit inside the rounded white box, framing the memo above and below.
            GrayLineBox()
            
            // メモ内容
            val padding = if (viewModel.isOverMemoDefaultLines()) {
                Modifier
                    .padding(
                        start = dimensionResource(R.dimen.padding_16),
                        top = dimensionResource(R.dimen.padding_12),
                        end = dimensionResource(R.dimen.padding_16),
                        bottom = dimensionResource(R.dimen.padding_12)
                    )
            } else {
                Modifier
                    .padding(
                        start = dimensionResource(R.dimen.padding_16),
                        top = dimensionResource(R.dimen.padding_12),
                        end = dimensionResource(R.dimen.padding_16),
                        bottom = dimensionResource(R.dimen.padding_12)
                    )
                    .height(dimensionResource(R.dimen.equipment_detail_item_height_88))
            }
            
            val context = LocalContext.current
            // Placeholder text in grey is shown while the detail view is still null and when the
            // memo is an empty string.
            var memoText = context.getString(R.string._EquipmentStatus_01_201)
            var textColorResId = R.color.common_grey2
            
            // Only a non-empty memo replaces the placeholder and switches to the darker text
            // color.
            equipmentDetailView?.let { view ->
                if (view.equipmentMemo.isNotEmpty()) {
                    memoText = view.equipmentMemo
                    textColorResId = R.color.common_text_black2
                }
            }
            
            val textColor = colorResource(id = textColorResId)
            
            CustomText(
                text = memoText,
                modifier = padding,
                textColor = textColor,
                fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_16)),
                onTextLayout = { result ->
                    // 3行を超えたら高さ固定を外す
                    viewModel.setOverMemoDefaultLines(result.lineCount > 3)
                }
            )
            
            GrayLineBox()
        }
    }
}
