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
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The camera over the USB cable (job J5), from the program's start with a camera plugged in: its card
 * on the Connect tab, the user's permission, the import of its photos; a camera in PC-webcam mode refused.
 * The camera is the XSDK stand-in serving a [CameraCard] made here; the host's USB part is [Host].
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UsbJobsTest {
    @get:Rule val folder = TemporaryFolder()
    private val run = AppRun("usb-")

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

    @Test
    fun usbImportFromTheConnectTab() {
        CameraCard.inCamera = card()
        Host.prepare(grantAll = false)
        val tabs = run.firstLaunch()
        Host.attachUsb("XC-10", "1.00")
        run.settle()
        run.save(tabs, "usb-card")
        Thread.sleep(1500); run.settle()
        run.save(tabs, "usb-card2")
        val R_ = com.elsadex.xapp.repository.usb.UsbRepository
        println("DBG connected=${R_.bConnected.value} device=${R_.device} list=${R_.mUsbCameraInfoList.value.size} devs=${R_.usbManager.deviceList} supported=${R_.isUsbConnectSupported("XC-10","1.00")} cards=${com.elsadex.xapp.repository.usb.CameraCardRepository.mCameraCardInfoList.value.map{it._productName + it._bUsbCard}} texts=${run.texts(tabs)}")

        run.press(tabs, "camera_control_usb_connect")
        // The photos' permission first (asked before the camera's), then the system's USB dialog.
        run.allow(run.opened<PermitConfirmActivity>(tabs), tabs)
        val um = tabs.getSystemService(android.hardware.usb.UsbManager::class.java)
        println("DBG2 shadow=" + org.robolectric.shadow.api.Shadow.extract<Any>(um).javaClass + " storage=" + com.elsadex.xapp.model.permit.PermitAppModel.checkStoragePermission() + " req=" + com.elsadex.xapp.standin.HostUsbManager.requests + " page=" + tabs.viewModel.pagerState.currentPage + " next=" + org.robolectric.Shadows.shadowOf(tabs).peekNextStartedActivity()?.extras?.keySet()?.map { k -> k + "=" + org.robolectric.Shadows.shadowOf(tabs).peekNextStartedActivity()!!.extras!!.get(k).let { v -> if (v is Array<*>) v.toList() else v } })
        assertEquals(1, Host.allowUsb())
        val import = run.opened<ImportImageViewActivity>(tabs)
        println(run.texts(import))
    }
}
