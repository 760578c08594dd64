package com.elsadex.xapp.common.exif

import com.elsadex.xapp.common.ELIB_TAG_ADVFILTER_TYPE_NOTAG
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the XMP part and the JPEG, RAF and movie readers of FFExif's native library (FFEXIF, which the host
 * lacks): Robolectric runs these in place of the native methods. A JPEG is read from its markers: the
 * main image's size (its frame header), orientation and standard tags (its Exif: IFD0 and the Exif IFD; the
 * maker notes' fields hold no tag), and its previews: the images that
 * its MPF index lists after the main image, or, when it lists none, the main image itself (from 0 to its
 * end marker). A RAF or a movie carries its preview as the first JPEG inside (as the card stand-in holds
 * them): its one preview, its pixel size and a RAF's orientation are that JPEG's, and a movie's Exif fields
 * are its preview's as for a still; a movie's own information (recording time, frame size and its format, encode
 * type, frame rate, bit rate) comes from its ISO media boxes (mvhd, tkhd, mdhd, stsd, stts). An IPTC profile is an
 * XMP packet whose description
 * holds one element per field (the IPTC core properties of dc, photoshop and Iptc4xmpExt, and the
 * profile's name and comment in an xapp namespace); values are written as the app gives them
 * (already XML-escaped) and read back as they stand. The file type is told by the data's signature: a JPEG's
 * start marker, the RAF header's magic, an ISO media file's ftyp box (MOV by its brand "qt  ", else MP4).
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(FFExif::class)
class ShadowFFExif {
    @Implementation
    protected fun elibWriteXmpIPTC(info: XMP_IPTC_INFO): ByteArray = xmp(info).toByteArray()

    @Implementation
    protected fun elibReadXMP(data: ByteArray, size: Int, info: XMP_INFO): Boolean = read(String(data, 0, size), info)

    @Implementation
    protected fun elibWriteXMPForXAPP(info: XMP_INFO, filePath: String, option: Int, freeSize: Long): Int {
        val bytes = xmp(info.tXmpIptcInfo).toByteArray()
        if (freeSize < bytes.size) return FF_IPTC_PARSER_ERR.DiskLowError.value
        File(filePath).writeBytes(bytes)
        return FF_IPTC_PARSER_ERR.NoError.value
    }

    @Implementation
    protected fun elibReadXMPFromXAPP(filePath: String, fileSize: Long, info: XMP_INFO): Boolean =
        File(filePath).takeIf { it.isFile }?.let { read(it.readText().take(fileSize.toInt()), info) } ?: false

    @Implementation
    protected fun elibRdGetFileType(data: ByteArray): Short {
        val head = String(data, 0, minOf(data.size, 16), Charsets.ISO_8859_1)
        return when {
            head.startsWith("\u00FF\u00D8") -> ELIB_FILETYPE.ELIB_FILETYPE_JPEG
            head.startsWith("FUJIFILMCCD-RAW") -> ELIB_FILETYPE.ELIB_FILETYPE_RAF
            head.startsWith("ftypqt  ", 4) -> ELIB_FILETYPE.ELIB_FILETYPE_MOV
            head.startsWith("ftyp", 4) -> ELIB_FILETYPE.ELIB_FILETYPE_MP4
            else -> ELIB_FILETYPE.ELIB_FILETYPE_UNKNOWN
        }.value
    }

    @Implementation
    protected fun elibRdGetInfoStill(data: ByteArray, info: RdStilInfo, option: Byte): Boolean {
        val jpeg = jpeg(data, 0) ?: return false
        exif(jpeg, info)
        info.taImgInfo[0].apply { wHSize = jpeg.width; wVSize = jpeg.height; hOrientation = jpeg.orientation }
        val previews = jpeg.mpf.drop(1).ifEmpty { listOf(0 to jpeg.end) }.take(info.tPreviewJpegInfo.tPreviewJpegData.size)
        info.tPreviewJpegInfo.wPreviewCount = previews.size.toLong()
        previews.forEachIndexed { i, (offset, size) ->
            val preview = jpeg(data, offset)
            info.tPreviewJpegInfo.tPreviewJpegData[i].apply {
                wPlayImgOffset = offset.toLong(); wPlayImgSize = size.toLong(); wImageWidth = preview?.width ?: 0L; wImageLength = preview?.height ?: 0L
            }
        }
        return true
    }

    /** Fills [info]'s Exif fields from [jpeg]'s tags. */
    private fun exif(jpeg: Jpeg, info: RdStilInfo) {
        fun text(tag: Int) = jpeg.tags[tag] as? String ?: ""
        fun numbers(tag: Int) = jpeg.tags[tag] as? LongArray ?: LongArray(2) { 0xFFFFFFFF } // without the tag: all ones (no tag)
        info.apply {
            baMake = text(0x010F); baModel = text(0x0110); baDataTimeOriginal = text(0x9003); baLensMake = text(0xA433); baLensModel = text(0xA434)
            waExposureTime = numbers(0x829A); waFNumber = numbers(0x829D); uwaFocalLength = numbers(0x920A); waExposureBias = numbers(0x9204).map { it.toInt() }.toIntArray()
            hISOSensitivity = (jpeg.tags[0x8827] as? LongArray)?.get(0)?.toShort() ?: ELIB_ISO_SENSITIVITY_NOTAG; hSensitivityType = numbers(0x8830)[0].toShort()
            uwStdOutputSensitivity = numbers(0x8831)[0]; uwRecommendedExposureIndex = numbers(0x8832)[0]; uwISOSpeed = numbers(0x8833)[0]
            uwPixelXDimention = numbers(0xA002)[0]; uwPixelYDimention = numbers(0xA003)[0]
            hWhiteBalance = ELIB_WB_NOTAG; wHighlightToneFineTune = ELIB_TONE_HIGHLIGHT_NOTAG; wShadowToneFineTune = ELIB_TONE_SHADOW_NOTAG
            hColor = ELIB_COLOR_NOTAG; hPresetMode = ELIB_PRESETMODE_NOTAG; hSharpness = ELIB_SHARPNESS_NOTAG; wClarity = ELIB_CLARITY_NOTAG
            wShadowing = ELIB_SHADOWING_NOTAG; uhShadowingBlue = ELIB_SHADOWING_BLUE_NOTAG; wGrain = ELIB_GRAIN_NOTAG
            uhGrainEffectFineTuneSize = ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_NOTAG; uhSmoothSkinEffect = ELIB_SMOOTH_SKIN_EFFECT_NOTAG
            wPortraitEnhancer = ELIB_PORTRAIT_ENHANCER_NOTAG; uhShutterType = ELIB_SHUTTER_TYPE_NOTAG.toInt(); uwAdvFilterType = ELIB_TAG_ADVFILTER_TYPE_NOTAG
            tFocusPriority.apply { ubAFS = ELIB_FOCUS_PRIORITY_NOTAG; ubAFC = ELIB_FOCUS_PRIORITY_NOTAG }
        }
    }

    @Implementation
    protected fun elibRdGetInfoMovie(data: ByteArray, info: RdStilInfo, option: Byte): Boolean {
        val preview = inner(data, info, false)?.also { exif(it, info) }
        return movie(data, info) || preview != null
    }

    @Implementation
    protected fun elibRdGetInfoRaf(data: ByteArray, info: RdStilInfo, option: Byte): Boolean = inner(data, info, true) != null

    /** Fills [info] from the first JPEG inside [data] (from its start to its end marker); the orientation only [withOrientation]. */
    private fun inner(data: ByteArray, info: RdStilInfo, withOrientation: Boolean): Jpeg? {
        val (offset, jpeg) = data.indices.firstNotNullOfOrNull { i -> jpeg(data, i)?.let { i to it } } ?: return null
        info.taImgInfo[0].apply { wHSize = jpeg.width; wVSize = jpeg.height; if (withOrientation) hOrientation = jpeg.orientation }
        info.tPreviewJpegInfo.wPreviewCount = 1
        info.tPreviewJpegInfo.tPreviewJpegData[0].apply {
            wPlayImgOffset = offset.toLong(); wPlayImgSize = jpeg.end.toLong(); wImageWidth = jpeg.width; wImageLength = jpeg.height
        }
        return jpeg
    }

    /**
     * Fills [info]'s movie fields from the ISO media boxes of [d] (its moov): the recording time (mvhd), and of the
     * video track (the first whose tkhd has a frame size) its frame size and the format that size is (none for another
     * size), its encode type (its stsd entry: the codec, the chroma format and bit depth of an hvcC or avcC, else 4:2:0
     * 8 bit), its frame rate (stts over mdhd's time scale, to 1/100) and the overall bit rate in Mbit/s (the boxes'
     * sizes over the recording time). False without a moov.
     */
    private fun movie(d: ByteArray, info: RdStilInfo): Boolean {
        fun u8(i: Int) = d[i].toInt() and 0xFF
        fun u16(i: Int) = (u8(i) shl 8) or u8(i + 1)
        fun u32(i: Int) = (u16(i).toLong() shl 16) or u16(i + 2).toLong()
        /** The boxes from [at] to [end]: each one's type, body and end as its size declares it (past [end] in a partial read). */
        fun boxes(at: Int, end: Int): List<Triple<String, IntRange, Long>> {
            val found = mutableListOf<Triple<String, IntRange, Long>>()
            var p = at.toLong()
            while (p + 8 <= end) {
                val i = p.toInt(); val header = if (u32(i) == 1L) 16 else 8
                val n = when (u32(i)) { 0L -> end - p; 1L -> (u32(i + 8) shl 32) or u32(i + 12); else -> u32(i) }
                if (n < header) break
                found += Triple(String(d, i + 4, 4, Charsets.ISO_8859_1), i + header until minOf(p + n, end.toLong()).toInt(), p + n)
                p += n
            }
            return found
        }
        fun IntRange.all(type: String) = boxes(first, last + 1).filter { it.first == type }.map { it.second }
        fun IntRange.box(vararg path: String): IntRange? = path.fold(this as IntRange?) { r, type -> r?.all(type)?.firstOrNull() }
        val top = boxes(0, d.size)
        val moov = top.firstOrNull { it.first == "moov" }?.second ?: return false
        val fileSize = top.last().third
        val mvhd = moov.box("mvhd") ?: return false
        val v1 = u8(mvhd.first) == 1
        val seconds = u32(mvhd.first + if (v1) 28 else 16).toDouble() / u32(mvhd.first + if (v1) 20 else 12)
        info.tMovieInfo.wRecordingTime = seconds.toLong()
        if (seconds > 0) info.tMovieInfo.dOverallBitRate = longArrayOf(Math.round(fileSize * 8 / seconds), 1_000_000)
        val track = moov.all("trak").firstNotNullOfOrNull { trak ->
            trak.box("tkhd")?.let { t -> (t.first + if (u8(t.first) == 1) 88 else 76).takeIf { u32(it) > 0 }?.let { trak to it } }
        } ?: return true
        val (trak, frame) = track
        info.taImgInfo[0].apply { wHSize = u32(frame) shr 16; wVSize = u32(frame + 4) shr 16 }
        info.tMovieInfo.baFormat = mapOf("3840x2160" to "4K 16:9", "4096x2160" to "DCI 17:9", "1920x1080" to "FHD 16:9", "2048x1080" to "FHD 17:9",
            "6240x4160" to "6.2K 3:2", "1080x1920" to "FHD 9:16")["${info.taImgInfo[0].wHSize}x${info.taImgInfo[0].wVSize}"] ?: ""
        val stbl = trak.box("mdia", "minf", "stbl") ?: return true
        trak.box("mdia", "mdhd")?.let { m -> u32(m.first + if (u8(m.first) == 1) 20 else 12) }?.let { scale ->
            stbl.box("stts")?.let { s -> (0 until u32(s.first + 4).toInt()).map { s.first + 8 + 8 * it }.map { u32(it) to u32(it) * u32(it + 4) } }
                ?.takeIf { e -> e.sumOf { it.second } > 0 }
                ?.let { e -> info.tMovieInfo.dFrameRate = longArrayOf(Math.round(e.sumOf { it.first } * scale * 100.0 / e.sumOf { it.second }), 100) }
        }
        stbl.box("stsd")?.let { boxes(it.first + 8, it.last + 1).firstOrNull() }?.let { (type, entry) ->
            val config = (entry.first + 78..entry.last)
            var chroma = 1; var bits = 8
            config.box("hvcC")?.let { c -> chroma = u8(c.first + 16) and 3; bits = (u8(c.first + 17) and 7) + 8 }
            config.box("avcC")?.let { c ->
                // after the parameter sets, the High profiles' chroma format and bit depth
                var p = c.first + 6
                repeat(u8(c.first + 5) and 0x1F) { p += 2 + u16(p) }
                repeat(u8(p++)) { p += 2 + u16(p) }
                if (p + 1 <= c.last) { chroma = u8(p) and 3; bits = (u8(p + 1) and 7) + 8 }
            }
            val codec = when (type) { "avc1", "avc3" -> "H.264"; "hvc1", "hev1" -> "H.265"; else -> type }
            info.tMovieInfo.baVideoEncodeType = "$codec ${listOf("4:0:0", "4:2:0", "4:2:2", "4:4:4")[chroma]} ${bits}bit"
        }
        return true
    }

    /** A JPEG's frame size, Exif orientation (0 without), MPF images (offset in the data, size) and length up to its end marker. */
    private class Jpeg(val width: Long, val height: Long, val orientation: Int, val mpf: List<Pair<Int, Int>>, val end: Int,
        /** Its Exif tags (IFD0 and the Exif IFD) by tag: a text, or the numbers of a SHORT, LONG or RATIONAL (unsigned) or an SRATIONAL (signed). */
        val tags: Map<Int, Any?>)

    /** The JPEG that starts at [start] of [d]; null when none starts there, or it is cut short and lists no previews. */
    private fun jpeg(d: ByteArray, start: Int): Jpeg? {
        fun u8(i: Int) = d[i].toInt() and 0xFF
        fun u16(i: Int, le: Boolean = false) = if (le) u8(i) or (u8(i + 1) shl 8) else (u8(i) shl 8) or u8(i + 1)
        fun u32(i: Int, le: Boolean = false) = if (le) u16(i, true) or (u16(i + 2, true) shl 16) else (u16(i) shl 16) or u16(i + 2)
        fun text(i: Int, s: String) = i + s.length <= d.size && String(d, i, s.length, Charsets.ISO_8859_1) == s
        /** The entries (tag, position of the entry) of the IFD at [offset] (by default the first IFD) of the TIFF header at [tiff]. */
        fun ifd(tiff: Int, offset: Int = u32(tiff + 4, text(tiff, "II"))): Sequence<Pair<Int, Int>> {
            val le = text(tiff, "II")
            val at = tiff + offset
            return (0 until u16(at, le)).asSequence().map { at + 2 + 12 * it }.map { u16(it, le) to it }
        }
        /** The value of the IFD entry at [e] of the TIFF header at [tiff], as [Jpeg.tags] holds it (null for other types). */
        fun value(tiff: Int, e: Int, le: Boolean): Any? = when (u16(e + 2, le)) {
            2 -> u32(e + 4, le).let { n -> String(d, if (n > 4) tiff + u32(e + 8, le) else e + 8, n, Charsets.UTF_8).trimEnd('\u0000') }
            3 -> longArrayOf(u16(e + 8, le).toLong())
            4 -> longArrayOf(u32(e + 8, le).toLong() and 0xFFFFFFFF)
            5 -> (tiff + u32(e + 8, le)).let { longArrayOf(u32(it, le).toLong() and 0xFFFFFFFF, u32(it + 4, le).toLong() and 0xFFFFFFFF) }
            10 -> (tiff + u32(e + 8, le)).let { longArrayOf(u32(it, le).toLong(), u32(it + 4, le).toLong()) }  // SRATIONAL: signed
            else -> null
        }
        if (start + 4 > d.size || u8(start) != 0xFF || u8(start + 1) != 0xD8) return null
        var width = 0L; var height = 0L; var orientation = 0; var tags = emptyMap<Int, Any?>(); var mpf = emptyList<Pair<Int, Int>>()
        var p = start + 2
        try {
            while (true) {
                if (u8(p) != 0xFF) return null
                val marker = u8(p + 1)
                when {
                    marker == 0xFF -> { p++; continue }
                    marker == 0xD9 -> return Jpeg(width, height, orientation, mpf, p + 2 - start, tags)
                    marker in 0xD0..0xD7 || marker == 0x01 -> { p += 2; continue }
                }
                val seg = p + 4
                when {
                    marker in 0xC0..0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC -> { height = u16(seg + 1).toLong(); width = u16(seg + 3).toLong() }
                    marker == 0xE1 && text(seg, "Exif\u0000\u0000") -> {
                        val le = text(seg + 6, "II")
                        val exif = ifd(seg + 6).firstOrNull { it.first == 0x8769 }?.let { ifd(seg + 6, u32(it.second + 8, le)) }.orEmpty()
                        tags = (ifd(seg + 6) + exif).associate { (tag, e) -> tag to value(seg + 6, e, le) }
                        (tags[0x0112] as? LongArray)?.let { orientation = it[0].toInt() }
                    }
                    marker == 0xE2 && text(seg, "MPF\u0000") -> {
                        // MP entries: 16 bytes each (attribute, size, offset from the MP header; the first image at 0)
                        val mp = seg + 4; val le = text(mp, "II")
                        ifd(mp).firstOrNull { it.first == 0xB002 }?.let { (_, e) ->
                            mpf = (0 until u32(e + 4, le) / 16).map { mp + u32(e + 8, le) + 16 * it }
                                .map { (if (u32(it + 8, le) == 0) start else mp + u32(it + 8, le)) to u32(it + 4, le) }
                        }
                    }
                }
                p += 2 + u16(p + 2)
                // a scan's coded data runs to the next marker that is no stuffed 0xFF00 and no restart
                if (marker == 0xDA) while (!(u8(p) == 0xFF && u8(p + 1) != 0 && u8(p + 1) !in 0xD0..0xD7)) p++
            }
        } catch (e: IndexOutOfBoundsException) {
            // cut short (a partial read): still read when its MPF index names its previews
            return if (mpf.size > 1) Jpeg(width, height, orientation, mpf, d.size - start, tags) else null
        }
    }

    companion object {
        /** Each field of XMP_IPTC_INFO and its XMP element. */
        private val fields = listOf<Triple<String, (XMP_IPTC_INFO) -> String, XMP_IPTC_INFO.(String) -> Unit>>(
            Triple("xapp:ProfileName", { it.ubProfileName }, { ubProfileName = it }),
            Triple("xapp:ProfileComment", { it.ubProfileComment }, { ubProfileComment = it }),
            Triple("dc:description", { it.ubDescription }, { ubDescription = it }),
            Triple("Iptc4xmpExt:Event", { it.ubEventName }, { ubEventName = it }),
            Triple("photoshop:Headline", { it.ubHeadline }, { ubHeadline = it }),
            Triple("dc:title", { it.ubTitle }, { ubTitle = it }),
            Triple("photoshop:City", { it.ubCity }, { ubCity = it }),
            Triple("photoshop:State", { it.ubProvinceOrState }, { ubProvinceOrState = it }),
            Triple("photoshop:Country", { it.ubCountry }, { ubCountry = it }),
            Triple("photoshop:Category", { it.ubCategory }, { ubCategory = it }),
            Triple("photoshop:SupplementalCategories", { it.ubSupplementalCategories }, { ubSupplementalCategories = it }),
            Triple("dc:creator", { it.ubCreator }, { ubCreator = it }),
            Triple("photoshop:AuthorsPosition", { it.ubCreatorsJobTitle }, { ubCreatorsJobTitle = it }),
            Triple("photoshop:CaptionWriter", { it.ubDescriptionWriter }, { ubDescriptionWriter = it }),
            Triple("photoshop:Credit", { it.ubCreditLine }, { ubCreditLine = it }),
            Triple("photoshop:Source", { it.ubSource }, { ubSource = it }),
        )

        fun xmp(info: XMP_IPTC_INFO): String = buildString {
            append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">")
            append("<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
            append(" xmlns:photoshop=\"http://ns.adobe.com/photoshop/1.0/\" xmlns:Iptc4xmpExt=\"http://iptc.org/std/Iptc4xmpExt/2008-02-29/\"")
            append(" xmlns:xapp=\"http://ns.elsadex.example/xapp/1.0/\">")
            for ((element, value, _) in fields) value(info).takeIf { it.isNotEmpty() }?.let { append("<$element>$it</$element>") }
            append("</rdf:Description></rdf:RDF></x:xmpmeta>")
        }

        /** Fills the IPTC fields found in [text]; false when it is no XMP packet. */
        private fun read(text: String, info: XMP_INFO): Boolean {
            if (!text.contains("<x:xmpmeta")) return false
            val iptc = XMP_IPTC_INFO()
            for ((element, _, set) in fields) {
                Regex("<$element>(.*?)</$element>", RegexOption.DOT_MATCHES_ALL).find(text)?.let { iptc.set(it.groupValues[1]) }
            }
            info.tXmpIptcInfo = iptc
            return true
        }
    }
}
