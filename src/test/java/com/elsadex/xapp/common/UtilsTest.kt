package com.elsadex.xapp.common

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.importimage.JPG_MIME_TYPE
import com.elsadex.xapp.model.importimage.MP4_MIME_TYPE
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.time.LocalDateTime
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** The formatting, parsing, comparison, file and album rules of Utils that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    /** The photo library: every insert gets row 1 of its collection. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, 1)
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 1
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
    }

    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    // Lens name of the Exif list (J4 zoom view): the Exif rationals show as decimals.
    @Test
    fun lensRationalsShowAsDecimals() {
        assertEquals("2.8", Utils.fractionCalc(28, 10))
        assertEquals("23", Utils.fractionCalc(230, 10))
        assertEquals("", Utils.fractionCalc(1, 0))
    }

    // App update / review prompt: versions compare part by part as numbers.
    @Test
    fun appVersionsCompareNumericallyPartByPart() {
        assertTrue(Utils.appVersionStringCheck("1.10.0", "1.9.9") > 0)
        assertTrue(Utils.appVersionStringCheck("1.2.0", "1.3") < 0)
        assertEquals(0, Utils.appVersionStringCheck("1.2", "1.2.0"))
    }

    // Auto firmware update offers the firmware only when the camera's version is smaller.
    @Test
    fun firmwareVersionComparisonReportsUnreadableValues() {
        assertEquals(NumCompareResult.Small, Utils.compareDouble(1.1, 1.2))
        assertEquals(NumCompareResult.Big, Utils.compareDouble(2.0, 1.2))
        assertEquals(NumCompareResult.Failure, Utils.compareDouble(Double.NaN, 1.0))
    }

    // IPTC description/headline of the zoom view: XML escapes are undone once.
    @Test
    fun xmpEscapesAreDecodedOnce() {
        assertEquals("Tom &amp; <Jerry> AB\"'",
            Utils.decodeXMPEscapeStr("Tom &amp;amp; &lt;Jerry&gt; &#x41;&#66;&quot;&apos;"))
    }

    // Activity and timeline counters: full number with separators up to 9,999, then K/M/B.
    @Test
    fun countersAbbreviateAboveNineThousandNineHundredNinetyNine() {
        Locale.setDefault(Locale.US)
        assertEquals("9,999", Utils.roundCounterNum(9999, 0))
        assertEquals("12.3K", Utils.roundCounterNum(12345, 1))
        assertEquals("2.50M", Utils.roundCounterNum(2_500_000, 2))
        assertEquals("3B", Utils.roundCounterNum(3_000_000_000L, 0))
    }

    // Paths, URLs and numbers sent to hosts keep ASCII digits whatever the device language.
    @Test
    fun stringFormatCustomIgnoresTheDeviceLocale() {
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        assertEquals("file:///android_asset/html/12.html", Utils.stringFormatCustom("file:///android_asset/html/%d.html", 12))
    }

    // Activity and equipment titles use the extension form ("...".formatCustom(name)); it formats like the plain form.
    @Test
    fun extensionFormsFormatLikeThePlainOnes() {
        Locale.setDefault(Locale.US)
        with(Utils) {
            assertEquals("a of 2", "%1\$s of %2\$d".formatCustom("a", 2))
            assertEquals("a-12", "%s-%d".stringFormatCustom("a", 12))
        }
    }

    // Import cache (CashDataManager): evicting a thumbnail key finds the compressed-image key from its parts 0 and 2.
    @Test
    fun thumbnailKeyPartsGiveTheCompressedImageKey() {
        val parts = Utils.createKey("20240304T103000", "DSCF0001.JPG").split("-")
        assertEquals(Utils.compressionCreateKey("20240304T103000", "DSCF0001.JPG"), Utils.compressionCreateKey(parts[0], parts[2]))
    }

    // RAF import/print: the embedded JPEG is found through the big-endian offset (84) and length (88).
    @Test
    fun rafInnerJpegIsCutOutOfTheHeaderOffsets() {
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte())
        val raf = ByteArray(100 + jpeg.size)
        "${PREFIX_CAMERA_NAME}CCD-RAW 0201".toByteArray(Charsets.US_ASCII).copyInto(raf)
        ByteBuffer.wrap(raf).putInt(84, 100).putInt(88, jpeg.size)
        jpeg.copyInto(raf, 100)
        assertArrayEquals(jpeg, Utils.getRafInnerJpegByteArray(raf))
        // A length running past the data is no RAF JPEG.
        ByteBuffer.wrap(raf).putInt(88, jpeg.size + 1)
        assertNull(Utils.getRafInnerJpegByteArray(raf))
    }

    // Import thumbnails and subject analysis: the black bands of a 4:3 thumbnail of a 3:2 image are cut.
    @Test
    fun thumbnailBandsAreCutToTheImageAspect() {
        val info = ImageInformation().apply { pixelWidth = 6000; pixelHeight = 4000 }
        val trimmed = Utils.calcBlackBeltTrimming(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888), info)
        assertEquals(160 to 107, trimmed.width to trimmed.height)
    }

    // Timeline cells and the activity photo list read the server and camera date texts.
    @Test
    fun serverAndCameraDateTimesGiveTheirDate() {
        assertEquals("2024/03/04", Utils.convertDateTimeToDate("2024-03-04T10:30:00"))
        assertEquals("2024/03/04", Utils.convertDateTimeToDate("20240304T103000"))
        assertNull(Utils.convertDateTimeToDate("not a date"))
        assertEquals("2024/03/04 00:00:00", Utils.addTimeInfo("2024/03/04"))
        assertEquals("2024/03/04 10:30:00", Utils.addTimeInfo("2024/03/04 10:30:00"))
    }

    // Server times (GMT) are shown in the phone's time zone (timeline sync date, activity upload date).
    @Test
    fun serverGmtTimeIsShownInLocalTime() {
        val zone = TimeZone.getDefault()
        try {
            Locale.setDefault(Locale.US)
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
            val shown = Utils.getDisplayDate("2024-03-04 01:30:00")
            assertTrue(shown, shown.contains("10:30") && shown.contains("2024"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    // Firmware download (J13/J14) and record export: the file hash, read in 1 MB chunks, equals the hash of the bytes.
    @Test
    fun fileHashIsReadInChunksAndComparedIgnoringCase() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Utils.calculateSha256("abc".toByteArray()))
        val data = ByteArray(1_500_000) { (it % 251).toByte() }
        val file = File(ApplicationProvider.getApplicationContext<MainApplication>().cacheDir, "fw.bin").apply { writeBytes(data) }
        assertEquals(Utils.calculateSha256(data), Utils.calculateSha256(file.path))
        assertTrue(Utils.sha256Check(file.path, Utils.calculateSha256(data).uppercase()))
        assertFalse(Utils.sha256Check(file.path, Utils.calculateSha256("abc".toByteArray())))
    }

    // The survey is shown 30 seconds after launch.
    @Test
    fun dateIntervalIsMeasuredInSeconds() {
        assertTrue(Utils.checkDateInterval(LocalDateTime.now().minusSeconds(31), 30.0))
        assertFalse(Utils.checkDateInterval(LocalDateTime.now(), 30.0))
    }

    // Equipment data and log caches are dropped with their folders; a folder already gone counts as removed.
    @Test
    fun removeDirectoryDeletesTheTree() {
        val dir = File(ApplicationProvider.getApplicationContext<MainApplication>().cacheDir, "remove_me")
        File(dir, "a/b").mkdirs()
        File(dir, "a/b/c.json").writeText("{}")
        assertTrue(Utils.removeDirectory(dir.path))
        assertFalse(dir.exists())
        assertTrue(Utils.removeDirectory(dir.path))
    }

    // Import resize setting (J4, camera settings): the stored setting selects its row, an unknown one "no resize".
    @Test
    fun resizeSettingSelectsItsRow() {
        val list = Utils.getResizeRateInfoList()
        assertEquals(1, Utils.setResizeRateSelect(true, ImageResizeRateValue.RateS.value, list))
        assertEquals(listOf(false, true, false), list.map { it.isSelect })
        assertEquals(0, Utils.setResizeRateSelect(true, 0x7Fu, list))
        assertEquals(0, Utils.setResizeRateSelect(false, ImageResizeRateValue.RateXS.value, list))
    }

    // Timeline maps: points on both sides of the 180th meridian are centred across it, not over Greenwich.
    @Test
    fun mapCentreCrossesTheAntimeridian() {
        val centre = Utils.calcCenterGpsInfo(listOf(GPSInfoEntity(10.0, 179.0), GPSInfoEntity(12.0, -179.0)), Pair(400.0, 400.0))
        assertTrue("longitude ${centre.longitude}", abs(centre.longitude) > 179.0)
        assertEquals(11.0, centre.latitude, 0.01)
    }

    // Import (J4): movies go to the video collection (MediaStore refuses a video type among images), both in Pictures/<album>.
    @Test
    fun importedMoviesAndStillsGoToTheirCollections() {
        val context = ApplicationProvider.getApplicationContext<MainApplication>()
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        for (collection in listOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            shadowOf(context.contentResolver).registerOutputStream(ContentUris.withAppendedId(collection, 1), ByteArrayOutputStream())
        }
        ShadowStatFs.registerStats(context.filesDir, 1_000_000, 1_000_000, 1_000_000)
        assertEquals(Utils.StateSaveError.NoError, Utils.saveImportImage("cam", byteArrayOf(1), "A.MP4", MP4_MIME_TYPE, 0L).first)
        assertEquals(Utils.StateSaveError.NoError, Utils.saveImportImage("cam", byteArrayOf(1), "A.JPG", JPG_MIME_TYPE, 0L).first)
        val inserts = shadowOf(context.contentResolver).insertStatements
        assertEquals(listOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), inserts.map { it.uri })
        assertTrue(inserts.all { it.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("Pictures/") })
        // Not enough room left after the image: nothing is written.
        ShadowStatFs.registerStats(context.filesDir, 1_000_000, 1, 1)
        assertEquals(Utils.StateSaveError.ErrorLackOfStorage, Utils.saveImportImage("cam", byteArrayOf(1), "B.JPG", JPG_MIME_TYPE, 0L).first)
    }
}
