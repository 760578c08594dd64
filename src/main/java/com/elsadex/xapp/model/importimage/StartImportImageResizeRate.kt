package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper

internal class StartImportImageResizeRate(
    private val resizeRate: Short
) : () -> Int {
    /**
     * A negative Short, e.g. -1, becomes 65535 here rather than -1.
     */
    override operator fun invoke(): Int {
        // The rate is passed on as an unsigned 16-bit value.
        return CameraConnectWrapper.setObjectCompressionSetting(resizeRate.toInt() and 0xFFFF).toInt()
    }
}
