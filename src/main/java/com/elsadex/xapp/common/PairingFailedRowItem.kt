/*
 * One row: its row type plus optional cell data, null by default.
 */
package com.elsadex.xapp.common

data class PairingFailedRowItem(
    val rowType: PairingFailedRowType,
    val data: PairingFailedCellInfo? = null
)
