package com.elsadex.xapp

import android.app.Activity
import android.app.NotificationManager
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.common.UserInfoConfigCellPosition
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationService
import com.elsadex.xapp.standin.Backend
import com.elsadex.xapp.standin.BackendFunctions
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.standin.SignIn
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.common.UserInputView
import com.elsadex.xapp.ui.configuration.TextInputActivity
import com.elsadex.xapp.ui.configuration.UserInfoConfigActivity
import com.elsadex.xapp.ui.login.LoginActivity
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/**
 * The cloud jobs from the program's start, against the backend stand-in (Backend + BackendFunctions, its
 * data folder written here) and the sign-in stand-in (SignIn).
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloudJobsTest {
    private companion object {
        const val DAY = """{"UserUID": "U3", "LocalDate": "2024/05/03 00:00:00", "TimeZone": "+0900", "DailyTzActivityUID": "D1",
            "CommentTitle": "Harbour walk", "CommentDetail": "", "PlaceName": "Harbour", "ThumbnailURL": "", "ShotCount": 24,
            "RecordingTime": 95, "TransferCount": 3, "LastUpdateGMT": "2024/05/03 12:00:00", "FirstGMT": "2024/05/03 01:00:00",
            "LastGMT": "2024/05/03 07:00:00", "FirstLocalDateTime": "2024/05/03 10:00:00", "LastLocalDateTime": "2024/05/03 16:00:00",
            "GPSInfoList": [{"Latitude": 35.01, "Longitude": 139.01}, {"Latitude": 35.02, "Longitude": 139.03}]}"""
    }

    private val run = AppRun("cloud-")
    private val data: File = Files.createTempDirectory("backend").toFile()
    private val backend = BackendFunctions(Backend(data, latency = 300)).install()

    @Before
    fun start() {
        // Frames come as the clock goes (a spinner runs while the timeline loads; unpaused, its frames never end).
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        backend.start()
    }

    @After
    fun stop() {
        backend.stop()
        data.deleteRecursively()
    }

    @Test
    fun accountNewUserNicknameLinkLogoutAndDelete() {
        SignIn.user = "user-1"
        val tabs = run.firstLaunch(country = "fr")  // a residence with the activity log (supportLog)
        run.tab(tabs, "setting")
        run.pressRow(tabs, "_50_01A_084")

        // A provider, then registuser and user_login: a new user is asked for a nickname.
        val login = run.opened<LoginActivity>(tabs)
        while (shadowOf(login).nextStartedActivity != null) Unit  // the main screen's permission request, left to the system
        run.tap(login, R.id.loginButtonGoogle)
        until("the nickname screen") { shadowOf(login).peekNextStartedActivity() != null }
        val input = run.opened<TextInputActivity>(login)

        // An empty nickname is refused: the note shows and nothing is sent.
        val name = input.findViewById<UserInputView>(R.id.userInputView)
        name.inputText = ""
        run.tap(input, R.id.enterButton)
        assertEquals(View.VISIBLE, input.findViewById<View>(R.id.notificationLabel).visibility)
        assertTrue(backend.requests.none { it.path.startsWith("api/modifyuser") })

        name.inputText = "Hana"
        run.tap(input, R.id.enterButton)
        until("the nickname saved") { input.isFinishing }
        run.back(input, login)
        run.back(login, tabs)
        assertEquals(listOf("registuser", "user_login", "modifyuser"), functions().filter { it in setOf("registuser", "user_login", "modifyuser") })
        assertEquals("Hana", users().getJSONObject(0).getString("Nickname"))

        // Settings shows it.
        run.pressRow(tabs, "_50_01A_084")
        val info = run.opened<UserInfoConfigActivity>(tabs)
        assertTrue(viewTexts(info).contains("Hana"))

        // Link a second sign-in (integration): the user signs out, then in with another provider.
        run.touchRow(info, UserInfoConfigCellPosition.AccountIntegration.value)
        run.tap(info, R.id.btnW1)
        SignIn.user = "user-2"
        until("the sign-in for the link") { shadowOf(info).peekNextStartedActivity() != null }
        val link = run.opened<LoginActivity>(info)
        run.tap(link, R.id.loginButtonApple)
        until("the link's confirmation") { link.viewModel.isShownCustomModal.get() == true }
        run.tap(link, R.id.btnW1)
        until("the link") { link.isFinishing }
        run.back(link, info)
        run.back(info, tabs)
        val account = users().getJSONObject(0).getString("UserUID")
        assertEquals(listOf("google_user-1" to account, "apple_user-2" to account),
            (0 until users().length()).map { users().getJSONObject(it).let { u -> u.getString("CognitoUID") to u.getString("UserUID") } })

        // Logout.
        run.pressRow(tabs, "_50_01A_084")
        val out = run.opened<UserInfoConfigActivity>(tabs)
        run.touchRow(out, UserInfoConfigCellPosition.Logout.value)
        run.tap(out, R.id.btnW1)
        until("the logout") { out.isFinishing }
        run.back(out, tabs)
        assertTrue(functions().last() == "user_logout")

        // The user returns (no nickname asked) and deletes the account.
        SignIn.user = "user-1"
        run.pressRow(tabs, "_50_01A_160")
        val again = run.opened<LoginActivity>(tabs)
        run.tap(again, R.id.loginButtonGoogle)
        until("the login") { again.isFinishing }
        run.back(again, tabs)
        run.pressRow(tabs, "_50_01A_084")
        val delete = run.opened<UserInfoConfigActivity>(tabs)
        run.touchRow(delete, UserInfoConfigCellPosition.Delete.value)
        run.tap(delete, R.id.viewCheckBox)
        run.tap(delete, R.id.btnW1)
        until("the account deleted") { delete.isFinishing }
        assertEquals(0, users().length())
    }

    @Test
    fun timelineGlobalThenTheUsersCardsAndTheUpdateBadge() {
        write("timeline/global.json", """[
            {"TimeLineCardType": "NoLogin", "TimeLineCardUID": "G0", "GMT": "", "Priority": 5},
            {"TimeLineCardType": "Notification", "TimeLineCardUID": "G1", "GMT": "2024/05/01 09:00:00", "Priority": 5,
             "NotificationActivity": {"Html": "<p>Welcome</p>", "URL": "", "LangUID": "eng"}}]""")
        write("users.json", """[{"CognitoUID": "google_user-3", "UserUID": "U3", "Nickname": "Kai"}]""")
        write("timeline/U3.json", """[
            {"TimeLineCardType": "DailyTzActivity", "TimeLineCardUID": "C1", "GMT": "2024/05/03 10:00:00", "Priority": 3,
             "OwnerName": "Kai", "ActivityDailyTz": {"DailyTzActivityUID": "D1"}},
            {"TimeLineCardType": "Notification", "TimeLineCardUID": "C2", "GMT": "2024/05/02 08:00:00", "Priority": 5,
             "NotificationActivity": {"Html": "<p>Service notice</p>", "URL": "", "LangUID": "eng"}},
            {"TimeLineCardType": "NewCameraLens", "TimeLineCardUID": "C3", "GMT": "2024/05/01 08:00:00", "Priority": 3,
             "NotificationNewCameraLens": {"ModelName": "XC-20", "DisplayName": "XC-20", "YNumber": "", "ImageURL": "${backend.url("images/xc20.png")}",
              "LocalDate": "2024/05/01 00:00:00", "TimeZone": "+0900", "Type": "Camera"}}]""")
        write("activity/D1.json", DAY)
        SignIn.user = "user-3"
        Host.providers()
        Host.bindable(PeriodicFetchingInformationService::class.java)
        val tabs = run.firstLaunch({ Host.startServices(); Host.network() }, country = "fr")

        // Logged out: the global list, with the card that leads to the login.
        run.tab(tabs, "timeline")
        until("the global list") { run.texts(tabs).any { "_31_01_061" in it } }
        run.save(tabs, "timeline-global")
        run.pressRow(tabs, "_31_01_061")
        val login = run.opened<LoginActivity>(tabs)
        run.tap(login, R.id.loginButtonGoogle)
        until("the login") { login.isFinishing }
        run.back(login, tabs)

        // Logged in: the user's cards.
        until("the user's cards") { run.texts(tabs).any { "Harbour walk" in it } }
        run.save(tabs, "timeline-user")
        until("the new camera's card") { shown(tabs, "XC-20") }

        // A new notice on the server: timeline_check counts it, the app tells of it.
        write("timeline/U3.json", File(data, "timeline/U3.json").readText().replaceFirst("[", """[
            {"TimeLineCardType": "Notification", "TimeLineCardUID": "C4", "GMT": "2024/05/09 08:00:00", "Priority": 5,
             "NotificationActivity": {"Html": "<p>New notice</p>", "URL": "", "LangUID": "eng"}},"""))
        val notifications = shadowOf(run.app.getSystemService(NotificationManager::class.java))
        until("the update badge") { notifications.allNotifications.any { it.channelId == "TimeLine" } }
    }

    // --- helpers

    private fun write(path: String, json: String) = File(data, path).apply { parentFile.mkdirs() }.writeText(json)

    private fun functions() = backend.requests.filter { it.path.startsWith("api/") }.map { it.path.removePrefix("api/").substringBeforeLast('_') }

    private fun users() = JSONArray(File(data, "users.json").readText())

    /** Waits (the app works on its own threads and the stand-ins answer on theirs) until [done]. */
    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what; the backend was asked: ${functions()}; open: ${shadowOf(run.app).peekNextStartedActivity()}" }
            run.settle()
        }
    }


    /** [label] among the texts of the list, which is scrolled on as a user scrolls to look for it. */
    private fun shown(activity: Activity, label: String): Boolean {
        val nodes = run.nodes(activity)
        if (nodes.any { label in run.text(it) }) return true
        nodes.first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!(0f, 300f)
        return false
    }

    private fun viewTexts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun viewTexts(activity: Activity) = viewTexts(activity.window.decorView)
}
