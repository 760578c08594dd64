package com.elsadex.xapp.repository.user_survey_answers

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.entity.SurveyStatusManagementInfo
import com.elsadex.xapp.model.user_survey_answers.SurveyAnswerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.concurrent.thread

object UserSurveyAnswersRepository {
    private val className: String = this::class.java.simpleName
    private var threadGetSurveyFilterData: Thread? = null

    /**
     * アンケート回答データ管理情報の取得
     *
     * @param surveyID アンケートID
     * @param versionInfo バージョン情報
     * @return アンケート+バージョンの回答データ管理情報（Null：取得失敗）
     */
    fun getSurveyStatusManagementInfo(
        surveyID: String,
        versionInfo: String
    ): SurveyStatusManagementInfo? {
        // The anonymous object's enclosing method gives this function's name, used only as a log
        // tag.
        val methodName = object {}.javaClass.enclosingMethod.name

        // runBlocking holds the calling thread until the IO work ends, so callers get the result
        // synchronously and should not call this from a thread that must stay responsive.
        return runBlocking {
            withContext(Dispatchers.IO) {
                try {
                    dao.getSurveyStatusManagementInfo(surveyID, versionInfo)
                } catch (e: Exception) {
                    LogUtil.log(
                        className,
                        methodName,
                        e.stackTraceToString(),
                        LogUtil.LogLevel.ERROR
                    )
                    // Any exception is logged and turned into null, the same result the doc gives
                    // for a failed fetch.
                    null
                } finally {
                    // "end." is logged on both the success and the failure path.
                    LogUtil.log(className, methodName, "end.")
                }
            }
        }
    }

    /**
     * アンケート回答送信
     *
     * @param surveyStatusManagementInfo アンケート回答データ管理情報
     * @param answerInfo アンケート回答情報
     * @return 成功可否
     */
    suspend fun sendAnswers(
        surveyStatusManagementInfo: SurveyStatusManagementInfo,
        answerInfo: SurveyAnswerInfo
    ): Boolean {
        val methodName = object {}.javaClass.enclosingMethod.name

        return withContext(Dispatchers.IO) {
            try {
                // The survey answer is sent to analytics only after this update returns; if the
                // update throws, no answer is logged and false is returned.
                dao.updateSurveyStatusManagementInfo(surveyStatusManagementInfo)
                // アンケート回答送信ログ
                AnalyticsDataCollector.loggingSurveyAnswer(answerInfo)
                true
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    methodName,
                    e.stackTraceToString(),
                    LogUtil.LogLevel.ERROR
                )
                false
            } finally {
                LogUtil.log(className, methodName, "end.")
            }
        }
    }

    /**
     * アンケート回答データ管理情報更新
     *
     * @param info アンケート回答データ管理情報
     * @return 成功可否
     */
    fun updateSurveyStatusManagementInfo(info: SurveyStatusManagementInfo): Boolean {
        val methodName = object {}.javaClass.enclosingMethod.name

        // Blocks the caller like the fetch above; failures come back as false instead of an
        // exception.
        return runBlocking {
            withContext(Dispatchers.IO) {
                try {
                    dao.updateSurveyStatusManagementInfo(info)
                    true
                } catch (e: Exception) {
                    LogUtil.log(
                        className,
                        methodName,
                        e.stackTraceToString(),
                        LogUtil.LogLevel.ERROR
                    )
                    false
                } finally {
                    LogUtil.log(className, methodName, "end.")
                }
            }
        }
    }

    /**
     * アンケートjsonダウンロードスレッド開始
     */
    fun startGetSurveyJsonThread() {
        val methodName = object {}.javaClass.enclosingMethod.name

        // launch returns at once, so this function never waits for the download.
        CoroutineScope(Dispatchers.IO).launch {
            // スレッド未起動の場合のみ起動し、終了まで待つ
            if (threadGetSurveyFilterData == null) {
                LogUtil.log(
                    className,
                    methodName,
                    "Create GetSurveyFilterData thread."
                )
                // thread {} starts the new thread right away.
                threadGetSurveyFilterData = thread {
                    downloadSurveyJsonAsync()
                }
                LogUtil.log(
                    className,
                    methodName,
                    "GetSurveyFilterData thread start."
                )
                // join keeps this coroutine until the download finishes; clearing the field
                // afterwards lets a later call start a new download.
                threadGetSurveyFilterData?.apply {
                    join()
                    threadGetSurveyFilterData = null
                }
            }
        }
    }
}
