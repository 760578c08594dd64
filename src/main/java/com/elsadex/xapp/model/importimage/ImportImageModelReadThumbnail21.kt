/*
 * A Function0<Int> that readThumbnail runs through CommRetry to read one object's thumbnail. It
 * passes the handle, the Ref's current buffer, and the sizes and file format from imageInfo. The
 * camera call returns a result, the data read and an orientation tag. Other connections keep the
 * caller's buffer and orientation untouched.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.exif.ELIB_TAG_ORIENTATION_MEMBER
import kotlin.jvm.internal.Ref

internal class ImportImageModelReadThumbnail21(private val handle: Int,
                       private val data: Ref.ObjectRef<ByteArray>,
                       private val imageInfo: ImageInformation) : Function0<Int> {

    override fun invoke(): Int {
        val (first, second, third) = CameraConnectWrapper.readThumbnail(
                handle,
                data.element,
                imageInfo.dataSizeThumbnail,
                imageInfo.dataSize,
                imageInfo.realFileFormat
        )

        val ret = first
        val readData = second
        val orientation = third

        if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
            // Over USB the returned data replaces the Ref's buffer; readThumbnail reads the Ref
            // back after the retry, so this is how USB data reaches the cache.
            data.element = readData
            // Each tag and its R variant map to 1, 2, 3 or 4 for 0, 90, 180 and 270, the numbers
            // ImportImageObjectInfoOrientation uses; any other tag gives 1.
            when (orientation) {
                ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0.type, ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0R.type -> {
                    imageInfo.orientation = 1
                }

                ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90.type, ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90R.type -> {
                    imageInfo.orientation = 2
                }

                ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180.type, ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180R.type -> {
                    imageInfo.orientation = 3
                }

                ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270.type, ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270R.type -> {
                    imageInfo.orientation = 4
                }
                else -> {
                    imageInfo.orientation = 1
                }
            }
        }

        return ret.toInt()
    }
}
