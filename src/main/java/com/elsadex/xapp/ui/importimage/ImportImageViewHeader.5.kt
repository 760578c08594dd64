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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ProductType
import com.elsadex.xapp.model.importimage.SlotType

/**
 * Draws up to three slot buttons for the import header. slotStatus picks which buttons show and
 * which one is disabled. Values outside 0..7 hide every button.
 */
@Composable
fun ImportImageViewCardSlotButtons(viewModel: ImportImageViewModel, slotStatus: Int, productType: ProductType = ProductType.OTHER) {
    val context = LocalContext.current

    LogUtil.log("ImportImageViewHeader", "ImportImageViewCardSlotButtons", "----->")

    // Slot status -> visibility of slot buttons 1, 2 and 3
    val slotConfig = mapOf(
        0 to arrayOf(true, false, false),
        1 to arrayOf(true, true, false),
        2 to arrayOf(true, true, false),
        3 to arrayOf(true, true, false),
        4 to arrayOf(true, true, false),
        5 to arrayOf(true, true, true),
        6 to arrayOf(true, true, true),
        7 to arrayOf(true, true, true),
    )

    var showBtn1: Boolean
    var showBtn2: Boolean
    var showBtn3: Boolean

    // An unmapped status gives null, so all three flags fall back to false and nothing is drawn.
    val cfg = slotConfig[slotStatus]
    if (cfg != null) {
        showBtn1 = cfg[0]
        showBtn2 = cfg[1]
        showBtn3 = cfg[2]
    } else {
        showBtn1 = false
        showBtn2 = false
        showBtn3 = false
    }

    var slotType: SlotType = SlotType.Default

    var tintColor: Color = colorResource(id = R.color.common_icon_black)

    var btn1Disabled: Boolean = false
    var btn2Disabled: Boolean = false
    var btn3Disabled: Boolean = false

    // The disabled button follows a fixed pattern: odd statuses up to 5 disable button 1, even
    // statuses 2..6 disable button 2, and only 7 disables button 3. Statuses 1 and 2 show two
    // buttons, so one of the pair is always disabled.
    when (slotStatus) {
        // Only status 0 changes slotType away from Default. Every other status draws buttons from
        // the map and leaves the tint black.
        0 -> {
            // Status 0: the product type picks the disabled slot layout, icons are greyed out
            slotType = if (productType == ProductType.OTHER) SlotType.SingleDisabled else SlotType.DoubleDisabled
            tintColor = colorResource(id = R.color.common_grey2_disabled)
        }
        // A disabled button keeps its filled icon rather than the outline, so the current slot
        // reads as selected.
        1, 3, 5 -> btn1Disabled = true
        2, 4, 6 -> btn2Disabled = true
        7 -> btn3Disabled = true
    }

    LogUtil.log("ImportImageViewHeader", "ImportImageViewCardSlotButtons", "slotStatus=${slotStatus} productType=${productType.name} slotType=${slotType.name}")

    if (showBtn1) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .clickable(
                    enabled = isSlotEnabled(slotType, !btn1Disabled),
                    onClick = {
                        MainApplication.debounceClicks {
                            // The handler runs inside debounceClicks, so rapid repeated taps don't
                            // start the slot action several times.
                            importImageSlotClick1(viewModel, context)
                        }
                    }
                )
                .padding(
                    start = dimensionResource(R.dimen.import_image_header_icon_padding),
                    top = 0.dp,
                    end = dimensionResource(R.dimen.import_image_header_icon_padding),
                    bottom = 0.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(
                    if (slotType == SlotType.Default && !btn1Disabled ) R.drawable.icon_slot_1_outline
                    else R.drawable.icon_slot_1
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = tintColor
            )
        }
    }

    // Button 2 ignores showBtn2 under DoubleDisabled. At status 0 on a non-OTHER product it is
    // drawn even though the map hides it, so two greyed icons appear.
    if ( (slotType == SlotType.Default && showBtn2) || (slotType == SlotType.DoubleDisabled) ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .clickable(
                    enabled = isSlotEnabled(slotType, !btn2Disabled),
                    onClick = {
                        MainApplication.debounceClicks {
                            importImageSlotClick2(viewModel, context)
                        }
                    }
                )
                .padding(
                    start = dimensionResource(R.dimen.import_image_header_icon_padding),
                    top = 0.dp,
                    end = dimensionResource(R.dimen.import_image_header_icon_padding),
                    bottom = 0.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(
                    if (slotType == SlotType.Default && !btn2Disabled ) R.drawable.icon_slot_2_outline
                    else R.drawable.icon_slot_2
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = tintColor
            )
        }
    }

    // Button 3 exists only in Default layouts with status 5..7, so its icon and enabled state need
    // no slotType check.
    if (slotType == SlotType.Default && showBtn3) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .clickable(
                    enabled = !btn3Disabled,
                    onClick = {
                        MainApplication.debounceClicks {
                            importImageSlotClick3(viewModel, context)
                        }
                    }
                )
                .padding(
                    start = dimensionResource(R.dimen.import_image_header_icon_padding),
                    top = 0.dp,
                    end = dimensionResource(R.dimen.import_image_header_icon_padding),
                    bottom = 0.dp),
            contentAlignment = Alignment.Center
        ) {
            // No tint is passed here, so button 3 never takes the grey tint of status 0. It can't,
            // because status 0 never shows it.
            Icon(
                painter = painterResource(
                    if (btn3Disabled) R.drawable.icon_slot_3
                    else R.drawable.icon_slot_3_outline
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
        }
    }

    LogUtil.log("ImportImageViewHeader", "ImportImageViewCardSlotButtons", "<-----")
}
