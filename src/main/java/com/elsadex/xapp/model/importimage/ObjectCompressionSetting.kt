/*
 * Callable that sets object compression to the RateS resize rate, returning the wrapper's result
 * as an Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ImageResizeRateValue

internal object ObjectCompressionSetting : () -> Int {
    override fun invoke(): Int =
        CameraConnectWrapper.setObjectCompressionSetting(ImageResizeRateValue.RateS.value.toInt()).toInt()
}
