/*
 * Callable that sets forced image compression to 0, returning the result as Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper

internal object FinishImportImageResult : () -> Int {
    override fun invoke(): Int {
        return CameraConnectWrapper.setImageForceCompression(0).toInt()
    }
}
