/*
 * Runs once before the list's next draw to fit its scroll view into the space left after other
 * items and system bars, then unregisters itself.
 */
package com.elsadex.xapp.ui.configuration

import android.view.ViewTreeObserver

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.elsadex.xapp.ui.common.CustomModalScrollList
import com.elsadex.xapp.ui.compose.calculateOtherItemsHeight

internal class ScrollModalPreDrawListener(
    private val list: CustomModalScrollList,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val selfHeight = list.height
        val otherHeight = calculateOtherItemsHeight(list)
        val insets: Insets? = ViewCompat.getRootWindowInsets(list)
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
        // With height 2000, others 600 and insets 80 and 120, the scroll view gets 1200; absent
        // insets count as 0.
        val listHeight = selfHeight - otherHeight- (insets?.top ?: 0) - (insets?.bottom ?: 0)
        list.setScrollViewHeight(listHeight)
        list.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
