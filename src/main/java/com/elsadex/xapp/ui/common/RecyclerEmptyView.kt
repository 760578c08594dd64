/*
 * A plain View used as a blank spacer whose height is set in code.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class RecyclerEmptyView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * The value goes through convertDpToPixel first. Without existing layout params, new ones fill
     * the parent's width; otherwise only the height is replaced.
     */
    fun setHeight(height: Int) {
        val pixel = height.convertDpToPixel(context)
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixel)
        } else {
            layoutParams.height = pixel
        }
    }
}
