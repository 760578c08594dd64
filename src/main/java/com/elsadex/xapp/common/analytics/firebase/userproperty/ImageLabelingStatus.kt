package com.elsadex.xapp.common.analytics.firebase.userproperty

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.repository.appsetting.AppSettingRepository

object ImageLabelingStatus : BaseUserProperty(AnalyticsDataCollector.UserPropertyName.ImageLabelingEnabled.rawValue, "NotRegistered") {
    override fun refresh() {
        // The flag is reported as its text, "true" or "false", as successImageLabeling reports it.
        val imageLabelFlag: Boolean = AppSettingRepository.appSettingInfoRepository.imageLabelFlag
        update(imageLabelFlag.toString())

    }
}
