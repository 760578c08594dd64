/*
 * Resumes automatic firmware download: if AutoFWService is already active it resumes the download
 * in place, otherwise it clears the suspend flag and starts the service unless a firmware update
 * is executing.
 */
package com.elsadex.xapp.model.autofwup

import android.content.Context
import android.content.Intent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository

internal class ResumeFWDownloadTask(private val methodName: String, private val context: Context) {
    suspend operator fun invoke() {
        LogUtil.log("AutoFWServiceCompanion", methodName, "-----> caller=${AutoFWService.callerMethodName}")
        if (AutoFWService.isActive(context)) {
            LogUtil.log("AutoFWServiceCompanion", methodName, "auto FW service resume start.")
            AutoFWService.resumeFWDownload()
        } else {
            LogUtil.log("AutoFWServiceCompanion", methodName, "auto FW service not started.")
            AutoFWService.isSuspendFWDownload = false
            if (FWUpdateRepository.isFWUpdateExec()) {
                // This early return also skips the closing log line.
                return
            }
            // An explicit intent targets AutoFWService directly.
            val intent = Intent(context, AutoFWService::class.java)
            context.startService(intent)
        }
        LogUtil.log("AutoFWServiceCompanion", methodName, "<-----")
    }
}
