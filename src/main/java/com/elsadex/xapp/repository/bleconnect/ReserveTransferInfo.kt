/*
 * Keeps a reserved-transfer count and flag as Compose state seeded from the constructor, so
 * assignments recompose readers, while equality and copy() use only the constructor values.
 */
package com.elsadex.xapp.repository.bleconnect

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class ReserveTransferInfo(
    val _reserveTransferNumber: Int = 0,
    val _isReserved: Boolean = false
) {
    private val reserveTransferNumberState: MutableState<Int> = mutableStateOf(_reserveTransferNumber)
    private val isReservedState = mutableStateOf(_isReserved)

    var reserveTransferNumber: Int
        get() = reserveTransferNumberState.value
        set(value) {
            reserveTransferNumberState.value = value
        }

    var isReserved: Boolean
        get() = isReservedState.value
        set(value) {
            isReservedState.value = value
        }
}
