/*
 * Reports how many cameras the repository counts as registered, starting from "0"; the Int
 * overload turns the count into its decimal text, so 3 becomes "3".
 */
package com.elsadex.xapp.common.analytics.firebase.userproperty

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

object CameraRegistNum : BaseUserProperty(AnalyticsDataCollector.UserPropertyName.CameraRegistNum.rawValue, "0") {
    fun update(value: Int) {
        update(value.toString())
    }

    override fun refresh() {
        val registeredCameraNum: Int = BTEntryCameraRepository.getRegisteredCameraNum()
        update(registeredCameraNum)
    }
}
