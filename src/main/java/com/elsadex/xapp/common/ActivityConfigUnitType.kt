/*
 * Meter or feet unit setting; both lookups return Meter for any number no entry matches, never
 * null.
 */
package com.elsadex.xapp.common

import androidx.annotation.Keep

@Keep
enum class ActivityConfigUnitType(val value: Int) {
    Meter(0),
    Feet(1);

    companion object {
        fun fromValue(value: Int): ActivityConfigUnitType {
            return values().find { it.value == value } ?: Meter
        }

        /**
         * Matches by position, not by value; it gives the same result as fromValue because Meter
         * is 0 and Feet is 1 either way.
         */
        fun fromOrdinal(ordinal: Int): ActivityConfigUnitType {
            return values().find { it.ordinal == ordinal } ?: Meter
        }
    }

}
