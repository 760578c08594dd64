package com.elsadex.xapp.model.jsonentity

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.Serializable

/**
 * Serialized property names match these capitalized fields exactly, so renaming a field changes
 * the JSON key.
 */
@Serializable
data class TimeLineCardGetListParamNoLogin(
  var LangUID: String,
  var Priority: Int,
  var StartTimeLineCardUID: String?,
  var GetNum: Int,
  var TargetCountry: String,
  var Version: String? = null
) {
    /**
     * Any Version passed to the constructor is discarded here.
     */
    init {
        // Always replaced by the app version, without the part from '(' on
        this.Version = AppSettingRepository.appSettingInfoRepository.appVersion.substringBefore('(')
    }
}
