package com.elsadex.xapp.ui.compose

import android.view.ViewTreeObserver
import com.elsadex.xapp.ui.common.CustomModalScrollList

/**
 * Sizes the scroll view to the space left by the other items, once, before the first draw.
 */
class ScrollViewHeightPreDrawListener(private val list: CustomModalScrollList) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Runs after layout, so height is measured; the scroll view takes what the other items
        // leave.
        list.setScrollViewHeight(list.height - calculateOtherItemsHeight(list))
        list.viewTreeObserver.removeOnPreDrawListener(this)
        // Removes itself so this runs once; returning false cancels this frame so it redraws with
        // the new height.
        return false
    }
}
