package com.elsadex.xapp.model.jsonentity

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.Serializable

@Serializable
data class TimeLineCardGetListParamWithoutStartTimelineCardUID(
    var UserUID: String?,
    var LangUID: String,
    var Priority: Int,
    var GetNum: Int,
    var TargetCountry: String,
    var Version: String? = null
) {
    /**
     * Version is always overwritten here, so a value passed to the constructor or the null default
     * never survives construction.
     */
    init {
        // Keeps only text before the first '(', e.g. "1.2.0(45)" becomes "1.2.0"; without '(' the
        // whole string stays.
        Version = AppSettingRepository.appSettingInfoRepository.getAppVersion().substringBefore('(')
    }
}
