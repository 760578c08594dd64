/*
 * Exposes the pager's current page as a function that reads it on each call.
 */
package com.elsadex.xapp.ui.importimage

import com.google.accompanist.pager.PagerState

internal class CurrentPageSupplier(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
