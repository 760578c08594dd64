package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.jsonentity.DailyTzActivityModifyParam
import com.elsadex.xapp.model.jsonentity.DailyTzActivityModifyResponse
import com.elsadex.xapp.model.jsonentity.ModifyInfo
import com.elsadex.xapp.model.jsonentity.ThumbnailGetParam
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The request bodies and replies of the AWS API (timeline edit, activity) as JSONParseUtils writes and reads them. */
class JSONParseUtilsTest {

    // Timeline edit (TimelineDetailEditModel): the body carries the server's key names, nested, as UTF-8.
    @Test
    fun requestBodyUsesTheServerKeys() {
        val body = JSONParseUtils.encode(DailyTzActivityModifyParam("u1", "jpn", "d1", ModifyInfo("T\u00e9", "memo", "place")))
        val json = Json.parseToJsonElement(body.toString(Charsets.UTF_8)).jsonObject
        assertEquals(setOf("UserUID", "LangUID", "DailyTzActivityUID", "ModifyInfo"), json.keys)
        assertEquals(setOf("CommentTitle", "CommentDetail", "PlaceName"), (json["ModifyInfo"] as JsonObject).keys)
        assertEquals("\"T\u00e9\"", json["ModifyInfo"]!!.jsonObject["CommentTitle"].toString())
    }

    // Defaults are written too (ServerLinkageModel's thumbnail request), so a body always holds every field of its class.
    @Test
    fun defaultValuesAreWritten() {
        val json = JSONParseUtils.encode(ThumbnailGetParam("u1", "jpn", shootDateTime = "2024-03-04", gmtOffset = "+09:00")).toString(Charsets.UTF_8)
        assertEquals("""{"UserUID":"u1","LangUID":"jpn","DailyTzActivityUID":null,"LocalDate":"2024-03-04","TimeZone":"+09:00"}""", json)
    }

    // Server replies carry fields the entity does not declare; they are skipped, and missing ones take their defaults.
    @Test
    fun replyWithUnknownAndMissingFieldsDecodes() {
        val reply = JSONParseUtils.decode<DailyTzActivityModifyResponse>("""{"Result":"OK","ErrorCode":null,"RequestId":"x"}""")
        assertEquals("OK", reply.result)
        assertNull(reply.errorCode)
        assertEquals("", reply.errorMessage)
    }
}
