/*
 * Base for analytics user properties: each subclass object fixes a property name and an initial
 * value, and its refresh reads current app state and calls update. Both initializeValue and update
 * go through one private send path. That path checks the privacy analysis flags on every call and
 * drops the value when collection is not allowed, so not even the initial value reaches Firebase.
 */
package com.elsadex.xapp.common.firebase.analytics.userproperty

import com.elsadex.xapp.common.AnalysisInformationCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsSender
import com.elsadex.xapp.repository.appsetting.AppSettingRepository

/**
 * UserProperty基底クラス
 * @property propertyName プロパティ名
 * @property initialValue イニシャライズ時の設定値
 */
abstract class BaseUserProperty(
    protected val propertyName: String,
    protected val initialValue: String
){
    /**
     * 値を更新する
     */
    abstract fun refresh()

    /**
     * FirebaseAnalyticsに対してUserPropertyの初期化を行う
     */
    fun initializeValue() {
        // Sends the constructor's initial value, such as "NotRegistered", under the same privacy
        // check as update.
        sendToFirebase(propertyName, initialValue)
    }

    /**
     * FirebaseAnalyticsに対しユーザープロパティの更新を行う
     * @param value 設定する値
     */
    fun update(value: String) {
        sendToFirebase(propertyName, value)
    }

    /**
     * userProperty更新リクエストに失敗し、その旨をログ出力する
     */
    fun failUpdate() {
        // Only writes a log line; no value is sent or retried.
        outputLog("failUpdate", "firebase: failUpdate $propertyName")
    }

    /**
     * FirebaseAnalyticsにユーザープロパティの設定を行う
     * プライバシー設定の解析情報が「ON」の場合のみ実行される
     */
    private fun sendToFirebase(propertyName: String, value: String){
        // プライバシー設定の解析情報が拒否の場合、フラグを送信しない
        if (!isAllowedAnalyticsDataCollection()) {
            // Returning here discards the value; it is not kept for a later call.
            return
        }

        // ユーザープロパティの更新
        FirebaseAnalyticsSender.getSender().setUserProperty(
            propertyName,
            value
        )
    }

    /**
     * プライバシー設定の解析情報フラグが許可されているか判断する
     * @return [Boolean] true：許可フラグが立っている、false：許可フラグが立っていない
     */
    private fun isAllowedAnalyticsDataCollection(): Boolean{
        outputLog("isAllowedAnalyticsDataCollection", "----->")
        // 現在の[プライバシー設定の解析情報]情報を取得
        val privacySettingFlagList = AppSettingRepository.getPrivacySettingFlagArrayList()

        // 配列のサイズが不正な場合
        if(privacySettingFlagList.size != AnalysisInformationCategory.values().size){
            outputLog("isAllowedAnalyticsDataCollection", "<----- privacySettingFlagList size is not match")
            return false
        }

        // 各解析フラグの取得
        val privacySettingCrashOrUseStatusFlag = privacySettingFlagList[AnalysisInformationCategory.CrashOrUseStatus.rawValue].toIntOrNull()
        if(privacySettingCrashOrUseStatusFlag == null){
            outputLog("isAllowedAnalyticsDataCollection", "<----- privacySettingCrashOrUseStatusFlag is not Int")
            return false
        }

        val privacySettingNetworkServiceUsageFlag = privacySettingFlagList[AnalysisInformationCategory.NetworkServiceUsage.rawValue].toIntOrNull()
        if(privacySettingNetworkServiceUsageFlag == null){
            outputLog("isAllowedAnalyticsDataCollection", "<----- privacySettingNetworkServiceUsageFlag is not Int")
            return false
        }

        // Only an exact 1 counts as allowed: entries "0" and "1" give true, while "0" and "2" give
        // false.
        outputLog("isAllowedAnalyticsDataCollection", "<-----")
        // 各解析フラグのどちらか一方でも許可されている状態でtrue
        return privacySettingCrashOrUseStatusFlag == 1 || privacySettingNetworkServiceUsageFlag == 1
    }

    /**
     * ログ出力
     * @param methodName メソッド名
     * @param message メッセージ
     */
    private fun outputLog(methodName: String, message: String) {
        // this::class resolves to the concrete object, so a call from CameraRegistNum is logged
        // under that name.
        LogUtil.log(this::class.java.simpleName, methodName, "%s", message)
    }
}
