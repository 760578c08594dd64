package com.elsadex.xapp.ui.timeline

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.common.UiUtils

/**
 * Black button.
 * @receiver TimelineViewModel
 */
internal suspend fun TimelineViewModel.onBtnBlackCoroutine() {
    try {
        LogUtil.log(className, "onBtnBlack", "start.")

        // The indicator is cleared only on normal completion; if an exception is thrown it stays
        // on, and only the end log in finally runs.
        isIndicator.value = true

        when (dialogType) {
            X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR -> {
                LogUtil.log(className, "onBtnBlack", "delete user.")

                // Delete actvitiy and timeline display data and cache
                Utils.deleteActivityAndTimelineDisplayDataAndCache()

                // Log out
                UiUtils.logout()

                // Sign out
                UiUtils.signOut()

                // Delete the device information
                UiUtils.deleteDeviceInfo()
            }

            X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR -> {
                LogUtil.log(className, "onBtnBlack", "refresh token expiration.")

                // Delete actvitiy and timeline display data and cache
                Utils.deleteActivityAndTimelineDisplayDataAndCache()

                // Delete the local log files
                for (logFile in XLogRepository.getLogThumbnailFileList()) {
                    XLogRepository.deleteXLogFile(
                        logFile,
                        logFile.endsWith(".gz")
                    )
                }

                // Log out
                UiUtils.logout()
            }

            X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR -> {
                LogUtil.log(className, "onBtnBlack", "need login.")

                // Delete actvitiy and timeline display data and cache
                Utils.deleteActivityAndTimelineDisplayDataAndCache()

                // Log out
                UiUtils.logout()

                // Sign out
                UiUtils.signOut()

                // Delete the device information
                UiUtils.deleteDeviceInfo()
            }

            else -> {}
        }

        // Request an activity refresh after login or logout
        LoginUserRepository.isActivityRefreshRequiredOnLoginOrLogout = true

        isIndicator.value = false

        // The timeline UID list is reloaded after cleanup, without pull-to-refresh.
        getTimelineUIDList(isFirstFlg = false)

    } finally {
        LogUtil.log(className, "onBtnBlack", "end.")
    }
}
