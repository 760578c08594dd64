/*
 * Picks the size animation from the transition's target state: toward true the width settles
 * first, toward false the height settles first, each through a keyframes spec.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.keyframes
import androidx.compose.ui.unit.IntSize

class AutoImageTransferSizeTransform(
    private val scope: AnimatedContentTransitionScope<Boolean>,
) : (IntSize, IntSize) -> FiniteAnimationSpec<IntSize> {
    override operator fun invoke(
        initialSize: IntSize,
        targetSize: IntSize,
    ): FiniteAnimationSpec<IntSize> = when (scope.targetState) {
        // Example: going from 100x50 to 300x200 toward true passes 300x50 at 150 ms and reaches
        // 300x200 at 500 ms.
        true -> keyframes(TargetWidthKeyframes(targetSize, initialSize))
        false -> keyframes(TargetHeightKeyframes(targetSize, initialSize))
    }
}
