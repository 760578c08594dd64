package com.elsadex.xapp

import android.app.Activity
import android.app.NotificationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.elsadex.xapp.common.*
import com.elsadex.xapp.model.camera_connect.WiFiHandOverService
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.camera_connect.CameraConnectActivity
import com.elsadex.xapp.ui.camera_connect.ConnectFailedActivity
import com.elsadex.xapp.ui.camera_setting.CameraNameInputActivity
import com.elsadex.xapp.ui.camera_setting.CameraNameInputViewModel
import com.elsadex.xapp.ui.camera_setting.CameraSettingActivity
import com.elsadex.xapp.ui.camera_setting.CameraSettingLogRecActivity
import com.elsadex.xapp.ui.camera_setting.CameraSettingLogRecViewModel
import com.elsadex.xapp.ui.camera_setting.CameraSettingResizeRateActivity
import com.elsadex.xapp.ui.camera_setting.CameraSettingResizeRateViewModel
import com.elsadex.xapp.ui.common.ConfirmNormalBootActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import com.elsadex.xapp.ui.remote_release.RemoteReleaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/**
 * The camera's card on the Connect tab and what it opens, each from the program's start with a
 * camera paired over the camera stand-in, as a user goes.
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraHomeJobsTest {
    private val run = AppRun("home-")

    @After
    fun tearDown() = Camera.closeAll()

    private val card get() = BTEntryCameraRepository.mConnectCameraInfoList.value.first { !it._newCameraCard }

    /** The card's Bluetooth state as it shows it: connected, standby or searching. */
    private fun status(tabs: AppMainActivity) = run.texts(tabs).first { it in listOf(CONNECTED, STANDBY, SEARCHING) }

    @Test
    fun theCardFollowsTheCameraAndWakesItFromStandby() {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        run.pair(tabs, camera)
        assertEquals(CONNECTED, status(tabs))

        // switched off and on again: the card searches, and the app reconnects by itself
        camera.off()
        run.waitUntil("the camera gone") { !card.isConnecting && status(tabs) == SEARCHING }
        camera.on()
        run.waitUntil("reconnected") { card.isConnecting && status(tabs) == CONNECTED }

        // switched off with Bluetooth kept alive: standby; remote release asks for the power switch first
        camera.standby()
        run.waitUntil("standby") { card.isStandbyState && status(tabs) == STANDBY }
        run.press(tabs, RELEASE)
        assertTrue(POWER_KEY_OFF in shown(tabs))

        // asleep with its power switch on: the app offers to boot it, and boots it over Bluetooth
        camera.standby(switchOn = true)
        run.waitUntil("its power switch seen on") { BTEntryCameraRepository.isPowerKeyOn(card._cameraID) }
        run.press(tabs, RELEASE)
        val confirm = run.opened<ConfirmNormalBootActivity>(tabs)
        run.tap(confirm, R.id.wakeupButton)
        run.back(confirm, tabs)
        run.waitUntil("the camera booted and connected", 30) { camera.power == Camera.Power.On && card.isConnecting && status(tabs) == CONNECTED }
        assertEquals(listOf(BYTE_ON), camera.written(CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE).map { it.first() })

        // the notification tooltip under the card, as a pairing whose permission steps did not end leaves it, the phone's
        // notifications off: its x hides it; shown again, its text opens the notifications' pre-alert
        shadowOf(run.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val tip = {
            for (key in listOf(AppSettingInfoKeys.KEY_START_PERMISSION_FLOW_FLAG, AppSettingInfoKeys.KEY_UNDETERMINED_AUTO_IMAGE_NOTIFICATION_FLAG))
                AppSettingRepository.singleUpdateAppSettingInfo(key.rawValue, true)
            run.awayAndBack(tabs)
            run.nodes(tabs).first { run.text(it) == NOTIFICATION_TIP }.boundsInRoot
        }
        val text = tip()
        run.press(run.nodes(tabs).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.left > text.left && it.boundsInRoot.top < text.bottom && it.boundsInRoot.bottom > text.top })
        assertFalse(NOTIFICATION_TIP in run.texts(tabs))
        tip()
        run.touch(tabs, NOTIFICATION_TIP)
        assertEquals(PermitConfirmScreenType.NotificationForAutoImage, run.opened<PermitConfirmActivity>(tabs).intent.getSerializableExtra("ScreenType"))
    }

    @Test
    fun importTappedWhileTheCameraIsAwayRunsWhenItIsBackOrStopsOnBack() {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        run.pair(tabs, camera)
        val away = {
            camera.off()
            run.waitUntil("the camera gone") { !card.isConnecting && status(tabs) == SEARCHING }
        }
        // the import waits for the camera (the photos' permission asked first): back, the connect screen opens and the progress goes
        away()
        run.press(tabs, IMPORT)
        run.allow(run.opened<PermitConfirmActivity>(tabs), tabs)
        dismissPermissionDialogs(tabs)
        assertTrue(progress(tabs))
        camera.on()
        run.waitUntil("the connect screen") { shadowOf(tabs).peekNextStartedActivity() != null }
        val connect = run.opened<CameraConnectActivity>(tabs)
        assertFalse(progress(tabs))
        connect.onBackPressedDispatcher.onBackPressed()
        run.back(connect, tabs)
        // again, and Back during the wait: the progress goes and nothing opens
        away()
        run.press(tabs, IMPORT)
        assertTrue(progress(tabs))
        tabs.onBackPressedDispatcher.onBackPressed()
        run.settle()
        assertFalse(progress(tabs))
        assertEquals(null, shadowOf(tabs).peekNextStartedActivity())
    }

    @Test
    fun theShutterHeldAndLetGoReachesTheCamera() {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        run.pair(tabs, camera)
        run.press(tabs, RELEASE)
        val release = run.opened<RemoteReleaseActivity>(tabs)
        val shutter = release.findViewById<View>(R.id.btnHold)
        val y = shutter.height - release.resources.getDimension(R.dimen.remote_release_button_margin) - 1
        finger(shutter, MotionEvent.ACTION_DOWN, y)
        run.waitUntil("the shutter held") { camera.shutter.size >= 2 }
        finger(shutter, MotionEvent.ACTION_UP, y)
        run.waitUntil("the shutter let go") { camera.shutter.size >= 4 }
        // half press, full press, back to half, released
        assertEquals(listOf(1, 2, 1, 0), camera.shutter)
        // held again, dragged up three quarters of the way to the hold mark and let go there: it is let go too
        val up = ReflectionHelpers.getField<Float>(shutter, "mLimitBottomY") - ReflectionHelpers.getField<Float>(shutter, "mThresholdBottomY")
        finger(shutter, MotionEvent.ACTION_DOWN, y)
        run.waitUntil("the shutter held again") { camera.shutter.size >= 6 }
        finger(shutter, MotionEvent.ACTION_MOVE, y - up * 3 / 4)
        finger(shutter, MotionEvent.ACTION_UP, y - up * 3 / 4)
        run.waitUntil("the shutter let go again") { camera.shutter.size >= 8 }
    }

    @Test
    fun theSettingsAreReadFromAndWrittenToTheCamera() {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        // as set on the camera's own menus before pairing
        camera.set(CHARACTERISTIC_FF_LOCATION_SYNC_SETTING, byteArrayOf(1, 0))
        camera.set(CHARACTERISTIC_FF_REMOTE_BOOT_SETTING, byteArrayOf(1))
        camera.set(CHARACTERISTIC_FF_LOGGING_SETTING, ByteArray(13).also { it[LogSettingBit.PowerOnOffEvent.value] = 1 })
        run.pair(tabs, camera)
        val settings = run.cameraSettings(tabs)
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)

        // headers and rows read without a format placeholder: the notices' header, the log row, the log auto-transfer row with its argument
        listOf("_10_13B_010", "_10_13B_013", "_10_13B_011 _10_13B_012").forEach { run.row(list, it) }
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            run.settle()
            val texts = viewTexts(list.findViewHolderForAdapterPosition(i)?.itemView)
            assertFalse(texts.toString(), texts.any { '%' in it })
        }

        // location sync and remote boot: shown as the camera holds them, switched off on it
        val locationSync = run.row(list, "_10_13B_016").findViewById<CompoundButton>(R.id.cellCameraSettingDescSwitch)
        assertTrue(locationSync.isChecked)
        run.tap(locationSync)
        run.waitUntil("location sync off") { camera.locationSync == 0 }
        val remoteBoot = run.row(list, "_10_13B_040").findViewById<CompoundButton>(R.id.cellCameraSettingDescSwitch)
        assertTrue(remoteBoot.isChecked)
        run.tap(remoteBoot)
        run.waitUntil("remote boot off") { camera.remoteBoot == 0 }

        // image resize: the small size chosen
        run.tap(run.row(list, "_10_13B_009"))
        val resize = run.opened<CameraSettingResizeRateActivity>(settings)
        run.tap(resize.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView)
        run.tap(resize, R.id.applyButton)
        run.waitUntil("resize set") { resize.isFinishing }
        assertEquals(1 to ImageResizeRateValue.RateS.value.toInt(), camera.resize to camera.resizeRate)
        run.back(resize, settings)

        // log recording: Fn key operations added to what the camera records
        run.tap(run.row(list, "_10_13B_013"))
        val logRec = run.opened<CameraSettingLogRecActivity>(settings)
        run.waitUntil("the camera's log setting read") { logRec.findViewById<View>(R.id.indicatorView).visibility != View.VISIBLE }
        run.tap(run.row(logRec.findViewById(R.id.recyclerView), "_10_14A_011"))
        run.tap(logRec, R.id.applyButton)
        run.waitUntil("log setting written") { logRec.isFinishing }
        assertEquals(listOf(LogSettingBit.PowerOnOffEvent.value, LogSettingBit.FnKeyOperation.value),
            camera.logging.indices.filter { camera.logging[it] })
        run.back(logRec, settings)

        // name: a lower-case letter or a "_" is refused before anything is sent; a valid name is written
        run.tap(run.row(list, "_10_13B_015"))
        val name = run.opened<CameraNameInputActivity>(settings)
        val field = name.findViewById<EditText>(R.id.textField)
        field.setText("x_1")
        run.settle()
        assertFalse(name.findViewById<View>(R.id.applyButton).isEnabled)
        assertEquals(View.VISIBLE, name.findViewById<View>(R.id.notificationLabel).visibility)
        field.setText("NEW1")
        run.settle()
        run.tap(name, R.id.applyButton)
        run.waitUntil("name written") { name.isFinishing }
        assertTrue(camera.name, camera.name.endsWith("NEW1"))
        run.back(name, settings)

        // the three closed screens, destroyed as Android destroys them: their view models no longer take the camera's events
        listOf(resize, logRec, name).forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
        val listeners = ReflectionHelpers.getField<Map<Any, Any>>(CustomEventBus, "callBackMap").keys
        assertFalse(listeners.toString(), listeners.any { it is CameraNameInputViewModel || it is CameraSettingLogRecViewModel || it is CameraSettingResizeRateViewModel })
    }

    @Test
    fun deletingTheRegistrationLetsTheCameraGoAndTakesItsCard() {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        run.pair(tabs, camera)
        // once on the camera's Wi-Fi for the import (the photos' permission asked first; no session answers there: the
        // failure screen, closed)
        Host.bindable(WiFiHandOverService::class.java)
        run.press(tabs, IMPORT)
        run.allow(run.opened<PermitConfirmActivity>(tabs), tabs)
        val connect = connectScreen(tabs)
        run.waitUntil("the camera's Wi-Fi") { Host.wifiAvailable() > 0 }
        run.waitUntil("the session given up") { shadowOf(connect).peekNextStartedActivity() != null }
        val failed = run.opened<ConnectFailedActivity>(connect)
        while (!failed.isFinishing) failed.onBackPressedDispatcher.onBackPressed()
        run.back(failed, connect)
        run.back(connect, tabs)
        val settings = run.cameraSettings(tabs)
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        // the last row's button, then the confirmation
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        run.settle()
        run.tap(list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.btnOnlyCellButton))
        run.tap(settings.findViewById<View>(R.id.customModal).findViewById<View>(R.id.btnW1))
        run.waitUntil("registration deleted") { settings.isFinishing }
        run.back(settings, tabs)
        run.waitUntil("the card gone") { BTEntryCameraRepository.mConnectCameraInfoList.value.none { !it._newCameraCard } }
        assertFalse(camera.isConnected)
        // paired again, it is a new camera: the connect screen shows the first connection's steps
        run.pair(tabs, camera)
        run.press(tabs, IMPORT)
        assertTrue(FIRST_CONNECT in shown(connectScreen(tabs)))
    }

    /** The connect screen that [tabs] opens once the app is ready for the function the user pressed. */
    private fun connectScreen(tabs: AppMainActivity): CameraConnectActivity {
        run.waitUntil("the connect screen") { dismissPermissionDialogs(tabs); shadowOf(tabs).peekNextStartedActivity() != null }
        return run.opened<CameraConnectActivity>(tabs).also { dismissPermissionDialogs(it); Host.startServices() }
    }

    /** The texts of the views that [activity] shows (its modals are views). */
    private fun shown(activity: Activity): List<String> {
        run.settle()
        fun walk(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { walk(view.getChildAt(it)) }
            else -> emptyList()
        }
        return walk(activity.window.decorView)
    }

    /** Whether [activity] shows its progress indicator. */
    private fun progress(activity: Activity): Boolean {
        run.settle()
        fun walk(view: View): Boolean = view.isShown && (view is ProgressBar || view is ViewGroup && (0 until view.childCount).any { walk(view.getChildAt(it)) })
        return walk(activity.window.decorView)
    }

    /** A finger on [view] at height [y] of its middle, put down or lifted, through the window as a finger touches it. */
    private fun finger(view: View, action: Int, y: Float) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val now = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.width / 2f, at[1] + y, 0))
        run.settle()
    }

    private companion object {
        const val CONNECTED = "_10_09T_001"
        const val STANDBY = "_10_09X_001"
        const val SEARCHING = "_10_09S_001"
        const val RELEASE = "_10_09A_007"
        const val IMPORT = "_10_09X_002"
        const val FIRST_CONNECT = "_A10_20D_002"
        const val POWER_KEY_OFF = "_10_81_001"
        const val NOTIFICATION_TIP = "_10_60_001"
    }
}
