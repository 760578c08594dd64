package com.elsadex.xapp

import android.os.Build
import com.elsadex.xapp.common.NavigateIntentKey
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.pairing.NavigateActivity
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.NewProcessRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The camera jobs over Bluetooth LE, each from the program's start (the first launch, then the
 * Connect tab as a user goes), against the camera stand-in.
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraJobsTest {
    private val run = AppRun("cam-")

    @After
    fun tearDown() = Camera.closeAll()

    /**
     * Pairing: "add camera" opens the pairing screen, which finds the advertising camera, pairs and
     * closes; the Connect tab shows its card. A second camera makes a second card. A camera that
     * camera_info.json does not list is let go, and the not-supported guide opens.
     */
    @Test
    fun pairing() {
        val tabs = run.startForCameras()
        val cards = { BTEntryCameraRepository.mConnectCameraInfoList.value.filter { !it._newCameraCard }.map { it._name } }

        val first = Camera("XC-10", "AA:BB:CC:00:10:01")
        run.pair(tabs, first)
        assertEquals(listOf("XC-10"), cards())
        assertEquals(Build.MODEL, first.connectedDeviceName)
        assertEquals("80 01 01", first.connectedApplication.joinToString(" ") { "%02X".format(it) })

        run.pair(tabs, Camera("XC-20", "AA:BB:CC:00:20:01"))
        assertEquals(listOf("XC-20", "XC-10"), cards())

        val unknown = Camera("XC-01", "AA:BB:CC:00:01:01")
        val pairing = run.startPairing(tabs, unknown)
        run.waitUntil("the camera let go") { unknown.power == Camera.Power.On && !unknown.isConnected && shadowOf(pairing).peekNextStartedActivity() != null }
        val guide = run.opened<NavigateActivity>(pairing)
        assertEquals(ScreenKind.NavigateNotSupportView, guide.intent.getSerializableExtra(NavigateIntentKey.NavigateType.value))
        assertEquals(listOf("XC-20", "XC-10"), cards())
    }
}
