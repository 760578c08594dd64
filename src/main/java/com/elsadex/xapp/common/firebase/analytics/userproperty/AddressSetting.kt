/*
 * Reports the country stored in app settings as the ADDRESS_SETTING user property, starting from
 * "NotRegistered".
 */
package com.elsadex.xapp.common.firebase.analytics.userproperty

import com.elsadex.xapp.repository.appsetting.AppSettingRepository

/**
 * 住所設定
 */
object AddressSetting : BaseUserProperty("ADDRESS_SETTING", "NotRegistered") {
    override fun refresh() {
        update(AppSettingRepository.appSettingInfoRepository.country)
    }
}
