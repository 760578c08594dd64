package com.elsadex.xapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.other_app.OtherAppModel
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationService
import com.elsadex.xapp.repository.user_survey_answers.UserSurveyAnswersRepository
import com.elsadex.xapp.standin.Backend
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.ui.pairing.NavigateActivity
import com.elsadex.xapp.common.NavigateIntentKey
import com.elsadex.xapp.ui.user_survey_answers.UserSurveyAnswersActivity
import java.io.File
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The jobs that fetch from the plain hosts (app update, other app, survey, firmware information and
 * download, automatic firmware pre-download, equipment refresh), run from the program's start against
 * the Backend stand-in: Utils.hostsBase points the fixed hosts at it, its data folder holds the files.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostsJobsTest {
    private val run = AppRun("hosts-")
    private val data get() = backend.data

    @Before
    fun newProcess() {
        // Android starts each run in a new process; Robolectric keeps the app's objects of the run
        // before, so their hourly "last fetched" times are set back as a new process has them.
        for ((owner, name, value) in listOf(Triple(OtherAppModel::class.java, "lastGetOtherAppName", LocalDateTime.MIN),
            Triple(UserSurveyAnswersRepository::class.java, "lastGetSurveyFilterData", null))) {
            owner.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        data.deleteRecursively()
        data.mkdirs()
        backend.requests.clear()
        Host.providers()
        Host.bindable(PeriodicFetchingInformationService::class.java)
        org.robolectric.shadows.ShadowLog.stream = System.out // DEBUG
        if (timber.log.Timber.treeCount == 0) timber.log.Timber.plant(timber.log.Timber.DebugTree()) // DEBUG
    }

    /** The services the start asked for run, and the device is on its home Wi-Fi. */
    private fun online() {
        println("PLO " + androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.currentState + " " + shadowOf(run.app).peekNextStartedService()) // DEBUG
        println("STARTED " + Host.startServices().map { it.javaClass.simpleName }) // DEBUG
        Host.network()
        println("NET " + com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository.isNetWorkConnect.value) // DEBUG
    }

    private fun write(path: String, text: String) = File(data, path).apply { parentFile.mkdirs() }.writeText(text)

    /** The texts of the Android views on [activity]'s screen. */
    private fun viewTexts(activity: Activity): List<String> {
        run.settle()
        fun walk(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { walk(view.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(activity.window.decorView)
    }

    /** Settles the main looper until [done], for at most [seconds] of real time (the app's threads run meanwhile). */
    private fun await(seconds: Int, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            run.settle()
        }
        return true
    }

    @Test
    fun theStartBringsTheForceUpdateNoticeTheOtherAppNameAndTheSurveyOfTheCountry() {
        val country = ResidentModel().defaultResidenceInfo.countryCode
        write("app_update/xapp_update_android.json",
            """[{"required_version":"99.0","update_url":"https://store.example/xapp","target_country":"all"}]""")
        write("xapp_app_name/xapp_other_app_info.json", """{"XhalfAppName":"Half Frame","XhalfPlayStoreUrl":"https://store.example/half"}""")
        write("survey/survey.json", """{"survey_version":"2","countries":[{"target_country":"$country","survey_permissions_bit":1}]}""")

        val tabs = run.firstLaunch(::online)

        // app update: the force-update notice over the main tabs
        Thread.sleep(3000); println("REQUESTS " + backend.requests.map { it.method + " " + it.path }) // DEBUG
        assertTrue(await(20) { viewTexts(tabs).contains(tabs.getString(R.string._00_01B_001)) })

        // other app: the name fetched at the start, on the screen pairing opens for that camera
        val navigate = Robolectric.buildActivity(NavigateActivity::class.java, Intent(tabs, NavigateActivity::class.java)
            .putExtra(NavigateIntentKey.PCUpdateUrl.value, "").putExtra(NavigateIntentKey.NavigateType.value, ScreenKind.NavigateOtherAppView)).setup().get()
        assertTrue(viewTexts(navigate).any { it.contains("Half Frame") })

        // survey: 30 s after the start the survey opens; the answer is kept as given
        assertTrue(await(60) { shadowOf(tabs).peekNextStartedActivity()?.component?.className == UserSurveyAnswersActivity::class.java.name })
        val survey = run.opened<UserSurveyAnswersActivity>(tabs)
        run.nodes(survey).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!(0f, 10_000f)
        run.press(survey, survey.getString(R.string._60_01_003))
        val answered = runBlocking { MainApplication.dataBase.surveyDao().getAnsweredSurveyStatusManagementInfoList() }.orEmpty()
        assertEquals(listOf("1"), answered.map { it.SurveyID })
    }

    @Test
    fun aLowerRequiredVersionAndASurveyForAnotherCountryBringNothing() {
        write("app_update/xapp_update_android.json", """{"required_version":"0.9","update_url":"https://store.example/xapp","target_country":"all"}""")
        write("survey/survey.json", """{"survey_version":"2","countries":[{"target_country":"ZZ","survey_permissions_bit":15}]}""")

        val tabs = run.firstLaunch(::online)

        assertTrue(await(20) { backend.requests.map { it.path }.containsAll(listOf("app_update/xapp_update_android.json", "survey/survey.json")) })
        run.settle()
        assertFalse(viewTexts(tabs).contains(tabs.getString(R.string._00_01B_001)))
        assertTrue(runBlocking { MainApplication.dataBase.surveyDao().getSurveyStatusManagementInfoList() }.isNullOrEmpty())
    }

    companion object {
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend(File("target/hosts-backend")).start()
            Utils.hostsBase = backend.url("")
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            Utils.hostsBase = null
            backend.stop()
        }
    }
}
