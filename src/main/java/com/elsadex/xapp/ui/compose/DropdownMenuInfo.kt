/*
 * Holds a dropdown's selected item, its options, how each option renders, and the selection
 * callback.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.Composable

data class DropdownMenuInfo(
    var selectedItem: String,
    var items: List<String>,
    var itemText: @Composable (item: String) -> Unit,
    var onClick: (item: String) -> Unit
)
