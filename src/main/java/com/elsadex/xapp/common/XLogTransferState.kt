package com.elsadex.xapp.common

/**
 * To store the xlog transfer state of camera
 */
enum class XLogTransferState(val value: UShort) {

    /**
     * does not support xlog transfer
     */
    UnTransferable(0u),

    /**
     * supports xlog transfer
     */
    Transferable(1u)
}
