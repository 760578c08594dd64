package com.elsadex.xapp.model.common

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * JSON ⇔ entity conversion for the @Serializable classes of model/jsonentity and model/entity.
 * Server replies may carry fields the entity does not declare; those are skipped. Default values
 * are written too, so a request body always holds every field of its Param class.
 */
class JSONParseUtils {
    companion object {
        val json = Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
        }

        /** The UTF-8 JSON bytes of the entity, as a request body. */
        inline fun <reified T> encode(value: T): ByteArray = json.encodeToString(value).toByteArray(Charsets.UTF_8)

        inline fun <reified T> decode(jsonString: String): T = json.decodeFromString(jsonString)

        @JvmName("encodeReceiver")
        inline fun <reified T> T.encode(): ByteArray = encode(this)

        @JvmName("decodeReceiver")
        inline fun <reified T> String.decode(): T = json.decodeFromString(this)

        inline fun <reified T> ByteArray.decode(): T = json.decodeFromString(toString(Charsets.UTF_8))
    }
}
