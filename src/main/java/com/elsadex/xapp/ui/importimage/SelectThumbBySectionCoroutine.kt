/*
 * Selects or clears one date section after halting log transfer and both thumbnail loaders, then
 * restarts loading.
 */
package com.elsadex.xapp.ui.importimage

import kotlin.concurrent.withLock

/**
 * セクション単位での選択／選択解除
 *
 * @param headerText : セクションのid
 * @param checked : 操作後の選択状態
 */
suspend fun ImportImageViewModel.selectThumbBySectionCoroutine(headerText: String, checked: Boolean) {

    // XLog転送の完了待ち
    stopXLogTransferAwait()
    // 停止要求
    cancelLoadThumbnail()
    // 停止完了を待つ
    ImportImageViewModel.loadThumbnailJob?.join()
    // 先行サムネイル停止要求
    stopNextThumbnailCoroutine()
    // 先行サムネイル停止完了待ち
    ImportImageViewModel.loadNextThumbnailJob?.join()

    // Selection changes and the recount run under lockUpdateSelection, the same lock the
    // thumbnail-result callback takes.
    lockUpdateSelection.withLock {
        repository.importImageDataList.value.find {
            it.date == headerText
        }?.let {
            selectSectionThumb(it, checked)
            // When checking, the section counts as selected only if no image handle is left
            // unselected: three selected handles give true, one unselected gives false.
            it.selected = if (checked) {
                it.imageHandles.find { e ->
                    !e.selected
                }?.let { false } ?: true
            } else {
                false
            }
            repository.mapForDateSectionSelection[headerText]?.let { sec ->
                sec.selected = it.selected
            }
        }

        countSelectedThumbnail()
    }
    startThumbnailCoroutine()
}
