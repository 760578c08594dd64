package com.elsadex.xapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import com.elsadex.xapp.model.camera_connect.WiFiHandOverService
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.standin.WifiCamera
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.camera_connect.CameraConnectActivity
import com.elsadex.xapp.ui.importimage.ImportImageViewActivity
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import com.elsadex.xapp.ui.auto_image_receive.AutoImageReceiveActivity
import com.elsadex.xapp.ui.fw_update.FWTransferActivity
import com.elsadex.xapp.ui.fw_update.FWTransferCompleteActivity
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.ui.common.BottomSelectViewActivity
import com.elsadex.xapp.common.FunctionLaunchRequestType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.standin.Backend
import com.elsadex.xapp.standin.BackendEquipment
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.standin.CameraCard
import android.provider.MediaStore
import android.content.ContentUris
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.model.importimage.ImageState
import androidx.compose.ui.state.ToggleableState
import com.elsadex.xapp.ui.liveview.CameraControlActivity
import com.elsadex.xapp.ui.liveview.FinderView
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.elsadex.xapp.ui.liveview.RemoteSlideMenuButton
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import com.google.android.exoplayer2.ui.StyledPlayerView
import androidx.compose.ui.semantics.getOrNull
import androidx.exifinterface.media.ExifInterface
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.elsadex.xapp.ui.importimage.ZoomImageViewActivity
import com.elsadex.xapp.ui.importimage.ReceiveImageViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The camera over Wi-Fi (PTP/IP): each job from the program's start (the camera paired over the BLE stand-in, its
 * card on the Connect tab: its buttons, its settings, the camera's notice of new shots), through the app's own
 * classes, against the camera stand-in (WifiCamera and the SDK's ShadowControlFFIR) and the host's part (Host).
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp") // a tall phone: the import's lists show whole
class WifiJobsTest {
    @get:Rule val folder = TemporaryFolder()
    private val run = AppRun("wifi-")
    private lateinit var camera: Camera
    private var backend: Backend? = null

    /**
     * The program's start ([started] once the launcher is up) with the camera paired over the BLE stand-in, as a user
     * adds it: its card on the Connect tab; the phone's storage and collection, the camera's Wi-Fi side, its card and
     * live-view frames.
     */
    private fun pairedCamera(started: () -> Unit = {}): AppMainActivity {
        val tabs = run.startForCameras(started = started)
        camera = Camera("XC-10", "AA:BB:CC:00:10:01")
        run.pair(tabs, camera)
        Host.storage()
        Host.phoneCollection()
        Host.startServices()
        WifiCamera.start()
        CameraCard.inCamera = CameraCard(folder.newFolder("card"))
        WifiCamera.frames = jpeg("frame.jpg", Color.GREEN)
        return tabs
    }

    @After
    fun stopCamera() {
        try {
            WifiCamera.stop()
            Camera.closeAll()
        } finally {
            backend?.stop()
        }
    }

    @Test
    fun liveViewShowsFramesTakesAPhotoAndChangesASetting() {
        // From the start: the camera's card's live view button on the Connect tab.
        val tabs = pairedCamera()
        run.press(tabs, "_10_09X_003")
        val connect = connectFrom(tabs)
        // The Live View card's import screen goes straight on to the live view.
        val import = run.opened<ImportImageViewActivity>(connect)
        val liveView = run.opened<CameraControlActivity>(import)
        val finder = liveView.findViewById<FinderView>(R.id.finderView)
        Host.surfaceReady(finder)
        // The finder decodes each frame the camera sends and keeps it (Robolectric's surface gives no canvas to draw it on).
        until("frames in the finder") { ReflectionHelpers.getField<Bitmap?>(finder, "mThroughBitmap") != null }
        // The camera stops sending: once the finder asks again, it has decoded the last frame sent and keeps it.
        val frames = WifiCamera.frames
        WifiCamera.frames = null
        val asked = WifiCamera.framesAsked
        until("the last frame decoded") { WifiCamera.framesAsked > asked }
        val frame = ReflectionHelpers.getField<Bitmap>(finder, "mThroughBitmap")
        assertTrue(isGreen(frame.getPixel(frame.width / 2, frame.height / 2)))
        WifiCamera.frames = frames
        run.save(liveView)
        // the finder's area has the frame's 4:3 shape
        val area = liveView.findViewById<View>(R.id.latFinder)
        assertEquals(area.width * 3 / 4, area.height)

        // A finger on the shutter whose gesture the system cancels takes no photo.
        val release = liveView.findViewById<View>(R.id.ibtnRelease)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL)) release.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, release.width / 2f, release.height / 2f, 0))
        val end = System.currentTimeMillis() + 2000
        until("two seconds on") { System.currentTimeMillis() > end }
        assertEquals(0, WifiCamera.shots.size)
        run.tap(liveView, R.id.ibtnRelease)
        until("the photo taken") { WifiCamera.shots.size == 1 }
        assertEquals(1, CameraCard.inCamera!!.photos.size)

        // The camera's white balance set on the camera itself, then from the settings strip: its list, another value.
        WifiCamera.properties[WHITE_BALANCE] = WifiCamera.Property(4, 2, longArrayOf(2, 4, 6))
        WifiCamera.settingsChanged()
        // the strip's buttons stay off until the camera is done with the shot
        until("the setting in the strip") { views(liveView.window.decorView).any { it is RemoteSlideMenuButton && it.propertyCode == WHITE_BALANCE && it.isEnabled } }
        run.tap(views(liveView.window.decorView).filterIsInstance<RemoteSlideMenuButton>().first { it.propertyCode == WHITE_BALANCE })
        val values = liveView.findViewById<ListView>(R.id.lstSettingValue)
        run.save(liveView, "whiteBalance")
        run.tap(values.getChildAt(2 - values.firstVisiblePosition))
        until("the setting changed") { WifiCamera.properties[WHITE_BALANCE]!!.current != 2L }
        assertEquals(6L, WifiCamera.properties[WHITE_BALANCE]!!.current)
        run.tap(liveView, R.id.ibtnOK)
    }

    @Test
    fun importListsNarrowsZoomsAndChoosesPhotosAndAMovie() {
        val tabs = pairedCamera()
        val card = CameraCard.inCamera!!.folder
        shot(card, "DSCF0001.JPG", 1)
        shot(card, "DSCF0002.JPG", 3)
        File(card, "DSCF0003.MOV").apply { writeBytes(movie(jpeg("still.jpg", Color.BLUE).readBytes())) }.setLastModified(day(3))
        shot(File(card, "101_TRIP").apply { mkdirs() }, "DSCF0101.JPG", 2)
        // Of 2024-05-03 too: a text file named .JPG and an empty .MOV, which no reader takes (in 100_CARD the 3rd and 4th cells).
        listOf(File(card, "DSCF0004.JPG").apply { writeText("no photo") }, File(card, "DSCF0005.MOV").apply { createNewFile() }).forEach { it.setLastModified(day(3)) }
        val readable = { a: Activity -> cells(a).filterIndexed { i, _ -> i !in 2..3 } }
        CameraCard.inCamera = CameraCard(card)
        // From the start: the camera's card's import button on the Connect tab (the photos' permission asked first).
        run.press(tabs, "_10_09X_002")
        run.allow(run.opened<PermitConfirmActivity>(tabs), tabs)
        val connect = connectFrom(tabs)
        val import = run.opened<ImportImageViewActivity>(connect)
        until("the card listed") { ImportImageRepository.getInstance().importImageDataList.value.size == 3 }
        run.settle()
        assertEquals(CameraCard.inCamera!!.countsByDate(), ImportImageRepository.getInstance().importImageDataList.value.map { it.date to it.imageHandles.size })
        // Back tapped by mistake: the import asks before it ends; staying keeps it.
        run.press(run.nodes(import).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width < 60f })
        run.settle()
        run.save(import, "leave")
        run.tap(views(import.window.decorView).filterIsInstance<TextView>().first { it.text == "_11_01D_003" })
        assertTrue(!import.isFinishing && !import.viewModel.isShowConfirmCancel)
        // The header's icons: select all, release all, the card slot | the filter, the menu.
        val header = run.nodes(import)[2].boundsInRoot.bottom
        val icons = run.nodes(import).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top == header }
        run.press(icons[icons.size - 2])
        // The filter: the folder 100_CARD only.
        run.press(run.nodes(import).first { run.text(it).startsWith("_CARD ") })
        run.press(import, "_11_02A_029")
        until("the card narrowed") { ImportImageRepository.getInstance().importImageDataList.value.size == 2 }
        run.settle()
        run.save(import, "filtered")
        assertEquals(5, cells(import).size)
        // Two other zooms from the list first, the movie's, then the second photo's, each cell tapped twice quickly: its zoom opens once.
        for (i in listOf(1, 0)) {
            run.debounced()
            cells(import)[i].first.config[SemanticsActions.OnClick].action!!.let { it(); it() }
            val other = run.opened<ZoomImageViewActivity>(import)
            assertEquals(null, shadowOf(import).nextStartedActivity)
            if (i == 1) movieZoom(other)
            run.press(run.nodes(other).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.left == 0f })
            until("the zoom closed") { other.isFinishing }
            run.back(other, import)
        }
        run.press(cells(import).last().first)
        val zoom = run.opened<ZoomImageViewActivity>(import)
        // The oldest photo, listed last, shown in full.
        val shown = { zoom.viewModel.imageItems.value[zoom.viewModel.currentDisplayIndex] }
        until("the photo shown") { shown().getDisplayType() == ImportImageData.DisplayType.CompressImage }
        assertEquals("DSCF0001.JPG", shown().objectInfo!!.strInternalName)
        // Its check mark chooses it; a pinch zooms it in.
        val (check, _, info) = run.nodes(zoom).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        run.press(check)
        until("chosen in the zoom") { shown().selected }
        val (cx, cy) = zoom.window.decorView.run { width / 2f to height / 2f }
        val green = { run.save(zoom).run { IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }.count(::isGreen) } }
        val unzoomed = green()
        fingers(zoom, listOf(cx - 20 to cy, cx + 20 to cy), listOf(cx - 60 to cy, cx + 60 to cy), listOf(cx - 100 to cy, cx + 100 to cy))
        assertTrue("zoomed in", green() > unzoomed * 3 / 2)
        // Its information, by the icon: the sheet shows the photo's own capture date; dragged up by the middle of its white top band, its F-number too.
        run.tap(zoom, info)
        val drawn = run.save(zoom, "sheet")
        val edge = (0 until drawn.height).first { drawn.getPixel(cx.toInt(), it) == Color.WHITE } + 28f
        listOf(MotionEvent.ACTION_DOWN to edge, MotionEvent.ACTION_MOVE to edge - 50, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
            .forEachIndexed { i, (action, y) -> zoom.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, i * 100L, action, 160f, y, 0)) }
        val screen = run.save(zoom, "information")
        for (value in listOf("_11_03E_161 2024 5 1 12 0 0", "_11_03E_271 1 8")) {
            val at = run.nodes(zoom).firstOrNull { run.text(it) == value }?.boundsInWindow
            assertTrue("$value drawn", at != null && (at.left.toInt() until at.right.toInt()).any { x -> (at.top.toInt() until minOf(at.bottom.toInt(), screen.height)).any { y -> Color.red(screen.getPixel(x, y)) < 100 } })
        }
        // its size as width×height
        assertTrue(run.texts(zoom).any { it.startsWith("64×48 ") })
        // The sheet hidden by the icon, a swipe down closes the zoom; the import screen counts the photo chosen there (unchosen again).
        run.press(info)
        fingers(zoom, listOf(cx to cy - 60), listOf(cx to cy), listOf(cx to cy + 60))
        until("the zoom closed") { zoom.isFinishing }
        run.back(zoom, import)
        run.settle()
        until("the zoom's choice counted") { import.viewModel.selectedNum.value == 1 }
        run.press(cells(import).last().second)
        // Too little free storage: Back asks before the receive stops (staying keeps it), and the receive stops on the storage error.
        Host.storage(0)
        repeat(2) { attempt ->
            // none chosen (back from a receive, the list releases its choice once its loaders have stopped)
            until("none chosen") { import.viewModel.selectedNum.value == 0 }
            readable(import).forEach { run.press(it.second) }
            until("the three chosen") { import.viewModel.selectedNum.value == 3 }
            run.press(import, "_11_01A_029")
            val receive = run.opened<ReceiveImageViewActivity>(import)
            if (attempt == 0) {
                receive.onBackPressedDispatcher.onBackPressed()
                run.save(receive, "stop")
                assertEquals(listOf("_11_01D_002", "_11_01D_003"), listOf(R.id.btnW1, R.id.btnW2).map { receive.findViewById<TextView>(it).text })
                run.tap(receive, R.id.btnW2)
                until("the storage error") { receive.findViewById<TextView>(R.id.labelBTitle).run { isShown && text == "_17_02_008" } }
                run.save(receive, "storageError")
                // Closed by its labelled button, the import list is back and nothing saved.
                assertEquals("_common_005", receive.findViewById<TextView>(R.id.buttonBlack).text)
                run.tap(receive, R.id.buttonBlack)
                run.back(receive, import)
                assertTrue(!import.isFinishing && saved().isEmpty())
                Host.storage()
            } else {
                // Received and saved in the phone's collection.
                until("the chosen saved", 40000) { saved().size == 3 }
                // The two photos' thumbnails drawn in the receive list: more green than one of its five-a-row cells holds.
                assertTrue(run.save(receive).run { IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }.count(::isGreen) > width * width / 25 })
                assertEquals(onCard("DSCF0001.JPG", "DSCF0002.JPG", "DSCF0003.MOV"), saved())
                until("the receive closed") { receive.isFinishing }
                run.back(receive, import)
            }
        }
        // Stopped midway (the camera's events held, the first photo's end among them): the note of a stopped import, not a complete one.
        until("the completion note gone") { "_11_01A_T1_001" !in run.texts(import) }
        until("none chosen") { import.viewModel.selectedNum.value == 0 }
        readable(import).forEach { run.press(it.second) }
        until("the three chosen") { import.viewModel.selectedNum.value == 3 }
        val hold = java.util.concurrent.CountDownLatch(1)
        WifiCamera.events.execute { hold.await() }
        run.press(import, "_11_01A_029")
        val stopped = run.opened<ReceiveImageViewActivity>(import)
        until("the receive under way") { stopped.viewModel.receiveState.value }
        run.press(run.nodes(stopped).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width < 60f })
        run.tap(views(stopped.window.decorView).filterIsInstance<TextView>().first { it.text == "_11_01D_002" })
        until("the receive stopped") { stopped.isFinishing }
        hold.countDown()
        run.back(stopped, import)
        until("the stop's note") { "_11_01A_T2_001" in run.texts(import) }
        until("none chosen") { import.viewModel.selectedNum.value == 0 }
        run.save(import, "stopped")
        assertTrue("_11_01A_T1_001" !in run.texts(import))
        // Left for the Connect tab (the camera takes its access point down with the session), the card's import again:
        // the same three (the filter kept) chosen and saved again.
        run.press(run.nodes(import).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width < 60f })
        run.tap(views(import.window.decorView).filterIsInstance<TextView>().first { it.text == "_11_01D_002" })
        until("the import closed") { import.isFinishing }
        run.back(import, connect)
        run.back(connect, tabs)
        until("the access point down") { BTEntryCameraRepository.getApState(tabs.viewModel.cardItems.value[0]._cameraID) == APStateVal.NotLaunched }
        val reading = java.util.concurrent.CountDownLatch(1).also { WifiCamera.held = it }
        run.press(tabs, "_10_09X_002")
        val again = run.opened<ImportImageViewActivity>(connectFrom(tabs))
        until("the card listed again") { ImportImageRepository.getInstance().importImageDataList.value.size == 2 }
        run.settle()
        // Select All pressed before the camera tells the objects' information: the three received before and the two
        // unreadable (found Corrupt by their thumbnails) are let go, their day's box not On; the three then chosen by hand.
        val items = ImportImageRepository.getInstance().importImageDataList.value.flatMap { it.imageHandles }
        run.press(run.nodes(again).let { n -> n.first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top == n[2].boundsInRoot.bottom } })
        reading.countDown()
        until("the thumbnails read, none chosen") { items.none { it.imageState == ImageState.None || it.selected } && again.viewModel.selectedNum.value == 0 }
        val day = run.nodes(again).first { run.text(it) == "20240503" }.boundsInRoot
        assertEquals(ToggleableState.Off, run.nodes(again).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox && it.boundsInRoot.top < day.bottom && it.boundsInRoot.bottom > day.top }
            .config[SemanticsProperties.ToggleableState])
        readable(again).forEach { run.press(it.second) }
        until("the three chosen again") { again.viewModel.selectedNum.value == 3 }
        // Resized this time: the resize row's switch on, its rate (XS, the camera's setting) changed on its sheet to S; the
        // camera is asked for S (its zooms asked for XS).
        run.press(run.nodes(again).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch })
        assertTrue(again.viewModel.isResizeMode.value)
        run.press(again, "_11_01A_031")
        val sheet = run.opened<BottomSelectViewActivity>(again)
        run.press(sheet, "_11_01A_030")
        run.back(sheet, again)
        run.press(again, "_11_01A_029")
        val receive = run.opened<ReceiveImageViewActivity>(again)
        val written = { run.app.contentResolver.query(MediaStore.Files.getContentUri("external"), null, "${MediaStore.MediaColumns.IS_PENDING} = ?", arrayOf("0"), null)!!.use { it.count } }
        until("the three saved again", 40000) { written() == 6 }
        assertEquals(3, receive.viewModel.receiveNumState.value)
        assertEquals(ImageResizeRateValue.RateS.value.toInt(), WifiCamera.compression)
        // Back on the list, nothing chosen: the header's live-view switch opens the live view.
        until("the receive closed") { receive.isFinishing }
        run.back(receive, again)
        until("none chosen") { again.viewModel.selectedNum.value == 0 }
        run.press(run.nodes(again).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && run.text(it).isEmpty() })
        run.opened<CameraControlActivity>(again)
    }

    /** The thumbnails listed (each with its check box). */
    private fun cells(a: Activity): List<Pair<SemanticsNode, SemanticsNode>> {
        val nodes = run.nodes(a)
        val boxes = nodes.filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox }
        return nodes.filter { it.config.getOrNull(SemanticsProperties.Role) == null && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .mapNotNull { cell -> boxes.firstOrNull { cell.boundsInRoot.contains(it.boundsInRoot.center) }?.let { cell to it } }
    }

    /** Fingers moved on [a]'s screen through [frames] (each finger's point), put down at the first, lifted at the last. */
    private fun fingers(a: Activity, vararg frames: List<Pair<Float, Float>>) {
        val n = frames[0].size
        val properties = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        var time = 0L
        fun send(action: Int, count: Int, at: List<Pair<Float, Float>>) = a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 50 * time++, action, count,
            properties, Array(count) { MotionEvent.PointerCoords().apply { x = at[it].first; y = at[it].second } }, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        for (i in 0 until n) send(if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_POINTER_DOWN or (i shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, frames[0])
        frames.drop(1).forEach { send(MotionEvent.ACTION_MOVE, n, it) }
        for (i in n - 1 downTo 0) send(if (i == 0) MotionEvent.ACTION_UP else MotionEvent.ACTION_POINTER_UP or (i shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, frames.last())
        run.settle()
    }

    private fun day(d: Int) = java.time.LocalDate.of(2024, 5, d).atTime(12, 0).toEpochSecond(java.time.ZoneOffset.UTC) * 1000

    /** A green photo of day [d], its Exif: taken at noon that day, at F[d].8, 64×48 pixels. */
    private fun shot(dir: File, name: String, d: Int) = jpeg(name, Color.GREEN).apply {
        ExifInterface(this).apply {
            setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:0$d 12:00:00"); setAttribute(ExifInterface.TAG_F_NUMBER, "$d.8")
            setAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION, "64"); setAttribute(ExifInterface.TAG_PIXEL_Y_DIMENSION, "48")
        }.saveAttributes()
    }.copyTo(File(dir, name)).setLastModified(day(d))

    /** The movie's zoom: a player on its bytes, read once; its check mark over the player; its sheet's recording time and format, from its boxes. */
    private fun movieZoom(zoom: ZoomImageViewActivity) {
        until("the movie in its player") { views(zoom.window.decorView).filterIsInstance<StyledPlayerView>().singleOrNull()?.player?.duration == 2000L }
        val end = System.currentTimeMillis() + 3000
        until("three seconds on") { System.currentTimeMillis() > end }
        assertEquals(listOf("DSCF0003.MOV"), WifiCamera.read.filter { it == "DSCF0003.MOV" })
        val (check, _, info) = run.nodes(zoom).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        // a finger on the check mark chooses the movie, a second one unchooses it
        for (chosen in listOf(true, false)) {
            run.tap(zoom, check)
            until("the movie chosen: $chosen") { zoom.viewModel.imageItems.value[zoom.viewModel.currentDisplayIndex].selected == chosen }
        }
        run.tap(zoom, info)
        run.save(zoom, "movie")
        assertTrue("_11_03E_084 0 0 2" in run.texts(zoom))
        // its Format row, below it (the sheet's list dragged up slowly by a finger): FHD 16:9, by its 1920×1080 frame
        val h = zoom.window.decorView.height.toFloat()
        fingers(zoom, *(0..12).map { listOf(160f to h * 0.95f - 25f * minOf(it, 10)) }.toTypedArray())
        val format = run.nodes(zoom).firstOrNull { run.text(it) == "_11_03E_803" }?.boundsInWindow
        assertTrue("the Format row shown", format != null && format.bottom <= h)
    }

    /** A QuickTime movie of 2 s, 1920×1080 at 25 frames a second, H.264, its mdat holding 50 one-byte frames and then [preview]. */
    private fun movie(preview: ByteArray): ByteArray {
        fun i(vararg v: Int) = ByteBuffer.allocate(4 * v.size).apply { v.forEach { putInt(it) } }.array()
        fun box(type: String, vararg body: ByteArray) = body.fold(i(8 + body.sumOf { it.size }) + type.toByteArray()) { a, b -> a + b }
        val entry = box("avc1", ByteBuffer.allocate(78).putShort(6, 1).putShort(24, 1920).putShort(26, 1080).array(), box("avcC", byteArrayOf(1, 66, 0, 30, -1, -32, 0)))
        val stbl = box("stbl", box("stsd", i(0, 1), entry), box("stts", i(0, 1, 50, 1)), box("stsc", i(0, 1, 1, 50, 1)), box("stsz", i(0, 1, 50)), box("stco", i(0, 1, 28)))
        val trak = box("trak", box("tkhd", i(0, 0, 0, 1, 0, 2000), ByteArray(52), i(1920 shl 16, 1080 shl 16)),
            box("mdia", box("mdhd", i(0, 0, 0, 25, 50, 0)), box("hdlr", i(0, 0), "vide".toByteArray(), ByteArray(13)), box("minf", stbl)))
        return box("ftyp", "qt  ".toByteArray(), i(0), "qt  ".toByteArray()) + box("mdat", ByteArray(50), preview) +
            box("moov", box("mvhd", i(0, 0, 0, 1000, 2000), ByteArray(80)), trak)
    }

    @Test
    fun autoTransferSavesTheNewShots() {
        val tabs = pairedCamera()
        // Two new shots: the camera's notice over BLE brings the auto transfer's tooltip to the Connect tab; tapped,
        // it asks for the photos' permission first.
        camera.reserve(jpeg("DSCF0101.JPG", Color.RED).shotAt("2024:05:03 09:00:00", "+09:00"), jpeg("DSCF0102.JPG", Color.BLUE).shotAt("2024:05:03 09:05:00", "+09:00"))
        until("the tooltip") { tabs.viewModel.isShowAutoImageToolTip }
        run.save(tabs, "autoTransfer")
        // It names the camera; its x folds it into the round camera button, which opens it again.
        val tip = "_10_09G1_002 _Glossary_091 XC-10"
        assertTrue(tip in run.texts(tabs))
        run.press(tabs, "button_close")
        assertTrue(tip !in run.texts(tabs))
        run.press(tabs, "button_open")
        run.touch(tabs, tip)
        run.allow(run.opened<PermitConfirmActivity>(tabs), tabs)
        val receive = run.opened<AutoImageReceiveActivity>(connectFrom(tabs))
        until("the shots saved") { WifiCamera.newShots.isEmpty() && AutoImageReceiveRepository.receivedCount.value == 2 }
        run.save(receive)
        // Its progress: received 2 of the 2 reserved.
        assertEquals("_17_01_003 2 2", run.texts(receive).single { it.startsWith("_17_01_003") })
        assertEquals(onCard("DSCF0101.JPG", "DSCF0102.JPG"), saved())
        // Their shooting day's thumbnail, one for the two (the first's, red), waits in the log folder for the background upload.
        val thumbnail = File(XAppCommon.xLogFolderPath()).listFiles()!!.single { it.extension == "jpg" }
        assertTrue(BitmapFactory.decodeFile(thumbnail.path).getPixel(8, 8).let { Color.red(it) > 200 && Color.blue(it) < 50 })
    }

    @Test
    fun autoTransferOnTheCamerasWifiStartsFromTheConnectTab() {
        val tabs = pairedCamera()
        // The phone already on the camera's Wi-Fi, as the app's network monitor records a camera network (its SSID test
        // knows only the maker's own prefix, which the stand-in's invented SSID lacks): the camera's SSID, no internet.
        // Android's WifiInfo reports the SSID in double quotes.
        NetworkMonitorRepository.ssid = "\"${camera.name}\""
        // The camera's notice: the tooltip asks for the photos' permission first, then the receive opens over the Connect tab.
        camera.reserve(jpeg("DSCF0201.JPG", Color.RED).shotAt("2024:05:04 09:00:00", "+09:00"))
        until("the tooltip") { tabs.viewModel.isShowAutoImageToolTip }
        // The Connect tab's line above the card names the camera's Wi-Fi that the phone is on.
        until("the camera's Wi-Fi on the Connect tab") { "_10_09W_002 ${camera.name}" in run.texts(tabs) }
        run.touch(tabs, "_10_09G1_002 _Glossary_091 XC-10")
        run.allow(run.opened<PermitConfirmActivity>(tabs), tabs)
        until("the receive screen") { dismissPermissionDialogs(tabs); shadowOf(tabs).peekNextStartedActivity() != null }
        val receive = run.opened<AutoImageReceiveActivity>(tabs)
        until("the shot saved") { WifiCamera.newShots.isEmpty() && AutoImageReceiveRepository.receivedCount.value == 1 }
        run.save(receive)
        assertEquals(onCard("DSCF0201.JPG"), saved())
    }

    @Test
    fun firmwareIsSentToTheCamera() {
        // Firmware 1.20 of the XC-10 on the plain hosts (the backend stand-in), whose camera list the start refreshes.
        val backend = Backend(folder.newFolder("backend")).start().also { this.backend = it }
        BackendEquipment.register(backend)
        Utils.hostsBase = backend.url("")
        val data = backend.data
        File("src/main/assets/camera_info.json").copyTo(File(data, "camera_info.json"))
        val bytes = ByteArray(2_500_000) { (it % 251).toByte() }
        File(data, "camera_fw").mkdirs()
        File(data, "camera_fw/XC10_0120.DAT").writeBytes(bytes)
        File(data, "camera_fw/camera_fw_info.json").writeText("""[{"ProductName":"XC-10","FileName":"XC10_0120.DAT","FWVersion":1.20,"FileSize":${bytes.size},
            "Sha256":"${Utils.calculateSha256(bytes)}","URL":"https://downloads.example/camera_fw/XC10_0120.DAT","UpdateInfo_EN":"Steadier finder."}]""")
        val tabs = pairedCamera { Host.startServices(); Host.network() }
        until("the firmware information", 30000) { FirmwareRepository.getFirmwareInfoList("XC-10").isNotEmpty() }
        // From the card: the camera's settings, its firmware row, the update: downloaded, then asked of the camera over BLE.
        val update = run.firmwareUpdate(tabs)
        // The camera is busy with a short operation when the first launch request comes: the app asks it again.
        camera.busy = 1
        run.press(update, "_16_01A_010")
        until("the transfer screen") { shadowOf(update).peekNextStartedActivity() != null }
        val transfer = run.opened<FWTransferActivity>(update)
        val connect = connectFrom(transfer)
        assertEquals(List(2) { FunctionLaunchRequestType.UpdateFirmware.value.toInt() }, camera.launches)
        run.back(connect, transfer)
        assertTrue("_16_04A_003" in run.texts(transfer))
        // The camera asks for each part on its own thread and the app hands it over on the main thread.
        until("the firmware sent") { shadowOf(transfer).peekNextStartedActivity() != null }
        val complete = run.opened<FWTransferCompleteActivity>(transfer)
        assertEquals("FUP_FILE.DAT", WifiCamera.firmwareName)
        assertTrue(bytes.contentEquals(WifiCamera.firmware.toByteArray()))
        assertTrue("_16_05_007" in run.texts(complete))
        run.save(complete)
    }

    companion object {
        const val WHITE_BALANCE = 0x5005
    }

    /** The connect screen that [opener] opened, through the camera's answer to its launch request over BLE and the Wi-Fi handover, to the session. */
    private fun connectFrom(opener: Activity): Activity {
        Host.bindable(WiFiHandOverService::class.java)
        val connect = run.opened<CameraConnectActivity>(opener)
        // the Connect tab under it stops, as on a phone (its animations pause; it still recomposes when the connect status changes)
        (opener as? AppMainActivity)?.let(run::covered)
        dismissPermissionDialogs(connect) // the permission requests the system answered
        Host.startServices()
        run.save(connect)
        until("the Wi-Fi request") { Host.wifiAvailable() > 0 }
        until("the next screen") { shadowOf(connect).peekNextStartedActivity() != null || connect.isFinishing }
        return connect
    }

    /** The pictures and movies saved in the phone's collection (written, no longer pending): name to the Sha256 of their bytes. */
    private fun saved(): Map<String, String> =
        listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).flatMap { uri ->
            run.savedItems(uri).map { (name, id) ->
                name to Utils.calculateSha256(run.app.contentResolver.openInputStream(ContentUris.withAppendedId(uri, id))!!.use { it.readBytes() })
            }
        }.toMap()

    /** The card's files [names]: name to the Sha256 of their bytes. */
    private fun onCard(vararg names: String) =
        CameraCard.inCamera!!.photos.filter { it.name in names }.associate { it.name to Utils.calculateSha256(it.file!!.path) }

    private fun until(what: String, timeoutMs: Long = 20000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun isGreen(color: Int) = Color.green(color) > 200 && Color.red(color) < 50 && Color.blue(color) < 50

    private fun jpeg(name: String, color: Int): File {
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return File(folder.root, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
    }
}
