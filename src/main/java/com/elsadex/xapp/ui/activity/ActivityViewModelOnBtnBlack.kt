package com.elsadex.xapp.ui.activity

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.common.UiUtils

/**
 * OK button of the server error modal, run off the main thread: clears the user's data for the
 * error kept in dialogType (as the timeline's onBtnBlackCoroutine does), then loads the activity
 * again.
 * @param viewModel ActivityViewModel
 */
internal suspend fun onBtnBlackLambda(viewModel: ActivityViewModel) {
    LogUtil.log("ActivityViewModel", "onBtnBlack", "start. dialogType:${viewModel.dialogType}")

    when (viewModel.dialogType) {
        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR,
        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR -> {
            Utils.deleteActivityAndTimelineDisplayDataAndCache()
            UiUtils.logout()
            UiUtils.signOut()
            UiUtils.deleteDeviceInfo()
        }

        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR -> {
            Utils.deleteActivityAndTimelineDisplayDataAndCache()
            // The local log files belong to the expired user.
            for (logFile in XLogRepository.getLogThumbnailFileList()) {
                XLogRepository.deleteXLogFile(logFile, logFile.endsWith(".gz"))
            }
            UiUtils.logout()
        }

        else -> {}
    }

    // The timeline reloads on its next display after the logout.
    LoginUserRepository.isTimelineRefreshRequiredOnLoginOrLogout = true

    viewModel.refreshActivityInfo()

    LogUtil.log("ActivityViewModel", "onBtnBlack", "end.")
}
