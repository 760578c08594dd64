package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the capitalized names: the property name or its @SerialName.
 */
@Serializable
data class TimeLineCardGetListParam(
    @SerialName("UserUID")
    var userUID: String?,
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
     * Any Version passed in, including after deserialization, is always overwritten; e.g.
     * "1.2.0(45)" becomes "1.2.0".
     */
    init {
        // アプリバージョンから括弧以降を削除した文字列をセットする
        version = AppSettingRepository.appSettingInfoRepository.appVersion.substringBefore('(')
    }
}
