package com.elsadex.xapp.standin

import androidx.exifinterface.media.ExifInterface
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

/**
 * Stand-in for the memory card in the camera (see README, Stand-ins), shared by the stand-ins of the
 * camera SDKs' native side (XSDK over USB, ControlFFIR over Wi-Fi). It holds the photos and movies of
 * the folder that the run gives, as a camera's card holds them: slot "SLOT 1" > "DCIM" > one folder
 * per directory ("100_CARD" for the files of [folder] itself, a subdirectory under its own name), each
 * object with a handle, its PTP object format, size, capture date-time (EXIF, else the file's time),
 * parent folder, pixel size and EXIF orientation; thumbnails are the picture (or the first JPEG inside
 * the file) scaled down. The folder is read when the card is built. A shot taken with the camera ([add]) is written into [folder] and joins the card.
 */
class CameraCard(val folder: File) {
    /** One object of the card: the slot, a folder ([file] null) or a photo or movie. */
    class Entry(val handle: Int, val name: String, val parent: Int, val file: File?) {
        /** PTP object format: 0x3001 folder, 0x3801 JPEG, 0xB103 RAF, 0x300D AVI/MOV, 0xB982 MP4. */
        val format = file?.let { FORMATS[it.extension.lowercase()] } ?: 0x3001
        /** The kind the app's ImageInformation.format names: 7 still, 15 RAF, 8 movie (0 folder). */
        val kind = when (format) { 0x3801 -> 7; 0xB103 -> 15; 0x300D, 0xB982 -> 8; else -> 0 }
        val size get() = file?.length() ?: 0L
        /** "yyyyMMddTHHmmss", from EXIF DateTimeOriginal or DateTime, else the file's time. */
        val captureDateTime: String by lazy { captureTime(file) }
        val date get() = captureDateTime.take(8)
        /** The picture's size in pixels (0 x 0 when it is no picture the host can read). */
        val pixels: Pair<Int, Int> by lazy { image()?.let { it.width to it.height } ?: (0 to 0) }
        /** The picture at most [THUMB_SIDE] pixels on its longer side, or null; [thumbnail] is its JPEG. */
        private val small: BufferedImage? by lazy { image()?.let { scaled(it, THUMB_SIDE) } }
        val thumbnail: ByteArray? by lazy { small?.let { jpeg(it) } }
        val thumbnailPixels get() = small?.let { it.width to it.height } ?: (0 to 0)
        /** The Exif orientation (1, upright, without). */
        val orientation: Int by lazy { runCatching { ExifInterface(file!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1) }.getOrDefault(1) }

        private fun image(): BufferedImage? = file?.let { f ->
            runCatching { ImageIO.read(f) }.getOrNull() ?: innerJpeg(f.readBytes())?.let { ImageIO.read(it.inputStream()) }
        }
    }

    private val entries = CopyOnWriteArrayList<Entry>()
    private val slot = add(Entry(1, "SLOT 1", 0, null))
    private val dcim = add(Entry(2, "DCIM", slot.handle, null))

    init {
        val dirs = listOf(folder) + (folder.listFiles { f: File -> f.isDirectory }?.sortedBy { it.name } ?: emptyList())
        for (dir in dirs) dir.listFiles { f: File -> f.isFile && f.extension.lowercase() in FORMATS }
            ?.sortedBy { it.name }?.forEach { add(it) }
    }

    /** Every object, the slot and folders first, in handle order. */
    val objects: List<Entry> get() = entries.toList()

    /** The photos and movies, in handle order. */
    val photos: List<Entry> get() = entries.filter { it.file != null }

    fun entry(handle: Int): Entry? = entries.firstOrNull { it.handle == handle }

    /** The number of photos and movies of each capture date ("yyyyMMdd"), newest date first. */
    fun countsByDate(): List<Pair<String, Int>> =
        photos.groupingBy { it.date }.eachCount().toSortedMap(reverseOrder()).toList()

    /** Reads up to [length] bytes of the object from [offset] into [into]; returns the count read (0 at its end). */
    fun read(handle: Int, offset: Long, into: ByteArray, length: Int): Int {
        val file = entry(handle)?.file ?: return 0
        RandomAccessFile(file, "r").use { raf ->
            if (offset >= raf.length()) return 0
            raf.seek(offset)
            return raf.read(into, 0, minOf(length, into.size, (raf.length() - offset).toInt())).coerceAtLeast(0)
        }
    }

    /** A shot the camera took: [bytes] stored as [name] in [folder], the new object on the card. */
    fun add(name: String, bytes: ByteArray): Entry = add(File(folder, name).apply { writeBytes(bytes) })

    @Synchronized
    private fun add(file: File): Entry {
        val dirName = if (file.parentFile == folder) "100_CARD" else file.parentFile.name
        val dir = entries.firstOrNull { it.file == null && it.parent == dcim.handle && it.name == dirName }
            ?: add(Entry(nextHandle(), dirName, dcim.handle, null))
        return add(Entry(nextHandle(), file.name, dir.handle, file))
    }

    private fun add(entry: Entry) = entry.also { entries += it }

    private fun nextHandle() = (entries.maxOfOrNull { it.handle } ?: 0) + 1

    companion object {
        /** The card in the camera that the stand-ins serve; the run puts it in place. */
        @Volatile var inCamera: CameraCard? = null

        const val THUMB_SIDE = 160
        private val FORMATS = mapOf("jpg" to 0x3801, "jpeg" to 0x3801, "raf" to 0xB103,
            "avi" to 0x300D, "mov" to 0x300D, "mp4" to 0xB982)
        private val OUT = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")
        private val EXIF = DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss")

        private fun captureTime(file: File?): String {
            if (file == null) return ""
            val exif = runCatching { ExifInterface(file) }.getOrNull()
            val stamp = exif?.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) ?: exif?.getAttribute(ExifInterface.TAG_DATETIME)
            val time = stamp?.let { runCatching { LocalDateTime.parse(it.trim(), EXIF) }.getOrNull() }
                ?: LocalDateTime.ofInstant(Instant.ofEpochMilli(file.lastModified()), ZoneId.systemDefault())
            return time.format(OUT)
        }

        /** [data] from its first JPEG start (SOI) on, as a RAF or a movie carries its preview; ImageIO reads up to its end. */
        fun innerJpeg(data: ByteArray): ByteArray? {
            val start = (0 until data.size - 2).firstOrNull {
                data[it] == 0xFF.toByte() && data[it + 1] == 0xD8.toByte() && data[it + 2] == 0xFF.toByte()
            } ?: return null
            return data.copyOfRange(start, data.size)
        }

        fun scaled(image: BufferedImage, side: Int): BufferedImage {
            val scale = minOf(1.0, side.toDouble() / maxOf(image.width, image.height))
            val out = BufferedImage(maxOf(1, (image.width * scale).toInt()), maxOf(1, (image.height * scale).toInt()), BufferedImage.TYPE_INT_RGB)
            out.createGraphics().apply { drawImage(image, 0, 0, out.width, out.height, null); dispose() }
            return out
        }

        fun jpeg(image: BufferedImage): ByteArray =
            ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }
}
