package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * 単一選択プルダウンの共通部品
 */
data class SelectBoxInfo(
    val selectedItem : String,
    var mainBox : @Composable (content: @Composable() (BoxScope.() -> Unit)) -> Unit,
    var selectedText : @Composable (text: String, isSelected : Boolean) -> Unit,
    var leadingIcon : (@Composable () -> Unit)? = null,
    var trailingIcon : (@Composable (expanded : Boolean) -> Unit)
)
