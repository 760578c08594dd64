/*
 * When log transfer reports completion, thumbnail loading resumes and the completion flag is
 * reset.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.LogUtil

import kotlinx.coroutines.flow.FlowCollector

class LogTransferCollector(private val viewModel: ImportImageViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False values are ignored. After a true value, the flag is set back to false once loading
        // is resumed.
        if (value) {
            LogUtil.log(viewModel.className, "init", "bCompletedXLogTransfer=$value")

            // ログ同期完了後にサムネイル取得を再開する
            viewModel.startNextThumbnailCoroutine()

            // ログ転送の完了フラグを元に戻す
            viewModel.repository.bCompletedXLogTransfer.value = false
        }
    }
}
