/*
 * Stores a split-download entry under its model name, calling deleteInfo first when an entry with
 * a different firmware version exists; always returns true.
 */
package com.elsadex.xapp.repository.autofwup

import kotlin.concurrent.withLock

internal suspend fun SplitFWDownloadRepository.addInfoResult(
    bestInfo: SplitFWDownloadInfo
): Boolean =
    bestInfo.run {
        if (splitFWDownloadList.containsKey(modelName)) {
            if (splitFWDownloadList[modelName]?.fwVersion != bestInfo.fwVersion) {
                // A matching version keeps the old entry's cleanup skipped.
                deleteInfo(bestInfo.modelName, true)
            }
        }

        lockObj.withLock {
            splitFWDownloadList[modelName] = bestInfo
        }
        return true
    }
