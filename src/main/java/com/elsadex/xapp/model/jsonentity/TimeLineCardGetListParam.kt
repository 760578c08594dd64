package com.elsadex.xapp.model.jsonentity

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.Serializable

/**
 * Property names are capitalized to match the JSON keys when serialized.
 */
@Serializable
data class TimeLineCardGetListParam(
    var UserUID: String?,
    var LangUID: String,
    var Priority: Int,
    var StartTimeLineCardUID: String?,
    var GetNum: Int,
    var TargetCountry: String,
    var Version: String? = null
) {
    /**
     * Any Version passed in, including after deserialization, is always overwritten; e.g.
     * "1.2.0(45)" becomes "1.2.0".
     */
    init {
        // アプリバージョンから括弧以降を削除した文字列をセットする
        Version = AppSettingRepository.appSettingInfoRepository.getAppVersion().substringBefore('(')
    }
}
