package com.elsadex.xapp.common.analytics

import java.math.RoundingMode
import java.text.DecimalFormat

const val SEGMENT_INIT = 1

/**
 * The value is rounded to three decimal places.
 *
 * @receiver float value to round.
 * @return value rounded to three decimal places.
 */
fun Float.roundToThreeDecimalPlaces(): String {
    // Trailing zeros are dropped (1.5f gives "1.5"); the decimal separator follows the default
    // locale.
    val decimalFormat = DecimalFormat("#.###")

    decimalFormat.roundingMode = RoundingMode.HALF_UP // 四捨五入

    return decimalFormat.format(this)
}
