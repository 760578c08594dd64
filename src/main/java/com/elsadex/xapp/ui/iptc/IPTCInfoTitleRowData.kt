/*
 * Pairs a drawable resource ID with a title for a title row.
 */
package com.elsadex.xapp.ui.iptc

import androidx.annotation.DrawableRes

data class IPTCInfoTitleRowData(@DrawableRes val drawableId: Int, val title: String)
