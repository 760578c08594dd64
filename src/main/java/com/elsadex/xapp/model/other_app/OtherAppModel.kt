/*
 * Refreshes the stored name and store link of another app from a remote JSON file, at most about
 * once an hour. retryUpdateOtherAppInfo measures the time since the last attempt and, past 3600
 * seconds, getXhalfAppInfoAWS downloads and parses the file on an IO coroutine and passes each
 * value to a setter that writes it into AppSettingRepository.
 */
package com.elsadex.xapp.model.other_app

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object OtherAppModel {
    val className = OtherAppModel::class.java.simpleName
    /**
     * Starts at LocalDateTime.MIN, so the first check sees a huge gap and always fetches. It marks
     * the last attempt, not the last success.
     */
    private var lastGetOtherAppName: LocalDateTime = LocalDateTime.MIN
    /** JSON key */
    private const val XHALF_APP_NAME = "XhalfAppName"
    private const val XHALF_PLAY_STORE_URL = "XhalfPlayStoreUrl"
    const val XHALF_APP_DEFAULTS_NAME = "X half"
    const val XHALF_APP_DEFAULT_URL = "https://camera-apps.example/app/x_half_app/"


    // function

    /**
     * 他アプリ情報を再取得
     */
    fun retryUpdateOtherAppInfo() {

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "begin.")

        val now = LocalDateTime.now()
        // Whole seconds since the last attempt. For an attempt at 10:00:00, 10:59:59 gives 3599
        // and skips the fetch, while 11:00:01 gives 3601 and fetches.
        val duration = ChronoUnit.SECONDS.between(lastGetOtherAppName, now)
        // 前回取得から1時間(3600秒)を超えていれば再取得
        if (Utils.compareDouble(duration.toDouble(), 3600.0) == NumCompareResult.Big) {
            LogUtil.log(className, methodName, "Time has passed")
            getXhalfAppInfoAWS()
        }

        LogUtil.log(className, methodName, "end.")
    }

    /**
     * 他アプリ情報の取得
     */
    private fun getXhalfAppInfoAWS() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        CoroutineScope(Dispatchers.IO).launch {
            // The timestamp is set before the download. A failed fetch therefore still holds off
            // new attempts for an hour.
            try {
                // 取得日時更新
                lastGetOtherAppName = LocalDateTime.now()

                // データ取得
                val json = Utils.downloadJsonData("https://app-info.example/xapp_app_name/xapp_other_app_info.json")
                val jsonObject = JSONObject(json)

                // AppName
                val name = jsonObject.getString(XHALF_APP_NAME)
                // getString throws when a key is missing. The name is stored before the URL is
                // read, so a file lacking only the URL key still updates the name.
                setXhalfAppName(name)
                // PlayStoreUrl
                val url = jsonObject.getString(XHALF_PLAY_STORE_URL)
                setXhalfPlayStoreUrl(url)

            } catch (e: Exception) {
                LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
        }
    }

    // setter

    /**
     * X half AppName を設定
     *
     * @param xhalfAppName 設定するX halfのアプリ名
     */
    private fun setXhalfAppName(xhalfAppName: String) {
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_XHALF_APP_NAME.rawValue, xhalfAppName
        )
    }

    /**
     * X half PlayStoreUrl を設定
     *
     * @param xhalfPlayStoreUrl 設定するX halfのPlayStoreUrl
     */
    private fun setXhalfPlayStoreUrl(xhalfPlayStoreUrl: String) {
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_XHALF_PLAY_STORE_URL.rawValue, xhalfPlayStoreUrl
        )
    }
}
