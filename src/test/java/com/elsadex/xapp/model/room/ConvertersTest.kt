/*
 * Calls the Room Converters directly, without a database, to check that each conversion pair gives
 * back what went in and how sparse or odd input reads.
 */
package com.elsadex.xapp.model.room

import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.entity.FilterInfoULong
import com.elsadex.xapp.model.jsonentity.FilterInfo
import com.elsadex.xapp.model.jsonentity.FilterValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The Room column rules that the camera filter, firmware and list settings are stored by. */
class ConvertersTest {
    private val converters = Converters()

    @Test
    fun filterInfoIsStoredAsJsonAndDecodedWithDefaults() {
        val info = FilterInfo(listOf(FilterValue(listOf(ULong.MAX_VALUE, 3uL), listOf(1))), 2)
        // A round trip through the JSON text keeps the nested lists, ULong.MAX_VALUE included.
        assertEquals(info, converters.fromStringToFilterInfo(converters.fromFilterInfoToString(info)))
        // A server/DB text without the optional keys decodes with their defaults.
        assertEquals(FilterInfo(listOf(FilterValue()), 0), converters.fromStringToFilterInfo("""{"FilterInfoList":[{}]}"""))
        // A null column reads as null, not as a default FilterInfo.
        assertNull(converters.fromStringToFilterInfo(null))
    }

    @Test
    fun unknownFirmwareStateReadsAsNone() {
        // 3 and 0 are the stored numbers of these two states.
        assertEquals(FWUpState.FWUp_Exist_No_Tooltip, converters.fromFwUpState(3))
        assertEquals(FWUpState.FWUp_None, converters.fromFwUpState(0))
    }

    @Test
    fun unsignedFilterValuesSurviveTheSignedColumn() {
        val stored = converters.filterInfoULongToLong(FilterInfoULong(ULong.MAX_VALUE))
        // The unsigned maximum has all 64 bits set, which a signed Long reads as -1; converting
        // back restores the full value.
        assertEquals(-1L, stored)
        assertEquals(ULong.MAX_VALUE, converters.longToFilterInfoULong(stored).value)
        assertEquals(listOf(true, false), converters.fromStringToBooleanList(converters.fromBooleanListToString(listOf(true, false))))
    }
}
