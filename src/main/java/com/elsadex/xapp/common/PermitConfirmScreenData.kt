package com.elsadex.xapp.common

import androidx.compose.ui.text.AnnotatedString

/**
 * Every field defaults to empty or zero, so callers set only what a screen shows.
 */
data class PermitConfirmScreenData(
    // Whether the screen is shown with a back control
    val isShownBack: Boolean = false,
    // Main description
    val mainDescription: String = "",
    // Description on how this function works
    val functionDescription: String = "",
    // The image to show
    val imageResId: Int = 0,
    // Supplementary explanation
    val supplementaryDescription: String = "",
    // How to enable permission Explanation
    val howToConfigure: String = "",
    // Sub description
    val subDescription: AnnotatedString = AnnotatedString(""),
    // Black button title
    val blackButtonTitle: String = "",
    // "Cancel" Button title
    val cancelButtonTitle: String = ""
)
