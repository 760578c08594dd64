package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.model.importimage.SelectMode

/**
 * 表示部の全選択／全選択解除
 *
 * @param isSelectAll : 全選択状態であるか
 * @param isStartGetThumbnail : サムネイル取得を再開する場合はtrue
 */
suspend fun ImportImageViewModel.selectAllCoroutine(isSelectAll: Boolean, isStartGetThumbnail: Boolean) {

    // XLog転送の完了待ち
    stopXLogTransferAwait()
    // 停止要求 (the loader stopped here is the one waited for: a loader started meanwhile runs on)
    val loader = ImportImageViewModel.loadThumbnailJob
    cancelLoadThumbnail()
    // 停止完了を待つ
    loader?.join()
    // 先行サムネイル停止要求
    stopNextThumbnailCoroutine()
    // 先行サムネイル停止完了待ち
    ImportImageViewModel.loadNextThumbnailJob?.join()

    // The mode is set before selecting so thumbnail callbacks see the new mode; clearing selection
    // falls back to SelectOne.
    repository.selectMode = if (isSelectAll) SelectMode.SelectAll else SelectMode.SelectOne

    if (isSelectAll) {
        preSelectAllThumb()
    } else {
        selectAllCancel()
    }
    if (isStartGetThumbnail) {
        startThumbnailCoroutine()
    }

    // The select-all control is disabled while everything is selected and enabled again after
    // clearing.
    isEnabledSelectAll = !isSelectAll
}
