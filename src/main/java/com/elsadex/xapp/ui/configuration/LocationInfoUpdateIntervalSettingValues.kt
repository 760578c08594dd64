/*
 * Choices for the location info update interval; each rawValue is a number of seconds, from 10 up
 * to 480.
 */
package com.elsadex.xapp.ui.configuration

/**
 * Declaration order runs from shortest to longest interval, so ordinal order matches rawValue
 * order.
 */
enum class LocationInfoUpdateIntervalSettingValues(val rawValue: Int) {
    // 10 seconds
    TEN_SECONDS(10),
    // 15 seconds
    FIFTEEN_SECONDS(15),
    // 20 seconds
    TWENTY_SECONDS(20),
    // 30 seconds
    THIRTY_SECONDS(30),
    // 60 seconds
    SIXTY_SECONDS(60),
    // 120 seconds
    ONE_HUNDRED_TWENTY(120),
    // 240 seconds
    TWO_HUNDRED_FORTY(240),
    // 480 seconds
    FOR_HUNDRED_EIGHTY(480);
}
