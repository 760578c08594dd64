/*
 * Serializable data for a bottom selection sheet, passed through an Intent extra.
 */
package com.elsadex.xapp.ui.common

import java.io.Serializable

import kotlin.Pair

data class BottomSelectInfo(
    var title: Int = 0,
    var checkedItem: Int = 0,
    var items: MutableList<Pair<Int, Int>> = mutableListOf()
): Serializable
