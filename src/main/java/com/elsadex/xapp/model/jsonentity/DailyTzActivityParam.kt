/*
 * Serializable parameters identifying a user, language and daily activity, with a version field
 * filled from app settings at construction.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.Serializable

/**
 * LangUID has no SerialName, so it serializes under its property name.
 */
@Serializable
data class DailyTzActivityParam(
    @SerialName("UserUID")
    var userUID: String,
    var LangUID: String,
    @SerialName("DailyTzActivityUID")
    var dailyTzActivityUID: String,
    @SerialName("Version")
    var version: String? = null
) {
    /**
     * A version passed to the constructor is discarded, so "2.3.1(45)" becomes "2.3.1".
     */
    init {
        // Always reports the installed app version, without the build suffix in parentheses
        version = AppSettingRepository.appSettingInfoRepository.appVersion.substringBefore(
            '('
        )
    }
}
