package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Compresses a firmware file, saves it as a `.DAT` file in the model's split folder, removes the
 * split files and registers the download info.
 *
 * Compression, temporary-write or file-move failure returns `false`; otherwise the result of
 * registering the info is returned.
 *
 * @param splitFWInfo Firmware split download metadata to update.
 * @param fwFilePath Source firmware file path to read, compress, and optionally delete.
 * @param methodName Caller method name used in diagnostic log entries.
 * @param isDeleteOrgFile Indicates whether the original firmware file should be deleted.
 * @return `true` when the compressed firmware file is saved and the info registered, or `false`
 * when any phase fails.
 */
suspend fun SplitFWDownloadRepository.saveCompressFWFileResult(
    splitFWInfo: SplitFWDownloadInfo,
    fwFilePath: String,
    methodName: String,
    isDeleteOrgFile: Boolean
): Boolean {
    val splitFWFolderPath = XAppCommon.fwSplitFolderPath(splitFWInfo.modelName)
    try {
        // The whole source file is read into memory and compressed in one pass; the stream is
        // closed by use even on the early returns.
        val compressFWFilePathPath = Files.newInputStream(Paths.get(fwFilePath)).use {
            val fwData = it.readBytes()
            val outData = Utils.compressData(fwData, 0)
            if (outData == null) {
                LogUtil.log(
                    className, methodName, "compress error.",
                    LogUtil.LogLevel.ERROR
                )
                // This return leaves the whole function, not only the use block, so no file is
                // written and the info is not registered.
                return false
            }
            // record compressed size
            splitFWInfo.compressFWSize = outData.size.toLong()
            val path =
                Paths.get(splitFWFolderPath, splitFWInfo.getCompressFWFileName(".tmp"))
            if (!writeFile(path, outData)) {
                LogUtil.log(className, methodName, "write error", LogUtil.LogLevel.ERROR)
                return false
            }
            path
        }
        try {
            val oldNewFileName = compressFWFilePathPath.toString()
            // rename .tmp to .DAT, replacing an existing file
            val newFileName = oldNewFileName.replace(".tmp", ".DAT")
            val newPath = Paths.get(newFileName)
            deleteIfExists(newPath.toFile())
            if (!moveFile(compressFWFilePathPath.toFile(), newPath.toFile())) {
                LogUtil.log(
                    className, methodName, "file move error:$compressFWFilePathPath",
                    LogUtil.LogLevel.ERROR
                )
                return false
            }
        } catch (e: Exception) {
            LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
            return false
        }
    } catch (e: Exception) {
        LogUtil.log(
            className, methodName, "Exception: $e",
            LogUtil.LogLevel.ERROR
        )
        return false
    }

    // Split files are removed only after the .DAT file is in place, so a failed compression or
    // move keeps the split data.
    deleteSplitFiles(splitFWFolderPath, splitFWInfo, true, false)
    if (isDeleteOrgFile) {
        deleteIfExists(File(fwFilePath))
    }
    // The final result depends on registration, so a saved .DAT file can still come with a false
    // return.
    return addInfo(splitFWInfo)
}
