/*
 * Suspending alias that simply starts the view model's thumbnail coroutine.
 */
package com.elsadex.xapp.ui.importimage

suspend fun ImportImageViewModel.requestNextThumbnailCoroutine() {
    startThumbnailCoroutine()
}
