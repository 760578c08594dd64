/*
 * Lists two calendar systems: Buddhist and Gregorian.
 */
package com.elsadex.xapp.common

enum class CalendarType {
    Buddhist,
    Gregorian
}
