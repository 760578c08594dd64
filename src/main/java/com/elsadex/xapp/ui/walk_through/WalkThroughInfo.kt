/*
 * Holds one page's content; an imageID of 0 or a null movieName hides that media.
 */
package com.elsadex.xapp.ui.walk_through

data class WalkThroughInfo (
    val text: String = "",
    val imageID: Int = 0,
    val movieName: String? = null,
    val title: String = "",
    val shortSentences: ArrayList<String> = arrayListOf()
)
