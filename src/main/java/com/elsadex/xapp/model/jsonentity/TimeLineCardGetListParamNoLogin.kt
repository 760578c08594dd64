package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the capitalized names: the property name or its @SerialName.
 */
@Serializable
data class TimeLineCardGetListParamNoLogin(
  var LangUID: String,
  @SerialName("Priority")
  var priority: Int,
  var StartTimeLineCardUID: String?,
  var GetNum: Int,
  var TargetCountry: String,
  @SerialName("Version")
  var version: String? = null
) {
    /**
     * Any Version passed to the constructor is discarded here.
     */
    init {
        // Always replaced by the app version, without the part from '(' on
        this.version = AppSettingRepository.appSettingInfoRepository.appVersion.substringBefore('(')
    }
}
