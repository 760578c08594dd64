/*
 * Final transfer outcomes, with the 16-bit codes 0 to 3.
 */
package com.elsadex.xapp.common

enum class TransferResultType(val value: UShort) {
    TransferFail(0u),
    TransferSuccess(1u),
    TransferCancel(2u),
    TransferEnd(3u),
}
