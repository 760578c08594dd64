package com.elsadex.xapp

import com.elsadex.xapp.standin.CameraCard
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.ui.importimage.ImportImageViewActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import javax.imageio.ImageIO
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.elsadex.xapp.ui.importimage.ReceiveImageViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The camera over the USB cable (job J5), from the program's start with a camera plugged in: its card
 * on the Connect tab, the user's permission, the import of its photos; a camera in PC-webcam mode refused.
 * The camera is the XSDK stand-in serving a [CameraCard] made here; the host's USB part is [Host].
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class UsbJobsTest {
    @get:Rule val folder = TemporaryFolder()
    private val run = AppRun("usb-")
    private var tabsRef: android.app.Activity? = null
    private var impRef: ImportImageViewActivity? = null

    /** Photos taken on two days: two on 2024-05-01, one on 2024-05-03 (the files' times). */
    private fun card(): CameraCard {
        val dir = folder.newFolder("card")
        listOf("DSCF0001.JPG" to "2024-05-01T10:00:00", "DSCF0002.JPG" to "2024-05-01T11:30:00", "DSCF0003.JPG" to "2024-05-03T09:15:00")
            .forEachIndexed { i, (name, time) ->
                val image = BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB)
                image.createGraphics().apply { color = Color(40 + 80 * i, 120, 200 - 60 * i); fillRect(0, 0, 320, 240); dispose() }
                val file = File(dir, name)
                ImageIO.write(image, "jpg", file)
                file.setLastModified(LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
            }
        return CameraCard(dir)
    }

    /** Settles the main thread until [done] holds (the import reads the camera on its own threads), or fails after [seconds]. */
    private fun AppRun.waitUntil(what: String, seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) { impRef?.let { save(it, "timeout") }; impRef?.let { dumpTree(it) } }
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what " + com.elsadex.xapp.repository.usb.UsbRepository.let { "c=${it.bConnected.value} s=${it.isUsbConnectSupported("XC-10", "1.00")} l=${it.mUsbCameraInfoList.value.size} cards=${com.elsadex.xapp.repository.usb.CameraCardRepository.mCameraCardInfoList.value.size} t=${run.texts(run.app.let { tabsRef!! })} imp=${impRef?.let { a -> run.texts(a) + a.viewModel.imagesList.value.map { d -> d.date + ":" + d.imageHandles.map { h -> h.handle } } }}" })
            settle()
        }
    }

    private fun dump(n: androidx.compose.ui.semantics.SemanticsNode, d: Int) {
        println("DBG " + "  ".repeat(d) + n.id + " " + n.boundsInRoot + " " + n.config.toString().take(160))
        n.children.forEach { dump(it, d + 1) }
    }
    private fun roots(v: android.view.View): List<androidx.compose.ui.node.RootForTest> =
        if (v is androidx.compose.ui.node.RootForTest) listOf(v) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList()
    private fun dumpTree(a: android.app.Activity) = roots(a.window.decorView).forEach { dump(it.semanticsOwner.unmergedRootSemanticsNode, 0) }

    @Test
    fun usbImportFromTheConnectTab() {
        CameraCard.inCamera = card()
        Host.prepare(grantAll = false)
        val tabs = run.firstLaunch()
        tabsRef = tabs
        Host.attachUsb("XC-10", "1.00")
        run.settle(); run.save(tabs, "a"); Thread.sleep(1500); run.settle(); run.save(tabs, "b")
        run.waitUntil("the camera's card") { "camera_control_usb_connect" in run.texts(tabs) }
        run.press(tabs, "camera_control_usb_connect")
        // The photos' permission first (asked before the camera's), then the system's USB dialog.
        run.allow(run.opened<PermitConfirmActivity>(tabs), tabs)
        assertEquals(1, Host.allowUsb())

        val import = run.opened<ImportImageViewActivity>(tabs)
        impRef = import
        run.waitUntil("the card's dates") { run.texts(import).containsAll(listOf("20240503", "20240501")) }
        run.save(import, "ImportImageViewActivity-listed")
        val boxes = run.nodes(import).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox }
        println("DBG boxes=" + boxes.size + " texts=" + run.texts(import))
        boxes.take(2).forEach { run.press(it) }
        run.press(import, "_11_01A_029")
        val receive = run.opened<ReceiveImageViewActivity>(import)
        run.waitUntil("the photos saved") { shadowOf(run.app.contentResolver).insertStatements.size >= 2 }
        println("DBG inserts=" + shadowOf(run.app.contentResolver).insertStatements.map { it.contentValues })
        run.save(receive)
    }
}
