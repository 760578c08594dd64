/*
 * Holds one composable lambda with no parameters, built once, that draws a 22 dp left-chevron icon
 * tinted with the common black text colour.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R

@Suppress("UNCHECKED_CAST")
object FirmwareComposeKtLambda1 {
    /**
     * The cast to Function2<Composer, Int, Unit> is the run-time form of a parameterless
     * composable, so this fits a plain composable content slot.
     */
    val INSTANCE = composableLambdaInstance(1477588279, false) @Composable {
        Icon(
            painter = painterResource(id = R.drawable.icon_chevron_left),
            contentDescription = "",
            modifier = Modifier.size(22.dp),
            tint = colorResource(id = R.color.common_text_black),
        )
    } as Function2<Composer, Int, Unit>
}
