/*
 * Builds a SplitFWDownloadInfo from the model name, firmware info and optional progress values,
 * then registers it through addInfo while holding lockObj.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.model.entity.FirmwareInfo
import java.time.Instant
import kotlin.concurrent.withLock

internal suspend fun SplitFWDownloadRepository.createInfo(
    modelName: String,
    fwInfo: FirmwareInfo,
    branchFWNumber: Long = 0,
    downloadStartTime: Instant? = null,
    downloadEndTime: Instant? = null,
    compressFWSize: Long = 0
): Boolean {
    val info = SplitFWDownloadInfo(
        modelName,
        fwInfo.fwVersion,
        fwInfo.fwSize.toLong(),
        fwInfo.url,
        fwInfo.Sha256,
        branchFWNumber,
        downloadStartTime,
        downloadEndTime,
        compressFWSize
    )

    lockObj.withLock {
        // The result of addInfo becomes this function's return value.
        return addInfo(info)
    }
}
