/*
 * A Function0<Int> that reads the object count with the shared Timeout, stores it narrowed to Int
 * in the IntRef and returns the result code.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import kotlin.jvm.internal.Ref

private class ImportImageModelGetImageHandlesByDate3(private val numberOfImage: Ref.IntRef) : Function0<Int> {
    override fun invoke(): Int {
        val (first, second) = CameraConnectWrapper.getSpecifiedObjectCount(Timeout)
        val ret = first
        numberOfImage.element = second.numberOfImage.toInt()
        return ret.toInt()
    }
}
