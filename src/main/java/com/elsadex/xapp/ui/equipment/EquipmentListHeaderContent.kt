/*
 * Renders the equipment list header's add button, and renders nothing while the view model reports
 * a system error. A tap goes through MainApplication.debounceClicks, and the tap is ignored while
 * a list cell is being dragged. Otherwise the tap clears the shared isValidFinishingApp and
 * isShowToast flags, logs the Add button ID, and sets isShowSelectEquipmentList on the view model
 * to true. One remembered interaction source feeds both the button and the pressed state, and the
 * pressed state picks the label colour.
 */
package com.elsadex.xapp.ui.equipment

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp

/**
 * 機材一覧ヘッダー
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun EquipmentListHeaderContent(viewModel: EquipmentListViewModel) {
    if (!viewModel.isShowSystemError) {
        // Turning off minimum touch target enforcement stops Material from padding the button up
        // to its minimum touch size, so it keeps the size set by its own modifiers.
        CompositionLocalProvider(LocalMinimumTouchTargetEnforcement provides false) {
            // The source is remembered so the same instance survives recomposition. It is passed
            // to the button below, so isPressed follows this button's presses.
            val interactionSource = remember { MutableInteractionSource() }
            // True only while the button is held down. The label uses it to switch to the disabled
            // green colour.
            val isPressed by interactionSource.collectIsPressedAsState()

            val onClick: () -> Unit = {
                MainApplication.debounceClicks(
                        onClick = {
                            // ドラッグ中は無視する
                            if (viewModel.getDraggingCellIndex() != null) {
                                // A non-null index means a drag is in progress. The tap then
                                // returns early, with no logging and no state change.
                                return@debounceClicks
                            }
                            if (isValidFinishingApp) {
                                // The flag is only written when it is set, and this happens before
                                // the tap's own action.
                                isValidFinishingApp = false
                            }
                            if (isShowToast.value) {
                                isShowToast.value = false
                            }

                            //  ボタンタッチでログを出力する
                            viewModel.loggingTappedEvent(buttonID = ButtonKind.EquipmentList.Entrance.Add.id)
                            viewModel.isShowSelectEquipmentList = true
                        }
                )
            }

            // No elevation, a clear background colour and zero content padding leave only the bold
            // text visible as the button.
            CustomButtonElevationNull(
                    onClick = onClick,
                    modifier = Modifier
                            .padding(
                                    end = dimensionResource(R.dimen.equipment_list_header_horizontal_padding),
                                    bottom = dimensionResource(R.dimen.equipment_list_header_add_button_bottom_padding)
                            )
                            .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp),
                    interactionSource = interactionSource,
                    elevation = null,
                    colors = ButtonDefaults.buttonColors(
                            colorResource(id = R.color.color_common_clear)
                    ),
                    contentPadding = PaddingValues(all = 0.dp)
            ) {
                // The font size is read as a dimension and passed through dpToSp.
                CustomText(
                        text = LocalContext.current.getString(R.string._EquipmentStatus_50_002),
                        color = colorResource(id = if (isPressed) R.color.common_btntext_green_disabled else R.color.common_btntext_green),
                        fontSize = dimensionResource(id = R.dimen.equipment_list_header_add_button_font_size).dpToSp(),
                        fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
