/*
 * A Function0<Int> that requests the handle list for the given HandleCount with the shared
 * Timeout, stores the returned HandleImages in the Ref and returns the result code as Int;
 * handleCount is only read.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ffir.HandleCount
import com.elsadex.xapp.common.ffir.HandleImages
import kotlin.jvm.internal.Ref

private class ImportImageModelGetImageHandlesByDate4(private val handleCount: HandleCount,
                          private val handleImagesInfo: Ref.ObjectRef<HandleImages>) : Function0<Int> {
    override fun invoke(): Int {
        val (first, second) = CameraConnectWrapper.getSpecifiedObjectHandles(handleCount, Timeout)
        val ret = first
        handleImagesInfo.element = second
        return ret.toInt()
    }
}
