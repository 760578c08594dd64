package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

// Title row of the vital detailed info section, with its padding,
// background and status text.
@Composable
internal fun VitalDetailedInfoTitleViewCell() {

    // Modifier order matters: the outer padding is applied before background, so the 16/32/16
    // margin stays outside the white2 fill and the background covers only the inner area, which
    // gets no bottom inset.
    Column(modifier = Modifier
        .padding(
            start = dimensionResource(R.dimen.padding_16),
            top = dimensionResource(R.dimen.padding_32),
            end = dimensionResource(R.dimen.padding_16)
        )
        .background(color = colorResource(R.color.common_background_white2))
        .fillMaxWidth()
        , verticalArrangement = Arrangement.Top
        , horizontalAlignment = Alignment.Start
    ) {
        // The text is padded on start, end and bottom but not top, so it sits right at the top
        // edge of the background; the parent's 32 top padding supplies the gap above it.
        CustomText(
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.padding_16),
                bottom = dimensionResource(R.dimen.padding_16),
                end = dimensionResource(R.dimen.padding_16),
            ).fillMaxWidth(),
            text = MainApplication.context.getString(R.string._EquipmentStatus_01_300),
            textColor = colorResource(R.color.common_text_black2),
            textSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_22)),
            fontWeight = FontWeight.Bold
        )
    }
}
