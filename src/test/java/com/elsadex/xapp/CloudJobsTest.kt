package com.elsadex.xapp

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.common.UserInfoConfigCellPosition
import com.elsadex.xapp.standin.Backend
import com.elsadex.xapp.standin.BackendFunctions
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.standin.SignIn
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.common.UserInputView
import com.elsadex.xapp.ui.configuration.TextInputActivity
import com.elsadex.xapp.ui.configuration.UserInfoConfigActivity
import com.elsadex.xapp.ui.login.LoginActivity
import java.io.File
import java.nio.file.Files
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The cloud jobs from the program's start, against the backend stand-in (Backend + BackendFunctions, its
 * data folder written here) and the sign-in stand-in (SignIn).
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloudJobsTest {
    private val run = AppRun("cloud-")
    private val data: File = Files.createTempDirectory("backend").toFile()
    private val backend = BackendFunctions(Backend(data)).install()

    @Before
    fun start() {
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
        tab(tabs, "setting")
        pressRow(tabs, "_50_01A_084")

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
        pressRow(tabs, "_50_01A_084")
        val info = run.opened<UserInfoConfigActivity>(tabs)
        assertTrue(viewTexts(info).contains("Hana"))

        // Link a second sign-in (integration): the user signs out, then in with another provider.
        touchRow(info, UserInfoConfigCellPosition.AccountIntegration.value)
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
        pressRow(tabs, "_50_01A_084")
        val out = run.opened<UserInfoConfigActivity>(tabs)
        touchRow(out, UserInfoConfigCellPosition.Logout.value)
        run.tap(out, R.id.btnW1)
        until("the logout") { out.isFinishing }
        run.back(out, tabs)
        assertTrue(functions().last() == "user_logout")

        // The user returns (no nickname asked) and deletes the account.
        SignIn.user = "user-1"
        pressRow(tabs, "_50_01A_160")
        val again = run.opened<LoginActivity>(tabs)
        run.tap(again, R.id.loginButtonGoogle)
        until("the login") { again.isFinishing }
        run.back(again, tabs)
        pressRow(tabs, "_50_01A_084")
        val delete = run.opened<UserInfoConfigActivity>(tabs)
        touchRow(delete, UserInfoConfigCellPosition.Delete.value)
        run.tap(delete, R.id.viewCheckBox)
        run.tap(delete, R.id.btnW1)
        until("the account deleted") { delete.isFinishing }
        assertEquals(0, users().length())
    }

    // --- helpers

    private fun functions() = backend.requests.filter { it.path.startsWith("api/") }.map { it.path.removePrefix("api/").substringBeforeLast('_') }

    private fun users() = JSONArray(File(data, "users.json").readText())

    /** Waits (the app works on its own threads and the stand-ins answer on theirs) until [done]. */
    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what; the backend was asked: ${functions()}" }
            run.settle()
            Thread.sleep(100)
        }
    }

    private fun tab(tabs: AppMainActivity, route: String) {
        for (tab in run.nodes(tabs).filter { it.config.getOrNull(SemanticsProperties.Role)?.toString() == "Tab" }) {
            if (tabs.viewModel.navController.currentDestination?.route == route) break
            run.press(tab)
        }
        assertEquals(route, tabs.viewModel.navController.currentDestination?.route)
    }

    /** The Compose row whose texts hold [label], scrolled to as a user scrolls, pressed. */
    private fun pressRow(activity: Activity, label: String) {
        repeat(40) {
            val nodes = run.nodes(activity)
            nodes.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && label in run.text(it) }?.let { return run.press(it) }
            nodes.first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!(0f, 200f)
        }
        error("no row $label")
    }

    /** A row of a screen's list, touched as a finger does (the rows take touches, not clicks). */
    private fun touchRow(activity: Activity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.settingRycyclerView)
        list.scrollToPosition(position)
        run.settle()
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        run.settle()
    }

    private fun viewTexts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun viewTexts(activity: Activity) = viewTexts(activity.window.decorView)
}
