/*
 * Restore transfer state with UShort codes: 0 untransferable, 1 transferable.
 */
package com.elsadex.xapp.common

/**
 * リストア状態
 */
enum class RestoreState constructor(val value: UShort) {
    UnTransferable(0u),
    Transferable(1u)
}
