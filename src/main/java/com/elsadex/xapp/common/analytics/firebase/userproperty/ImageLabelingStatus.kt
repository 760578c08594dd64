package com.elsadex.xapp.common.analytics.firebase.userproperty

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.repository.appsetting.AppSettingRepository

object ImageLabelingStatus : BaseUserProperty(AnalyticsDataCollector.UserPropertyName.ImageLabelingEnabled.rawValue, "NotRegistered") {
    override fun refresh() {
        // The integer flag is reported as its decimal text, for example 1 becomes "1".
        val imageLabelFlag: Int = AppSettingRepository.appSettingInfoRepository.imageLabelFlag
        update(imageLabelFlag.toString())

    }
}
