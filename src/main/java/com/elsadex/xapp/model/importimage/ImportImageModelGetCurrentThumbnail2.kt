/*
 * A Function0<Int> of the kind CommRetry.doWithRetry accepts: it reads object info for the fixed
 * handle 268435457, hands the info back through the Ref and returns the camera result as Int.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ImageInformation
import kotlin.jvm.internal.Ref

private class ImportImageModelGetCurrentThumbnail2(private val imageInfo: Ref.ObjectRef<ImageInformation>) : Function0<Int> {

    override fun invoke(): Int {
        val (first, second) = CameraConnectWrapper.getExtensionObjectInfo(268435457, "")

        val ret = first
        imageInfo.element = second

        return ret.toInt()
    }
}
