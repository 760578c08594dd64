package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Concatenates the split firmware files of a model into a single local file, verifies its
 * SHA-256 checksum and renames the result to `.MAR`.
 *
 * A missing split file, a checksum difference or a failed rename fails the merge.
 *
 * @param splitFWInfo Firmware split download metadata to update.
 * @param methodName Caller method name used in diagnostic log entries.
 * @return `true` when the merged file is verified and renamed, otherwise `false`.
 */
suspend fun SplitFWDownloadRepository.margeFWSplitFileResult(splitFWInfo: SplitFWDownloadInfo, methodName: String): Boolean {
    val splitFWFolderPath = XAppCommon.fwSplitFolderPath(splitFWInfo.modelName)
    return try {
        val margeFWDataFileName = splitFWInfo.getMargeFWFileName(".local")
        val margeFWDataFile = File(splitFWFolderPath, margeFWDataFileName)
        // Removing a leftover merge file first keeps createFile from throwing and stops new parts
        // from being appended after stale bytes.
        deleteIfExists(margeFWDataFile)
        Files.createFile(margeFWDataFile.toPath())
        // Parts are numbered from 1 and appended in ascending order, so the merged bytes follow
        // split order; a total of zero yields an empty file that still goes to the checksum check.
        for (i in 1..splitFWInfo.totalSplitFWNumber) {
            // The current part number is written back to the info, so after an early return it
            // names the part that was missing.
            splitFWInfo.branchFWNumber = i
            val splitFWFileName = splitFWInfo.getSplitFWDownloadFileName(i)
            val splitFWFile = File(splitFWFolderPath, splitFWFileName)
            if (!splitFWFile.exists()) {
                LogUtil.log(
                    className, methodName,
                    "failed to merge. split file missing. ${splitFWFile.absolutePath} not exists."
                )
                // The partial .local file is left on disk here; the next merge deletes it before
                // starting.
                return false
            }
            val path = Paths.get(splitFWFolderPath, splitFWFileName)
            val fileByte = Files.readAllBytes(path)
            margeFWDataFile.appendBytes(fileByte)
        }

        val hashSHA = Utils.calculateSha256(margeFWDataFile.toPath().toString())
        LogUtil.log(
            className, methodName,
            "download data calculate SHA256=${hashSHA} splitFWInfo SHA256=${splitFWInfo.sha256}"
        )
        // The hash comparison is exact string equality, so any difference in format or case with
        // the stored value also fails the merge.
        if (hashSHA != splitFWInfo.sha256) {
            LogUtil.log(className, methodName, "failed to merge. sha256 is different.")
            return false
        }

        val margeFWFileName = splitFWInfo.getMargeFWFileName(".tmp")
        val margeFWFile = File(splitFWFolderPath, margeFWFileName)
        deleteIfExists(margeFWFile)
        // The verified data is moved to .tmp before becoming .MAR, so a .MAR name is only produced
        // from a file that passed the checksum.
        if (!moveFile(margeFWDataFile, margeFWFile)) {
            LogUtil.log(
                className,
                methodName,
                "file move error:$margeFWDataFile",
                LogUtil.LogLevel.ERROR
            )
            return false
        }
        val filePath = margeFWFile.absolutePath
        // rename .tmp to .MAR, replacing an existing file
        val newFilePath = filePath.replace(".tmp", ".MAR")
        val newFile = File(newFilePath)
        deleteIfExists(newFile)
        if (!moveFile(margeFWFile, newFile)) {
            LogUtil.log(
                className,
                methodName,
                "file move error:$margeFWFile",
                LogUtil.LogLevel.ERROR
            )
            return false
        }
        true
    } catch (e: Exception) {
        LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
        false
    }
}
