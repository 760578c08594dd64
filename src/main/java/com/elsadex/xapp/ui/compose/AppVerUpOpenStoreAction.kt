/*
 * Click handler for one pager card. Only when the pager is showing this card's page does it set
 * forceUpdateUrl to the store page, raise isOpenGooglePlayStore and log the tap.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.AppMainViewModel
import com.google.accompanist.pager.PagerState

class AppVerUpOpenStoreAction(
    private val pagerState: PagerState,
    private val index: Int,
    private val viewModel: AppMainViewModel,
) : () -> Unit {
    override fun invoke() {
        // Taps on any card other than the current page do nothing.
        if (pagerState.currentPage == index) {
            forceUpdateUrl = "https://play.google.com/store/apps/details?id=com.elsadex.xapp"
            // The URL is set before the flag turns true, so a reader of the flag finds the URL
            // already in place.
            isOpenGooglePlayStore.value = true
            viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.OpenGooglePlay)
        }
    }
}
