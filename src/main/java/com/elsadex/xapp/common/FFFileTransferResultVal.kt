/*
 * Lists transfer outcomes, each with a fixed UShort code from 0 to 3.
 */
package com.elsadex.xapp.common

enum class FFFileTransferResultVal(val value: UShort) {
    Failure(0.toUShort()),
    Success(1.toUShort()),
    Cancel(2.toUShort()),
    Finish(3.toUShort())
}
