/*
 * Callable that sets forced image compression to 1, returning the result as an Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper

internal object SetCompressionResult : () -> Int {
    override fun invoke(): Int =
        CameraConnectWrapper.setImageForceCompression(1).toInt()
}
