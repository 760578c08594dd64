package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.equipment_select.ImageTextColumnData

/**
 * This is the default cell; it is full width, square-cornered and shows the divider.
 */
private val baseCellModifier: Modifier = Modifier.fillMaxWidth()
/**
 * This is passed for the final cell of a list so its bottom corners match a rounded container.
 */
private val lastCellModifier: Modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(bottomStart = 8.dp, bottomEnd = 8.dp))

// A list cell with an optional image, a title and a chevron shown when the cell is checkable.
@Composable
fun ImageTextColumn(data: ImageTextColumnData, cellModifier: Modifier = Modifier) {
    LogUtil.log("UtilCompose", "ImageTextColumn", "----->. ${data.title}")
    // The default Modifier is swapped for baseCellModifier. Any other modifier is used as given,
    // and it is later compared with lastCellModifier to decide whether to draw the divider. So the
    // last cell must be passed lastCellModifier to get rounded bottom corners and no divider.
    val baseCellModifier = if (cellModifier == Modifier) baseCellModifier else cellModifier
    Box(modifier = baseCellModifier
            .background(colorResource(R.color.common_background_white))
            .onClick(enabled = data.isCheckable, onClick = remember(data) {
        {
            data.onClick?.invoke()
        }
    })) {
        Row(modifier = Modifier
                .fillMaxSize()
                .padding(start = dimensionResource(R.dimen.padding_16),
                        top = dimensionResource(R.dimen.padding_24),
                        end = dimensionResource(R.dimen.padding_16),
                        bottom = dimensionResource(R.dimen.padding_24)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {
            // This box keeps its fixed size even when imagePath is empty, so titles stay aligned
            // across cells with and without images.
            Box(modifier = Modifier
                    .width(dimensionResource(R.dimen.image_text_column_image_size))
                    .height(dimensionResource(R.dimen.image_text_column_image_height))) {
                // The dp sizes are converted to whole pixels by truncation, so the requested
                // bitmap is never larger than the slot.
                val widthPixel = LocalDensity.current.run { dimensionResource(R.dimen.image_text_column_image_size).toPx().toInt() }
                val heightPixel = LocalDensity.current.run { dimensionResource(R.dimen.image_text_column_image_height).toPx().toInt() }
                if (data.imagePath.isNotEmpty()) {
                    // A non-empty imagePath must decode to a bitmap, or the !! throws while
                    // composing. The decode is requested at the slot's pixel size.
                    Image(bitmap = Utils.imageFileToBitmap(data.imagePath, widthPixel, heightPixel)!!.asImageBitmap(), contentDescription = "")
                }
            }
            // The title takes all leftover width, and long titles are cut to one line with an
            // ellipsis.
            Box(modifier = Modifier.weight(1F)) {
                CustomText(text = data.title,
                        modifier = Modifier.padding(start = dimensionResource(R.dimen.padding_16)),
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(dimensionResource(R.dimen.image_text_column_font_size)),
                        overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            // This box is reserved at full chevron width even when the cell is not checkable, so
            // the title's width is the same for every cell.
            Box(modifier = Modifier
                    .width(dimensionResource(R.dimen.padding_8) + dimensionResource(R.dimen.image_text_column_icon_size))) {
                if (data.isCheckable) {
                    Image(painter = painterResource(id = R.drawable.icon_chevron_right), contentDescription = "",
                            modifier = Modifier
                                    .padding(start = dimensionResource(R.dimen.padding_8))
                                    .size(dimensionResource(R.dimen.image_text_column_icon_size)),
                            colorFilter = ColorFilter.tint(colorResource(R.color.common_line_black3)))
                }
            }
        }
        // Divider under every cell except the last one
        if (baseCellModifier != lastCellModifier) {
            Box(modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(R.color.common_background_white2)))
        }
    }
    LogUtil.log("UtilCompose", "ImageTextColumn", "<-----.")
}
