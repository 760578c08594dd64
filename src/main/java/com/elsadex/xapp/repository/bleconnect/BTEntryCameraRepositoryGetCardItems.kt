/*
 * Runs execGetCardItems while holding delayLock, and unlocks in finally so a failure doesn't leave
 * the lock held.
 */
package com.elsadex.xapp.repository.bleconnect

private suspend fun getCardItems() {
    BTEntryCameraRepository.delayLock.lock()
    try {
        BTEntryCameraRepository.execGetCardItems()
    } finally {
        BTEntryCameraRepository.delayLock.unlock()
    }
}
