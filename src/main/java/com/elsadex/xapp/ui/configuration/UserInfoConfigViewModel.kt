/*
 * Backs the login-user settings screen. It reads the user name, provider and login state from the
 * repositories, runs the server logout and account deletion, and wipes data on the device
 * afterwards. Each outcome becomes a UserInfoConfigOperationResult that postEvent emits into
 * _event. The screen collects that flow through event, which is held back until lifecycleStateFlow
 * reports the screen started. Configuration events are registered in init and removed in
 * onCleared, and nickname reload notifications are forwarded onto the same flow, while dialog and
 * progress visibility live in observable fields and the system error dialog in Compose state.
 */
package com.elsadex.xapp.ui.configuration

import androidx.compose.runtime.mutableStateOf
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityConfigUnitType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.GetUserStatusCode
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserInfoConfigOperationResult
import com.elsadex.xapp.common.UserInfoConfigOperationType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.configuration.ConfigurationModel
import com.elsadex.xapp.model.jsonentity.LogoutResponse
import com.elsadex.xapp.model.jsonentity.UserDeleteResponse
import com.elsadex.xapp.model.serverlinkage.ServerLinkageServiceModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.repository.uploaderror.UploadErrorRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * ユーザー情報設定ViewModel
 */
class UserInfoConfigViewModel : ViewModel(), ConfigurationEventManagement {

    /**
     * 設定関連画面の整合性管理用
     */
    val lifecycleStateFlow = LifecycleStateFlow()

    /**
     * アカウント連携処理中フラグ
     */
    var execAccountIntegration = false

    /**
     * 連携元CognitoUID。
     */
    var integrationSourceCognitoUID: String? = null

    /**
     * Created with no replay and no extra buffer, so delivery depends on event below, whose
     * shareIn with SharingStarted.Eagerly starts collecting as soon as the ViewModel is
     * constructed.
     */
    private val _event = MutableSharedFlow<UserInfoConfigOperationResult>()

    /**
     * カスタムイベント管理用(SharedFlow)
     */
    val event: SharedFlow<UserInfoConfigOperationResult> = _event
        .bufferUntilStarted(lifecycleStateFlow)
        .shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * Read from the repository on every access, so a name changed elsewhere shows up on the next
     * read without any caching here.
     */
    val userName: String
        get() {
            return AppSettingRepository.appSettingInfoRepository.userName
        }

    val snsType: Int
        get() = LoginUserRepository.provider

    /**
     * An empty userUID is what counts as logged out; any non-empty value counts as logged in.
     */
    val isLogin: Boolean
        get() = LoginUserRepository.userUID.isNotEmpty()

    fun existsXLog(): Boolean = XLogRepository.isExistXLog()

    /**
     * インジケータのログインユーザ情報ダイアログ用可視状態
     * （初期状態は非表示）
     */
    var isShownIndicator = ObservableField(false)

    /**
     * カスタムモーダルログインユーザ情報用可視状態
     * （初期状態は非表示）
     */
    var isShownCustomModal = ObservableField(false)

    /**
     * カスタムスクロールモーダルログインユーザ情報用可視状態
     * （初期状態は非表示）
     */
    var isShownCustomScrollModal = ObservableField(false)

    /**
     * プログレスバー用状態
     * アカウント連携・アカウント移行中に画面全体を覆うように表示
     * （初期状態は非表示）
     */
    var isShownProgressModal = ObservableField(false)

    /**
     * プログレスバーの値(%表示用)
     */
    var progress = MutableLiveData<Int>()

    /**
     * プログレスバーの文言
     */
    var progressText = MutableLiveData<String>()

    /**
     * 送出インテントデータ 連携元ユーザUID
     */
    var integrationSourceUserUID = ""

    /**
     * 画面ID（ログ用）
     */
    var screenID: ScreenKind = ScreenKind.Unspecified

    /**
     * Backed by Compose state, so composables that read this property recompose when
     * showSystemError sets it to true.
     */
    var isShowSystemError: Boolean
        get() = showSystemErrorState.value
        set(isShow) {
            showSystemErrorState.value = isShow
        }
    private val showSystemErrorState = mutableStateOf(false)

    /**
     * 表示用のシステムエラーコード
     */
    var displayErrorCode = ""

    /**
     * 表示用のシステムエラー詳細コード
     */
    var displayErrorDetail = ""

    /**
     * Paired with removeConfigurationEvent in onCleared, so the registration lasts exactly as long
     * as this ViewModel.
     */
    init {

        // イベント登録
        registerConfigurationEvent()
    }

    private val residenceCountry: String
        get() {
            return AppSettingRepository.appSettingInfoRepository.country
        }

    /**
     * アクティビティ設定単位設定取得
     *
     * @return [ActivityConfigUnitType]
     */
    val activityConfigUnitType: ActivityConfigUnitType
        get() {
            // Converted from the stored setting value on each access, so a change to the setting
            // is seen on the next read.
            return ActivityConfigUnitType.fromValue(
                AppSettingRepository.appSettingInfoRepository.activitySettingUnit
            )
        }

    override fun onCleared() {
        super.onCleared()

        // イベント破棄
        removeConfigurationEvent()
    }

    // ニックネーム情報の反映イベント受信
    override fun notifyReloadNickName(event: CustomEvent) {
        // The content of the incoming event is not inspected; every notification becomes a
        // successful ReloadNickName result.
        postEvent(
            UserInfoConfigOperationResult(
                UserInfoConfigOperationType.ReloadNickName, true
            )
        )
    }

    // ニックネーム情報の反映リクエスト
    fun requestReloadNickName() {
        // When logged out this does nothing, so no reload is requested for a user without a UID.
        if (this.isLogin) {
            // サーバーリンケージサービスでの情報更新イベント発生を促す
            ServerLinkageServiceModel.isRequestReloadNickName = true
        }
    }

    /**
     * ログアウト処理
     */
    suspend fun logout() {

        // 居住地取得
        val residenceInfo = ResidentModel().getSelectResidenceInfo(this.residenceCountry)

        // 連携元UUID退避。
        integrationSourceUserUID = LoginUserRepository.userUID

        // Both UIDs are saved before the server call and before any clearing below, so they stay
        // available as the integration source after logout.
        integrationSourceCognitoUID = AccessAWS.instance.getCognitoUid()

        // サーバーログアウト処理
        val response = ConfigurationModel.logout(
            LoginUserRepository.userUID,
            residenceInfo.region
        ) as LogoutResponse

        // サーバー側ログアウト成功時
        if (response.result == "OK") {
            // On server success the local login is cleared, then AWS sign-out runs, then device
            // data is wiped, and the result is posted last.
            LoginUserRepository.clear()

            // タイムライン詳細表示中ログイン状態変更フラグセット
            TimelineDetailRepository.isChangedLoginStateWhileDetailView = TimelineDetailRepository.isShownTimelineDetailView

            // APIGWログイン情報及びCognitoログイン情報のクリア処理
            val result = AccessAWS.instance.signOut()

            // deleteDeviceInfo only launches its work and returns at once, so the Logout event
            // below can reach the screen before the wipe has finished.
            deleteDeviceInfo()

            // アカウント連携処理中はサインアウト結果によらず成功扱い
            postEvent(
                UserInfoConfigOperationResult(
                    UserInfoConfigOperationType.Logout, execAccountIntegration || result.result, emptyList()
                )
            )
            // サーバー側ログアウト失敗時
        } else {
            LogUtil.log(
                "UserInfoConfigViewModel",
                "logout",
                "ログアウトに失敗しました。",
                LogUtil.LogLevel.ERROR
            )
            // During account integration a failed server logout does not clear the local login or
            // sign out; the server error is translated and reported instead.
            if(execAccountIntegration){
                val reterr = ServerErrorResponseEntity.checkRegistUserServerResponse(
                    response.errorCode?.let { code ->
                        mapOf("ErrorCode" to code)
                    }
                ).toList()
                // Device data is wiped only when the translated error has exactly two entries and
                // the second is the refresh-token or delete-user error type; for example, a
                // one-entry result skips the wipe.
                if(reterr.size == 2 && (reterr[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue ||
                    reterr[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue)){
                        deleteDeviceInfo()
                        // タイムライン詳細表示中ログイン状態変更フラグセット
                        TimelineDetailRepository.isChangedLoginStateWhileDetailView = TimelineDetailRepository.isShownTimelineDetailView
                    }
                postEvent(
                    UserInfoConfigOperationResult(
                        UserInfoConfigOperationType.Logout, false, reterr
                    )
                )
            }else {
                // Outside integration a server failure is still treated as a local logout, and the
                // reported success comes only from the sign-out result.
                LoginUserRepository.clear()
                // タイムライン詳細表示中ログイン状態変更フラグセット
                TimelineDetailRepository.isChangedLoginStateWhileDetailView = TimelineDetailRepository.isShownTimelineDetailView
                // APIGWログイン情報及びCognitoログイン情報のクリア処理
                val result = AccessAWS.instance.signOut()

                deleteDeviceInfo()

                postEvent(
                    UserInfoConfigOperationResult(
                        UserInfoConfigOperationType.Logout, result.result, emptyList()
                    )
                )
            }
        }
    }

    /**
     * ユーザアカウント情報の削除
     */
    suspend fun deleteAccountInfo(): Boolean {

        // 居住地取得
        val residenceInfo =
            ResidentModel().getSelectResidenceInfo(this.residenceCountry)

        // The response is cast to UserDeleteResponse, so a response of any other type throws here
        // instead of reaching the checks below.
        val result = ConfigurationModel.deleteAccountInfo(
            LoginUserRepository.userUID,
            residenceInfo.region
        ) as UserDeleteResponse

        // Stays empty on success, so a successful DeleteAccount event carries no error codes.
        var reterr = arrayOf<String>()
        // アカウント削除が成功した場合
        var ret = false
        if (result.result == "OK") {
            ret = true
            LoginUserRepository.clear()

            // ログイン設定情報クリア
            AccessAWS.instance.signOut()

            // The sign-out result is ignored here; ret depends only on the server response.
            deleteDeviceInfo()
        } else {
            LogUtil.log(
                "UserInfoConfigViewModel",
                "deleteAccountInfo",
                "アカウントの削除に失敗しました。",
                LogUtil.LogLevel.ERROR
            )
            // Only the failure path fills the error list, and it uses the delete-specific checker
            // rather than the one logout uses.
            reterr = ServerErrorResponseEntity.checkDeleteUserResponse(result)
        }

        // The same flag is both posted and returned, so a caller can rely on either the return
        // value or the collected event.
        postEvent(
            UserInfoConfigOperationResult(
                UserInfoConfigOperationType.DeleteAccount, ret, reterr.toList()
            )
        )

        return ret
    }

    /**
     * デバイス上の情報を削除する
     */
    private fun deleteDeviceInfo() {

        // This scope is not tied to viewModelScope, so the wipe keeps running after the ViewModel
        // is cleared and no caller waits for it; the steps run one after another in the order
        // written.
        CoroutineScope(Dispatchers.Default).launch {

            // ユーザーNo.削除
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_USER_NAME.rawValue,
                MainApplication.instance.getString(R.string._50_05A_003)
            )

            // タイムライン表示データ、アクティビティ表示データ、キャッシュデータの削除
            Utils.refreshActivityAndTimelineDisplayDataAndCacheAfterDelete()

            // アップロードエラー情報削除
            UploadErrorRepository.deleteUploadErrorInfo()

            // XLog削除
            XLogRepository.deleteAllData()

            // ローカルコンテンツ情報のラベル設定をnullにする
            LocalContentsInfoRepository.updateLabelsAllNull()
        }
    }


    /**
     * Emission happens in a launched coroutine, so callers return before the event is emitted, and
     * nothing is emitted once viewModelScope is cancelled in onCleared.
     */
    private fun postEvent(result: UserInfoConfigOperationResult) {
        viewModelScope.launch {
            _event.emit(result)
        }
    }

    /**
     * アカウント連携処理中か否かを判定する
     * @return true：ユーザステータスがアカウント連携処理中の場合
     */
    fun isRunningAccountIntegration(): Boolean {
        // Compares the raw status value with the ToIntegration code; any other status, including
        // one not yet set, gives false.
        return LoginUserRepository.userStatus.value == GetUserStatusCode.ToIntegration.value
    }

    /**
     * アカウント移行処理中か否かを判定する
     * @return true：ユーザステータスがユーザ移動データ取込み中の場合
     */
    fun isRunningAccountMoving(): Boolean {
        // Uses the same comparison as isRunningAccountIntegration, but against the
        // ImportMovingData code.
        return LoginUserRepository.userStatus.value == GetUserStatusCode.ImportMovingData.value
    }
    /**
     * 画面表示ログ ＆ Analytics送信 のための 画面ID生成
     */
    private fun generateScreenID() {
        screenID = ScreenKind.ConfigurationLoginUser
    }

    /**
     * The screen ID is set before sending, so displayScreen gets the ConfigurationLoginUser id
     * rather than the initial Unspecified.
     */
    fun loggingScreen() {
        this.generateScreenID()
        AnalyticsDataCollector.displayScreen(screenID.id)
    }

    /**
     * The ids skip 3 and 5, so id differs from ordinal from DialogUserDelete on (ordinal 3, id 4),
     * and lookups must match on id.
     */
    enum class DialogTypeInfo(val id: Int) {
        /**
         * ログアウト確認ダイアログ
         */
        DialogLogout(0),

        /**
         * ログインユーザ削除の確認ダイアログ
         */
        DialogDelete(1),

        /**
         *手動でトークン期限切れとするダイアログ
         */
        DialogToken(2),

        /**
         * システムエラーダイアログ表示
         */
        DialogUserDelete(4),

        /**
         * アカウント連携確認ダイアログ
         */
        DialogIntegration(6),

        /**
         * アカウント連携中確認ダイアログ
         */
        DialogRunningIntegration(7),

        /**
         * アカウント移行中確認ダイアログ
         */
        DialogMovingIntegration(8),

        /**
         * ログイン要求ダイアログ
         */
        DialogNeedLogin(9),

        /**
         * アクティビティ記録エクスポート確認ダイアログ(ログアウト前）
         */
        DialogActivityRecordExportConfirmationByLogout(10),

        /**
         * アクティビティ記録エクスポート確認ダイアログ(アカウント連携時)
         */
        DialogActivityRecordExportConfirmationByIntegration(11)

    }

    /**
     * エラーダイアログ表示
     * @param errorCode エラーコード
     * @param errorDetail エラー詳細情報
     */
    fun showSystemError(errorCode: String, errorDetail: String) {
        // The codes are plain fields that nothing observes, and only isShowSystemError triggers
        // recomposition, so they are assigned before the flag is raised.
        displayErrorCode = errorCode
        displayErrorDetail = errorDetail
        isShowSystemError = true
    }
}
