package com.elsadex.xapp

import android.app.Activity
import android.content.ContentUris
import android.hardware.usb.UsbManager
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.elsadex.xapp.common.xsdk.ShadowXSDK
import com.elsadex.xapp.standin.CameraCard
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.standin.NewProcessRunner
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.CountDownLatch
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The camera over the USB cable (job J5), from the program's start; the camera is plugged in on the
 * Connect tab. A supported camera gets its card, the user allows the photos and the camera, the import
 * lists the camera's card by date and the chosen photos land in the phone's collection; a camera the
 * whitelist does not name and a camera in PC-webcam mode are refused. The camera is the XSDK stand-in
 * serving a [CameraCard] made here; the host's USB part is [Host]. A tall screen shows the whole list.
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class UsbJobsTest {
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val test = TestName()
    private val run by lazy { AppRun("usb-${test.methodName}-") }

    /** The colours of the card's files, one each. */
    private val colours = listOf(Color(40, 120, 200), Color(120, 120, 140), Color(200, 120, 80), Color(120, 200, 40), Color(200, 40, 160))

    /**
     * Photos and movies of two days: two photos and the movies on 2024-05-01, one photo on 2024-05-03 (the files' times).
     * The movies, a QuickTime file and an MP4 (their ftyp boxes), carry their preview JPEG inside.
     */
    private fun card(): CameraCard {
        val dir = folder.newFolder("card")
        listOf("DSCF0001.JPG" to "2024-05-01T10:00:00", "DSCF0002.JPG" to "2024-05-01T11:30:00", "DSCF0003.JPG" to "2024-05-03T09:15:00",
            "DSCF0004.MOV" to "2024-05-01T12:45:00", "DSCF0007.MP4" to "2024-05-01T13:10:00")
            .forEachIndexed { i, (name, time) ->
                val image = BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB)
                image.createGraphics().apply { color = colours[i]; fillRect(0, 0, 320, 240); dispose() }
                val file = File(dir, name)
                ImageIO.write(image, "jpg", file)
                val brand = if (file.extension == "MOV") "qt  " else "mp42"
                if (file.extension != "JPG") file.writeBytes(byteArrayOf(0, 0, 0, 20) + "ftyp$brand\u0000\u0000\u0000\u0000$brand".toByteArray() + file.readBytes())
                file.setLastModified(LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
            }
        return CameraCard(dir)
    }

    /** Settles the main thread until [done] holds (the app reads the camera on its own threads), or fails after 20 s. */
    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            run.settle()
        }
    }

    /** The texts of the classic views that [activity] shows (the main screen's modals are views). */
    private fun viewTexts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun start(): Activity {
        Host.prepare(grantAll = false)
        val tabs = run.firstLaunch()
        Host.storage()
        return tabs
    }

    @Test
    fun usbImportFromTheConnectTab() {
        // The card also holds, of 2024-05-02, a text file named .JPG and an empty .MOV, which no reader takes.
        CameraCard.inCamera = CameraCard(card().folder.also { dir ->
            for (file in listOf(File(dir, "DSCF0005.JPG").apply { writeText("no photo") }, File(dir, "DSCF0006.MOV").apply { createNewFile() }))
                file.setLastModified(LocalDateTime.parse("2024-05-02T10:00:00").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        })
        Host.phoneCollection()
        val tabs = start()
        val reading = CountDownLatch(1).also { ShadowXSDK.held = it }

        // Select All pressed before the camera reads the thumbnails: the two unreadable, found Corrupt, are let go again,
        // and then the list asks for no object again. The list shows each photo's and movie's thumbnail (its colour
        // drawn in a cell); all released, the two photos and the movies of 2024-05-01 (the lower day) chosen, then received
        // and saved in the phone's collection.
        val receive = run.importOverUsb(tabs, "20240501", ::waitUntil) { import ->
            val items = ImportImageRepository.getInstance().importImageDataList.value.flatMap { it.imageHandles }
            // the icons under the header: select all, release all, the card slots | the filter, the menu
            val icons = { run.nodes(import).let { n -> n.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top == n[2].boundsInRoot.bottom } } }
            run.press(icons()[0])
            reading.countDown()
            waitUntil("the thumbnails read, the unreadable let go") { items.none { it.imageState == ImageState.None || it.selected && it.imageState == ImageState.Corrupt } }
            assertEquals(listOf(ImageState.Cached, ImageState.Corrupt, ImageState.Corrupt) + List(4) { ImageState.Cached }, items.map { it.imageState })
            assertEquals(5, import.viewModel.selectedNum.value)
            val asked = ShadowXSDK.infoAsked
            val end = System.currentTimeMillis() + 2000
            waitUntil("two seconds") { System.currentTimeMillis() > end }
            assertEquals("objects asked for again", asked, ShadowXSDK.infoAsked)
            run.press(icons()[1])
            waitUntil("all released") { import.viewModel.selectedNum.value == 0 }
            waitUntil("the thumbnails drawn") {
                val screen = run.save(import, "ImportImageViewActivity-thumbnails")
                val pixels = IntArray(screen.width * screen.height).also { screen.getPixels(it, 0, screen.width, 0, 0, screen.width, screen.height) }
                colours.all { c -> pixels.any { p -> Color(p).run { listOf(red - c.red, green - c.green, blue - c.blue) }.all { Math.abs(it) < 8 } } }
            }
        }
        run.save(receive)
        val day1 = CameraCard.inCamera!!.photos.filter { it.date == "20240501" }
        // the photos and the movies, byte for byte, from the collection's images and videos
        val saved = listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).flatMap { uri ->
            run.savedItems(uri).map { (name, id) -> name to run.app.contentResolver.openInputStream(ContentUris.withAppendedId(uri, id))!!.use { it.readBytes() } }
        }.toMap()
        assertEquals(day1.map { it.name }.toSet(), saved.keys)
        for (photo in day1) assertArrayEquals(photo.file!!.readBytes(), saved[photo.name])
        // each movie saved as its kind: the MP4 as video/mp4, the MOV as QuickTime
        val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        assertEquals(mapOf("DSCF0004.MOV" to "video/quicktime", "DSCF0007.MP4" to "video/mp4"),
            run.savedItems(videos).mapValues { (_, id) -> run.app.contentResolver.getType(ContentUris.withAppendedId(videos, id)) })
        // The camera unplugged: its card leaves the Connect tab.
        assertTrue("_10_09Y_003" in run.texts(tabs))
        Host.detachUsb(run.app.getSystemService(UsbManager::class.java).deviceList.values.single())
        waitUntil("the card removed") { "_10_09Y_003" !in run.texts(tabs) }
    }

    @Test
    fun anUnlistedCameraAndACameraInPcWebcamModeAreRefused() {
        val tabs = start()
        // A camera the whitelist does not name gets no card (and leaves the USB state unconnected).
        Host.attachUsb("XC-01", "1.00")
        // USB class EF/02/01: the camera shows itself as a webcam.
        Host.attachUsb("XC-10", "1.00", Triple(0xEF, 2, 1))
        waitUntil("the refusal") { "_A10_09AB_001" in viewTexts(tabs.window.decorView) }
        assertFalse("_10_09Y_003" in run.texts(tabs))
    }
}
