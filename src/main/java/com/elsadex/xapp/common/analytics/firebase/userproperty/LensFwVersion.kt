/*
 * Reports the lens firmware version from the last connected camera info as a user property;
 * without camera info, refresh skips update.
 */
package com.elsadex.xapp.common.analytics.firebase.userproperty

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

object LensFwVersion : BaseUserProperty(AnalyticsDataCollector.UserPropertyName.LensFwVersion.rawValue, "NotRegistered") {
    override fun refresh() {
        if (BTEntryCameraRepository.lastConnectCameraInfo == null)
            return
        val lensFwVersion: String = BTEntryCameraRepository.lastConnectCameraInfo!!.lensFirmwareVersion
        update(lensFwVersion)
    }
}
