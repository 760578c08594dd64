/*
 * Backs the residence and configuration screen: it reports login state, reads the selected
 * residence's country name key and log support, sets a first-boot restart, and runs logout. Every
 * residence lookup goes through residentModel.getSelectResidenceInfo, keyed by the country held in
 * the app settings. Logout runs in a background coroutine. It calls the server, signs out with a
 * five-second limit, clears local user, upload-error, log and label data, refreshes the displays
 * and then posts a LogoutResult event. Events go into _event, pass through bufferUntilStarted with
 * lifecycleStateFlow, and are shared from viewModelScope as event.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ResidenceResult
import com.elsadex.xapp.common.ResidenceResultType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.configuration.ConfigurationModel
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

class ResidenceViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Used as the tag in every LogUtil.log call in this class.
     */
    private val className = javaClass.name

    /**
     * Created with the default settings: no replay and no extra buffer.
     */
    private val _event = MutableSharedFlow<ResidenceResult>()
    val lifecycleStateFlow = LifecycleStateFlow()
    /**
     * SharingStarted.Eagerly starts collecting upstream at once in viewModelScope and keeps
     * collecting until the view model is cleared. shareIn's default replay of 0 means this step
     * itself keeps no past events for late collectors.
     */
    val event: SharedFlow<ResidenceResult> = _event.bufferUntilStarted(
        lifecycleStateFlow
    ).shareIn(
        viewModelScope,
        SharingStarted.Eagerly
    )


    // ---------------------------------------------------------------------------------------------
    // Intern
    // ---------------------------------------------------------------------------------------------
    private var residentModel: ResidentModel = ResidentModel()

    // ---------------------------------------------------------------------------------------------
    // Function
    // ---------------------------------------------------------------------------------------------

    /*
    * @brief    ログイン状態確認
    * @param    なし
    * @retval   Boolean ログイン状態
     */
    fun isLogin(): Boolean {
        // The anonymous object's enclosing method yields this method's name. The other methods use
        // the same pattern, and stackTrace[0] gives the line where the Exception is created.
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: ")

        // Any non-empty UID counts as logged in, and an empty UID counts as logged out.
        return LoginUserRepository.userUID.isNotEmpty()
    }

    /*
    * @brief    ログアウト処理
    * @param    なし
    * @retval   なし
     */
    fun requestLogout() {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // This scope is new rather than viewModelScope, so the work is not cancelled when the view
        // model is cleared, and requestLogout returns before it finishes. The LogoutResult event
        // always carries true, even when the user was not logged in or the server logout failed.
        CoroutineScope(Dispatchers.Default).launch {

            // ログイン済みの場合
            if (isLogin()) {

                // ログアウトリクエスト
                val result =
                    ConfigurationModel.logout(
                        LoginUserRepository.userUID,
                        residentModel.getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country).region
                    )

                // Only the exact string "OK" counts as success. A failure is just logged, and the
                // local logout steps below still run.
                if (result.result != "OK") {
                    LogUtil.log(
                        className,
                        methodName,
                        "[${Exception().stackTrace[0].lineNumber}]: Logout failed.",
                        LogUtil.LogLevel.ERROR
                    )
                }

                // ログアウトしたことを取得済みタイムライン詳細画面情報に設定
                TimelineDetailRepository.isChangedLoginStateWhileDetailView = TimelineDetailRepository.isShownTimelineDetailView

                // ログアウト
                runBlocking {
                    // メインスレッドをブロックしないように別スレッドで実行する
                    val result = withTimeoutOrNull(5000L) {
                        // runBlocking blocks the Default worker thread running this coroutine, not
                        // the main thread. withTimeoutOrNull gives null once 5000 ms pass, or if
                        // the block itself returns null.
                        AccessAWS.getInstance().signOut()
                    }
                    // A timeout is only logged, and clearing local data continues.
                    if (result == null) {
                        LogUtil.log(
                            className,
                            methodName,
                            "Timeout signOut"
                        )
                    }
                }

                // Setting DB のユーザー名項目を更新
                AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_USER_NAME.rawValue,
                    getContext().getString(R.string._50_05A_003)
                )

                // ログアウトでログインユーザー情報とアップロードエラー情報は削除する
                LoginUserRepository.clear()
                // Runs after LoginUserRepository.clear(), so the two clears happen in that order
                // on every logout.
                UploadErrorRepository.deleteUploadErrorInfo()

                // ログ削除
                XLogRepository.getLogThumbnailFileList().forEach {
                    // The ".gz" file suffix is the only thing that decides the isZipped flag
                    // passed for each file.
                    val isZipped = it.endsWith(".gz")
                    XLogRepository.deleteXLogFile(it, isZipped)
                }
                // Runs after every listed log file has been passed to deleteXLogFile.
                XLogRepository.deleteAllData()

                // ラベル情報をクリア
                LocalContentsInfoRepository.updateLabelsAllNull()
            }

            // アクティビティの表示及びタイムラインのデータ更新して再表示（キャッシュも再取得）
            Utils.refreshActivityAndTimelineDisplayDataAndCacheAfterDelete()

            // 完了通知
            postEvent(ResidenceResult(
                type = ResidenceResultType.LogoutResult,
                result = true
            )
            )
        }

        // Logged as soon as the coroutine is launched, usually before the logout work has
        // finished.
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    /*
    * @brief    居住国名キー取得
    * @param    なし
    * @retval   String 居住国名キー
     */
    fun getResidenceCountryName(): String {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        // If the stored country changes, the name key returned here follows that change on the
        // next call.
        val selectResidenceInfo = residentModel.getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country)
        val countryName = selectResidenceInfo.countryNameKey

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: countryNameKey->$countryName")
        return countryName
    }

    /*
    * @brief    居住国のログ対応有無取得
    * @param    なし
    * @retval   Boolean ログ対応有無
     */
    fun getResidenceIsSupportLog(): Boolean {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        val selectResidenceInfo = residentModel.getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country)
        val isSupportLog = selectResidenceInfo.supportLog

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: isSupportLog->$isSupportLog")
        return isSupportLog
    }

    /*
    * @brief    初回起動状態での再起動設定
    * @param    なし
    * @retval   なし
     */
    fun settingRestartFirstBoot(){
        // 再起動時のMainActivity表示設定(再初期表時)
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]:")
        // The whole restart setting is delegated to AppSettingRepository, and this method only
        // adds a log line.
        AppSettingRepository.settingRestartFirstBoot()
    }

    /*
    * @brief    処理結果の通知
    * @param    residenceResult 処理結果の通知
    * @retval   なし
     */
    private fun postEvent(residenceResult: ResidenceResult) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)

        LogUtil.log(
            className,
            methodName,
            "[${Exception().stackTrace[0].lineNumber}]: type->${residenceResult.type.name}"
        )
        // viewModelScope runs on the main dispatcher, so the emit moves off the Default thread
        // that requestLogout uses. If the view model is already cleared, the launch never runs and
        // the event is dropped.
        viewModelScope.launch {
            _event.emit(residenceResult)
        }
    }
}
