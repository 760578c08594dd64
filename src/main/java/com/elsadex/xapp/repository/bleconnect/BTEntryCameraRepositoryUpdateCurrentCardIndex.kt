/*
 * Passes the index to execUpdateCurrentCardIndex while holding currentCardIndexDelayLock.
 */
package com.elsadex.xapp.repository.bleconnect

suspend fun updateCurrentCardIndex(index: Int) {
    BTEntryCameraRepository.currentCardIndexDelayLock.withLock {
        BTEntryCameraRepository.execUpdateCurrentCardIndex(index)
    }
}
