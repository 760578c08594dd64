/*
 * Reports the login provider as a small integer user property. refresh checks whether a user UID
 * is present, maps the stored provider through convertUserSNSTypeToValues, and sends the enum
 * rawValue as text. With no UID, or for a provider that has no matching Values entry, it reports
 * NotLogin, which is also the starting value "0".
 */
package com.elsadex.xapp.common.analytics.firebase.userproperty

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.repository.loginuser.LoginUserRepository

object SnsLoginStatus : BaseUserProperty(AnalyticsDataCollector.UserPropertyName.SnsLoginStatus.rawValue, Values.NotLogin.rawValue.toString()) {
    fun update(value: Values) {
        update(value.rawValue.toString())
    }

    override fun refresh() {
        // An empty UID means no signed-in user, so the provider is read only when a UID exists.
        if (LoginUserRepository.userUID != "") {
            val values: Values = convertUserSNSTypeToValues(LoginUserRepository.provider)
            update(values)
        } else {
            update(Values.NotLogin)
        }
    }

    /**
     * Twitter, Global and unknown types all fall back to NotLogin after a log line, so a Google
     * provider yields 2 while a Twitter provider yields 0.
     */
    fun convertUserSNSTypeToValues(snsType: Int): Values {
        val values: Values
        if (snsType == UserSNSType.Apple.value) {
            values = Values.LoginWithApple
        } else if (snsType == UserSNSType.Google.value) {
            values = Values.LoginWithGoogle
        } else if (snsType == UserSNSType.Facebook.value) {
            values = Values.LoginWithFacebook
        } else if (snsType == UserSNSType.FFMembers.value) {
            values = Values.LoginWithFFMembers
        } else if (snsType == UserSNSType.Twitter.value) {
            outputLog("convertFromLUserSNSTypeToValues", "not logging snsType:Twitter")
            // not logging snsType
            values = Values.NotLogin
        } else if (snsType == UserSNSType.Global.value) {
            outputLog("convertFromLUserSNSTypeToValues", "not logging snsType:Global")
            // not logging snsType
            values = Values.NotLogin
        } else {
            outputLog("convertFromLUserSNSTypeToValues", "undefined snsType")
            values = Values.NotLogin
        }
        return values
    }

    private fun outputLog(methodName: String, message: String) {
        val strClassName: String = this.javaClass.simpleName
        LogUtil.log(strClassName, methodName, "%s", message)
    }

    enum class Values(val rawValue: Int) {
        NotLogin(0),
        LoginWithApple(1),
        LoginWithGoogle(2),
        LoginWithFacebook(3),
        LoginWithFFMembers(4);
    }
}
