/*
 * Builds the AnimatedContent transition for a Boolean state. New content fades in over 500 ms
 * after a 100 ms delay, while old content fades out over 500 ms. The container resizes using
 * AutoImageTransferSizeTransform.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.with

object AutoImageTransferContentTransform : (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
    override operator fun invoke(
        scope: AnimatedContentTransitionScope<Boolean>,
    ): ContentTransform {
        // with(scope) puts using, a member of the transition scope, in reach; the fades are paired
        // by the imported infix with.
        return with(scope) {
            (fadeIn(animationSpec = tween(durationMillis = 500, delayMillis = 100)) with
                fadeOut(animationSpec = tween(durationMillis = 500))) using
                // The scope is handed on so the size spec can choose its keyframes from
                // scope.targetState.
                SizeTransform(sizeAnimationSpec = AutoImageTransferSizeTransform(scope))
        }
    }
}
