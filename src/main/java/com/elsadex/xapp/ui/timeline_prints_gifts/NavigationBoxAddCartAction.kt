/*
 * Wraps the add-cart tap for one timeline as a no-argument function. Invoking it logs the tap
 * under the current screen ID, then passes the stored timeline UID to viewModel.didPushAddCart.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind

internal class NavigationBoxAddCartAction(
    private val viewModel: TimelinePrintsGiftsViewModel,
    private val timelineUID: String,
) : () -> Unit {

    override fun invoke() {
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.getCurrentScreenID(),
            ButtonKind.Timeline.PrintsGifts.AddCart.id,
        )
        viewModel.didPushAddCart(timelineUID)
    }
}
