/*
 * Serializable parameters whose init swaps any passed version for the stored app version, so a
 * version given to the constructor is ignored.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.Serializable

@Serializable
data class TimeLineCardGetListParamWithoutStartTimelineCardUID(
    @SerialName("UserUID")
    var userUID: String?,
    var LangUID: String,
    @SerialName("Priority")
    var priority: Int,
    var GetNum: Int,
    var TargetCountry: String,
    @SerialName("Version")
    var version: String? = null
) {
    init {
        // "1.2.0(45)" becomes "1.2.0"; with no '(' the whole string is kept.
        version = AppSettingRepository.appSettingInfoRepository.appVersion.substringBefore('(')
    }
}
