package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

// Description header, shown only while at least one thumbnail is selected.
@Composable
fun FilteringConditionsViewDescriptionHeader(isAnySelectedThumbnail: Boolean) {
    // Returning before the Row emits nothing, so the header takes no space at all when no
    // thumbnail is selected rather than leaving an empty gray bar.
    if (!isAnySelectedThumbnail) return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.common_discliptionlabel_gray))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 13 dp size goes through dpToSp, so the label keeps its size against the dp padding
        // instead of growing with the user's font scale.
        CustomText(
            text = stringResource(R.string._11_02D_001),
            color = colorResource(R.color.common_btntext_white),
            fontSize = 13.dp.dpToSp(),
        )
    }
}
