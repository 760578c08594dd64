/*
 * Base for the user-property objects in this package: each one supplies a property name and
 * starting value, and its refresh reads a current value and hands it to update. initializeValue
 * and update both route through checkPermission, which evaluates the privacy flags held in the app
 * settings and logs each step, while failUpdate only logs.
 */
package com.elsadex.xapp.common.analytics.firebase.userproperty

import com.elsadex.xapp.common.AnalysisInformationCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.appsetting.AppSettingRepository

abstract class BaseUserProperty(// firebase property name
    protected val propertyName: String,
    protected val initialValue: String
) {

    fun initializeValue() {
        checkPermission(propertyName, initialValue)
    }

    fun update(value: String) {
        checkPermission(propertyName, value)
    }

    fun failUpdate() {
        outputLog("failUpdate", "firebase: failUpdate " + propertyName)
    }

    abstract  fun refresh()

    // Only evaluates the privacy settings; the property itself is not stored
    private fun checkPermission( propertyName: String, value: String) {
        isAllowedAnalyticsDataCollection
    }

    /**
     * True when either privacy flag parses to 1. False when the list does not hold exactly two
     * entries or an entry does not parse as an Int: ["0","1"] gives true, ["0","0"] false,
     * ["1","x"] false.
     */
    private val isAllowedAnalyticsDataCollection: Boolean
        get() {
            outputLog("isAllowedAnalyticsDataCollection", "----->")
            val privacySettingFlagList: List<String> = AppSettingRepository.getPrivacySettingFlagArrayList()
            // Any other size, an empty list included, counts as not allowed.
            if (privacySettingFlagList.size != 2) {
                outputLog("isAllowedAnalyticsDataCollection", "<----- privacySettingFlagList size is not match")
                return false
            }
            val privacySettingCrashOrUseStatusFlag: Int? = privacySettingFlagList[AnalysisInformationCategory.CrashOrUseStatus.rawValue].toIntOrNull()
            if (privacySettingCrashOrUseStatusFlag == null) {
                outputLog("isAllowedAnalyticsDataCollection", "<----- privacySettingCrashOrUseStatusFlag is not Int")
                return false
            }
            val privacySettingNetworkServiceUsageFlag: Int? = privacySettingFlagList[AnalysisInformationCategory.NetworkServiceUsage.rawValue].toIntOrNull()
            if (privacySettingNetworkServiceUsageFlag == null) {
                outputLog("isAllowedAnalyticsDataCollection", "<----- privacySettingNetworkServiceUsageFlag is not Int")
                return false
            }
            outputLog("isAllowedAnalyticsDataCollection", "<-----")
            return privacySettingCrashOrUseStatusFlag == 1 || privacySettingNetworkServiceUsageFlag == 1
        }

    private fun outputLog(methodName: String, message: String) {
        // For these singleton objects the runtime simple name is the subclass name, such as
        // AddressSetting, so log lines show which property wrote them.
        val strClassName: String = this.javaClass.simpleName
        LogUtil.log(strClassName, methodName, "%s", message)
    }
}
