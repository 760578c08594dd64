/*
 * Wraps content in a MaterialTheme that keeps the enclosing theme's colors but takes background
 * from a color resource. Typography is built from the font family that UiUtils returns for the
 * current locale.
 */
package com.elsadex.xapp.ui.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.intl.Locale

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.UiUtils

@Composable
fun XAppTheme(
    content: @Composable () -> Unit
) {
    // Colors is built positionally, so the fifth argument is background. Every other slot,
    // including isLight, is copied from MaterialTheme.colors as read before this theme applies.
    MaterialTheme(
        colors = Colors(
            MaterialTheme.colors.primary,
            MaterialTheme.colors.primaryVariant,
            MaterialTheme.colors.secondary,
            MaterialTheme.colors.secondaryVariant,
            colorResource(id = R.color.color_common_clear),
            MaterialTheme.colors.surface,
            MaterialTheme.colors.error,
            MaterialTheme.colors.onPrimary,
            MaterialTheme.colors.onSecondary,
            MaterialTheme.colors.onBackground,
            MaterialTheme.colors.onSurface,
            MaterialTheme.colors.onError,
            MaterialTheme.colors.isLight
        ),
        typography = Typography(UiUtils.getDefaultFontFamily(Locale.current)),
        content = content,
    )
}
