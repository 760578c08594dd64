package com.elsadex.xapp.model.jsonentity

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import kotlinx.serialization.Serializable

/**
 * Json post entity
 * @property UserUID String
 * @property LangUID String
 * @property TargetCountry String
 * @property CountModifyDailyTzActivity Int
 * @property CountRegThumbnail Int
 * @property CountModifyThumbnail Int
 * @property CountModifyTimeLine Int
 * @property CountDeleteGPS Int
 * @property CountSumGPS Int
 * @property CountDeleteDailyTzActivity Int
 * @property CountManualCreateTimeLine Int
 * @property HashNotification String
 * @property LatestNotificationDateTime String
 * @constructor
 */
@Serializable
 data class TimeLineUpdateCheckParam(var UserUID: String?=null, var LangUID: String, var TargetCountry: String, var CountModifyDailyTzActivity: Int, var CountRegThumbnail: Int, var CountModifyThumbnail: Int, var CountModifyTimeLine: Int, var CountDeleteGPS: Int, var CountSumGPS: Int, var CountDeleteDailyTzActivity: Int, var CountManualCreateTimeLine: Int, var HashNotification: String, var Version: String? = null, var LatestNotificationDateTime: String? = null, var LatestDailyTzActivityCreateDateTime: String? = null){
    /**
     * Version is always overwritten here, even when a caller passes one, so the constructor
     * argument has no effect. The init block also runs when kotlinx.serialization decodes an
     * instance, so a decoded Version is replaced by the local app version. Text from '(' on is
     * dropped; with no '(', the whole string is kept.
     */
    init {
        // get full version string
        val fullVersion = AppSettingRepository.appSettingInfoRepository.appVersion
        // keep only the part before '('
        Version = fullVersion.substringBefore('(')
    }
 }
