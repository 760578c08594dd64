/*
 * Reports the sign-in provider as SNS_LOGIN_STATUS, sending the numeric rawValue of Values as a
 * string. refresh picks NotLogin when no user ID is stored. Otherwise it maps the stored provider
 * through convertUserSNSTypeToValues. The initial value is NotLogin's "0".
 */
package com.elsadex.xapp.common.firebase.analytics.userproperty

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.repository.loginuser.LoginUserRepository

/**
 * SNSログイン状態
 */
object SnsLoginStatus : BaseUserProperty("SNS_LOGIN_STATUS", Values.NotLogin.rawValue.toString()) {
    /**
     * ユーザプロパティを更新する
     * @param value 更新後の値
     */
    fun update(value: Values) {
        // LoginWithGoogle, for example, is sent as "2".
        super.update(value.rawValue.toString())
    }

    override fun refresh() {
        // An empty userUID is treated as logged out, whatever provider is stored.
        if (LoginUserRepository.userUID != "") {
            update(convertUserSNSTypeToValues(LoginUserRepository.provider))
        }
        else {
            update(Values.NotLogin)
        }
    }

    /**
     * Firebaseへ送信する値
     * @property rawValue 送信する値
     */
    enum class Values(val rawValue: Int) {
        /**
         * These rawValues are what Firebase receives, so renumbering them changes the reported
         * data.
         */
        NotLogin(0),
        LoginWithApple(1),
        LoginWithGoogle(2),
        LoginWithFacebook(3),
        LoginWithFFMembers(4),
    }

    /**
     * [UserSNSType]から[SnsLoginStatus.Values]へ変換
     * @param snsType [Int] SNS種別
     * @return [SnsLoginStatus.Values] SNS種別の値
     */
    fun convertUserSNSTypeToValues(snsType: Int): Values{
        // Twitter, Global and any unrecognised type all become NotLogin, so such logged-in users
        // report "0", the same as logged-out users. Only these fallback cases write a log line.
        return when(snsType) {
            UserSNSType.Apple.value -> Values.LoginWithApple
            UserSNSType.Google.value -> Values.LoginWithGoogle
            UserSNSType.Facebook.value -> Values.LoginWithFacebook
            UserSNSType.FFMembers.value -> Values.LoginWithFFMembers

            // Twitter、グローバルは送信対象外のためNotLoginを返す
            UserSNSType.Twitter.value -> {
                outputLog("convertFromLUserSNSTypeToValues", "not logging snsType:Twitter")
                Values.NotLogin
            }
            UserSNSType.Global.value -> {
                outputLog("convertFromLUserSNSTypeToValues", "not logging snsType:Global")
                Values.NotLogin
            }
            // 未対応のSNSはNotLoginを返す
            else -> {
                outputLog("convertFromLUserSNSTypeToValues", "undefined snsType")
                Values.NotLogin
            }
        }
    }

    /**
     * ログ出力
     * @param methodName メソッド名
     * @param message メッセージ
     */
    private fun outputLog(methodName: String, message: String) {
        // A separate copy of the base class helper, since the base version is private.
        LogUtil.log(this::class.java.simpleName, methodName, "%s", message)
    }
}
