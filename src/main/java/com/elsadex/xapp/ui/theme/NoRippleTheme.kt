package com.elsadex.xapp.ui.theme

import androidx.compose.material.RippleConfiguration

/**
 * Ripple turned off: provided as LocalRippleConfiguration, a null configuration makes pressed,
 * focused, dragged and hovered states draw no ripple.
 */
val NoRippleTheme: RippleConfiguration? = null
