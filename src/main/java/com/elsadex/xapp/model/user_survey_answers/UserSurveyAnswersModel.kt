/*
 * Downloads the survey filter JSON and decodes it into SurveyFilterData, returning null when no
 * usable text arrives.
 */
package com.elsadex.xapp.model.user_survey_answers

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.JSONParseUtils
import kotlinx.coroutines.runBlocking

class UserSurveyAnswersModel {
    private val className = this::class.java.simpleName

    fun downloadSurveyJson(): SurveyFilterData? {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        try {
            var defaultJson: String? = null
            Utils.execAwsAPIInForeground(methodName) {
                // runBlocking waits for the download, so defaultJson is already set when the
                // success flag is returned.
                runBlocking {
                    defaultJson = Utils.downloadJsonData("https://survey-host.example/survey/survey.json")
                }
                return@execAwsAPIInForeground defaultJson != null
            }

            // Null or empty JSON skips decoding and ends with a null result.
            if (!defaultJson.isNullOrEmpty()) {
                return JSONParseUtils.decode<SurveyFilterData?>(defaultJson!!)
            }
            LogUtil.log(className, methodName, "Failed to download survey filter data.")
        } finally {
            LogUtil.log(className, methodName, "end.")
        }
        return null
    }
}
