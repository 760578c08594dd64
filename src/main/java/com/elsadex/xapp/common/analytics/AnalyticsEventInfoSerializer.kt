/*
 * A Gson serializer that writes an AnalyticsEventInfo as a JSON object with time and name, each
 * encoded through the context.
 */
package com.elsadex.xapp.common.analytics

import com.elsadex.xapp.model.entity.AnalyticsEventInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class AnalyticsEventInfoSerializer : JsonSerializer<AnalyticsEventInfo> {
    override fun serialize(
        src: AnalyticsEventInfo,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.add("time", context.serialize(src.time))
        jsonObject.add("name", context.serialize(src.name))
        // An empty param string leaves the param key out of the JSON entirely, so a receiver sees
        // no key rather than an empty string.
        if (src.param.length > 0) {
            jsonObject.add("param", context.serialize(src.param))
        }
        return jsonObject
    }
}
