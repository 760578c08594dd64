/*
 * Reruns synchronization by delegating directly to the view model's onSync.
 */
package com.elsadex.xapp.ui.equipment_detail

// 同期処理を再実行する
internal fun EquipmentDetailViewModel.onSyncFirst() {
    onSync()
}
