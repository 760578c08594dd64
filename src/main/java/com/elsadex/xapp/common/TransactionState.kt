/*
 * Phases of a transfer transaction, each with its unsigned 16-bit code. Zero means an error.
 */
package com.elsadex.xapp.common

enum class TransactionState(val value: UShort) {
    TransactionError(0x0000u),
    StartTransfer(0x0001u),
    DuringTransfer(0x0002u),
    FinishTransferFile(0x0003u),
    FinishProcTransferFile(0x0004u),
    FinishTransfer(0x0005u)
}
