/*
 * Parcelable value key; data-class equality compares all four fields, so equal defaults collide.
 */
package com.elsadex.xapp.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LazyListItemKey(
    val isHeader: Boolean = false,
    val headerText: String = "",
    val listRowNum: Int = 0,
    val listRowIndex: Int  = 0,
) : Parcelable {
}
