/*
 * Singleton that checks app settings for a stored analytics user ID, passes an ID to the analytics
 * sender, and makes random UUID strings.
 */
package com.elsadex.xapp.common.firebase.analytics

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import java.util.UUID

object FirebaseUserID : FirebaseUserIDInterface {

    /**
     * True once any non-empty ID is stored; registUserIDToFirebase below never writes that
     * setting, so calling it alone leaves this false.
     */
    override fun isRegistered(): Boolean {
        return AppSettingRepository.appSettingInfoRepository.firebaseUserID.isNotEmpty()
    }

    override fun registUserIDToFirebase(userID: String) {
        FirebaseAnalyticsSender.sender.setUserId(userID)
    }

    fun generate(): String = UUID.randomUUID().toString()

    private fun outputLog(methodName: String, message: String) = LogUtil.log(FirebaseUserID::class.java.simpleName, methodName, "%s", arrayOf(message))
}
