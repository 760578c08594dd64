package com.elsadex.xapp

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.appcompat.widget.SwitchCompat
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.common.UserInfoConfigCellPosition
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationService
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.standin.Backend
import com.elsadex.xapp.standin.BackendFunctions
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.standin.SignIn
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewActivity
import com.elsadex.xapp.ui.common.UserInputView
import com.elsadex.xapp.ui.configuration.TextInputActivity
import com.elsadex.xapp.ui.configuration.UserInfoConfigActivity
import com.elsadex.xapp.ui.login.LoginActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import com.elsadex.xapp.ui.timeline_detail.TimelineDetailMapViewActivity
import com.elsadex.xapp.ui.timeline_detail_edit.TimelineDetailEditViewActivity
import java.io.File
import java.nio.file.Files
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * The cloud jobs from the program's start, against the backend stand-in (Backend + BackendFunctions, its
 * data folder written here) and the sign-in stand-in (SignIn).
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloudJobsTest {
    private companion object {
        const val DAY = """{"UserUID": "U3", "LocalDate": "2024/05/03 00:00:00", "TimeZone": "+0900", "DailyTzActivityUID": "D1",
            "CommentTitle": "Harbour walk", "CommentDetail": "", "PlaceName": "Harbour", "ThumbnailURL": "", "ShotCount": 37,
            "RecordingTime": 95, "TransferCount": 3, "LastUpdateGMT": "2024/05/03 12:00:00", "FirstGMT": "2024/05/03 01:00:00",
            "LastGMT": "2024/05/03 07:00:00", "FirstLocalDateTime": "2024/05/03 10:00:00", "LastLocalDateTime": "2024/05/03 16:00:00",
            "GPSInfoList": [{"Latitude": 35.01, "Longitude": 139.01}, {"Latitude": 35.02, "Longitude": 139.03}],
            "CameraShotCountList": [{"UID": "C20", "ModelName": "XC-20", "DisplayName": "XC-20", "ImageURL": "GEAR", "Value": 20},
                {"UID": "C10", "ModelName": "XC-10", "DisplayName": "XC-10", "ImageURL": "GEAR", "Value": 17}],
            "LensShotCountList": [{"UID": "L23", "ModelName": "LN-23", "DisplayName": "LN-23", "ImageURL": "GEAR", "Value": 20},
                {"UID": "L50", "ModelName": "LN-50", "DisplayName": "LN-50", "ImageURL": "", "Value": 17}]}"""
    }

    private val run = AppRun("cloud-")
    private val data: File = Files.createTempDirectory("backend").toFile()
    private val backend = BackendFunctions(Backend(data, latency = 300)).install()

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
        run.tab(tabs, "setting")
        run.pressRow(tabs, "_50_01A_084")

        // A provider, then registuser and user_login: a new user is asked for a nickname.
        val login = run.opened<LoginActivity>(tabs)
        assertTrue(viewTexts(login).contains("_50_01B_003"))  // its title bar
        dismissPermissionDialogs(login)  // the main screen's permission request, left to the system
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

        // A link to the account itself (the same sign-in picked): the same-account note, whose button closes the screens;
        // signed out by it, the user signs in again from Settings (entered anew).
        run.pressRow(tabs, "_50_01A_084")
        val self = run.opened<UserInfoConfigActivity>(tabs)
        run.touchRow(self, UserInfoConfigCellPosition.AccountIntegration.value)
        run.tap(self, R.id.btnW1)
        until("the sign-in for the link") { shadowOf(self).peekNextStartedActivity() != null }
        val same = run.opened<LoginActivity>(self)
        run.tap(same, R.id.loginButtonGoogle)
        until("the same-account note") { same.viewModel.isShownCustomModal.get() == true }
        assertTrue(viewTexts(same).containsAll(listOf("_50_04M_001", "_50_04M_002")))
        run.tap(same, R.id.buttonBlack)
        run.back(same, self)
        run.back(self, tabs)
        run.tab(tabs, "connect")
        run.tab(tabs, "setting")
        run.pressRow(tabs, "_50_01A_160")
        run.signIn(tabs)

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
        // Its dialog's cancel shows its label and closes it; then the logout.
        val cancel = out.findViewById<TextView>(R.id.btnW2)
        assertEquals("_50_22B_004", cancel.text.toString())
        run.tap(cancel)
        assertFalse(out.findViewById<View>(R.id.userInfoConfigCustomModal).isShown)
        run.touchRow(out, UserInfoConfigCellPosition.Logout.value)
        run.tap(out, R.id.btnW1)
        until("the logout") { out.isFinishing }
        run.back(out, tabs)
        assertTrue("user_logout" in functions())  // the start's refresh may still call after it
        until("the default user name, without a placeholder") { AppSettingRepository.appSettingInfoRepository.userName == "_50_05A_003" }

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
    fun aNewUserWhoseLoginReplyHasNoNicknameYetIsAskedForOne() {
        val userLogin = backend.functions.getValue("user_login")
        backend.functions["user_login"] = { userLogin(it).put("Nickname", JSONObject.NULL) }
        SignIn.user = "user-1"
        val tabs = run.firstLaunch(country = "fr")
        run.tab(tabs, "setting")
        run.pressRow(tabs, "_50_01A_084")
        val login = run.opened<LoginActivity>(tabs)
        dismissPermissionDialogs(login)
        run.tap(login, R.id.loginButtonGoogle)
        until("the nickname screen") { shadowOf(login).peekNextStartedActivity() != null }
        run.opened<TextInputActivity>(login)
    }

    @Test
    fun timelineGlobalThenTheUsersCardsTheUpdateBadgeAndAManualCard() {
        write("results.json", """{"manualcreate": ["${X_APP_SERVER_ERROR.COMMON_CANNOT_CREATE_AND_MODIFY.rawValue}"]}""")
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
        // Logged out: the global list (its notice shown), with the card that leads to the login.
        val tabs = loggedIn("""[
            {"TimeLineCardType": "NoLogin", "TimeLineCardUID": "G0", "GMT": "", "Priority": 5},
            {"TimeLineCardType": "Notification", "TimeLineCardUID": "G1", "GMT": "2024/05/01 09:00:00", "Priority": 5,
             "NotificationActivity": {"Html": "<p>Welcome</p>", "URL": "", "LangUID": "eng"}}]""")

        // Logged in: the user's cards.
        until("the user's cards") { run.texts(tabs).any { "Harbour walk" in it } && viewTexts(tabs).any { "Service notice" in it } }
        run.save(tabs, "timeline-user")
        until("the new camera's card") { shown(tabs, "XC-20") }

        // A new notice on the server: timeline_check counts it, the app tells of it (the badge shows none before it).
        val notifications = shadowOf(run.app.getSystemService(NotificationManager::class.java))
        until("a check") { functions().count { it == "timeline_check" } > 1 }
        // The user first opens a screen (the account) and goes back; Android destroys the closed screen, the app in front.
        run.tab(tabs, "setting")
        run.pressRow(tabs, "_50_01A_084")
        val info = run.opened<UserInfoConfigActivity>(tabs)
        until("the account screen closed") { info.isFinishing || info.onBackPressedDispatcher.onBackPressed().let { false } }
        run.back(info, tabs)
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(info)
        run.tab(tabs, "timeline")
        val before = notifications.allNotifications.toList()
        assertEquals(0, TimelineRepository.timeLineBadgeCount)
        write("timeline/U3.json", File(data, "timeline/U3.json").readText().replaceFirst("[", """[
            {"TimeLineCardType": "Notification", "TimeLineCardUID": "C4", "GMT": "2024/05/09 08:00:00", "Priority": 5,
             "NotificationActivity": {"Html": "<p>New notice</p>", "URL": "", "LangUID": "eng"}},"""))
        until("the update badge") { TimelineRepository.timeLineBadgeCount == 1 && notifications.allNotifications.any { it.channelId == "TimeLine" && it.number == 1 && it !in before } }
        // Its green dot drawn in the tab bar.
        val bar = run.nodes(tabs).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab }.minOf { it.boundsInWindow.top }.toInt()
        val screen = run.save(tabs, "timeline-badge")
        val pixels = IntArray(screen.width * (screen.height - bar)).also { screen.getPixels(it, 0, screen.width, 0, bar, screen.width, screen.height - bar) }
        assertTrue(pixels.count { it == run.app.getColor(R.color.common_green) } > 30)

        // A card made by hand for a picked day: the server first refuses it (the account being integrated), then makes
        // it; the timeline's tab tapped again shows it (a tap on a list scrolled down by the new notice takes it to its
        // top, the next one loads it again).
        manualCard(tabs, LocalDate.of(2024, 5, 10))
        until("the refusal") { "_31_13_001" in viewTexts(tabs) }
        run.tap(tabs, R.id.buttonBlack)
        manualCard(tabs, LocalDate.of(2024, 5, 10))
        until("the day made and told") { runCatching { JSONArray(File(data, "timeline/U3.json").readText()).length() }.getOrNull() == 5 && "_31_10_T_001" in run.texts(tabs) }
        until("the card made by hand") {
            run.texts(tabs).any { "_31_10_T_003" in it } || run.reselect(tabs).let { false }
        }
        // The same day again (once the first message has gone): the server refuses it as one that has its card, and the
        // app tells so.
        until("the message gone") { "_31_10_T_001" !in run.texts(tabs) }
        manualCard(tabs, LocalDate.of(2024, 5, 10))
        until("the refusal of a day that has its card") { "_31_10_T_002" in run.texts(tabs) }

        // The server lists the account's integration and moving cards: each shows its notice (the list loaded again).
        write("timeline/U3.json", File(data, "timeline/U3.json").readText().replaceFirst("[", """[
            {"TimeLineCardType": "AccountIntegration", "TimeLineCardUID": "A1", "GMT": "", "Priority": 5},
            {"TimeLineCardType": "AccountMoving", "TimeLineCardUID": "A2", "GMT": "", "Priority": 5},"""))
        until("the account cards") {
            run.texts(tabs).let { t -> listOf("_31_12_001 _31_12_002 _Glossary_002", "_31_23_001 _31_23_002 _Glossary_002").all { it in t } } ||
                run.reselect(tabs).let { false }
        }
        run.save(tabs, "timeline-account-cards")
    }

    @Test
    fun shootingDayDetailMapAndTitle() {
        // The phone's photos, where the import of each camera put them: two of the day (XC-20 with LN-23, XC-10 with
        // LN-50), one of the next day (XC-20 with LN-50).
        Host.phoneCollection()
        val album = "Pictures/${run.app.getString(R.string._Glossary_037)}"
        run.phonePhoto("$album/XC-20", "DSCF0001.JPG", 200, 120, LocalDateTime.parse("2024-05-03T10:00"), "XC-20", "LN-23")
        run.phonePhoto("$album/XC-10", "DSCF0002.JPG", 120, 200, LocalDateTime.parse("2024-05-03T15:00"), "XC-10", "LN-50")
        run.phonePhoto("$album/XC-20", "DSCF0003.JPG", 160, 160, LocalDateTime.parse("2024-05-04T09:00"), "XC-20", "LN-50")
        val tabs = dayDetail(map = true)

        // The place opens the GPS map screen, which asks for the day's track again and shows the map with it.
        run.press(tabs, "Harbour")
        val map = run.opened<TimelineDetailMapViewActivity>(tabs)
        until("the map") { !map.supportFragmentManager.findFragmentById(R.id.mapFragment)!!.isHidden }
        assertEquals(listOf(35.01 to 139.01, 35.02 to 139.03), ReflectionHelpers.getField<List<GPSInfoEntity>>(map, "gpsInfoList").map { it.latitude to it.longitude })
        map.onBackPressedDispatcher.onBackPressed()
        run.back(map, tabs)
        until("the day's figures") { shown(tabs, "37") }  // shots, as the server counted them

        // A camera's and a lens's row of the day: the photo list of their photos of that day.
        for ((gear, photo) in listOf("XC-20" to "DSCF0001.JPG", "LN-50" to "DSCF0002.JPG")) {
            run.pressRow(tabs, gear)
            val list = run.opened<ActivityPhotoListViewActivity>(tabs)
            until("the photos of $gear") {
                ActivityPhotoListRepository.getImageInfoMapThread == null && (list.viewModel.displayImageCount > 0 || list.viewModel.isShowNoPhotoContent)
            }
            run.save(list, "photos-$gear")
            assertEquals(listOf(photo), list.viewModel.displayImageList.flatMap { it.imageInfoList }.map { File(it.filePath).name })
            list.onBackPressedDispatcher.onBackPressed()
            run.back(list, tabs)
        }
        // The end of the detail: the day's two photos (each in its colour), not the next day's.
        fun drawn(screen: Bitmap) = IntArray(screen.width * screen.height).also { screen.getPixels(it, 0, screen.width, 0, 0, screen.width, screen.height) }
            .let { pixels -> listOf(200 to 120, 120 to 200, 160 to 160).filter { (r, g) -> pixels.count { Math.abs(Color.red(it) - r) < 8 && Math.abs(Color.green(it) - g) < 8 && Math.abs(Color.blue(it) - 60) < 8 } > 400 } }
        until("the day's photos") {
            run.nodes(tabs).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!(0f, 3000f)
            drawn(run.save(tabs, "timeline-detail-photos")) == listOf(200 to 120, 120 to 200)
        }
        // Photos wear no movie badge (its orange), and the day was asked for once (LN-50 has no picture to cache).
        val photos = run.save(tabs, "timeline-detail-photos")
        assertEquals(0, IntArray(photos.width * photos.height).also { photos.getPixels(it, 0, photos.width, 0, 0, photos.width, photos.height) }
            .count { Color.red(it) > 240 && Color.green(it) in 130..150 && Color.blue(it) < 10 })
        assertEquals(1, functions().count { it == "activity_getdailytz" })

        // The pencil opens the edit, titled with the day's date (west of GMT too); back closes it.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val first = try { edit(tabs) } finally { TimeZone.setDefault(zone) }
        assertEquals("May 3, 2024", first.findViewById<TextView>(R.id.bwuTitle).text.toString())
        run.tap(first, R.id.bwuBack)
        run.back(first, tabs)
        // It opens again: a title over 120 letters is refused, a new one is saved with a thumbnail picked in the
        // system's document picker.
        val edit = edit(tabs)
        val title = edit.findViewById<UserInputView>(R.id.userInputView)
        val complete = edit.findViewById<View>(R.id.bwuComplete)
        title.inputText = "x".repeat(121)
        assertTrue(!complete.isEnabled)
        title.inputText = "Harbour walk at dusk"
        assertTrue(complete.isEnabled)
        pickThumbnail(edit, run.photo("dusk.jpg", 160, 120))
        run.tap(edit, R.id.bwuComplete)
        until("the title saved") { edit.isFinishing }
        run.back(edit, tabs)
        val day = JSONObject(File(data, "activity/D1.json").readText())
        assertEquals("Harbour walk at dusk", day.getString("CommentTitle"))
        val thumbnail = BitmapFactory.decodeFile(File(data, day.getString("ThumbnailURL").removePrefix(backend.url(""))).path)
        assertEquals(listOf(160, 120), listOf(thumbnail.width, thumbnail.height))
        until("the new title") { shown(tabs, "Harbour walk at dusk", -300f) }
        // The detail draws the new thumbnail (the largest image, in the picked photo's colour).
        val image = run.nodes(tabs).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Image }.maxBy { it.size.width * it.size.height }
        val pixel = run.save(tabs, "timeline-detail-thumbnail").getPixel(image.boundsInWindow.left.toInt() + 8, image.boundsInWindow.center.y.toInt())
        assertTrue(listOf(Color.red(pixel) - 160, Color.green(pixel) - 120, Color.blue(pixel) - 60).all { Math.abs(it) < 8 })

        // A third edit: the saved thumbnail deleted and another photo picked, the server gets that photo, no delete.
        val swap = edit(tabs)
        val asked = functions().size
        run.tap(swap, R.id.imageDelete)
        pickThumbnail(swap, run.photo("night.jpg", 120, 160))
        run.tap(swap, R.id.bwuComplete)
        until("the thumbnail changed") { swap.isFinishing }
        run.back(swap, tabs)
        assertEquals(listOf("activity_daily_modifythumbnail"), functions().drop(asked).filter { "thumbnail" in it })
        val sent = BitmapFactory.decodeFile(File(data, JSONObject(File(data, "activity/D1.json").readText()).getString("ThumbnailURL").removePrefix(backend.url(""))).path)
        assertEquals(listOf(120, 160), listOf(sent.width, sent.height))
        until("the detail again") { shown(tabs, "Harbour walk at dusk", -300f) }
        // A fourth edit: the thumbnail's delete button drops it, on the server too.
        val again = edit(tabs)
        run.tap(again, R.id.imageDelete)
        run.tap(again, R.id.bwuComplete)
        until("the thumbnail deleted") { again.isFinishing }
        assertEquals("", JSONObject(File(data, "activity/D1.json").readText()).getString("ThumbnailURL"))
        // Back on the timeline, the day's card shows its new title.
        run.back(again, tabs)
        tabs.onBackPressedDispatcher.onBackPressed()
        until("the day's card with its new title") {
            tabs.viewModel.navController.currentDestination?.route == "timeline" && run.texts(tabs).any { "Harbour walk at dusk" in it }
        }
    }

    @Test
    fun shootingDayDeleted() {
        // The phone holds a photo of the next day only: the day's camera roll says it has none.
        Host.phoneCollection()
        run.phonePhoto("Pictures/${run.app.getString(R.string._Glossary_037)}/XC-20", "DSCF0003.JPG", 160, 160, LocalDateTime.parse("2024-05-04T09:00"), "XC-20", "LN-50")
        val tabs = dayDetail(map = false)
        until("the camera roll's note") { shown(tabs, "_31_02_035") }
        run.save(tabs, "timeline-detail-no-photos")
        val delete = edit(tabs)
        // First the day's GPS data: the server's track emptied, the row turned off.
        scrolledTo(delete.findViewById(R.id.locationInfoDeleteCustomConstraintLayout))
        run.tap(delete, R.id.locationInfoDeleteCustomConstraintLayout)
        run.tap(delete, R.id.btnW1)
        until("the GPS deleted") { !delete.findViewById<View>(R.id.locationInfoDeleteButton).isEnabled }
        assertTrue("activity_daily_deletegps" in functions())
        assertEquals(0, JSONObject(File(data, "activity/D1.json").readText()).getJSONArray("GPSInfoList").length())
        // Then the day itself.
        scrolledTo(delete.findViewById(R.id.shootingInfoDeleteButton))
        run.save(delete, "timeline-detail-edit-delete")
        run.tap(delete, R.id.shootingInfoDeleteButton)
        run.tap(delete, R.id.btnW1)
        until("the day deleted") { delete.isFinishing }
        run.back(delete, tabs)
        until("the timeline") { tabs.viewModel.navController.currentDestination?.route == "timeline" }
        assertTrue(!File(data, "activity/D1.json").exists())
        assertEquals("[]", File(data, "timeline/U3.json").readText())
    }

    @Test
    fun shootingDayDeletedOnAnotherPhone() {
        // The day's card came, then the day was deleted elsewhere: its detail hears so and goes back to the timeline.
        Host.phoneCollection()
        write("users.json", """[{"CognitoUID": "google_user-3", "UserUID": "U3", "Nickname": "Kai"}]""")
        write("timeline/U3.json", """[{"TimeLineCardType": "DailyTzActivity", "TimeLineCardUID": "C1", "GMT": "2024/05/03 10:00:00",
            "Priority": 3, "OwnerName": "Kai", "ActivityDailyTz": {"DailyTzActivityUID": "D1"}}]""")
        write("activity/D1.json", DAY.replace("GEAR", ""))
        val tabs = loggedIn()
        until("the day's card") { run.texts(tabs).any { "Harbour walk" in it } }
        File(data, "activity/D1.json").delete()
        run.pressRow(tabs, "Harbour walk")
        run.allow(run.opened<PermitConfirmActivity>(tabs), tabs)
        until("the timeline") { tabs.viewModel.navController.currentDestination?.route == "timeline" }
    }

    // --- helpers

    /** The detail of user-3's shooting day, opened from its card (the map turned on in Settings first if [map]). */
    private fun dayDetail(map: Boolean): AppMainActivity {
        write("users.json", """[{"CognitoUID": "google_user-3", "UserUID": "U3", "Nickname": "Kai"}]""")
        write("timeline/U3.json", """[{"TimeLineCardType": "DailyTzActivity", "TimeLineCardUID": "C1", "GMT": "2024/05/03 10:00:00",
            "Priority": 3, "OwnerName": "Kai", "ActivityDailyTz": {"DailyTzActivityUID": "D1"}}]""")
        write("activity/D1.json", DAY.replace("GEAR", backend.url("gear.jpg")))  // the gear's picture that ImageURL names
        run.photo("gear.jpg", 32, 32).copyTo(File(data, "gear.jpg"))
        val tabs = loggedIn()
        if (map) {
            run.tab(tabs, "setting")
            switchRow(tabs, "_50_01A_176")  // no residence shows the map by default
            run.tab(tabs, "timeline")
        }
        until("the day's card") { run.texts(tabs).any { "Harbour walk" in it } }
        run.pressRow(tabs, "Harbour walk")
        run.allow(run.opened<PermitConfirmActivity>(tabs), tabs)  // the photos of the day: read access
        until("the day's detail") { "Harbour walk" in run.texts(tabs) }
        run.save(tabs, "timeline-detail")
        return tabs
    }

    /** The detail's pencil (the right one of the header's icons) pressed: the edit screen. */
    private fun edit(tabs: AppMainActivity): TimelineDetailEditViewActivity {
        pressHeaderIcon(tabs)
        return run.opened(tabs)
    }

    /** The edit's thumbnail button tapped and [photo] handed back by the system's document picker it opens. */
    private fun pickThumbnail(edit: Activity, photo: File) {
        run.tap(edit, R.id.imageUpload)
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        until("the picked thumbnail") { edit.findViewById<View>(R.id.imageDelete).visibility == View.VISIBLE }
    }

    /** The right one of the header's icons pressed. */
    private fun pressHeaderIcon(tabs: AppMainActivity) =
        run.press(run.nodes(tabs).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && run.text(it).isEmpty() }
            .maxBy { it.boundsInRoot.right - it.boundsInRoot.top * 10 })

    /** The timeline's "+" (the header's right icon) pressed and [day] picked in the date picker it opens. */
    private fun manualCard(tabs: AppMainActivity, day: LocalDate) {
        pressHeaderIcon(tabs)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        run.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE))
        run.settle()
    }

    /** Logged in as user-3 from the timeline's card that leads to the login (the app started online). */
    private fun loggedIn(global: String = """[{"TimeLineCardType": "NoLogin", "TimeLineCardUID": "G0", "GMT": "", "Priority": 5}]"""): AppMainActivity {
        write("timeline/global.json", global)
        SignIn.user = "user-3"
        Host.providers()
        Host.bindable(PeriodicFetchingInformationService::class.java)
        val tabs = run.firstLaunch({ Host.startServices(); Host.network() }, country = "fr")
        run.tab(tabs, "timeline")
        val notices = Regex("<p>(.*?)</p>").findAll(global).map { it.groupValues[1] }.toList()
        until("the global list") { run.texts(tabs).any { "_31_01_061" in it } && notices.all { notice -> viewTexts(tabs).any { notice in it } } }
        run.pressRow(tabs, "_31_01_061")
        run.signIn(tabs)
        return tabs
    }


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


    /** The switch of the settings row [label] (scrolled to as a user scrolls) turned over. */
    private fun switchRow(activity: Activity, label: String) {
        until("the row $label") { shown(activity, label) }
        val row = run.nodes(activity).first { label in run.text(it) }.boundsInWindow.center.y
        fun switches(view: View): List<SwitchCompat> = if (view is SwitchCompat) listOf(view)
            else if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { switches(view.getChildAt(it)) } else emptyList()
        run.tap(switches(activity.window.decorView).minBy { v -> IntArray(2).also { v.getLocationInWindow(it) }.let { Math.abs(it[1] + v.height / 2 - row) } })
    }

    /** [view] scrolled into its screen's view, as a user scrolls the screen to it. */
    private fun scrolledTo(view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        run.settle()
    }

    /** [label] among the texts of the list, which is scrolled on as a user scrolls to look for it. */
    private fun shown(activity: Activity, label: String, by: Float = 300f): Boolean {
        val nodes = run.nodes(activity)
        if (nodes.any { label in run.text(it) }) return true
        nodes.first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!(0f, by)
        return false
    }

    private fun viewTexts(activity: Activity) = viewTexts(activity.window.decorView)
}
