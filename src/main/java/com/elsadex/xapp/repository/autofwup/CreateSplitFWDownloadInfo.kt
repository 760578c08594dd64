/*
 * Rebuilds the split-download state from disk. It first clears the download list and priority list
 * under lockObj. It then reads the firmware info file and stops if that read fails, so the lists
 * stay empty. Each subdirectory of the firmware folder is mapped to a product name through
 * preferences. Its split folder is checked with checkFWSplitFiles only if that folder exists. Any
 * exception is logged and ends the remaining folder loop.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.repository.common.XAppPreferencesRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import java.io.File
import kotlin.concurrent.withLock

internal suspend fun SplitFWDownloadRepository.createSplitFWDownloadInfo() {
    val methodName = Utils.getMethodName(CreateSplitFWDownloadInfoMethodName().javaClass.enclosingMethod)
    try {
        // 分割ファイル情報・優先情報リスト をクリア
        lockObj.withLock {
            LogUtil.log(className, methodName, "download list and priority list clear.")
            splitFWDownloadList.clear()
            splitFWDownloadPriorityInfo.clear()
        }

        // ファームウェア情報ファイルを読み出し
        if (!FirmwareRepository.readFirmwareInfoFile()) {
            return
        }

        // 機種フォルダごとに分割ファイルを確認する
        val fwFolderPath = XAppCommon.fwFolderPath("")
        val modelNameDateList = File(fwFolderPath).listFiles { file -> file.isDirectory }
        if (!modelNameDateList.isNullOrEmpty()) {
            for (modelNameDateFolder in modelNameDateList) {
                val modelNameDateFolderName = modelNameDateFolder.name
                // The folder name is not used directly as the model name; it is translated first.
                val modelName = XAppPreferencesRepository.getFolderToProductName(modelNameDateFolderName)
                // This local variable shadows the outer fwFolderPath and holds the model's split
                // folder.
                val fwFolderPath = XAppCommon.fwSplitFolderPath(modelName)
                val fwFolder = File(fwFolderPath)
                if (!fwFolder.exists()) {
                    continue
                }
                checkFWSplitFiles(modelName,fwFolderPath)
            }
        }
    } catch (e: Exception) {
        // One failing model stops the checks for all later folders.
        LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
    }

}
