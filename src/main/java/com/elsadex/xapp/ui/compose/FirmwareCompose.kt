package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CustomText

private const val HTML_PATH = "html/"
const val firmwareComposeName = "FirmwareCompose"
private const val tag = "FirmwareCompose"


/**
 * Top-level Compose state shared by every caller in the process; a write recomposes any composable
 * that reads it, and the value survives leaving the screen.
 */
private var isShowCameraConnect by mutableStateOf(false)

@Composable
fun HeaderWhite(
    titleText: String,
    didBtnBack: () -> Unit
) {
    LogUtil.log(tag, "HeaderWhite", "----->")
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                colorResource(R.color.color_common_clear)
            )
    ) {
        // Clear 54 dp spacer above the sheet, so the white bar starts below the top edge and the
        // transparent area shows whatever is behind it.
        Box(
            modifier = Modifier
                .height(54.dp)
                .fillMaxWidth()
                .background(
                    colorResource(R.color.color_common_clear)
                )
        )
        Box(
            modifier = Modifier
                .background(
                    colorResource(R.color.color_common_clear)
                )
        ) {
            // Only the top corners are rounded, so the bar reads as the top of a sheet whose lower
            // edge meets the divider line squarely.
            Row(
                modifier = Modifier
                    .height(56.dp)
                    .fillMaxWidth()
                    .background(
                        colorResource(R.color.common_background_white),
                        shape = RoundedCornerShape(
                            topStart = 10.dp,
                            topEnd = 10.dp
                        )
                    )
            ) {
                // The 17 dp top and bottom padding leaves 22 dp of the 56 dp row for the arrow
                // icon, and the 16 dp start padding leaves 22 dp of the 38 dp width.
                IconButton(
                    onClick = didBtnBack,
                    modifier = Modifier
                        .width(38.dp)
                        .fillMaxHeight()
                        .padding(start = 16.dp, top=17.dp, bottom=17.dp)
                        .align(alignment = Alignment.CenterVertically)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_camera_menu_arrow),
                        contentDescription = "A hamburger, meaning go back",
                        tint = Color(
                            colorResource(
                                R.color.common_text_black1
                            ).value
                        )
                    )
                }
                // The 38 dp end padding matches the back button's width, so the weighted title is
                // centred on the whole row rather than on the space after the button.
                CustomText(
                    titleText,
                    modifier = Modifier
                        .padding(end = 38.dp)
                        .align(alignment = Alignment.CenterVertically)
                        .weight(1f),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(longestHeight = 16.dp),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
        // One dp divider under the white bar, drawn across the full width.
        Box(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(
                    color = colorResource(R.color.common_line_gray)
                )
        )
    }
    LogUtil.log(tag, "HeaderWhite", "<-----")

}


@Composable
fun HeaderBlack() {
    LogUtil.log(tag, "HeaderBlack", "----->")
    // Every action is empty, so this header draws but does nothing when tapped.
    CommonCustomHeader(backLeftAction =
    {

    },
        backRightAction =
        {

        },
        backCenterViewData =
        {

        }
    )
    LogUtil.log(tag, "HeaderBlack", "<-----")

}


@Composable
fun verticalLineRound(color:Color){
    Modifier.width(1.dp)
}
