package com.elsadex.xapp.repository.loginuser

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.model.entity.LoginUserInfo

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * ログインユーザー情報管理
 *
 * Holds the logged-in user (one row of the LoginUserInfo table, loaded when this object is first
 * used) and the login flags shared by the login, timeline and activity screens. An empty userUID
 * means nobody is logged in.
 */
object LoginUserRepository {
    private val lock = ReentrantLock()
    private val loginUserDao = MainApplication.dataBase.loginUserDao()

    // ログインユーザー情報
    var userUID: String = ""
    var token: String = ""
    var provider: Int = 0
        private set
    var nickname: String = ""
        private set
    var isLinkedAnalytics: Boolean = false
        private set

    // サーバーから取得したユーザー状態（未ログイン・取得失敗は空文字）
    val userStatus = MutableStateFlow("")

    // ユーザー状態の定期取得ジョブ
    var checkStatusJob: Job? = null

    // ログインボタンの有効状態
    var isEnableTryLogin = MutableStateFlow(true)

    // ログイン処理中か
    var isExecuteLogin: Boolean = false

    // 画面上でログイン処理を実行したか
    var isStartLoginOnScreen: Boolean = false

    // 自動ログインの一連の処理中か
    var isDisableGoToLoginScreen: Boolean = false

    // ログイン・ログアウトによるアクティビティ・タイムラインの再表示要求
    var isActivityRefreshRequiredOnLoginOrLogout: Boolean = false
    var isTimelineRefreshRequiredOnLoginOrLogout: Boolean = false

    // ユーザー状態チェックのタイマーを1つだけ持つ
    private val loginUserModel = LoginUserModel()
    private var loginCallbackJob: Job? = null

    // 外部ログイン画面から戻った後、コールバックを待つ時間
    private const val LOGIN_CALLBACK_TIMEOUT = 3000L

    init {
        try {
            runBlocking {
                loginUserDao.getAllLoginUserInfo().firstOrNull()?.let { setUserInfo(it) }
            }
        } catch (e: Exception) {
            LogUtil.log("LoginUserRepository", "init", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
        }
    }

    private fun setUserInfo(info: LoginUserInfo) {
        userUID = info.userId
        token = info.token
        provider = info.snsType
        nickname = info.nickname
        isLinkedAnalytics = info.isLinkedAnalytics
    }

    /**
     * Replaces the stored user with this one, in memory and in the database.
     */
    fun writeLoginUserInfo(loginUserInfo: LoginUserInfo) {
        lock.withLock {
            setUserInfo(loginUserInfo)
            runBlocking {
                loginUserDao.clear()
                loginUserDao.insert(arrayOf(loginUserInfo))
            }
        }
    }

    /**
     * Forgets the logged-in user: the fields go back to empty and the table is emptied.
     */
    fun clear() {
        lock.withLock {
            setUserInfo(LoginUserInfo())
            userStatus.value = ""
            runBlocking {
                loginUserDao.clear()
            }
        }
    }

    fun startCheckUserStatus() {
        loginUserModel.startCheckUserStatus()
    }

    /**
     * Links the analytics ID to the logged-in user once; the link is remembered in the stored user.
     */
    fun execAnalyticsLink() {
        if (!loginUserModel.shouldExecAnalyticsLink()) {
            return
        }
        val anonymousId = AnalyticsDataCollector.getAnonymousId() ?: return
        AnalyticsDataCollector.analyticsIdLink(userUID, anonymousId)
        writeLoginUserInfo(LoginUserInfo(0, userUID, token, provider, nickname, true))
    }

    /**
     * Called when the screen comes back during a login. If the sign-in callback has not ended the
     * login within the timeout, the login is given up and the login button is enabled again.
     */
    fun waitForLoginCallback() {
        loginCallbackJob?.cancel()
        loginCallbackJob = CoroutineScope(Dispatchers.Main).launch {
            delay(LOGIN_CALLBACK_TIMEOUT)
            if (isExecuteLogin) {
                LogUtil.log("LoginUserRepository", "waitForLoginCallback", "login callback timeout.")
                isExecuteLogin = false
                isEnableTryLogin.value = true
            }
        }
    }
}
