/*
 * Scans one model's split-firmware folder and hands the result on, using the model's first
 * firmware info entry as the reference. It returns early when the folder has no regular files or
 * the model has no firmware info. The first .DAT file found goes to checkCompressFWFile and ends
 * the scan. Otherwise, .SPL results update the version, name and size, and checkFWVersion then
 * runs with isDownloadCompleted set to false.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.repository.firmware.FirmwareRepository
import java.io.File

internal suspend fun SplitFWDownloadRepository.checkFWSplitFiles(
    modelName: String,
    fwSplitFolderPath: String
) {
    val compressFWFileExt = ".DAT"
    val splitFWFileExt = ".SPL"

    // listFiles returns null when the path is not a readable directory, and isNullOrEmpty catches
    // that.
    val fwSplitFileList = File(fwSplitFolderPath).listFiles { file -> file.isFile }

    if (fwSplitFileList.isNullOrEmpty()) {
        return
    }

    val firmwareInfoList = FirmwareRepository.getFirmwareInfoList(modelName)
    if (firmwareInfoList.isEmpty()) {
        return
    }

    val fwInfo = firmwareInfoList[0]

    var fwSplitVersion: Double = 0.0
    var fwSplitFileName = ""
    var fwSplitSize: Long = 0

    for (fwSplitFile in fwSplitFileList) {
        // File.extension has no dot, so the dot is stripped, and the comparison ignores case, so
        // "dat" also matches.
        if (fwSplitFile.extension.equals(compressFWFileExt.replace(".", ""), true)) {
            checkCompressFWFile(fwSplitFile, modelName, fwInfo, fwSplitFolderPath)

            return
        } else if (fwSplitFile.extension.equals(splitFWFileExt.replace(".", ""), true)) {
            // Each call gets the size from the last accepted .SPL result (0 for the first), and a
            // null result leaves all three values unchanged.
            val ret = checkSplitFWFile(fwSplitFile, fwSplitSize)
            if (ret != null) {
                fwSplitVersion = ret.first.toDouble()
                fwSplitFileName = ret.second
                fwSplitSize = ret.third.toLong()
            }
        }
    }

    // 0.0 means no .SPL file gave a result.
    if (fwSplitVersion != 0.0)  {
        checkFWVersion(modelName, fwSplitVersion, fwInfo, fwSplitFolderPath, fwSplitFileName, fwSplitSize, false)
    }

}
