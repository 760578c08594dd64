package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.shutterSpeeds

/**
 * Needs an exact Double match on apex, so a value with rounding error misses every entry. When
 * nothing matches, returns 0.0.
 */
internal fun getShutterSpeedValue(apex: Double): Double {
    for (shutterSpeed in shutterSpeeds) {
        if (shutterSpeed.apex == apex) {
            return shutterSpeed.value
        }
    }
    return 0.0
}
