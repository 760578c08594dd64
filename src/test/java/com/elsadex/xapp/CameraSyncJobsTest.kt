package com.elsadex.xapp

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.common.CHARACTERISTIC_FF_LOCATION_AND_SPEED
import com.elsadex.xapp.common.CHARACTERISTIC_FF_LOCATION_SYNC_SETTING
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.FusedLocation
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.configuration.InitializingAppActivity
import com.elsadex.xapp.ui.configuration.LocationUpdateIntervalActivity
import com.elsadex.xapp.ui.configuration.PrivacySettingActivityForBoot
import com.elsadex.xapp.ui.first_step.SelectResidenceActivity
import com.elsadex.xapp.ui.first_step.TermsAndPrivacyPolicyAgreementActivity
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The camera jobs that keep a paired camera in step with the phone, each from the program's start
 * (the first launch, a camera with location sync on paired as a user pairs it) against the camera
 * and fused-location stand-ins.
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraSyncJobsTest {
    private val run = AppRun("sync-")

    @After
    fun tearDown() = Camera.closeAll()

    /** A camera with location sync on paired; the user came back from the settings app, where he allowed location all the time. */
    private fun pairedWithLocationSync(): Pair<AppMainActivity, Camera> {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        camera.set(CHARACTERISTIC_FF_LOCATION_SYNC_SETTING, byteArrayOf(1, 0))
        run.pair(tabs, camera)
        run.awayAndBack(tabs)
        run.waitUntil("the phone's location requested") { FusedLocation.isRequested }
        return tabs to camera
    }

    /**
     * Phone location to camera: LocationService asks for the phone's position every 10 s (the default)
     * and sends each new position to the connected camera; after the user sets the update interval
     * (settings tab, 30 s), the service restarts, asks every 30 s and goes on sending them.
     */
    @Test
    fun phoneLocationToCamera() {
        val (tabs, camera) = pairedWithLocationSync()
        FusedLocation.moveTo(35.5, 139.25)
        run.waitUntil("the camera given the position") { camera.position != null }
        assertEquals(35.5 to 139.25, camera.position)

        val request = FusedLocation.request
        assertEquals(10_000L, request!!.intervalMillis)
        pressSetting(tabs, "_50_01A_012")
        val interval = run.opened<LocationUpdateIntervalActivity>(tabs)
        // the header, then one row per interval: 10, 15, 20, 30 s ...
        run.tap(interval.findViewById<RecyclerView>(R.id.radioConfigRecyclerView).findViewHolderForAdapterPosition(4)!!.itemView)
        interval.onBackPressedDispatcher.onBackPressed()
        run.back(interval, tabs)
        // the service restarts with the new interval (a new service's request)
        run.waitUntil("the location service restarted") { FusedLocation.request !== request && FusedLocation.isRequested }
        assertEquals(30, AppSettingRepository.appSettingInfoRepository.updateLocationInfoInterval)
        assertEquals(30_000L, FusedLocation.request!!.intervalMillis)
        FusedLocation.moveTo(-33.875, 151.25, altitude = 12.0)
        run.waitUntil("the camera given the new position") { camera.position == -33.875 to 151.25 }
    }

    /**
     * Periodic sync: the camera is switched off to standby; on the service's next round (a minute
     * later: at the switch-off it has not yet seen the camera's standby advertisement) the app wakes
     * it, sets its clock and time zone, gives it the last position and puts it back to standby.
     */
    @Test
    fun standbyCameraSynced() {
        val (_, camera) = pairedWithLocationSync()
        FusedLocation.moveTo(35.5, 139.25)
        run.waitUntil("the camera given the position") { camera.position != null }
        val positions = camera.written(CHARACTERISTIC_FF_LOCATION_AND_SPEED).size

        camera.standby()
        run.waitUntil("the standby camera synced and back in standby", 90) {
            camera.clock != null && camera.power == Camera.Power.Standby && !camera.isConnected
        }
        val (utc, offset) = camera.clock!!
        assertTrue(Duration.between(utc, LocalDateTime.now(ZoneOffset.UTC)).abs() < Duration.ofMinutes(2))
        assertEquals(ZoneId.systemDefault().rules.getOffset(Instant.now()).totalSeconds / 60, offset)
        assertEquals(positions + 1, camera.written(CHARACTERISTIC_FF_LOCATION_AND_SPEED).size)
        assertEquals(35.5 to 139.25, camera.position)
    }

    /**
     * Reset the app: from the settings tab, with a camera paired (the user forgets it in the phone's
     * Bluetooth settings, as the first dialog asks), the reset deletes the camera and the app's data,
     * and the residence is chosen again.
     */
    @Test
    fun resetApp() {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        run.pair(tabs, camera)
        pressSetting(tabs, "_50_01A_023")
        // a camera is paired: the first dialog sends the user to the phone's settings to forget it; he comes back
        tapButton(tabs, "_A10_09AS_005")
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(tabs).nextStartedActivity.action)
        // there he forgets it: the phone's bond with it is gone
        shadowOf(camera.device).setBondState(BluetoothDevice.BOND_NONE)
        shadowOf(tabs.getSystemService(BluetoothManager::class.java).adapter).setBondedDevices(emptySet())
        run.awayAndBack(tabs)
        tapButton(tabs, "_50_11_002")

        val reset = run.opened<InitializingAppActivity>(tabs)
        run.waitUntil("the app's data wiped", 90) { shadowOf(reset).peekNextStartedActivity() != null }
        // as at the first launch: residence, terms, privacy
        val residence = run.opened<SelectResidenceActivity>(reset)
        run.tap(residence, R.id.button)
        val terms = run.opened<TermsAndPrivacyPolicyAgreementActivity>(residence)
        run.tap(terms, R.id.agreementButton)
        val privacy = run.opened<PrivacySettingActivityForBoot>(terms)
        run.tap(privacy, R.id.privacySettingApplyButton)
        run.back(privacy, terms)
        run.back(terms, residence)
        run.back(residence, reset)
        run.back(reset, tabs)
        run.waitUntil("the camera deleted") { BTEntryCameraRepository.getRegisteredCameraNum() == 0 && !camera.isConnected }
        assertEquals(CurrentComposeType.Connect.route, tabs.viewModel.navController.currentDestination?.route)
    }

    /** The settings tab, scrolled down to the row that shows [title], which is pressed. */
    private fun pressSetting(tabs: AppMainActivity, title: String) {
        run.press(run.nodes(tabs).last { it.config.getOrNull(SemanticsProperties.Role)?.toString() == "Tab" })
        run.pressRow(tabs, title)
    }

    /** The button of the modal shown over [activity] (a view) whose text is [label], tapped. */
    private fun tapButton(activity: Activity, label: String) {
        run.settle()
        fun find(view: View): View? = if (view is TextView && view.isShown && view.text.toString() == label) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        run.tap(find(activity.window.decorView)!!)
    }
}
