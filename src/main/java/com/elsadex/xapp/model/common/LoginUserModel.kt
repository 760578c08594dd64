/*
 * Keeps the logged-in user's details cached in memory, copied to and from LoginUserRepository, and
 * polls the server for the user's status. Reads and writes go through one lock. A failed read or
 * write logs an error and sets the cache to null, which makes getLoginUserInfo throw and isLogin
 * return false until a later read, write or delete replaces it. startCheckUserStatus schedules an
 * hourly timer whose task calls checkUserStatus, which cancels the previous polling job stored in
 * LoginUserRepository before starting a new one. Each polling pass calls execGetUserStatus and
 * publishes the result to LoginUserRepository.userStatus, with an empty string meaning no status.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.entity.LoginUserInfo
import com.elsadex.xapp.model.jsonentity.UserStatusParam
import com.elsadex.xapp.model.jsonentity.UserStatusResponse
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 例外発生時：エラーメッセージ ログインユーザー情報ファイル読み込み失敗 */
private const val ERROR_READ_LOGIN_USER_INFO_FILE = "ERROR_READ_LOGIN_USER_INFO_FILE"

/** 例外発生時：エラーメッセージ ログインユーザー情報ファイル書き込み失敗 */
private const val ERROR_WRITE_LOGIN_USER_INFO_FILE = "ERROR_WRITE_LOGIN_USER_INFO_FILE"

/**
 * ログインユーザー情報
 */
class LoginUserModel {
    /**
     * Null only after errorLoginUserModel runs; getLoginUserInfo dereferences it with !! and so
     * throws in that state.
     */
    internal var loginUserInfo: LoginUserInfo? = LoginUserInfo()
    /**
     * Serializes readLoginUserFile and writeLoginUserFile so that one copy to or from the
     * repository is not interleaved with another.
     */
    private val lock = ReentrantLock()
    /**
     * Non-null once polling has been scheduled; startCheckUserStatus checks it so that each
     * instance schedules at most one timer.
     */
    private var userStateCheckTimer: Timer? = null

    /**
     * ログインユーザー情報読み込み
     *
     * @return 正常：True 異常：False
     */
    fun readLoginUserFile(): Boolean {
        // 実行するのは一つのスレッドのみ
        lock.withLock {
            // Replaces the cache with a new object before copying, so no field of the previous
            // user survives; if a repository read throws, the catch then sets the cache to null.
            loginUserInfo = LoginUserInfo()
            try {
                loginUserInfo!!.userId = LoginUserRepository.userUID
                loginUserInfo!!.snsType = LoginUserRepository.provider
                loginUserInfo!!.token = LoginUserRepository.token
                loginUserInfo!!.nickname = LoginUserRepository.nickname
                loginUserInfo!!.isLinkedAnalytics = LoginUserRepository.isLinkedAnalytics
            } catch (e: Exception) {

                // エラー処理
                errorLoginUserModel("ERROR_READ_LOGIN_USER_INFO_FILE")
                return false
            }
            return true
        }
    }

    /**
     * ログインユーザー情報書き込み
     *
     * @param writeLoginUserInfo 書き込むログインユーザー情報
     * @return 正常：True 異常：False
     */
    fun writeLoginUserFile(writeLoginUserInfo: LoginUserInfo): Boolean {
        // 実行するのは一つのスレッドのみ
        lock.withLock {
            try {
                // リポジトリへ書き込み
                val saveLoginUserInfo = LoginUserInfo()
                saveLoginUserInfo.userId = writeLoginUserInfo.userId
                saveLoginUserInfo.token = writeLoginUserInfo.token
                saveLoginUserInfo.snsType = writeLoginUserInfo.snsType
                saveLoginUserInfo.nickname = writeLoginUserInfo.nickname
                saveLoginUserInfo.isLinkedAnalytics = writeLoginUserInfo.isLinkedAnalytics
                LoginUserRepository.writeLoginUserInfo(saveLoginUserInfo)
            } catch (e: Exception) {

                // エラー処理
                errorLoginUserModel("ERROR_WRITE_LOGIN_USER_INFO_FILE")
                return false
            }
        }
        // The cache is updated only after a successful save, and it holds the caller's own
        // instance, so later changes the caller makes to that object show up here too.
        loginUserInfo = writeLoginUserInfo
        return true
    }

    /**
     * ログインユーザー情報取得
     *
     * @return ログインユーザー情報
     */
    fun getLoginUserInfo(): LoginUserInfo {
        return loginUserInfo!!
    }

    /**
     * ログイン状態チェック
     *
     * @return ログイン中：True 未ログイン：False
     */
    fun isLogin(): Boolean {
        // A null cache gives false. A Global sign-in type counts as logged out even when a user ID
        // is set, and for any other type only a non-empty user ID counts as logged in.
        val loginUserDBInfo = loginUserInfo ?: return false
        if (loginUserDBInfo.snsType == UserSNSType.Global.value) {
            return false
        } else if (loginUserDBInfo.userId.isNotEmpty()) {
            return true
        }
        return false
    }

    /**
     * 初期化処理
     *
     */
    fun deleteLoginUserInfo(): Boolean {
        try {

            // Analytics logout is reported before the repository is cleared; if either call
            // throws, the method returns false and the cache is left as it was.
            AnalyticsDataCollector.completeLogout()

            LoginUserRepository.clear()
            // The cache is reset to a new object rather than null, so getLoginUserInfo still
            // returns a value after logout.
            loginUserInfo = LoginUserInfo()
            return true
        }
        catch(e: Exception){
            return false
        }
    }

    /**
     * エラー処理
     *
     * @param errorCode  エラーコード
     */
    private fun errorLoginUserModel(errorCode: String) {
        LogUtil.log(
            "LoginUserModel", "errorLoginUserModel", ErrorCode.ERROR_LOGINUSER_MODEL, errorCode,
            LogUtil.LogLevel.ERROR
        )
        // Setting null here is what signals the failure to isLogin, getLoginUserInfo and
        // shouldExecAnalyticsLink.
        loginUserInfo = null
    }

    private inner class TimeTask : TimerTask() {
        override fun run() {
            // Exceptions are caught because an uncaught exception in a java.util.Timer task ends
            // the timer thread and cancels every later run.
            try {
                checkUserStatus()
            } catch (e: Exception) {
                LogUtil.log(
                    "LoginUserModel",
                    "run",
                    e.stackTraceToString(),
                    LogUtil.LogLevel.ERROR
                )
            }
        }
    }
    
    fun startCheckUserStatus() {
        if (userStateCheckTimer != null) {
            return
        }
        
        userStateCheckTimer = Timer()
        // Runs the first check at once, then every 1000 * 60 * 60 = 3,600,000 ms, which is one
        // hour.
        userStateCheckTimer!!.schedule(TimeTask(), 0,  1000 * 60 * 60)
    }

    fun checkUserStatus() {
        CoroutineScope(Dispatchers.IO).launch {
            // cancelAndJoin suspends until the previous polling job has finished cancelling, so a
            // restart replaces the old loop instead of adding a second one; on the first call the
            // job is null and nothing is cancelled.
            LoginUserRepository.checkStatusJob?.cancelAndJoin()
            startCheckUserStatusCoroutine()
        }
    }

    private fun startCheckUserStatusCoroutine()  {
        // The job is stored in LoginUserRepository so that the next checkUserStatus call can
        // cancel it.
        LoginUserRepository.checkStatusJob = CoroutineScope(Dispatchers.IO).launch {
            LogUtil.log("LoginUserModel", "startCheckUserStatusCoroutine", "Start")
            var errorRetryCount = 0
            var first = true
            // The loop ends after 10 consecutive counted failures, when the user is logged out, or
            // when the server reports a missing user. A success resets the count, so a logged-in,
            // connected user is polled every minute until the hourly timer restarts the job.
            // Example: 10 null responses in a row take nine 60-second delays, since the first pass
            // has none, and then polling stops.
            while(errorRetryCount < 10) {
                // 2回目以降は60秒間スリープ
                if(!first) {
                    withContext(Dispatchers.IO) {
                        delay(1000 * 60)
                    }
                }
                first = false

                // The user ID is read again on every pass, so a logout during polling clears the
                // status and stops the loop.
                if(LoginUserRepository.userUID.isEmpty()) {
                    // 未ログイン
                    LogUtil.log("LoginUserModel", "startCheckUserStatusCoroutine", "Not Login.")
                    LoginUserRepository.userStatus.value = ""
                    break
                } else if(!NetworkMonitorRepository.isNetWorkConnect.value) {
                    // インターネット接続できない場合はコマンド実行しない
                    LogUtil.log("LoginUserModel", "startCheckUserStatusCoroutine", "isNetWorkConnect is false.")
                    // Offline and background passes neither call the server nor count as failures,
                    // so the loop keeps waiting a minute at a time until conditions change.
                    continue
                } else if(!MainApplication.isForeground) {
                    // バックグラウンドは処理しない
                    LogUtil.log("LoginUserModel", "startCheckUserStatusCoroutine", "background")
                    continue
                }

                val userUID = LoginUserRepository.userUID
                val statusResponse = execGetUserStatus(userUID)
                // Null covers communication failure, parse failure, an empty country code and any
                // non-OK result other than a missing user, so each of these counts as one retry.
                if(statusResponse == null) {
                    LogUtil.log("LoginUserModel", "startCheckUserStatusCoroutine", "res is null.")
                    errorRetryCount++
                    continue
                }

                // An OK result with a status publishes it and resets the count; an OK result
                // without a status counts as a failure and clears the published value.
                val isResultOK = statusResponse.result == "OK"
                if(isResultOK) {
                    val userStatusResponse = statusResponse.status
                    if (userStatusResponse != null) {
                        LoginUserRepository.userStatus.value = userStatusResponse
                        errorRetryCount = 0
                        LogUtil.log("LoginUserModel", "startCheckUserStatusCoroutine", "userStatusResponse.Result=OK")
                    } else {
                        LogUtil.log("LoginUserModel", "startCheckUserStatusCoroutine", "ErrorCode=Other")
                        errorRetryCount++
                        LoginUserRepository.userStatus.value = ""
                    }
                } else {
                    LogUtil.log("LoginUserModel", "startCheckUserStatusCoroutine", "ErrorCode=NotExit User")

                    // The only non-OK result returned is a missing user, meaning the account no
                    // longer exists, so polling stops for good instead of counting a retry.
                    LoginUserRepository.userStatus.value = ""
                    break
                }
            }
        }
    }

    private suspend fun execGetUserStatus(userUID: String): UserStatusResponse? {

        val statusResponse: UserStatusResponse
        val languageCode = Utils.getLanguageCode(true)
        val countryCode = AppSettingRepository.appSettingInfoRepository.country
        // The saved country setting selects the residence info, and its region decides where the
        // request is sent.
        val residenceInfo = ResidentModel().getSelectResidenceInfo(countryCode)
        // With no country code nothing is sent, and the caller counts this as a retry.
        if(residenceInfo.countryCode.isEmpty()) {
            LogUtil.log("LoginUserModel", "startCheckUserStatusCoroutine", "countryCode is Empty.", LogUtil.LogLevel.ERROR)
            return null
        }

        // Any exception from encoding, sending or decoding reaches the catch below, and the method
        // returns null.
        try {
            val param = UserStatusParam(userUID = userUID, languageCode = languageCode)
            val body = JSONParseUtils.encode(param)
            // 3回までリトライ
            var count = 0
            // リクエスト送信
            val amplifyResponse = AccessAWS.instance.apiPostToAmplify<UserStatusResponse>(
                AccessAWSFuncName.USER_STATUS, residenceInfo.region, body
            ) {
                // count lives outside the lambda and increases across invocations: the lambda
                // returns true on its first and second calls and false from the third on.
                count++
                count < 3
            }
            if(amplifyResponse == null) {
                // 通信エラー
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_GET_USER_STATUS_FROM_NETWORK)
                LogUtil.log(
                    "LoginUserModel", "getUserStatusCheck", ErrorCode.ERROR_GET_USER_STATUS_COMMUNICATE, "",
                    LogUtil.LogLevel.ERROR
                )
                return null
            }

            // JSONレスポンスからオブジェクトへ変換
            statusResponse = JSONParseUtils.decode<UserStatusResponse>(amplifyResponse)
        } catch(e: Exception) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_GET_USER_STATUS_FROM_NETWORK)
            LogUtil.log(
                "LoginViewModel", "execIntegrationUser", ErrorCode.ERROR_GET_USER_STATUS_FAILED_PARSE_RESPONSE, "",
                LogUtil.LogLevel.ERROR
            )
            return null
        }

        val isResultOK = statusResponse.result == "OK"
        if(!isResultOK) {
            val serverErrorCode = statusResponse.errorCode
            // A non-OK response without an error code cannot be classified, so it is reported as a
            // network failure and null is returned.
            if (serverErrorCode == null) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_GET_USER_STATUS_FROM_NETWORK)
                return null
            }

            // Only the analytics event differs by error type; every non-OK result except a missing
            // user returns null to the caller.
            when(AccessAWS.instance.getLoggingErrorType(serverErrorCode)) {
                AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_GET_USER_STATUS_FROM_NETWORK)
                }
                AccessAWS.AccessAWSLoggingErrorType.SERVER_ENVIRONMENT -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_GET_USER_STATUS_SERVER_ENVIRONMENT)
                }
                AccessAWS.AccessAWSLoggingErrorType.COMMON_NEED_LOGIN -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_COMMON_NEED_LOGIN)
                }
                AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_GET_USER_STATUS_FOR_INTEGRATION_ACCOUNT)
                }
                AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_NOT_EXIST_USER)
                    // Returning the response unchanged lets the polling loop see a non-OK result
                    // and stop.
                    return statusResponse
                }
                else -> {
                    // IGNORE
                }
            }
            return null
        }
        return statusResponse
    }

    fun shouldExecAnalyticsLink(): Boolean {
        // The cache is refreshed from the repository first, so the checks below see the stored
        // values; a failed read returns false.
        if(!readLoginUserFile()) {
            return false
        }

        val loginInfo = loginUserInfo ?: return false
        // Linking is wanted only when the user is not yet linked, is logged in and is online,
        // checked in that order.
        if(loginInfo.isLinkedAnalytics) return false
        if(!isLogin()) return false
        if (!NetworkMonitorRepository.isNetWorkConnect.value) return false

        return true
    }

}
