/*
 * Suspends the calling coroutine for 100 milliseconds without blocking its thread.
 */
package com.elsadex.xapp.model.importimage

import kotlinx.coroutines.delay

internal suspend fun readImageInformationDelay() {
    delay(100L)
}
