/*
 * Adds a single item with empty content to a lazy list.
 */
package com.elsadex.xapp.ui.activity

import androidx.compose.foundation.lazy.LazyListScope

object ActivityViewLazyItem: (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
        }
    }
}
