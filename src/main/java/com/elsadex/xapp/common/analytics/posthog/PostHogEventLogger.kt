package com.elsadex.xapp.common.analytics.posthog

import android.content.Context
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector.EventName
import com.elsadex.xapp.common.analytics.EventLoggerProtocol
import com.elsadex.xapp.model.user_survey_answers.SurveyAnswerInfo
import com.google.gson.Gson
import com.posthog.PostHog
import com.posthog.android.PostHogAndroid
import com.posthog.android.PostHogAndroidConfig

/**
 * Sends the analytics events to PostHog (posthog-android). The SDK is set up once, with its own
 * automatic capturing off: only the events given here are sent.
 */
class PostHogEventLogger(context: Context) : EventLoggerProtocol {

    init {
        val config = PostHogAndroidConfig(API_KEY, HOST).apply {
            captureApplicationLifecycleEvents = false
            captureDeepLinks = false
            captureScreenViews = false
        }
        PostHogAndroid.setup(context.applicationContext, config)
    }

    fun setOptOut(isOptOut: Boolean) {
        if (isOptOut) PostHog.optOut() else PostHog.optIn()
    }

    /** The id PostHog sends under; before setUserID it is the anonymous id. */
    fun getAnonymousId(): String? = PostHog.distinctId().ifEmpty { null }

    override fun setUserID(distinctID: String) {
        PostHog.identify(distinctID)
    }

    override fun loggingAnalyticsIdLink(distinctId: String, anonymousId: String) {
        PostHog.capture(EventName.AnalyticsIdLink.rawValue, distinctId,
            mapOf("DISTINCT_ID" to distinctId, "ANONYMOUS_ID" to anonymousId))
    }

    override fun loggingMultipleEvents(parameter: Map<String, Any>) {
        PostHog.capture(EventName.EventBatch.rawValue, properties = parameter)
    }

    override fun loggingMultipleErrorEvents(parameter: Map<String, Any>) {
        PostHog.capture(EventName.ErrorBatch.rawValue, properties = parameter)
    }

    override fun loggingSurveyAnswer(surveyAnswerInfo: SurveyAnswerInfo) {
        @Suppress("UNCHECKED_CAST")
        val map = Gson().fromJson(Gson().toJson(surveyAnswerInfo), Map::class.java) as Map<String, Any>
        PostHog.capture(EventName.SurveyAnswer.rawValue, properties = map)
    }

    private companion object {
        // Placeholders for the project key and host of the deployment: a .invalid host never
        // resolves (RFC 2606), so no run or test reaches an outside server until they are set.
        const val API_KEY = "phc_xapp"
        const val HOST = "https://posthog.invalid"
    }
}
