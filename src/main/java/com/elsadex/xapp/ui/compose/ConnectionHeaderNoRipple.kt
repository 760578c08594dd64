/*
 * Renders a plus button without ripple in the connection header that starts the add-camera flow,
 * and renders nothing while the view model reports a system error. NoRippleTheme is provided
 * through LocalRippleConfiguration to remove the ripple. Press feedback comes from the icon colour
 * instead, which follows the pressed state collected from a remembered interaction source. A tap
 * first clears isShowToast and isValidFinishingApp when isValidFinishingApp is set, then runs the
 * tap logging and didPushAddCamera inside MainApplication.debounceClicks.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.theme.NoRippleTheme

class ConnectionHeaderNoRipple(private val viewModel: AppMainViewModel) : @Composable ()-> Unit {

    @Composable
    override fun invoke() {
        // This is read on each recomposition, so the button appears again once the flag turns
        // false.
        if(!viewModel.isShowSystemError) {
            CompositionLocalProvider(LocalRippleConfiguration provides NoRippleTheme) {
                // Remembered so the same source survives recomposition; creating a new one each
                // time would drop the pressed state, and isPressed would never stay true.
                val interactionSource = remember { MutableInteractionSource() }
                val isPressed by interactionSource.collectIsPressedAsState()

                CustomButtonElevationNull(
                    onClick = {
                        if (isValidFinishingApp) {
                            isShowToast.value = false
                            isValidFinishingApp = false
                        }
                        MainApplication.debounceClicks {
                            viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.AddPairingByHeaderButton)
                            didPushAddCamera(viewModel, true)
                        }
                    },
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(id = R.dimen.custom_header_padding_start),
                            end = dimensionResource(id = R.dimen.custom_header_padding_start),
                            bottom = dimensionResource(id = R.dimen.screen_title_padding_bottom_func_name)
                        )
                        .size(
                            width = dimensionResource(id = R.dimen.screen_title_plus_button_width),
                            height = dimensionResource(id = R.dimen.screen_title_plus_button_height)
                        ),
                    enabled = true,
                    interactionSource = interactionSource,
                    elevation = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.color_common_clear),
                        contentColor = colorResource(id = if (isPressed) R.color.filter_clear_disabled else R.color.common_white)
                    ),
                    contentPadding = PaddingValues(0.dp),
                    content = { Icon(painterResource(id = R.drawable.icon_plus), "", Modifier.size(dimensionResource(id = R.dimen.custom_header_icon_size))) }
                )
            }
        }
    }
}
