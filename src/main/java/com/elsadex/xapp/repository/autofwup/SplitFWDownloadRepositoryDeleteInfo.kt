/*
 * Drops one model's entry from the download list and the priority info, optionally deleting its
 * split files first, including merged and compressed ones. It runs under runBlocking but takes no
 * lockObj, and it reports whether the model was in the list.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.XAppCommon
import kotlinx.coroutines.runBlocking

/**
 * 情報を削除する
 *
 * @param modelName モデル名
 * @param isFileDelete true:分割ファイルも削除する
 * @return true:削除した、false:情報が存在しない
 */
fun SplitFWDownloadRepository.deleteInfo(modelName: String, isFileDelete: Boolean): Boolean {
    return runBlocking {
        // 情報が存在しない場合
        if (!splitFWDownloadList.containsKey(modelName)) {
            // The check uses only splitFWDownloadList, so a model present only in the priority
            // info returns false and keeps that entry.
            return@runBlocking false
        }

        // 分割ファイル削除フラグがtrueの場合
        if (isFileDelete) {
            // ダウンロードデータを取得
            val info = getInfo(modelName)

            // 情報が存在する場合
            if (info != null) {
                // 分割ファイルを削除
                deleteSplitFiles(
                    XAppCommon.fwSplitFolderPath(modelName),
                    info,
                    isDeleteMarge = true,
                    isDeleteCompress = true
                )
            }
        }

        // Both entries are removed even when isFileDelete is false, which leaves the split files
        // on disk.
        splitFWDownloadList.remove(modelName)
        splitFWDownloadPriorityInfo.remove(modelName)

        true
    }
}
