package com.elsadex.xapp.model.jsonentity

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.Serializable

/**
 * Any Version passed to the constructor or decoded from JSON is replaced, because init runs after
 * every construction.
 */
@Serializable
data class DailyTzActivityParam(
    var UserUID: String,
    var LangUID: String,
    var DailyTzActivityUID: String,
    var Version: String? = null
) {
    /**
     * substringBefore returns the whole string when it has no '(' character.
     */
    init {
        // Always reports the installed app version, without the build suffix in parentheses
        Version = AppSettingRepository.appSettingInfoRepository.appVersion.substringBefore(
            '('
        )
    }
}
