/*
 * Keyframes for a resize toward false. At 150 ms the box already has the target height but still
 * has the old width, and it reaches the final size at 500 ms.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntSize

class TargetHeightKeyframes(
    private val targetSize: IntSize,
    private val initialSize: IntSize,
) : (KeyframesSpec.KeyframesSpecConfig<IntSize>) -> Unit {
    override operator fun invoke(config: KeyframesSpec.KeyframesSpecConfig<IntSize>) {
        with(config) {
            // Height reaches its target first, width follows afterwards
            IntSize(initialSize.width, targetSize.height) at 150
            // durationMillis sets the end point, so the last 350 ms change only the width.
            durationMillis = 500
        }
    }
}
