/*
 * Holds an icon resource id, a title and an optional click handler, which is null by default.
 */
package com.elsadex.xapp.ui.iptc

data class IPTCAddButtonRowData(val drawableId: Int, val title: String, val onClick: (() -> Unit)? = null)
