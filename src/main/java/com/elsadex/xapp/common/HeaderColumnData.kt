package com.elsadex.xapp.common

/**
 * Section header row: a title with an optional icon and icon tint (resource ids).
 * The secondary constructors take the other argument names that callers use.
 */
data class HeaderColumnData(
    val title: String,
    val iconResId: Int? = null,
    val iconColorId: Int? = null
) {
    constructor(text: String) : this(title = text)
    constructor(categoryName: String, imageResourceId: Int, color: Int) :
            this(title = categoryName, iconResId = imageResourceId, iconColorId = color)
}
