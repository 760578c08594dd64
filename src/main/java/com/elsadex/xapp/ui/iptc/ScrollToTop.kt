/*
 * Suspends until the scroll state jumps to offset zero without animation.
 */
package com.elsadex.xapp.ui.iptc

import androidx.compose.foundation.ScrollState

suspend fun scrollToTop(scrollState: ScrollState) {
    scrollState.scrollTo(0)
}
