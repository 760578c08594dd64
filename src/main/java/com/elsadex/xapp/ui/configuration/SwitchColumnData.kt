package com.elsadex.xapp.ui.configuration

import androidx.compose.ui.text.AnnotatedString

/**
 * onCheckedChange defaults to null, so a row can leave it out while onLinkClicked must always be given.
 */
data class SwitchColumnData(
    val title: String,
    val subTitle: AnnotatedString,
    val isSwitch: Boolean,
    val onCheckedChange: ((Boolean) -> Unit)? = null,
    val onLinkClicked: (Int) -> Unit,
)
