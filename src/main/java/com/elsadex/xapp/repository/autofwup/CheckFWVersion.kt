/*
 * Decides what to record for a model's split download by comparing the on-disk split version with
 * the firmware info version. When the versions are equal, the named file's attributes give the
 * start time. A completed download also records the end time and file size. An incomplete one
 * records branchFWNumber + 1 and adds the model to the priority list. When the versions differ,
 * the whole split folder is deleted and a fresh entry with default progress values is registered.
 * Any exception, such as reading attributes of a missing file, is logged and not rethrown.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.entity.FirmwareInfo
import java.io.File
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import kotlin.concurrent.withLock
import kotlin.io.path.readAttributes

internal suspend fun SplitFWDownloadRepository.checkFWVersion(
    modelName: String,
    fwSplitVersion: Double,
    fwInfo: FirmwareInfo,
    fwSplitFolderPath: String,
    fwSplitFileName: String,
    branchFWNumber: Long,
    isDownloadCompleted: Boolean = true
) {
    val methodName = Utils.getMethodName(CheckFWVersionMethodName().javaClass.enclosingMethod)
    try {
        // Any result other than Equal, higher or lower, takes the else branch.
        when (Utils.compareDouble(
            fwSplitVersion,
            fwInfo.fwVersion
        )) {
            NumCompareResult.Equal -> {
                // バージョンが同じならダウンロード中とみなし削除しない

                //　更新確認用ファイルを読み取り属性を取得する
                val attribute = Paths.get(fwSplitFolderPath, fwSplitFileName).readAttributes<BasicFileAttributes>()

                // The file's creation time serves as the download start time.
                val creationTime = attribute.creationTime().toInstant()
                if (isDownloadCompleted) {
                    // ダウンロード完了済みの場合は終了時刻とサイズも登録する
                    val lastModifiedTime = attribute.lastModifiedTime().toInstant()
                    createInfo(
                        modelName,
                        fwInfo,
                        branchFWNumber,
                        creationTime,
                        lastModifiedTime,
                        attribute.size()
                    )
                } else {
                    // From checkFWSplitFiles this value is the third element of the last
                    // checkSplitFWFile result, so 3 is stored as 4.
                    createInfo(
                        modelName,
                        fwInfo,
                        branchFWNumber + 1,
                        creationTime
                    )

                    // The same lock guards the clearing of this list in createSplitFWDownloadInfo.
                    lockObj.withLock {
                        // 優先情報リストに登録する
                        splitFWDownloadPriorityInfo.add(modelName)
                        LogUtil.log(className, methodName, "priority list count=" + splitFWDownloadPriorityInfo.size)
                    }
                }
            }
            else -> {
                // バージョンが同じでなければ分割フームウェア情報をクリア
                lockObj.withLock {
                    // The folder is deleted before createInfo registers the new entry.
                    val deletedir = File(fwSplitFolderPath).toString()
                    Utils.removeDirectory(deletedir)
                }

                // This leaves the defaults: branch number 0, no start or end time, compressed size
                // 0.
                createInfo(
                    modelName,
                    fwInfo
                )
            }
        }
    } catch (e: Exception) {
        LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
    }
}
