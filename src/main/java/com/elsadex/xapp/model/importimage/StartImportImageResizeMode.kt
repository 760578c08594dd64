/*
 * Callable applying the shared IntRef's current value as forced image compression, read on each
 * invocation.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import kotlin.jvm.internal.Ref

internal class StartImportImageResizeMode(private val iResizeMode: Ref.IntRef) : () -> Int {

    override fun invoke(): Int {
        return CameraConnectWrapper.setImageForceCompression(iResizeMode.element).toInt()
    }
}
