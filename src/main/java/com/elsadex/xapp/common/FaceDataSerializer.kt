/*
 * Serializes a FaceData for Gson as {"faceData":{"frame":[...],"other":[...]}}. The values go into
 * positional arrays that carry no field names.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.common.analytics.FaceData
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FaceDataSerializer : JsonSerializer<FaceData> {
    override fun serialize(
        src: FaceData,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()

        // The array order is the format: a reader takes x, y, width and height from indexes 0 to
        // 3.
        val frameArray = JsonArray()
        frameArray.add(src.frame.x)
        frameArray.add(src.frame.y)
        frameArray.add(src.frame.width)
        frameArray.add(src.frame.height)

        jsonObject.add("frame", frameArray)

        // Index 0 holds headEulerAngleY, and indexes 1 to 3 hold the smiling, left-eye-open and
        // right-eye-open probabilities.
        val otherArray = JsonArray()
        otherArray.add(src.headEulerAngleY)
        otherArray.add(src.smilingProbability)
        otherArray.add(src.leftEyeOpenProbability)
        otherArray.add(src.rightEyeOpenProbability)

        jsonObject.add("other", otherArray)

        // Wraps the object once more, so the result has a single faceData key.
        val json = JsonObject()
        json.add("faceData", jsonObject)

        return json
    }

}
