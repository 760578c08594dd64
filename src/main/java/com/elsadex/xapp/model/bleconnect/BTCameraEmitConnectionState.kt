/*
 * Emits the address and new state together as one Pair on
 * BTEntryCameraRepository.connectionStateFlow.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

// BLE接続状態をAPPへも通知する
internal suspend fun BTCamera.emitConnectionState(address: String, newState: Int) {
    BTEntryCameraRepository.connectionStateFlow.emit(Pair(address, newState))
}
