/*
 * A Function0<Int> that asks the camera for its current object handle with the shared Timeout,
 * stores handleImage in the IntRef and returns the result code as Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import kotlin.jvm.internal.Ref

private class ImportImageModelGetCurrentThumbnailHandle2(private val currentObjectHandle: Ref.IntRef) : Function0<Int> {

    override fun invoke(): Int {
        val (first, second) = CameraConnectWrapper.getCurrentObjectHandle(Timeout)

        val ret = first
        currentObjectHandle.element = second.handleImage

        return ret.toInt()
    }
}
