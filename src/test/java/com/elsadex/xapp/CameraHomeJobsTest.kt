package com.elsadex.xapp

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.common.*
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.camera_setting.CameraNameInputActivity
import com.elsadex.xapp.ui.camera_setting.CameraSettingActivity
import com.elsadex.xapp.ui.camera_setting.CameraSettingLogRecActivity
import com.elsadex.xapp.ui.camera_setting.CameraSettingResizeRateActivity
import com.elsadex.xapp.ui.common.ConfirmNormalBootActivity
import com.elsadex.xapp.ui.remote_release.RemoteReleaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The camera's card on the Connect tab and what it opens, each from the program's start with a
 * camera paired over the camera stand-in, as a user goes.
 */
@RunWith(NewProcessRunner::class)
class CameraHomeJobsTest {
    private val run = AppRun("home-")

    @After
    fun tearDown() = Camera.closeAll()

    private val card get() = BTEntryCameraRepository.mConnectCameraInfoList.value.first { !it._newCameraCard }

    /** The card's Bluetooth state as it shows it: connected, standby or searching. */
    private fun status(tabs: AppMainActivity) = run.texts(tabs).first { it in listOf(CONNECTED, STANDBY, SEARCHING) }

    @Test
    fun cameraHome() {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        run.pair(tabs, camera)
        println("EXPLORE after pair: " + run.texts(tabs))
        run.nodes(tabs).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.forEach {
            println("EXPLORE node ${it.boundsInRoot} text=${run.text(it)} desc=${run.description(it)} role=${it.config.getOrNull(SemanticsProperties.Role)}")
        }
        assertEquals(CONNECTED, status(tabs))

        camera.off()
        run.waitUntil("the camera gone") { !card.isConnecting }
        assertEquals(SEARCHING, status(tabs))
        camera.on()
        run.waitUntil("reconnected") { card.isConnecting }
        assertEquals(CONNECTED, status(tabs))
        camera.standby()
        run.waitUntil("standby") { card.isStandbyState }
        assertEquals(STANDBY, status(tabs))

        run.press(tabs, "_10_09A_007")
        println("EXPLORE after release on standby: " + run.texts(tabs) + " next=" + shadowOf(tabs).peekNextStartedActivity())

        camera.standby(switchOn = true)
        Thread.sleep(1500)
        run.press(tabs, "_10_09A_007")
        println("EXPLORE after release on sleeping: " + run.texts(tabs) + " next=" + shadowOf(tabs).peekNextStartedActivity())
        val confirm = run.opened<ConfirmNormalBootActivity>(tabs)
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(timber.log.Timber.DebugTree())
        run.tap(confirm, R.id.wakeupButton)
        run.back(confirm, tabs)
        runCatching { run.waitUntil("woken", 30) { card.isConnecting } }.onFailure { println("EXPLORE woken failed power=${camera.power}") }
        println("EXPLORE after wake power=${camera.power} connecting=${card.isConnecting} next=${shadowOf(tabs).peekNextStartedActivity()}")
        println("EXPLORE power writes: " + camera.written(CHARACTERISTIC_FF_POWER_CONTROL_REQUEST).map { it.toList() } + " startup " + camera.written(CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE).map { it.toList() })
    }

    @Test
    fun remoteRelease() {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        run.pair(tabs, camera)
        run.press(tabs, "_10_09A_007")
        val release = run.opened<RemoteReleaseActivity>(tabs)
        val shutter = release.findViewById<View>(R.id.btnHold)
        val y = shutter.height - release.resources.getDimension(R.dimen.remote_release_button_margin) - 1
        touch(shutter, MotionEvent.ACTION_DOWN, y)
        run.waitUntil("the shutter held") { camera.shutter.size >= 2 }
        touch(shutter, MotionEvent.ACTION_UP, y)
        run.waitUntil("the shutter let go") { camera.shutter.size >= 4 }
        println("EXPLORE shutter " + camera.shutter)
        assertEquals(listOf(1, 2, 1, 0), camera.shutter)
    }

    @Test
    fun cameraSettings() {
        val tabs = run.startForCameras()
        val camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        // as the camera was set on its own menus before pairing
        camera.set(CHARACTERISTIC_FF_LOCATION_SYNC_SETTING, byteArrayOf(1, 0))
        camera.set(CHARACTERISTIC_FF_REMOTE_BOOT_SETTING, byteArrayOf(1))
        camera.set(CHARACTERISTIC_FF_LOGGING_SETTING, ByteArray(13).also { it[LogSettingBit.PowerOnOffEvent.value] = 1 })
        run.pair(tabs, camera)
        run.press(run.nodes(tabs).first {
            it.boundsInRoot.top > 0f && it.config.getOrNull(SemanticsActions.OnClick) != null && run.text(it).isEmpty() &&
                it.config.getOrNull(SemanticsProperties.Role) == null
        })
        val settings = run.opened<CameraSettingActivity>(tabs)
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        val locationSync = row(list, "_10_13B_016").findViewById<CompoundButton>(R.id.cellCameraSettingDescSwitch)
        val remoteBoot = row(list, "_10_13B_040").findViewById<CompoundButton>(R.id.cellCameraSettingDescSwitch)
        println("EXPLORE switches ${locationSync.isChecked} ${remoteBoot.isChecked}")
        locationSync.performClick()
        run.waitUntil("location sync off") { camera.locationSync == 0 }
        remoteBoot.performClick()
        run.waitUntil("remote boot off") { camera.remoteBoot == 0 }

        // resize and rate
        click(row(list, "_10_13B_009"))
        val resize = run.opened<CameraSettingResizeRateActivity>(settings)
        val rates = resize.findViewById<RecyclerView>(R.id.recyclerView)
        for (i in 0 until rates.adapter!!.itemCount) println("EXPLORE rate row $i " + texts(rates.findViewHolderForAdapterPosition(i)?.itemView))
        click(rates.findViewHolderForAdapterPosition(2)!!.itemView)
        run.tap(resize, R.id.applyButton)
        run.waitUntil("resize set") { resize.isFinishing }
        println("EXPLORE resize ${camera.resize} rate ${camera.resizeRate}")
        run.back(resize, settings)

        // log recording
        click(row(list, "_10_13B_013 %1\$s"))
        val logRec = run.opened<CameraSettingLogRecActivity>(settings)
        val logRows = logRec.findViewById<RecyclerView>(R.id.recyclerView)
        run.waitUntil("the camera's log setting read") { logRec.findViewById<View>(R.id.indicatorView).visibility != View.VISIBLE }
        for (i in 0 until logRows.adapter!!.itemCount) {
            logRows.scrollToPosition(i); run.settle()
            val v = logRows.findViewHolderForAdapterPosition(i)?.itemView
            println("EXPLORE log row $i " + texts(v) + " " + v?.findViewById<CompoundButton>(R.id.checkBox)?.isChecked)
        }
        click(row(logRows, "_10_14A_011"))
        run.tap(logRec, R.id.applyButton)
        run.waitUntil("log setting written") { logRec.isFinishing }
        println("EXPLORE logging ${camera.logging}")
        run.back(logRec, settings)

        // name
        click(row(list, "_10_13B_015"))
        val name = run.opened<CameraNameInputActivity>(settings)
        val field = name.findViewById<EditText>(R.id.textField)
        field.setText("X_1")
        run.settle()
        println("EXPLORE bad name apply=${name.findViewById<View>(R.id.applyButton).isEnabled} label=${name.findViewById<View>(R.id.notificationLabel).visibility}")
        field.setText("")
        run.settle()
        println("EXPLORE empty name apply=${name.findViewById<View>(R.id.applyButton).isEnabled} label=${name.findViewById<View>(R.id.notificationLabel).visibility}")
        field.setText("NEW1")
        run.tap(name, R.id.applyButton)
        run.waitUntil("name written") { name.isFinishing }
        println("EXPLORE name ${camera.name}")
        run.back(name, settings)
    }

    /** The row of [list] that shows [title], scrolled into view. */
    private fun row(list: RecyclerView, title: String): View {
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            run.settle()
            val view = list.findViewHolderForAdapterPosition(i)?.itemView
            if (title in texts(view)) return view!!
        }
        throw AssertionError("no row $title")
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A tap on [view]: finger down and up. */
    private fun click(view: View) {
        touch(view, MotionEvent.ACTION_DOWN, view.height / 2f)
        touch(view, MotionEvent.ACTION_UP, view.height / 2f)
    }

    /** A finger on [view] at height [y]: down, or lifted. */
    private fun touch(view: View, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.width / 2f, y, 0))
        run.settle()
    }

    private companion object {
        const val CONNECTED = "_10_09T_001"
        const val STANDBY = "_10_09X_001"
        const val SEARCHING = "_10_09S_001"
    }
}
