/*
 * Pairs a transfer state with a sequence number, defaulting to None and 0.
 */
package com.elsadex.xapp.common

data class FFFileTransactionState(
    var state: FFFileTransactionStateVal = FFFileTransactionStateVal.None,
    var seqNo: UShort = 0.toUShort()
)
