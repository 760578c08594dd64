package com.elsadex.xapp.common

/**
 * Constants of  Backup state
 */
enum class BackUpState(val value: UShort) {
    /// Back up initial state
    UnTransferable(0u),
    /// Backup state : Backup
    Transferable(1u)
}
