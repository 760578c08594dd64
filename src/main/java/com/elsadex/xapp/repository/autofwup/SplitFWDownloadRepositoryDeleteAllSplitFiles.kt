/*
 * Removes the firmware folder and then empties the in-memory download list and priority info,
 * blocking the caller until both steps finish. Each step takes lockObj separately, so other
 * lockObj sections can run between them.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking

/**
 * すべての分割ファイルを削除する
 */
fun SplitFWDownloadRepository.deleteAllSplitFiles() {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    runBlocking {
        try {
            // Holding lockObj during removal keeps expandFWFile's locked decompress and write
            // sections from running while the folder is deleted.
            lockObj.withLock {
                // 保存先のフォルダを削除
                Utils.removeDirectory(XAppCommon.fwFolderPath())
            }
        } catch (e: Exception) {
            LogUtil.log(
                className,
                methodName,
                "Exception: $e",
                LogUtil.LogLevel.ERROR
            )
        } finally {
            // The lists are cleared on both paths, so a failed folder removal still resets all
            // download state, and the exception is only logged, never rethrown.
            lockObj.withLock {
                // リストをクリア
                splitFWDownloadList.clear()
                // 優先順位リストをクリア
                splitFWDownloadPriorityInfo.clear()
                LogUtil.log(className, methodName, "download list and priority list clear.")
            }
        }
    }
}
