/*
 * Serializable request parameters for listing timeline cards; construction always fills Version
 * from the app settings.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName

import com.elsadex.xapp.repository.appsetting.AppSettingRepository

/**
 * TimeLineカード取得パラメータ情報
 */
@kotlinx.serialization.Serializable
data class TimeLineCardGetListParamWithoutStartTimelineCardUIDNoLogin (
    var LangUID: String,
    @SerialName("Priority")
    var priority: Int,
    var GetNum: Int,
    var TargetCountry: String,
    @SerialName("Version")
    var version: String? = null,
) {
    init {
        // Overrides any passed version, keeping the text before the first '(', so "1.2.3(45)"
        // becomes "1.2.3"; without '(' the whole string stays.
        version = AppSettingRepository.appSettingInfoRepository.appVersion.substringBefore('(')
    }
}
