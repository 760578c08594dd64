/*
 * Reports the country stored in the app settings as a user property, starting from
 * "NotRegistered"; refresh hands that country to the base update.
 */
package com.elsadex.xapp.common.analytics.firebase.userproperty

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.repository.appsetting.AppSettingRepository

object AddressSetting : BaseUserProperty(AnalyticsDataCollector.UserPropertyName.AddressSetting.rawValue, "NotRegistered") {
    override fun refresh() {
        val country = AppSettingRepository.appSettingInfoRepository.country
        update(country)
    }
}
