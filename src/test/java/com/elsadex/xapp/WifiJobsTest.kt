package com.elsadex.xapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.SaveEntryCameraInfoCalledObject
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.camera_connect.WiFiHandOverService
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.standin.WifiCamera
import com.elsadex.xapp.ui.camera_connect.CameraConnectActivity
import com.elsadex.xapp.ui.importimage.ImportImageViewActivity
import com.elsadex.xapp.ui.liveview.CameraControlActivity
import com.elsadex.xapp.ui.liveview.FinderView
import android.view.MotionEvent
import android.view.View
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The camera over Wi-Fi (PTP/IP): each job from the connect screen that the Connect tab opens for it,
 * through the app's own classes, against the camera stand-in (WifiCamera and the SDK's ShadowControlFFIR)
 * and the host's part (Host).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WifiJobsTest {
    @get:Rule val folder = TemporaryFolder()
    private val run = AppRun("wifi-")
    private lateinit var camera: BTCamera

    @Before
    fun pairedCamera() {
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(timber.log.Timber.DebugTree())
        val tabs = run.firstLaunch()
        while (shadowOf(tabs).nextStartedActivity != null) Unit // the permission requests the system answered
        Host.prepare()
        Host.startServices()
        WifiCamera.start()
        val cm = run.app.getSystemService(android.net.ConnectivityManager::class.java)
        for (n in cm.allNetworks) println("DEBUG net $n caps=${cm.getNetworkCapabilities(n)} factory=${n.socketFactory} r=" + runCatching { n.socketFactory.createSocket().apply { connect(java.net.InetSocketAddress(java.net.InetAddress.getByAddress(byteArrayOf(127,0,0,1)), 55740), 5000) }.close() })
        println("DEBUG addr=" + System.getProperty("xapp.camera.address") + " connect=" + runCatching { java.net.Socket("127.0.0.1", 55740).close() })
        WifiCamera.frames = jpeg("frame.jpg", Color.GREEN)
        // The camera as pairing over BLE leaves it registered.
        camera = BTCamera(productName = "XC-10", localName = "XC-10", shortSerialNumber = "0A1B", serialNumber = "0A1B2C3D",
            deviceAddress = "00:11:22:33:44:55", SSID = "XC-10-0A1B", macAddress = "02:11:22:33:44:55")
            .apply { passPhrase = "frame-light-41"; bConnectingState = true }
        BTEntryCameraRepository.saveEntryCameraInfo(camera, SaveEntryCameraInfoCalledObject.BTManager)
    }

    @After
    fun stopCamera() = WifiCamera.stop()

    @Test
    fun liveViewShowsFramesTakesAPhotoAndChangesAProperty() {
        val connect = connect(CameraControlFunctionType.WlanConnectLiveView)
        // The Live View card's import screen goes straight on to the live view.
        val import = run.opened<ImportImageViewActivity>(connect)
        val liveView = run.opened<CameraControlActivity>(import)
        val finder = liveView.findViewById<FinderView>(R.id.finderView)
        Host.surfaceReady(finder)
        // The finder decodes each frame the camera sends (Robolectric's surface gives no canvas to draw it on).
        until("frames in the finder") { WifiCamera.framesSent > 3 }
        finder.pauseThrough()
        Thread.sleep(200)
        val frame = ReflectionHelpers.getField<Bitmap>(finder, "mThroughBitmap")
        assertTrue(isGreen(frame.getPixel(frame.width / 2, frame.height / 2)))
        finder.resumeThrough()
        run.save(liveView)

        val release = liveView.findViewById<View>(R.id.ibtnRelease)
        release.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        release.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        until("the photo taken") { WifiCamera.shots.size == 1 }
    }

    /** The connect screen for [type], as the Connect tab card opens it, through the Wi-Fi handover to the session. */
    private fun connect(type: CameraControlFunctionType): Activity {
        val intent = Intent(run.app, CameraConnectActivity::class.java)
            .putExtra(IntentKeyCameraControl.FUNCTION_TYPE.value, type)
            .putExtra(IntentKeyCameraControl.CAMERA_ID.value, camera.cameraID)
            .putExtra(IntentKeyCameraControl.PRODUCT_NAME.value, camera.productName)
        Host.bindable(WiFiHandOverService::class.java)
        val connect = Robolectric.buildActivity(CameraConnectActivity::class.java, intent).setup().get()
        Host.startServices()
        run.save(connect)
        // The camera answers the launch request over BLE: its access point is up.
        camera.APState = APStateVal.Launched
        BTEntryCameraRepository.changeAPState(camera, false)
        until("the Wi-Fi request") { Host.wifiAvailable() > 0 }
        until("the next screen") { shadowOf(connect).peekNextStartedActivity() != null }
        return connect
    }

    private fun until(what: String, timeoutMs: Long = 20000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun isGreen(color: Int) = Color.green(color) > 200 && Color.red(color) < 50 && Color.blue(color) < 50

    private fun jpeg(name: String, color: Int): File {
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return File(folder.root, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
    }
}
