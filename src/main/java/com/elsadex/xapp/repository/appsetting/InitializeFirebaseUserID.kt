/*
 * Gives the stored settings a Firebase user ID when none is registered yet. An empty table is
 * first filled through updateAppSettingInfo, then a generated ID is written to the database and
 * copied into appSettingInfoRepository. The caller's flag is returned only when an ID was written;
 * otherwise the result is false.
 */
package com.elsadex.xapp.repository.appsetting

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.FirebaseUserID
import com.elsadex.xapp.model.dao.AppSettingInfoDao

@Throws(Exception::class)
internal suspend fun AppSettingRepository.initializeFirebaseUserID(
    appSettingInfoDao: AppSettingInfoDao,
    isAppSettingInfoRoom: Boolean,
    initializeFirebaseUserID: Boolean
): Boolean {
    var isAppSettingInfoRoom = isAppSettingInfoRoom
    var initializeFirebaseUserID = initializeFirebaseUserID
    try {
        // An empty table leaves no row to update, so the result of updateAppSettingInfo replaces
        // the caller's isAppSettingInfoRoom.
        if (appSettingInfoDao.getAll().isEmpty()) {
            isAppSettingInfoRoom = updateAppSettingInfo()
        }
        if (isAppSettingInfoRoom && !FirebaseUserID.isRegistered()) {
            val userID = FirebaseUserID.generate()
            // Uses the in-memory row's id, so appSettingInfoRepository must already hold the
            // stored row.
            val id = appSettingInfoRepository.id
            appSettingInfoDao.updateFirebaseUserID(id, userID)
            appSettingInfoRepository.firebaseUserID = userID
        } else {
            initializeFirebaseUserID = false
        }
    } catch (e: Exception) {
        e.message?.let {
            outputLog(
                "initializeFirebaseUserID",
                it, LogUtil.LogLevel.ERROR
            )
        }
        // Errors are logged and reported as false, not rethrown.
        initializeFirebaseUserID = false
    }
    return initializeFirebaseUserID
}
