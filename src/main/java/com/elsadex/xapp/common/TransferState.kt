/*
 * Whether transfer is possible. Both codes have the top bit set.
 */
package com.elsadex.xapp.common

enum class TransferState(val value: UShort){
    UnTransferable(0x8000u),
    Transferable(0x8001u)
}
