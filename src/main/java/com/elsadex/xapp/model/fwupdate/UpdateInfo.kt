/*
 * Pulls one firmware release note out of an XML file, in the device's language. getFWInfoText
 * walks a single pull parser twice. First it finds the UpdateInfo start tag whose FWversion
 * attribute equals fwVersion. Then it carries on from that spot to the first start tag named by
 * getFWLanguageCode(getTerminalSettingLanguageCode()) and returns that tag's text. The second pass
 * depends on where the first pass left the parser. If there is no match, no language tag or any
 * exception, the result is an empty string.
 */
package com.elsadex.xapp.model.fwupdate

import com.elsadex.xapp.common.LogUtil
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Locale
import kotlin.text.Charsets
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class UpdateInfo(
    val filePath: String,
    val fwVersion: Double
){
    /**
     * Element and attribute names as they appear in the XML; the language names are the tag names
     * the second pass searches for.
     */
    companion object {
        private const val XmlTagName_UpdateInfo = "UpdateInfo"
        private const val XmlTagName_FWVersion = "FWversion"
        private const val English = "English"
        private const val Japanese = "Japanese"
        private const val German = "German"
        private const val French = "French"
        private const val Spanish = "Spanish"
        private const val Italian = "Italian"
        private const val Korean = "Korean"
        private const val Chinese = "Chinese"
        private const val Russian = "Russian"
        private const val Portuguese = "Portuguese"
        private const val Indonesia = "Indonesia"
        private const val Thai = "Thai"
    }

    fun getFWInfoText(): String{
        var updateText = ""
        var reader: InputStreamReader? = null
        try {
            val file = File(filePath)
            reader = InputStreamReader(FileInputStream(file), Charsets.UTF_8)
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()

            parser.setInput(reader)

            var eventType = parser.eventType
            var found_UpdateInfo = false
            // Find the UpdateInfo element whose FW version matches
            loop@ do {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        if (parser.name == XmlTagName_UpdateInfo) {
                            // A missing or non-numeric FWversion attribute throws here, and the
                            // catch turns that into an empty result.
                            val fwVersion =
                                parser.getAttributeValue(null, XmlTagName_FWVersion).toDouble()
                            // The versions are compared as doubles, so "1.10" in the file matches
                            // a fwVersion of 1.1.
                            found_UpdateInfo = fwVersion == this.fwVersion
                            if (found_UpdateInfo) {
                                break@loop
                            }
                        }
                    }
                }
                eventType = parser.next()
            } while (eventType != XmlPullParser.END_DOCUMENT)

            if (!found_UpdateInfo) {
                LogUtil.log(
                    "UpdateInfo",
                    "getFWInfoText",
                    "<-----. return. (isMatchFWVersion is false.)"
                )
                return ""
            }

            val termianlSettingLanguageCode = getTerminalSettingLanguageCode()
            val targetLanguageCode = getFWLanguageCode(termianlSettingLanguageCode)

            // Step past the matched UpdateInfo start tag; from here the search runs to the end of
            // the document, not just to the end of that element.
            eventType = parser.next()
            loop@ do {
                when (eventType) {
                    XmlPullParser.START_TAG
                    -> if (parser.name == targetLanguageCode) {
                        // The event after the language start tag is expected to be that element's
                        // text content.
                        eventType = parser.next()
                        updateText = parser.text
                        break@loop
                    }
                }
                eventType = parser.next()
            } while (eventType != XmlPullParser.END_DOCUMENT)
        } catch (ex: Exception) {
            LogUtil.log(
                "UpdateInfo",
                "getFWInfoText",
                "filePath:$filePath, exception:" + ex.stackTraceToString()
            )
        } finally {
            // Also runs after the early return above and after exceptions.
            reader?.close()
        }

        LogUtil.log("UpdateInfo", "getFWInfoText", "<-----. return. (updateText:$updateText)")
        return updateText
    }
    private fun getTerminalSettingLanguageCode(): String {
        return Locale.getDefault().language
    }

    /**
     * Maps a language code such as "ko" to its tag name; any code not listed, e.g. "en", falls
     * back to English.
     */
    private fun getFWLanguageCode(language: String): String = when (language) {

        "ja" -> Japanese
        "de" -> German
        "fr" -> French
        "es" -> Spanish
        "it" -> Italian
        "ko" -> Korean
        "zh" -> Chinese
        "ru" -> Russian
        "th" -> Thai
        "in" -> Indonesia
        else -> English
    }

}
