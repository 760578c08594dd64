package com.elsadex.xapp

import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationService
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.CameraCard
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.importimage.ImportImageViewActivity
import com.elsadex.xapp.ui.login.LoginActivity
import com.elsadex.xapp.ui.importimage.ReceiveImageViewActivity
import com.elsadex.xapp.ui.pairing.PairingActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.os.Looper
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.ui.camera_setting.CameraSettingActivity
import com.elsadex.xapp.ui.fw_update.FWUpdateActivity

/**
 * The program's start for a camera job (a test on NewProcessRunner): Bluetooth on, the manifest's
 * providers created, the first launch up to the main tabs (the user allows what it asks), the
 * services it started running. End the test with Camera.closeAll().
 */
fun AppRun.startForCameras(country: String? = null, started: () -> Unit = {}): AppMainActivity {
    Host.prepare(grantAll = false)
    Host.providers()
    Host.bindable(PeriodicFetchingInformationService::class.java)
    val tabs = firstLaunch(started, country)
    dismissPermissionDialogs(tabs)
    Host.startServices()
    return tabs
}

/** The sign-in screen that [opener] opened: Google tapped with the account that SignIn names, back on [opener] once signed in. */
fun AppRun.signIn(opener: Activity) {
    val login = opened<LoginActivity>(opener)
    dismissPermissionDialogs(login)  // the main screen's permission request, left to the system
    tap(login, R.id.loginButtonGoogle)
    waitUntil("the sign-in") { login.isFinishing }
    back(login, opener)
}

/**
 * Runs the main thread until [done] holds, or fails after [seconds]. The BLE core works on its own
 * threads in real time, so the main thread's clock goes on with real time here (its timeouts
 * expire as they would on a phone), and services the app starts meanwhile are started.
 */
fun AppRun.waitUntil(what: String, seconds: Int = 30, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    var last = System.currentTimeMillis()
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Host.startServices()
        Thread.sleep(20)
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
        last = now
    }
    settle()
}

/**
 * A camera added as a user adds it: "add camera" on the Connect tab opens the pairing screen, the
 * camera is put into pairing mode, and the screen closes once the app has paired with it.
 */
fun AppRun.pair(tabs: AppMainActivity, camera: Camera): PairingActivity {
    val pairing = startPairing(tabs, camera)
    waitUntil("pairing with ${camera.model}") { pairing.isFinishing || shadowOf(pairing).peekNextStartedActivity() != null }
    // after pairing, the screen asks for what it needs (location while in use, then all the time), which the user allows
    while (!pairing.isFinishing) {
        val permit = opened<PermitConfirmActivity>(pairing)
        var answered: Any? = null
        while (!permit.isFinishing) {
            press(nodes(permit).first { it.config.getOrNull(SemanticsActions.OnClick) != null && text(it).isNotEmpty() })
            val request = shadowOf(permit).lastRequestedPermission
            if (request == null || request === answered) {
                // "all the time" is given in the settings app, which the screen opens: the user allows it there and comes back
                val settings = shadowOf(permit).nextStartedActivityForResult
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                shadowOf(permit).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
                settle()
                continue
            }
            answered = request
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            permit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            settle()
        }
        back(permit, pairing)
    }
    dismissPermissionDialogs(pairing)
    back(pairing, tabs)
    return pairing
}

/** "Add camera" (the + of the Connect tab's title) touched at its centre and [camera] put into pairing mode: the pairing screen, searching. */
fun AppRun.startPairing(tabs: AppMainActivity, camera: Camera): PairingActivity {
    tap(tabs, nodes(tabs).first {
        it.boundsInRoot.top == 0f && it.config.contains(SemanticsProperties.Role) && it.config.getOrNull(SemanticsActions.OnClick) != null &&
            text(it).isEmpty() && description(it).isEmpty()
    })
    val pairing = opened<PairingActivity>(tabs)
    camera.pairing()
    return pairing
}

/**
 * The camera of [CameraCard.inCamera] plugged in over USB while [tabs] shows the Connect tab: its card's connect
 * button pressed, the photos' permission (asked before the camera's) and the system's USB dialog allowed, the
 * import screen listing the card by date; the photos and movies of [date] chosen by its day's box (beside the date)
 * and received until they are in the phone's collection. [until] waits as the test's jobs wait; [check] looks at the listed screen.
 */
fun AppRun.importOverUsb(tabs: Activity, date: String, until: (String, () -> Boolean) -> Unit, check: (ImportImageViewActivity) -> Unit = {}): ReceiveImageViewActivity {
    Host.attachUsb("XC-10", "1.00")
    until("the camera's card") { "_10_09Y_003" in texts(tabs) }
    press(tabs, "_10_09Y_003")
    allow(opened<PermitConfirmActivity>(tabs), tabs)
    assertEquals(1, Host.allowUsb())
    until("the import screen") { dismissPermissionDialogs(tabs); shadowOf(tabs).peekNextStartedActivity() != null }
    val import = opened<ImportImageViewActivity>(tabs)
    val listed = { ImportImageRepository.getInstance().importImageDataList.value.map { it.date to it.imageHandles.size } }
    until("the card listed") { listed() == CameraCard.inCamera!!.countsByDate() }
    save(import, "ImportImageViewActivity-listed")
    check(import)
    val day = nodes(import).first { text(it) == date }.boundsInRoot
    press(nodes(import).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox && it.boundsInRoot.top < day.bottom && it.boundsInRoot.bottom > day.top })
    until("the day chosen") { ImportImageRepository.getInstance().selectedNum.value > 0 }
    settle()
    press(import, "_11_01A_029")
    val receive = opened<ReceiveImageViewActivity>(import)
    until("the photos saved") { savedPhotos().size + savedItems(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size == CameraCard.inCamera!!.photos.count { it.date == date } }
    return receive
}

/** The photo dated as a camera dates its shots: Exif DateTimeOriginal [dateTime] ("yyyy:MM:dd HH:mm:ss") and OffsetTime [offset] ("+09:00"). */
fun File.shotAt(dateTime: String, offset: String): File = apply {
    ExifInterface(this).apply { setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime); setAttribute(ExifInterface.TAG_OFFSET_TIME, offset) }.saveAttributes()
}

/** The photos in the phone's collection, written (no longer pending): name to id. */
fun AppRun.savedPhotos(): Map<String, Long> = savedItems(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

/** The items of the phone's [collection] (its images, its videos), written (no longer pending): name to id. */
fun AppRun.savedItems(collection: Uri): Map<String, Long> =
    app.contentResolver.query(collection, arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.IS_PENDING), null, null, null)!!
        .use { c -> generateSequence { if (c.moveToNext()) c else null }.filter { it.getInt(2) == 0 }.map { it.getString(1) to it.getLong(0) }.toMap() }

/**
 * A photo in the phone's collection (Host.phoneCollection()) under [folder] (its relative path): [w] x [h] pixels of one
 * colour (photo()), taken at [taken] by [model] with [lens], as its Exif and its row say.
 */
fun AppRun.phonePhoto(folder: String, name: String, w: Int, h: Int, taken: LocalDateTime, model: String, lens: String) {
    val file = photo(name, w, h)
    ExifInterface(file).apply {
        setAttribute(ExifInterface.TAG_MODEL, model)
        setAttribute(ExifInterface.TAG_LENS_MODEL, lens)
        setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, taken.format(DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss")))
        saveAttributes()
    }
    val item = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
        put(MediaStore.MediaColumns.DATE_TAKEN, taken.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
    })!!
    app.contentResolver.openOutputStream(item)!!.use { file.inputStream().copyTo(it) }
}

/** The system permission dialogs were answered (AppRun.allow grants what they ask); their intents are still queued. */
fun dismissPermissionDialogs(activity: Activity) {
    while (shadowOf(activity).peekNextStartedActivity()?.let { it.component == null } == true) shadowOf(activity).nextStartedActivity
}

/** The settings screen of the camera on [tabs]' card, opened with the card's settings button. */
fun AppRun.cameraSettings(tabs: AppMainActivity): CameraSettingActivity {
    press(nodes(tabs).first {
        it.boundsInRoot.top > 0f && it.config.getOrNull(SemanticsActions.OnClick) != null && text(it).isEmpty() &&
            it.config.getOrNull(SemanticsProperties.Role) == null
    })
    return opened(tabs)
}

/** The firmware update screen of the camera on [tabs]' card: its settings' firmware row tapped. */
fun AppRun.firmwareUpdate(tabs: AppMainActivity): FWUpdateActivity {
    val settings = cameraSettings(tabs)
    tap(row(settings.findViewById(R.id.recyclerView), "_10_13B_017"))
    return opened(settings)
}

/** The row of [list] that shows [title], scrolled into view. */
fun AppRun.row(list: RecyclerView, title: String): View {
    for (i in 0 until list.adapter!!.itemCount) {
        list.scrollToPosition(i)
        settle()
        val view = list.findViewHolderForAdapterPosition(i)?.itemView
        if (title in viewTexts(view)) return view!!
    }
    throw AssertionError("no row $title")
}

/** The texts of the classic views in [view] and below it (a WebView's: the page it was given, base64 as the timeline's notices give it). */
fun viewTexts(view: View?): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is WebView -> listOfNotNull(shadowOf(view).lastLoadData?.let { String(Base64.getMimeDecoder().decode(it.data)) })
    is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
    else -> emptyList()
}
