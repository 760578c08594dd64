/*
 * Reports the code returned by Utils.getLanguageCode as a user property, always passing true as
 * its flag, starting from "NotRegistered".
 */
package com.elsadex.xapp.common.analytics.firebase.userproperty

import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector

object OsLanguageSetting : BaseUserProperty(AnalyticsDataCollector.UserPropertyName.LanguageSetting.rawValue, "NotRegistered") {
    override fun refresh() {
        val englishFlag: Boolean = true
        update(Utils.getLanguageCode(englishFlag))
    }
}
