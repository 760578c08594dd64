package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

// Maintenance request button; shown greyed out and disabled while the indicator is visible.
@Composable
fun VitalMaintenanceButtonTableViewCell(viewModel: EquipmentDetailViewModel) {
    // Default colours for the enabled state; they are replaced below while the indicator is
    // visible.
    var colorTextButton = colorResource(R.color.common_text_black)
    var colorBtnBackground = colorResource(R.color.equipment_detail_btn_border_black)

    // Both the colours and the enabled flag read isShowIndicator(); if they were read at different
    // moments, the button could look enabled while refusing clicks, or the reverse.
    if (viewModel.isShowIndicator()) {
        colorTextButton = colorResource(id = R.color.common_text_black_disable2)
        colorBtnBackground = colorResource(id = R.color.equipment_detail_btn_border_black_disable)
    }
    // The full-width Box centres the button, so the fixed width taken from tl_content_max_width
    // leaves equal margins on each side.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Only the border and the text change colour when disabled; the background stays on
        // common_background_white2 in both states.
        CustomButtonElevationNull(
            onClick = { MainApplication.debounceClicks { viewModel.vitalMaintenanceButtonTableViewCellClick() } },
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    top = dimensionResource(id = R.dimen.padding_32),
                    end = dimensionResource(id = R.dimen.padding_16),
                    bottom = dimensionResource(id = R.dimen.padding_24)
                )
                .height(dimensionResource(R.dimen.equipment_detail_maintenance_request_btn_height))
                .width(dimensionResource(id = R.dimen.tl_content_max_width)),
            enabled = !viewModel.isShowIndicator(),
            elevation = null,
            border = BorderStroke(dimensionResource(R.dimen.equipment_detail_border_width), colorBtnBackground),
            colors = ButtonDefaults.textButtonColors(
                colorResource(R.color.common_background_white2)
            ),
            content = {
                CustomText(
                    text = MainApplication.context.getString(R.string._EquipmentStatus_01_500),
                    textColor = colorTextButton,
                    fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_17))
                )
            }
        )
    }
}
