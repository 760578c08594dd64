/*
 * Draws the header of the receive-image screen: a back chevron on the left, a progress title in
 * the centre and an empty right slot. Tapping the chevron area does not navigate; it only sets
 * isShowConfirmCancel on the view model. The title is derived from the two counts passed in on
 * each recomposition.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

@Composable
fun ReceiveImageViewHeader(
    viewModel: ReceiveImageViewModel,
    receiveNum: Int,
    receiveCompletedNum: Int,
) {
    CommonCustomHeader(
        contentLeft = {
            CommonHeaderLeft {
                // Because clickable comes before padding in the modifier chain, the padded space
                // belongs to the clickable bounds. fillMaxHeight makes the whole header height
                // tappable, and the chevron sits at the bottom centre.
                Box(modifier = Modifier
                    .fillMaxHeight()
                    .clickable { viewModel.isShowConfirmCancel = true } // タップ領域を少し広げる
                    .padding(
                        start = dimensionResource(R.dimen.import_image_screen_back_padding_start),
                        end = dimensionResource(R.dimen.import_image_screen_title_padding_end),
                        bottom = dimensionResource(R.dimen.import_image_screen_title_padding_bottom)
                    ),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    Icon(
                        painter = painterResource(R.drawable.icon_chevron_left),
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.import_image_back_button_icon_size)),
                        tint = colorResource(R.color.common_white),
                    )
                }
            }
        },
        contentTitle = {
            CommonHeaderTitle {
                // Caps the completed count at the total so the title never shows more done than
                // expected. For example, receiveNum 3 and receiveCompletedNum 5 give 3, while 2 of
                // 3 stays 2.
                val completedCount = if (receiveCompletedNum >= receiveNum) receiveNum else receiveCompletedNum
                // With exactly one image, a fixed string with no counts is used. Otherwise
                // completedCount and then receiveNum are passed to Utils.stringFormatCustom with
                // the _11_05A_001 format.
                val title = if (receiveNum == 1) stringResource(R.string._11_05A_005) else Utils.stringFormatCustom(stringResource(R.string._11_05A_001), completedCount, receiveNum)

                // The font size is held as a dimension resource and converted with dpToSp.
                CustomText(
                    text = title,
                    color = colorResource(R.color.common_white),
                    fontSize = dimensionResource(R.dimen.custom_header_font_size_16).dpToSp(),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = dimensionResource(R.dimen.custom_header_padding_bottom))
                )
            }
        },
        contentRight = {}
    )
}
