/*
 * Counts the Firebase user id as registered when the value stored in app settings is non-empty;
 * generate returns a fresh random UUID string without storing it.
 */
package com.elsadex.xapp.common.analytics.firebase

import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import java.util.UUID

object FirebaseUserID:FirebaseUserIDInterface {

    override fun isRegistered(): Boolean {
        return AppSettingRepository.appSettingInfoRepository.firebaseUserID.isNotEmpty()
    }

    fun generate():String {
        return UUID.randomUUID().toString()
    }

}
