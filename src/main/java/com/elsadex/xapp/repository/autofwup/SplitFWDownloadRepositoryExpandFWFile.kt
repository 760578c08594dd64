/*
 * Rebuilds a firmware file from a completed download. It reads the compressed file from the
 * model's split folder, decompresses it to fwSize bytes, writes it to a temporary path and moves
 * that over the target. Decompression and writing run under lockObj, while reading does not. Each
 * failure is logged and returns false. A missing compressed file also resets the model through
 * deleteInfo so it can be downloaded again.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import java.io.File
import java.io.FileInputStream
import java.nio.file.Paths
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking

/**
 * 分割ファイルをFWファイルに展開
 *
 * @param splitFWInfo 分割ダウンロード情報
 * @param fwFilePath FWファイルパス
 * @return true:成功、false:失敗
 */
fun SplitFWDownloadRepository.expandFWFile(
    splitFWInfo: SplitFWDownloadInfo,
    fwFilePath: String
): Boolean {
    return runBlocking {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // When the info does not report the download complete, it fails before touching any file.
        if (!splitFWInfo.isDownloadComplete()) {
            LogUtil.log(className, methodName, "download not completed.", LogUtil.LogLevel.ERROR)
            return@runBlocking false
        }

        // 圧縮済み FW ファイルのパス
        val fwPath = Paths.get(
            XAppCommon.fwSplitFolderPath(splitFWInfo.modelName),
            splitFWInfo.getCompressFWFileName()
        ).toFile()

        // deleteInfo with true deletes the split files and removes the model from both lists.
        if (!fwPath.exists()) {
            // ダウンロード情報があれば、前に戻す（ダウンロード可能な状態にする）
            deleteInfo(splitFWInfo.modelName, true)
            LogUtil.log(className, methodName, "compress FW file not exists.", LogUtil.LogLevel.ERROR)
            return@runBlocking false
        }

        try {
            // ファイル読み込み
            val compressData = ByteArray(fwPath.length().toInt())

            // One read call must fill the whole buffer, so a short read, for example 500 of 1000
            // bytes, counts as a size mismatch and is not retried.
            FileInputStream(fwPath).use { fis ->
                val readSize = fis.read(compressData, 0, compressData.size)
                fis.close()

                // ファイルサイズチェックエラー
                if (readSize != compressData.size) {
                    LogUtil.log(className, methodName, "file size mismatch.", LogUtil.LogLevel.ERROR)
                    return@runBlocking false
                }
            }

            // The expected output size is fwSize converted to Int, and a null result marks a
            // decompression failure.
            val fwData: ByteArray? = lockObj.withLock {
                // ファイルデータを解凍
                Utils.decompressData(compressData, splitFWInfo.fwSize.toInt())
            }

            if (fwData == null) {
                LogUtil.log(className, methodName, "decompress error.", LogUtil.LogLevel.ERROR)
                return@runBlocking false
            }

            // 仮のファイル名
            val tempFwFilePath = fwFilePath.replace(".DAT", ".tmp")
            // Every ".DAT" is replaced, so "/fw/A.DAT" becomes "/fw/A.tmp", and a path without
            // ".DAT" stays unchanged.
            val tempFwFile = File(tempFwFilePath)

            // Leftovers from an earlier run are cleared before the temp file is written.
            deleteIfExists(tempFwFile)

            // ファイル書き込み
            lockObj.withLock {
                tempFwFile.outputStream().use { fos ->
                    fos.write(fwData)
                }
            }

            // fwがあれば、消す
            val fwFile = File(fwFilePath)
            // The existing target is deleted before the move, so if the move fails the new data
            // stays only in the temp file.
            deleteIfExists(fwFile)

            // dat に変更
            if (!moveFile(tempFwFile, fwFile)) {
                // 失敗
                LogUtil.log(
                    className,
                    methodName,
                    "file move error:$tempFwFile",
                    LogUtil.LogLevel.ERROR
                )
                return@runBlocking false
            }

            return@runBlocking true
        } catch (e: Exception) {
            // Read, decompress and write exceptions end here with false, and any temp file already
            // written is left in place.
            LogUtil.log(
                className,
                methodName,
                "Exception: $e",
                LogUtil.LogLevel.ERROR
            )
            return@runBlocking false
        }
    }
}
