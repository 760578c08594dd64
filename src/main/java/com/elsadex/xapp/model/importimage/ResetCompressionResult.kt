/*
 * Callable that sets forced image compression to 0, returning the result as an Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper

internal object ResetCompressionResult : () -> Int {
    override fun invoke(): Int =
        CameraConnectWrapper.setImageForceCompression(0).toInt()
}
