package com.elsadex.xapp.ui.iptc

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.GrayLineBox

// Draws one tappable row with an icon, a title, an optional chevron and a
// divider line beneath it.
@Composable
private fun AddIPTCInfoRow(
    viewModel: IPTCInfoViewModel,
    data: IPTCAddButtonRowData,
    enable: Boolean,
    modifier: Modifier
) {
    // Any mode other than ButtonMode.Normal dims the whole row to the disabled alpha, but taps are
    // gated only by the separate enable flag, so the dimming and clickability can disagree.
    val alpha = if (viewModel.buttonMode == ButtonMode.Normal) {
        LocalContentAlpha.current
    } else {
        ContentAlpha.disabled
    }
    Box(
        modifier
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.common_background_white))
            .alpha(alpha = alpha)
            .clickable(enable) {
                // Wrapping the handler in debounceClicks keeps a quick double tap from running
                // addIPTCInfoRowClick twice for the same row.
                MainApplication.debounceClicks { addIPTCInfoRowClick(data) }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.iptc_padding_16)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The end padding keeps a gap between the title and the chevron, which
                // SpaceBetween pushes to the far edge.
                Row(
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.iptc_padding_8)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Image(
                        painter = painterResource(id = data.drawableId),
                        contentDescription = "",
                        modifier = Modifier.size(dimensionResource(R.dimen.iptc_image_size_20))
                    )
                    // weight(1f, false) lets a long title shrink and share space with the icon
                    // instead of pushing the chevron out, while a short title keeps its natural
                    // width.
                    CustomText(
                        text = data.title,
                        modifier = Modifier
                            .padding(start = dimensionResource(R.dimen.iptc_padding_8))
                            .weight(1f, false),
                        color = colorResource(id = R.color.common_text_black2),
                        fontSize = dimensionResource(R.dimen.iptc_font_size_16).dpToSp()
                    )
                }
                // The chevron appears only in Normal mode, so in any other mode the row shows no
                // hint that it leads anywhere.
                if (viewModel.buttonMode == ButtonMode.Normal) {
                    Image(
                        painter = painterResource(R.drawable.icon_chevron_right),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .size(dimensionResource(R.dimen.iptc_image_size_16)),
                        colorFilter = ColorFilter.tint(colorResource(id = R.color.common_line_black3))
                    )
                }
            }
            // The divider sits inside the Column below the padded Row, so it spans the full width
            // without the row's padding.
            GrayLineBox()
        }
    }
}
