/*
 * Maps field types that Room cannot store directly to column values and back. Date and Instant go
 * to epoch milliseconds, FWUpState to its Int value, and LocalDateTime to its ISO text. Lists and
 * FilterInfo go to JSON through the default kotlinx.serialization Json instance, and the unsigned
 * filter wrappers go to signed Int or Long. Room picks each function by its parameter and return
 * types, so every write function needs a matching read function that restores the same value.
 */
package com.elsadex.xapp.model.room

import androidx.room.TypeConverter
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.entity.FilterInfoUByte
import com.elsadex.xapp.model.entity.FilterInfoULong
import com.elsadex.xapp.model.jsonentity.FilterInfo
import java.time.Instant
import java.time.LocalDateTime
import java.util.Date
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long): Date {
        return Date(value)
    }

    @TypeConverter
    fun dateToTimestamp(date: Date): Long {
        return date.time
    }

    @TypeConverter
    fun fromMilliSecToInstant(milliSec: Long): Instant {
        return Instant.ofEpochMilli(milliSec)
    }

    @TypeConverter
    fun fromInstantToMilliSec(instant: Instant): Long {
        return instant.toEpochMilli()
    }

    /**
     * Any stored number other than the three known values reads back as FWUp_None rather than
     * failing.
     */
    @TypeConverter
    fun fromFwUpState(value: Int): FWUpState {
        return when (value) {
            FWUpState.FWUp_None.value -> FWUpState.FWUp_None
            FWUpState.FWUp_Exist.value -> FWUpState.FWUp_Exist
            FWUpState.FWUp_Exist_No_Tooltip.value -> FWUpState.FWUp_Exist_No_Tooltip
            else -> FWUpState.FWUp_None
        }
    }

    @TypeConverter
    fun fwUpStateToInt(date: FWUpState): Int {
        return date.value
    }

    /**
     * Nulls pass through as NULL columns. A time such as 10:15 exactly is written without seconds,
     * and parse still accepts that form.
     */
    @TypeConverter
    fun fromLocalDateTime(value: String?): LocalDateTime? {
        return value?.let { LocalDateTime.parse(it) }
    }

    @TypeConverter
    fun toLocalDateTime(value: LocalDateTime?): String? {
        return value?.toString()
    }

    /**
     * The default Json instance writes a list such as true, false as the JSON array text
     * [true,false].
     */
    @TypeConverter
    fun fromBooleanListToString(value: List<Boolean>): String =
        Json.encodeToString(value)

    @TypeConverter
    fun fromStringToBooleanList(value: String): List<Boolean> =
        Json.decodeFromString(value)

    /**
     * Reads a JSON array such as [1,2] back as a List<Int>.
     */
    @TypeConverter
    fun fromStringToInt(value: String): List<Int> =
        Json.decodeFromString(value)

    /**
     * toInt widens without a sign, so 200u is stored as 200, and toUByte reads it back as 200u.
     */
    @TypeConverter
    fun filterInfoUByteToInt(value: FilterInfoUByte): Int =
        value.value.toInt()

    @TypeConverter
    fun intToFilterInfoUByte(value: Int): FilterInfoUByte =
        FilterInfoUByte(value.toUByte())

    /**
     * The bits are reinterpreted, so ULong.MAX_VALUE is stored as -1 and read back unchanged. SQL
     * comparisons on the column see such values as negative.
     */
    @TypeConverter
    fun filterInfoULongToLong(value: FilterInfoULong): Long =
        value.value.toLong()

    @TypeConverter
    fun longToFilterInfoULong(value: Long): FilterInfoULong =
        FilterInfoULong(value.toULong())

    /**
     * This FilterInfo is the jsonentity type. A null value stays a NULL column, and a non-null
     * value becomes its serialized JSON text.
     */
    @TypeConverter
    fun fromFilterInfoToString(value: FilterInfo?): String? {
        return value?.let {
            Json.encodeToString(it)
        }
    }

    @TypeConverter
    fun fromStringToFilterInfo(value: String?): FilterInfo? {
        return value?.let {
            Json.decodeFromString<FilterInfo?>(it)
        }
    }

    @TypeConverter
    fun fromStringListToString(value: List<String>): String =
        Json.encodeToString(value)

    @TypeConverter
    fun fromStringToStringList(value: String): List<String> =
        Json.decodeFromString(value)
}
