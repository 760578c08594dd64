package com.elsadex.xapp.common.analytics.posthog

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.posthog.PostHog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1 analytics opt-in: the choice of the privacy screen switches PostHog sending (MainApplication set the logger up). */
@RunWith(RobolectricTestRunner::class)
class PostHogEventLoggerTest {

    @Test
    fun analyticsChoiceSwitchesPostHogOptOut() {
        AnalyticsDataCollector.setAnalyticsCollectionEnabled(false)
        assertTrue(PostHog.isOptOut())
        AnalyticsDataCollector.setAnalyticsCollectionEnabled(true)
        assertFalse(PostHog.isOptOut())
    }
}
