/*
 * Keyframes for a resize toward true. At 150 ms the box already has the target width but still has
 * the old height, and it reaches the final size at 500 ms.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntSize

class TargetWidthKeyframes(
    private val targetSize: IntSize,
    private val initialSize: IntSize,
) : (KeyframesSpec.KeyframesSpecConfig<IntSize>) -> Unit {
    override operator fun invoke(config: KeyframesSpec.KeyframesSpecConfig<IntSize>) {
        with(config) {
            // Width reaches its target first, height follows afterwards
            IntSize(targetSize.width, initialSize.height) at 150
            // For the remaining 350 ms only the height changes.
            durationMillis = 500
        }
    }
}
