/*
 * Per-image receive status keyed by handle; state, progress and format are observable Compose
 * state, and data-class equality ignores them.
 */
package com.elsadex.xapp.model.importimage

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

data class ReceiveImageData(var handle: Int, private val initialState: ReceiveState = ReceiveState.NoImport) {
    var state: ReceiveState by mutableStateOf(initialState)
    var progress by mutableStateOf(PROGRESS_START)
    var format by mutableStateOf<Int?>(null)
}
