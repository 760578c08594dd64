/*
 * Lists file transaction states, each with a fixed UShort code from 0 for Error to 6 for None.
 */
package com.elsadex.xapp.common

enum class FFFileTransactionStateVal(val value: UShort) {
    Error(0.toUShort()),
    StartTransfer(1.toUShort()),
    FileTransferring(2.toUShort()),
    FinishFileTransfer(3.toUShort()),
    FinishFileTransferProcess(4.toUShort()),
    FinishTransfer(5.toUShort()),
    None(6.toUShort())
}
