package com.elsadex.xapp.ui.configuration

import android.content.res.ColorStateList
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.foundation.text.ClickableText
import androidx.core.content.ContextCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.baseCellModifier
import com.elsadex.xapp.ui.compose.dpToSp
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.lastCellModifier
import com.elsadex.xapp.ui.compose.onlyCellModifier

// One settings row with a title, an optional clickable subtitle and a switch.
@Composable
fun SwitchColumn(data: SwitchColumnData, modifier:Modifier = Modifier) {
    // Only a caller that passes nothing, or exactly the bare Modifier, gets baseCellModifier; any
    // other modifier replaces it entirely rather than being combined with it.
    val cellModifier = if (modifier == Modifier) baseCellModifier else modifier

    Box(modifier = cellModifier, contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.background(colorResource(id = R.color.common_background_white)), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp)
                .background(colorResource(id = R.color.common_background_white)),contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = dimensionResource(id = R.dimen.setting_switch_cell_padding)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // With no subtitle the title carries the 16dp bottom gap itself; otherwise the
                    // subtitle supplies it below its own text.
                    val padding = if (data.subTitle.count() > 0) 0 else 16
                    val title = data.title
                    CustomText(title,
                        modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = padding.dp),
                        color = colorResource(id = R.color.common_text_black2),
                        fontSize = dpToSp(16.dp))
                    if (data.subTitle.count() > 0) {
                        val subTitle = data.subTitle
                        ClickableText(subTitle,
                            modifier = Modifier
                                .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 16.dp),onClick = data.onClick)
                    }
                }

                Box(modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .align(Alignment.CenterEnd),contentAlignment = Alignment.TopStart) {
                    // The factory runs once, so the switch takes isOnSwitch and the callback from
                    // the first data it sees; later changes to data are not pushed into the
                    // existing view.
                    AndroidView(
                        modifier = Modifier
                            .height(32.dp),
                        factory = { context ->
                            SwitchCompat(context).apply {
                                background = ContextCompat.getDrawable(context, R.drawable.switch_bg)
                                isChecked = data.isOnSwitch
                                // The track is tinted with a clear colour so the switch_bg
                                // drawable behind it shows through.
                                trackTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_common_clear))
                                thumbTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.common_white))
                                // The listener fires for both user taps and programmatic isChecked
                                // changes made after it is set; the initial isChecked above is
                                // applied before it, so setup does not report a change.
                                setOnCheckedChangeListener { _, isChecked ->
                                    data.onCheckedChange?.invoke(isChecked)
                                }
                            }
                        }
                    )
                }

            }
            // The divider is drawn under every row except one styled with lastCellModifier or
            // onlyCellModifier, which compares by equality against the passed modifier, so a
            // modified copy of those still gets a line.
            if (modifier != lastCellModifier && modifier != onlyCellModifier) {
                GrayLineBox()
            }
        }
    }
}
