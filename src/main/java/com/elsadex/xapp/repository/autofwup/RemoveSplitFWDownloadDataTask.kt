package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import kotlin.concurrent.withLock

/**
 * Removes one model's split download directory and clears its download/priority-list entries.
 *
 * Disk and memory cleanup operate only on the supplied model. The method logs cleanup failures
 * and does not roll back completed deletions.
 *
 * @param info Split firmware download metadata identifying the model whose working data should
 * be removed.
 * @param methodName Caller method name used in diagnostic log entries.
 */
suspend fun SplitFWDownloadRepository.removeSplitFWDownloadDataTask(info: SplitFWDownloadInfo, methodName: String) {
    // Holding the lock keeps the directory removal and both list removals from interleaving with
    // other work guarded by the same lock.
    lockObj.withLock {
        try {
            val splitFWFolderPath = XAppCommon.fwSplitFolderPath(info.modelName)
            // If removing the directory throws, the catch skips both list removals, so the model
            // stays listed while its files may be partly gone.
            Utils.removeDirectory(splitFWFolderPath)
            splitFWDownloadList.remove(info.modelName)
            splitFWDownloadPriorityInfo.remove(info.modelName)
            LogUtil.log(
                className, methodName,
                "remove ${info.modelName} from download list and priority list."
            )
        } catch (e: Exception) {
            LogUtil.log(
                className, methodName, "Exception: $e",
                LogUtil.LogLevel.ERROR
            )
        }
    }

}
