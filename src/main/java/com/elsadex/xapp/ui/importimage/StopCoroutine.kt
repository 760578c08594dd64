/*
 * Stops all background image work in sequence: initialization, log transfer, the thumbnail loader,
 * then the next-thumbnail loader. It waits for each one to end before taking the next step.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.LogUtil

/**
 * サムネイル取得停止
 */
suspend fun ImportImageViewModel.stopCoroutine(methodName: String) {

    // 初期化処理停止
    cancelInitialize()
    // Joining makes initialization finish before the loaders are stopped.
    repository.initializeJob?.join()

    LogUtil.log(className, methodName, "\t初期化処理停止")

    // XLog転送の完了待ち
    stopXLogTransferAwait()

    LogUtil.log(className, methodName, "\tcancelLoadThumbnail")
    // 停止要求
    cancelLoadThumbnail()
    // 終了待ち

    LogUtil.log(className, methodName, "\tloadThumbnailJob 終了待ち")
    ImportImageViewModel.loadThumbnailJob?.join()

    LogUtil.log(className, methodName, "\tサムネイル取得処理停止")
    // 停止要求
    stopNextThumbnailCoroutine()
    // 終了待ち
    ImportImageViewModel.loadNextThumbnailJob?.join()
    LogUtil.log(className, methodName, "\tloadNextThumbnailJob=" + ImportImageViewModel.loadNextThumbnailJob.toString())
    // Both references are cleared once the waits complete, so neither points at a finished job.
    if (ImportImageViewModel.loadNextThumbnailJob != null) {
        ImportImageViewModel.loadNextThumbnailJob = null
    }

    LogUtil.log(className, methodName, "\t先行サムネイル取得処理停止")
    LogUtil.log(className, methodName, "finish. " + repository.stopAllCoroutineJob)
    repository.stopAllCoroutineJob = null
}
