/*
 * Declares an Oswald family where text asking for Medium or SemiBold weight gets the matching font
 * resource.
 */
package com.elsadex.xapp.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.elsadex.xapp.R

val oswaldFontFamily = FontFamily(
    Font(R.font.oswald_medium, weight = FontWeight.Medium),
    Font(R.font.oswald_semi_bold, weight = FontWeight.SemiBold)
)
