/*
 * Keeps survey status rows in the local database through the survey DAO, downloads the server's
 * survey filter, and holds the Compose state for the survey answer screen. retryGetSurveyJson
 * allows a download at most once per interval, starts a coroutine that records its thread, and the
 * private downloadSurveyJsonAsync checks the network, turns the country's permission bits into
 * survey IDs "1" to "4", and inserts rows for IDs not yet stored. checkSurvey picks a due
 * unanswered survey. initializeDisplayInfoList builds the two questions, and sendAnswers reads
 * their selections, marks the row answered and persists it. Many DAO calls run blocking on
 * Dispatchers.IO while holding the shared lock.
 */
package com.elsadex.xapp.repository.user_survey_answers

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.dao.SurveyDao
import com.elsadex.xapp.model.entity.SurveyStatusManagementInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.user_survey_answers.SurveyAnswerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.concurrent.thread
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CountryCode
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.user_survey_answers.UserSurveyAnswersDisplayInfo
import com.elsadex.xapp.model.user_survey_answers.UserSurveyAnswersDrumPickerInfo
import com.elsadex.xapp.model.user_survey_answers.UserSurveyAnswersModel
import com.elsadex.xapp.model.user_survey_answers.UserSurveyAnswersRadioGroupInfo
import com.elsadex.xapp.model.user_survey_answers.UserSurveyQuestionType
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import java.time.LocalDateTime
import java.time.chrono.ThaiBuddhistDate
import java.time.temporal.ChronoField
import java.util.concurrent.locks.ReentrantLock

/**
 * ユーザアンケートの回答を保持するクラス
 */
object UserSurveyAnswersRepository {
    /**
     * Used as the tag for every log entry written by this object.
     */
    private val className = this::class.java.simpleName

    /**
     * Resolved when the object is first accessed, so MainApplication.dataBase must already exist
     * by then.
     */
    private val dao =  MainApplication.dataBase.surveyDao()

    /**
     * アンケート情報の登録
     * @param surveyInfoList 登録するアンケート情報
     */
    fun downloadSurveyJsonAsync(surveyInfoList: List<SurveyStatusManagementInfo>) {
        // Unlike the other methods, this overload logs only an "end." entry.
        val methodName = object {}.javaClass.enclosingMethod.name
        // 登録済みのアンケート概要
        val registeredStatusManagementInfoList = runBlocking(Dispatchers.IO) {
            // All stored rows are read so that only new entries are inserted below.
            dao.getSurveyStatusManagementInfoList()
        }
        // 未登録のアンケート情報のみ登録する
        val statusManagementInfoList = surveyInfoList.filter { it !in registeredStatusManagementInfoList.orEmpty() }
        runBlocking {
            withContext(Dispatchers.IO) {
                // When every entry is already stored, an empty array is passed.
                dao.insertSurveyStatusManagementInfo(statusManagementInfoList.toTypedArray())
            }
        }
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * Clears the status table and the download timestamp; it returns true on success and otherwise
     * lets the DAO exception propagate after unlocking.
     */
    fun clearSurveyInfo(): Boolean{
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        // Resetting the timestamp lets the next retryGetSurveyJson download at once instead of
        // waiting out the interval.
        lastGetSurveyFilterData = null

        lock.lock()// lock
        return try{
            runBlocking(Dispatchers.IO) {
                dao.clearSurveyStatusManagementInfo()
                true
            }
        }finally{
            lock.unlock()// unLock
        }
    }

    /**
     * 回答済みのアンケート情報管理テーブルを取得
     *
     * @return 取得結果
     */
    private fun getAnsweredSurveyStatusManagementInfo(): List<SurveyStatusManagementInfo> {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        lock.lock()// lock

        try {
            return runBlocking(Dispatchers.IO) {
                // A null DAO result becomes an empty list.
                dao.getAnsweredSurveyStatusManagementInfoList().orEmpty()
            }
        } finally {
            lock.unlock()// unLock
        }
    }

    /**
     * アンケート回答日時の確認
     *
     * @return 回答するべきアンケートID, バージョン情報
     */
    fun checkSurvey(): Pair<String, String>? {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        // Holds the selection; it is captured by the lambda, hence var with the !! reads at the
        // end.
        var surveyStatusManagementInfo: SurveyStatusManagementInfo? = null
        // 一度も回答していない場合
        val surveyInfoList = runBlocking(Dispatchers.IO) {
            dao.getUnansweredSurveyStatusManagementInfoList().orEmpty()
        }
        if (surveyInfoList.isEmpty()) {
            LogUtil.log(className, methodName, "No unanswered survey.")
            return null
        }
        val now = LocalDateTime.now()

        surveyInfoList.forEach surveyInfoList@{ it ->
            if ((surveyStatusManagementInfo == null) && (it.NextShowTime == null)) {
                surveyStatusManagementInfo = it
            } else if (surveyStatusManagementInfo == null && it.NextShowTime!! < now) {
                surveyStatusManagementInfo = it
            }
            // The chosen survey is not postponed, so it stays due.
            if (surveyStatusManagementInfo?.SurveyID == it.SurveyID) {
                return@surveyInfoList
            }
            // Surveys whose time has not come yet keep their existing NextShowTime.
            if ((it.NextShowTime != null) && (it.NextShowTime!! > now)) {
                return@surveyInfoList
            }
            // 60 * 60 * 24 = 86400 seconds, so the next showing is one day from now.
            it.NextShowTime = now.plusSeconds(60 * 60 * 24L)
            // lock
            lock.lock()
            try {
                runBlocking(Dispatchers.IO) {
                    dao.updateSurveyStatusManagementInfo(it)
                }
            } finally {
                // unLock
                lock.unlock()
            }
        }
        LogUtil.log(className, methodName, "end.")
        // Null when no unanswered survey is due.
        return if (surveyStatusManagementInfo != null) { Pair(surveyStatusManagementInfo!!.SurveyID, surveyStatusManagementInfo!!.VersionInfo)} else null
    }

    /**
     * Set to the worker thread while a download coroutine runs, and null otherwise; the private
     * downloader returns early when it is null.
     */
    private var threadGetSurveyFilterData: Thread? = null

    /**
     * アンケート情報管理テーブルを取得
     *
     * @return 取得結果
     */
    fun getSurveyStatusManagementInfo(surveyID : String, versionInfo: String) : SurveyStatusManagementInfo? {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        lock.lock()// lock

        try {
            return runBlocking(Dispatchers.IO) {
                dao.getSurveyStatusManagementInfo(surveyID, versionInfo)
            }
        } finally {
            lock.unlock()// unLock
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

        // The row update runs before the analytics log. If logging throws, the update is already
        // stored, yet false is returned.
        return withContext(Dispatchers.IO) {
            try {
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
     * Returns true once the row is written; a DAO failure propagates after unlocking.
     */
    fun updateSurveyStatusManagementInfo(info : SurveyStatusManagementInfo) : Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        lock.lock()// lock

        return try {
            runBlocking(Dispatchers.IO) {
                dao.updateSurveyStatusManagementInfo(info)
                true
            }
        } finally {
            lock.unlock()// unLock
        }
    }

    private fun startGetSurveyJsonThread(){
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        // Each call launches in a new scope on Dispatchers.Default, and the job is not kept, so
        // nothing here cancels it.
        CoroutineScope(Dispatchers.Default).launch {
            // Recording the thread is what lets downloadSurveyJsonAsync pass its guard.
            threadGetSurveyFilterData = Thread.currentThread()
            //サーバ接続確認
            downloadSurveyJsonAsync()
            threadGetSurveyFilterData = null
        }
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * Shared by the methods that read or write the status table from different threads.
     */
    private val lock = ReentrantLock()//ロック

    // ユーザーアンケートに回答する画面表示用データリスト
    val displayInfoList = mutableStateListOf<UserSurveyAnswersDisplayInfo>()

    /**
     * Compose state that the downloader sets to true whether it succeeded or not; nothing here
     * sets it back to false.
     */
    var isCompletedDownloadSurveyFilter by mutableStateOf(false)

    // アンケート情報の再取得間隔（秒）
    private const val DEFINE_RETRY_THREAD_INTERVAL = 3600

    // アンケートのid
    private var surveyIdMap = mutableMapOf<String, Boolean>()

    /**
     * Supplies the survey filter JSON through downloadSurveyJson.
     */
    private val model = UserSurveyAnswersModel()

    /**
     * Time of the last download attempt; null means none yet, or cleared by clearSurveyInfo.
     */
    private var lastGetSurveyFilterData: LocalDateTime? = null

    // ドラムピッカーで最初に表示される年（現在の何年前か）
    private const val DRUM_ROLL_DEFAULT_INDEX = 35

    /**
     * The picker lists 101 years from Y-100 up to the current year Y. The default index of 100 -
     * 35 = 65 therefore selects Y-35.
     */
    private const val DRUM_ROLL_YEAR_RANGE = 100

    /**
     * 画面表示用データの初期化
     */
    fun initializeDisplayInfoList() {
        // Must run before sendAnswers, which reads the selections from this list.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        displayInfoList.clear()
        // Clearing and refilling the same state list, rather than replacing it, keeps existing
        // Compose observers attached.
        displayInfoList.addAll(createDisplayInfo())
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * 画面表示用データ生成
     *
     * @return 生成した画面表示用データ
     */
    private fun createDisplayInfo(): List<UserSurveyAnswersDisplayInfo> {
        // 画面表示用データのリストを作成
        return mutableListOf(
            UserSurveyAnswersDisplayInfo(
                UserSurveyQuestionType.RadioButtonOnly,
                MainApplication.context.getString(R.string._60_01_005),
                UserSurveyAnswersRadioGroupInfo(listOf(
                    MainApplication.context.getString(R.string._60_01_006),
                    MainApplication.context.getString(R.string._60_01_007),
                    MainApplication.context.getString(R.string._60_01_008),
                    MainApplication.context.getString(R.string._60_01_009)
                ), 0)
            ),
            UserSurveyAnswersDisplayInfo(
                UserSurveyQuestionType.DrumPicker,
                MainApplication.context.getString(R.string._60_01_010),
                UserSurveyAnswersRadioGroupInfo(listOf(
                    MainApplication.context.getString(R.string._60_01_011),
                    MainApplication.context.getString(R.string._60_01_012)
                ), 0),
                UserSurveyAnswersDrumPickerInfo(createDrumPickerItemList(), DRUM_ROLL_YEAR_RANGE - DRUM_ROLL_DEFAULT_INDEX, false)
            ),
        )
    }

    /**
     * ドラムピッカーの項目生成
     *
     * @return ドラムピッカーの項目リスト
     */
    private fun createDrumPickerItemList(): List<String>{
        // Gregorian year, used unless the residence is Thailand.
        var currentYear = LocalDateTime.now().year  // 西暦を取得
        // タイ地域の場合、表示される年を仏暦に変換する
        if (Utils.getResidence().countryCode == CountryCode.TH.value) {
            // For Thailand the Buddhist-era year number is used, so the picker labels are shifted
            // as a whole.
            currentYear = ThaiBuddhistDate.now().get(ChronoField.YEAR)  // 仏暦を取得
        }

        // DRUM_ROLL_YEAR_RANGE = 100
        return MutableList(DRUM_ROLL_YEAR_RANGE + 1){ index ->
            (currentYear - (DRUM_ROLL_YEAR_RANGE - index)).toString()
        }
    }

    /**
     * アンケート回答データの送信
     *
     * @return 更新結果
     */
    fun sendAnswers(surveyID : String, versionInfo: String) : Boolean {
        // Returns false when no row exists for the ID and version; otherwise it returns the result
        // of the suspend overload.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        val surveyStatusManagementInfo = getSurveyStatusManagementInfo(surveyID, versionInfo)
        if(surveyStatusManagementInfo == null){
            LogUtil.log(className, methodName, "surveyStatusManagementInfo is null.")
            return false
        }
        val surveyAnswerInfo = SurveyAnswerInfo(surveyID)
        // The position in displayInfoList decides which answer slot is filled.
        for((index, displayinfo) in displayInfoList.withIndex()){
            val radioGroupInfo = displayinfo.radioGroupInfo
            val answer = when (displayinfo.type) {
                // Stores the text of the selected option, not its index.
                UserSurveyQuestionType.RadioButtonOnly -> radioGroupInfo.itemList[radioGroupInfo.selectedIndex]
                UserSurveyQuestionType.DrumPicker ->{
                    // ラジオボタンの選択肢選択画面
                    if(radioGroupInfo.selectedIndex == 0){
                        // Option 0 answers with the first radio label, and the picker is ignored.
                        radioGroupInfo.itemList[0]
                    }else{
                        // ドラムピッカーの年選択画面
                        val drumPickerInfo = displayinfo.drumPickerInfo!!
                        val drumPickerList = drumPickerInfo.itemList
                        // Stores the year string. Example: selectedIndex 65 with current year Y
                        // gives "Y-35".
                        drumPickerList[drumPickerInfo.selectedIndex]
                    }
                }
            }
            // Only positions 0 to 9 are mapped; with the two questions built here, only
            // surveyAnswer1 and surveyAnswer2 are set.
            when(index){
                0 -> surveyAnswerInfo.surveyAnswer1 = answer
                1 -> surveyAnswerInfo.surveyAnswer2 = answer
                2 -> surveyAnswerInfo.surveyAnswer3 = answer
                3 -> surveyAnswerInfo.surveyAnswer4 = answer
                4 -> surveyAnswerInfo.surveyAnswer5 = answer
                5 -> surveyAnswerInfo.surveyAnswer6 = answer
                6 -> surveyAnswerInfo.surveyAnswer7 = answer
                7 -> surveyAnswerInfo.surveyAnswer8 = answer
                8 -> surveyAnswerInfo.surveyAnswer9 = answer
                9 -> surveyAnswerInfo.surveyAnswer10 = answer
            }
        }
        // AnswerFlag is set on the in-memory row before sendAnswers, so the send persists
        // the answered state.
        surveyStatusManagementInfo.AnswerFlag = true

        // lock
        lock.lock()
        try {

            return runBlocking(Dispatchers.IO) {
                // Resolves to the suspend overload, run blocking while the lock is held.
                sendAnswers(surveyStatusManagementInfo, surveyAnswerInfo)
            }
        } finally {
            // unLock
            lock.unlock()
        }
    }

    /**
     * A download starts when no attempt has been recorded or when Utils.checkDateInterval returns
     * true for the last attempt and 3600 seconds.
     */
    fun retryGetSurveyJson(){
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        if(lastGetSurveyFilterData != null){
            val entryTime = lastGetSurveyFilterData!!
            if(!Utils.checkDateInterval(entryTime, DEFINE_RETRY_THREAD_INTERVAL.toDouble())){
                LogUtil.log(className, methodName, "end.")
                return
            }
        }
        LogUtil.log(className, methodName, "Time has passed.")
        startGetSurveyJsonThread()
        LogUtil.log(className, methodName, "end.")
    }

    // バックグラウンド処理で実行する
    private fun downloadSurveyJsonAsync(){
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        // Only the coroutine from startGetSurveyJsonThread sets this thread, so a direct call
        // without it does nothing.
        if(threadGetSurveyFilterData == null){
            LogUtil.log(className, methodName, "Thread not exist.")
            return
        }
        try {
            // ネットワーク接続状況確認
            if (!NetworkMonitorRepository.isNetWorkConnect.value) {
                LogUtil.log(
                    className,
                    methodName,
                    ErrorCode.ERROR_NETWORK_NOT_CONNECTED.toString(),
                    LogUtil.LogLevel.ERROR
                )
                // Returning inside try still runs the finally block, so failed attempts also
                // restart the retry interval.
                return
            }
            // A null result also ends the attempt, and the time is still recorded.
            val surveyFilterData = model.downloadSurveyJson()
            if (surveyFilterData == null) {
                return
            }
            val myCountry = AppSettingRepository.appSettingInfoRepository.country

            // 国設定と一致する国のアンケート許可情報を採用する
            // 回答対象外の場合 null とする
            val permission =  surveyFilterData.countries.find { it.targetCountry == myCountry }?.surveyPermissionsBit
            if(permission == null){
                LogUtil.log(className, methodName, "No survey")
                return
            }

            // Example: permission 5 yields IDs "1" and "3".
            val surveyIDList = getSurveyIDList(permission)
            if(surveyIDList.isEmpty()){
                LogUtil.log(className, methodName, "There aren't registered information.")
                return
            }
            val latestIDList =
                runBlocking {
                    // Already on a background thread, so no IO dispatcher is given for this read.
                    dao.getSurveyStatusManagementInfoList()
                }
            // サーバから取得したアンケートIDのうち、登録されていないIDのリストを作成
            val dbIDList = surveyIDList.filter { value -> !(latestIDList.orEmpty().any { it.SurveyID == value }) }
            // アンケート評価状態管理情報を登録
            val surveyStatusManagementInfoList = ArrayList<SurveyStatusManagementInfo>()
            dbIDList.forEach {
                // Each new row takes the survey version from the downloaded filter.
                surveyStatusManagementInfoList.add(SurveyStatusManagementInfo(surveyFilterData.surveyVersion, it))
            }
            // lock
            lock.lock()
            try {
                runBlocking(Dispatchers.IO) {
                    // The public overload filters once more against stored rows by equality before
                    // inserting.
                    downloadSurveyJsonAsync(surveyStatusManagementInfoList)
                }
            } finally {
                // unLock
                lock.unlock()
            }

        } finally {
            // 成功、失敗に限らず、現在時刻を登録
            lastGetSurveyFilterData = LocalDateTime.now()
            // アンケートID取得完了フラグを更新
            isCompletedDownloadSurveyFilter = true
            LogUtil.log(className, methodName, "end.")
        }
    }

    /**
     * アンケートIDリストを取得
     *
     * @param permission アンケート許可情報
     * @return アンケートIDリスト
     */
    private fun getSurveyIDList(permission : Int) : List<String> {
        // Bit 0 maps to "1" through bit 3 to "4". All four keys are overwritten on each call, so a
        // value from an earlier call never carries over.
        surveyIdMap["1"] = (permission and (1 shl 0)) != 0
        surveyIdMap["2"] = (permission and (1 shl 1)) != 0
        surveyIdMap["3"] = (permission and (1 shl 2)) != 0
        surveyIdMap["4"] = (permission and (1 shl 3)) != 0
        // mutableMapOf keeps insertion order, so the IDs come back in ascending order "1" to "4".
        return surveyIdMap
            .filterValues { it } // true の値のみを
            .keys                 // キーのリストを取得
            .toList()             // リストに変換して返す
    }
}
