/*
 * Flags that tell updateDots whether the first dot (scaleLower) or the last dot (scaleUpper) of
 * the indicator is drawn reduced.
 */
package com.elsadex.xapp.ui.compose

data class ScaleTarget (
    var scaleLower : Boolean = false,
    var scaleUpper : Boolean = false
)
