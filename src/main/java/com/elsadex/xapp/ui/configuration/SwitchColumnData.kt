package com.elsadex.xapp.ui.configuration

import androidx.compose.ui.text.AnnotatedString

/**
 * onCheckedChange defaults to null, so a row can leave it out while onClick must always be given.
 */
data class SwitchColumnData(
    val title: String,
    val subTitle: AnnotatedString,
    val isOnSwitch: Boolean,
    val onCheckedChange: ((Boolean) -> Unit)? = null,
    val onClick: (Int) -> Unit,
)
