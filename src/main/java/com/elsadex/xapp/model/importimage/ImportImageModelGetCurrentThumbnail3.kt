/*
 * A Function0<Int> that fills data with the thumbnail of the fixed handle 268435457, sized by the
 * info already held in imageInfo, and returns the camera result as Int; imageInfo must be set
 * before it runs.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ImageInformation
import kotlin.jvm.internal.Ref

private class ImportImageModelGetCurrentThumbnail3(private val data: ByteArray,
                            private val imageInfo: Ref.ObjectRef<ImageInformation>) : Function0<Int> {

    override fun invoke(): Int {
        val ret = CameraConnectWrapper.getExtensionThumb(268435457,
                data, imageInfo.element.dataSizeThumbnail)

        return ret.toInt()
    }
}
