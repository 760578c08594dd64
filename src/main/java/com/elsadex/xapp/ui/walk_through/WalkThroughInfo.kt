package com.elsadex.xapp.ui.walk_through

/**
 * Defaults mean "absent": a zero image id and a null movie name each hide the matching view.
 */
data class WalkThroughInfo (
    val descriptionText: String = "",
    val imageResourceId: Int = 0,
    val movieResourceName: String? = null,
    val titleText: String = "",
    val bulletedText: ArrayList<String> = arrayListOf()
)
