/*
 * Produces the integer pixel offset for the zoomed image from the pan state, clamping each axis to
 * limits shared through Ref holders. When a value passes its limit, the limit is written back into
 * the state, so the next pan continues from the edge. At scale 1 or below, the image is not
 * shifted and no state is touched.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class EnlargeImageViewerOffsetModifier(
    private val zoomedScaleState: MutableState<Float>,
    private val bCanOffsetXCurrent: Ref.BooleanRef,
    private val offsetXState: MutableState<Float>,
    private val limitLeftOffset: Ref.IntRef,
    private val limitRightOffset: Ref.IntRef,
    private val bCanOffsetYCurrent: Ref.BooleanRef,
    private val offsetYState: MutableState<Float>,
    private val limitTopOffset: Ref.IntRef,
    private val limitBottomOffset: Ref.IntRef
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        if (zoomedScaleState.value > 1.0f) {
            val offsetX = if (bCanOffsetXCurrent.element) {
                // Positive offsets are capped by limitLeftOffset, and zero or negative ones are
                // floored by limitRightOffset. Example: offsetX 250.4 rounds to 250, and with
                // limitLeftOffset 200 the state becomes 200 and 200 is returned. An offset equal
                // to its limit also takes the write-back branch.
                if (offsetXState.value.roundToInt() > 0) {
                    if (limitLeftOffset.element > offsetXState.value.roundToInt()) {
                        offsetXState.value.roundToInt()
                    } else {
                        offsetXState.value = limitLeftOffset.element.toFloat()

                        limitLeftOffset.element
                    }
                } else {
                    if (limitRightOffset.element < offsetXState.value.roundToInt()) {
                        offsetXState.value.roundToInt()
                    } else {
                        offsetXState.value = limitRightOffset.element.toFloat()

                        limitRightOffset.element
                    }
                }
            } else {
                0
            }
            // The Y axis follows the same rules as X, with limitTopOffset for positive values and
            // limitBottomOffset for all others.
            val offsetY = if (bCanOffsetYCurrent.element) {
                if (offsetYState.value.roundToInt() > 0) {
                    if (limitTopOffset.element > offsetYState.value.roundToInt()) {
                        offsetYState.value.roundToInt()
                    } else {
                        offsetYState.value = limitTopOffset.element.toFloat()

                        limitTopOffset.element
                    }
                } else {
                    if (limitBottomOffset.element < offsetYState.value.roundToInt()) {
                        offsetYState.value.roundToInt()
                    } else {
                        offsetYState.value = limitBottomOffset.element.toFloat()

                        limitBottomOffset.element
                    }
                }
            } else {
                // Unlike the X axis, a disabled Y axis also clears its stored offset.
                offsetYState.value = 0f
                0
            }

            return IntOffset(offsetX, offsetY)
        } else {
            return IntOffset.Zero
        }
    }
}
