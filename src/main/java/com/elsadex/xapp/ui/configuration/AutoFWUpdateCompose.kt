/*
 * Draws the automatic firmware update setting as a radio list with one row per AutoFWUpdateMode,
 * followed by a gray description text. Each row's title comes from the view model, and the
 * selected row is found by comparing that title string with viewModel.selectedItem. A tap stores
 * the title back into selectedItem and, if the title converts back to a mode, reports the tap to
 * analytics. Because selectedItem is read during composition, the radio state follows whatever the
 * view model holds.
 */
package com.elsadex.xapp.ui.configuration

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.entity.AutoFWUpdateMode
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.CustomRadioButton
import com.elsadex.xapp.ui.compose.GrayLineBox

/**
 * The view model owns all state: the title lookup, the title-to-mode conversion and the current
 * selection.
 */
@Composable
fun AutoFWUpdateCompose(viewModel: AutoFWUpdateViewModel) {
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(id = R.dimen.padding_16),
                top = dimensionResource(id = R.dimen.padding_24),
                end = dimensionResource(id = R.dimen.padding_16)
            )
            .selectableGroup(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // The when below is used as a value, so it must cover every enum entry, and adding a mode
        // will not compile until it gets a corner shape.
        for (mode in AutoFWUpdateMode.values()) {
            // AllNetwork rounds its top corners and NotUse its bottom corners, so the rows look
            // like one card only when values() puts those two first and last.
            val cornerModifier = when (mode) {
                AutoFWUpdateMode.AllNetwork -> Modifier.clip(
                    RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                )
                AutoFWUpdateMode.WiFiOnly -> Modifier
                AutoFWUpdateMode.NotUse -> Modifier.clip(
                    RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp)
                )
            }
            // Selection is keyed by this title text, not by the mode, so two modes with the same
            // title would both show as selected.
            val modeTitle = viewModel.getModeTitle(mode)

            // A gray line goes above every row, and one more follows the loop, so three modes draw
            // four lines.
            GrayLineBox()
            // selectable, with an empty onClick, gives the row its radio role and selected state
            // for accessibility, while clickable without an indication does the real work. In that
            // handler, a mode whose value is 0 is reported to analytics as 1.
            var boxModifier = cornerModifier
                .background(colorResource(R.color.common_background_white))
                .selectable(
                    selected = viewModel.selectedItem == modeTitle,
                    onClick = {},
                    role = Role.RadioButton
                )
                .clickable(remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        viewModel.selectedItem = modeTitle
                        viewModel.convertModeTitleToMode(modeTitle)?.also { mode ->
                            // GA送信(画面操作)
                            AnalyticsDataCollector.tapped(ScreenKind.AutoFWUpdate.id, mode.value + 1)
                        }
                    })
            Row(
                modifier = boxModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is null, so the button takes no taps itself, and a tap on it reaches the
                // row's clickable handler.
                CustomRadioButton(
                    selected = (viewModel.selectedItem == modeTitle),
                    onClick = null,
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.padding_16))
                )
                // タイトル
                Box(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(id = R.dimen.padding_8),
                            top = dimensionResource(id = R.dimen.padding_16),
                            bottom = dimensionResource(id = R.dimen.padding_16)
                        )
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    CustomText(
                        text = modeTitle,
                        color = colorResource(R.color.common_text_black2),
                        fontSize = dpToSp(dimensionResource(R.dimen.auto_fw_update_font_size_16))
                    )
                }
            }
        }
        // 下線
        GrayLineBox()
        // 説明文言
        Box(
            modifier = Modifier
                .background(colorResource(R.color.common_background_white2))
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // This text is read through the application context instead of stringResource, so it
            // is only looked up again when the composable recomposes.
            CustomText(
                text = MainApplication.context.getString(R.string._50_18A_009),
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.padding_16),
                        top = dimensionResource(id = R.dimen.padding_8),
                        end = dimensionResource(id = R.dimen.padding_16)
                    ),
                color = colorResource(R.color.common_text_grey2),
                fontSize = dpToSp(dimensionResource(R.dimen.auto_fw_update_font_size_14)),
            )
        }
    }
}
