/*
 * Describes a titled row; its click handler defaults to null, meaning no action.
 */
package com.elsadex.xapp.ui.iptc

data class IPTCInfoRowData(
    val title: String,
    val onClick: (() -> Unit)? = null
)
