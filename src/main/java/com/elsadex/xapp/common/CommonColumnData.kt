/*
 * Holds a row's texts, checkable flag and optional click callback.
 */
package com.elsadex.xapp.common

data class CommonColumnData(
    val title: String,
    val subTitle: String,
    val description: String,
    val isCheckable: Boolean,
    val onClick: (() -> Unit)? = null
)
