/*
 * Initialises the current card index under its own currentCardIndexDelayLock rather than
 * delayLock, and releases that lock in finally.
 */
package com.elsadex.xapp.repository.bleconnect

private suspend fun BTEntryCameraRepository.initCurrentCardIndex() {
    currentCardIndexDelayLock.lock()
    try {
        execInitCurrentCardIndex()
    } finally {
        currentCardIndexDelayLock.unlock()
    }
}
