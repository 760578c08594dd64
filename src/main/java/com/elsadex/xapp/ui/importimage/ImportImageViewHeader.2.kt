package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderTitle
import com.elsadex.xapp.ui.theme.NoRippleTheme

@Composable
fun SwitchLiveView(viewModel: ImportImageViewModel) {
    // The cast throws ClassCastException if this composable is hosted by any context other than
    // ImportImageViewActivity, so it may only be used inside that activity.
    val activity = LocalContext.current as ImportImageViewActivity
    // No ripple is shown when the button is pressed
    CompositionLocalProvider(LocalRippleTheme provides NoRippleTheme) {
        val interactionSource = remember { MutableInteractionSource() }
        // Pressed state is read from the same interaction source passed to the button, so the
        // content can draw its own pressed look while the ripple is suppressed.
        val isPressed by interactionSource.collectIsPressedAsState()
        Button(
            onClick = { liveViewClick(activity, viewModel) },
            modifier = Modifier.padding(bottom = 4.dp),
            interactionSource = interactionSource,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.color_common_clear),
                contentColor = colorResource(id = R.color.color_common_clear)
            )
        ) {
            liveViewContent(isPressed)
        }
    }
}

@Composable
fun ImportImageViewHeader(viewModel: ImportImageViewModel) {
    // Collected once here and handed to both header slots so left and title contents render from
    // the same selection count.
    val selectedNumState by viewModel.selectedNum.collectAsState()
    CommonCustomHeader(
        headerLeftContent = {
            CommonHeaderLeft {
                headerLeftContent(viewModel, selectedNumState)
            }
        },
        headerCenterContent = {
            CommonHeaderTitle {
                headerTitleContent(viewModel, selectedNumState)
            }
        },
        headerRightContent = {}
    )
}
