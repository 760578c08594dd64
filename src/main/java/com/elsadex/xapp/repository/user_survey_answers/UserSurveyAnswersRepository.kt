package com.elsadex.xapp.repository.user_survey_answers

import com.elsadex.xapp.XappApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.AppDatabase
import com.elsadex.xapp.model.dao.SurveyDao
import com.elsadex.xapp.model.entity.SurveyStatusManagementInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * ユーザアンケートの回答を保持するクラス
 */
object UserSurveyAnswersRepository {

    private val className = UserSurveyAnswersRepository::class.java.simpleName

    /**
     * Room初期化
     */
    private val dao: SurveyDao = AppDatabase.getDatabase(XappApplication.instance).surveyDao()

    /**
     * アンケート情報の登録
     * @param surveyInfoList 登録するアンケート情報
     */
    fun downloadSurveyJsonAsync(surveyInfoList: List<SurveyStatusManagementInfo>) {
        // The method name comes from an anonymous object's enclosing method and is only used as
        // the log tag.
        val methodName = object {}.javaClass.enclosingMethod.name
        // 登録済みのアンケート概要
        val registeredStatusManagementInfoList = runBlocking(Dispatchers.IO) {
            dao.getSurveyStatusManagementInfoList()
        }
        // 未登録のアンケート情報のみ登録する
        val statusManagementInfoList = surveyInfoList.filter { it !in registeredStatusManagementInfoList }
        runBlocking {
            withContext(Dispatchers.IO) {
                dao.insertSurveyStatusManagementInfo(*statusManagementInfoList.toTypedArray())
            }
        }
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * アンケート情報の削除
     */
    fun clearSurveyInfo(): Boolean {
        val methodName = object {}.javaClass.enclosingMethod.name
        return runBlocking {
            withContext(Dispatchers.IO) {
                try {
                    dao.clearSurveyStatusManagementInfo()
                    true
                } catch (e: Exception) {
                    LogUtil.log(
                        className,
                        methodName,
                        e.stackTraceToString(),
                        LogUtil.LogLevel.ERROR
                    )
                    // A failed clear returns false instead of throwing; the finally block still
                    // logs "end." on both paths.
                    return@withContext false
                } finally {
                    LogUtil.log(className, methodName, "end.")
                }
            }
        }
    }

    /**
     * 回答済みアンケート情報の取得
     */
    fun getAnsweredSurveyStatusManagementInfo(): List<SurveyStatusManagementInfo> {
        val methodName = object {}.javaClass.enclosingMethod.name
        return runBlocking {
            withContext(Dispatchers.IO) {
                try {
                    dao.getAnsweredSurveyStatusManagementInfoList()
                } catch (e: Exception) {
                    LogUtil.log(
                        className,
                        methodName,
                        e.stackTraceToString(),
                        LogUtil.LogLevel.ERROR
                    )
                    // On a read error callers get an empty list, the same as when no survey is
                    // answered.
                    return@withContext listOf()
                } finally {
                    LogUtil.log(className, methodName, "end.")
                }
            }
        }
    }

    /**
     * 未回答アンケート情報の取得と更新
     */
    fun checkSurvey() {
        val methodName = object {}.javaClass.enclosingMethod.name
        // The unanswered list is read once up front; rows changed after this read are not picked
        // up by the loop below.
        val unansweredInfoList = runBlocking(Dispatchers.IO) {
            dao.getUnansweredSurveyStatusManagementInfoList()
        }
        // Each row is updated in its own blocking call, so an exception part way stops the loop
        // and leaves earlier updates in place, with no log of the failure.
        unansweredInfoList.forEach { unansweredInfo ->
            runBlocking {
                withContext(Dispatchers.IO) {
                    dao.updateSurveyStatusManagementInfo(unansweredInfo)
                }
            }
        }
        LogUtil.log(className, methodName, "end.")
    }
}
