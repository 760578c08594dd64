/*
 * Declares what an analytics logger must provide: attaching the login user ID, linking it with the
 * analytics service's own ID, and sending events as key-value maps. Errors and survey answers have
 * their own entry points.
 */
package com.elsadex.xapp.common.analytics

import com.elsadex.xapp.model.user_survey_answers.SurveyAnswerInfo

interface EventLoggerProtocol {
    /**
     * 識別ID（ログイン時のユーザーID）をセットする
     */
    fun setUserID(distinctID: String)

    /**
     * 識別ID（分析サービス上のID）と識別ID（ログイン時のユーザーID）を紐づける
     */
    fun loggingAnalyticsIdLink(distinctId: String, anonymousId: String)

    /**
     * 分析サービスにイベントログを送信する
     *
     * @param [parameter]: イベントログのパラメーター
     */
    fun loggingMultipleEvents(parameter: Map<String, Any>)

    /**
     * 分析サービスにエラーイベントログを送信する
     *
     * @param [parameter]: イベントログのパラメーター
     */
    fun loggingMultipleErrorEvents(parameter: Map<String, Any>)

    /**
     * 分析サービスにアンケートの回答イベントログを送信する
     *
     * @param [surveyAnswerInfo]: アンケートの回答情報
     */
    fun loggingSurveyAnswer(surveyAnswerInfo: SurveyAnswerInfo)
}
