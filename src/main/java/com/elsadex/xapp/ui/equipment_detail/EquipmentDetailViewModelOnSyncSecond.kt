/*
 * Same delegation to onSync as onSyncFirst; both entry points behave identically.
 */
package com.elsadex.xapp.ui.equipment_detail

// 同期処理を再実行する
internal fun EquipmentDetailViewModel.onSyncSecond() {
    onSync()
}
