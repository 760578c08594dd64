/*
 * Supplies Compose button content whose icon switches between two drawables according to a shared
 * pressed State, recomposing whenever that State changes.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.painterResource
import com.elsadex.xapp.R

/**
 * The caller owns and updates the State; reading its value inside the composable lambda subscribes
 * the image to changes, so each update swaps the drawable.
 */
internal class SwitchLiveViewIcon(private val isPressed: State<Boolean>) {
    // Button content: shows the disabled icon while the switch is pressed
    val content: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(
                if (isPressed.value) R.drawable.ic_switch_import_disable else R.drawable.ic_switch_import_enable
            ), contentDescription = null
        )
    }

}
