package com.elsadex.xapp.repository.timeline

import android.Manifest
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.ui.AppMainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/**
 * One 5-second tick of the timeline update rule, as MainApplication's timeline job runs it through
 * XAppCommon.checkTimeLineUpdate(context, isAuto = true): the server check runs on every tick on
 * the timeline tab, once an hour on other tabs, once a day in the background, never offline.
 * (The check itself reaches no server here: the call is refused off the network thread.)
 */
@RunWith(RobolectricTestRunner::class)
class TimelineUpdateTickTest {
    private val checks = mutableListOf<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if ("try TimelineRepository.checkUpdateTimeline()" in message) checks.add(message)
        }
    }

    @Before
    fun onlineInTheForegroundOnAnotherTab() {
        Timber.plant(tree)
        shadowOf(MainApplication.instance).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        NetworkMonitorRepository.isNetWorkConnect.value = true
        MainApplication.isForeground = true
        AppSettingRepository.selectedIndex = AppMainViewModel.MenuIndex.Equipment.value
    }

    @After
    fun restore() {
        Timber.uproot(tree)
        MainApplication.isForeground = true
        NetworkMonitorRepository.isNetWorkConnect.value = false
    }

    /** Runs one tick from `counter` and returns (counter after, whether the server check ran). */
    private fun tickFrom(counter: Int): Pair<Int, Boolean> {
        checks.clear()
        TimelineRepository.setCounterForUpdateCheck(counter)
        runBlocking { XAppCommon.checkTimeLineUpdate(MainApplication.context, true) }
        return TimelineRepository.getCounterForUpdateCheck() to checks.isNotEmpty()
    }

    @Test
    fun offlineTheTickOnlyCounts() {
        NetworkMonitorRepository.isNetWorkConnect.value = false

        assertEquals(720 to false, tickFrom(719))
    }

    @Test
    fun onAnotherTabTheCheckRunsOnTheHoursTick() {
        assertEquals(6 to false, tickFrom(5))
        assertEquals(0 to true, tickFrom(719))
    }

    @Test
    fun onTheTimelineTabEveryTickChecks() {
        AppSettingRepository.selectedIndex = AppMainViewModel.MenuIndex.Timeline.value

        assertEquals(5 to true, tickFrom(5))
    }

    @Test
    fun inTheBackgroundTheCheckRunsOnTheDaysTick() {
        MainApplication.isForeground = false

        assertEquals(720 to false, tickFrom(719))
        assertEquals(0 to true, tickFrom(720 * 24 - 1))
    }

    @Test
    fun beforeTheFirstTimelineVisitNoCheckWithoutNotificationPermission() {
        shadowOf(MainApplication.instance).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppSettingRepository.appSettingInfoRepository.bFirstDisplayTimeline = true
        AppSettingRepository.selectedIndex = AppMainViewModel.MenuIndex.Timeline.value

        assertEquals(6 to false, tickFrom(5))
    }
}
