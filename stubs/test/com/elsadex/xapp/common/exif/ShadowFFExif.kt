package com.elsadex.xapp.common.exif

import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the XMP part of FFExif's native library (FFEXIF, which the host lacks): Robolectric
 * runs these in place of the native methods. An IPTC profile is an XMP packet whose description
 * holds one element per field (the IPTC core properties of dc, photoshop and Iptc4xmpExt, and the
 * profile's name and comment in an xapp namespace); values are written as the app gives them
 * (already XML-escaped) and read back as they stand. Registered in src/test/resources/robolectric.properties.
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
