package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.exif.ELIB_FILETYPE
import com.elsadex.xapp.common.exif.FFExif
import com.elsadex.xapp.common.exif.RdStilInfo
import com.elsadex.xapp.repository.importimage.ZoomImageRepository

class ZoomImageModel {
    private val className = javaClass.simpleName

    /**
     * Never assigned here, so every media type update throws unless it is set elsewhere first;
     * that exception is caught in exifAnalyze and ends with null.
     */
    private var repository: ZoomImageRepository? = null

    /**
     * Returns the whole-file map plus left and right maps for two-in-one files, only the first map
     * for single files, a size-only map when reading fails, or null on an exception.
     */
    fun exifAnalyze(
        inBuf: ByteArray,
        imageInfo: ImageInformation,
        isRawInnerJpeg: Boolean = false
    ): Triple<Map<ExifItem, String>, Map<ExifItem, String>?, Map<ExifItem, String>?>? {
        val ff = FFExif.getInstance()
        val elibRdGetFileType = ff.elibRdGetFileType(inBuf)

        try {
            var stilInfo: RdStilInfo
            var stilInfo_l: RdStilInfo
            var stilInfo_r: RdStilInfo

            // Both passes read the same buffer and file type, so the second pass repeats the
            // first; a failed read falls through to the size-only result.
            for (index in 0..1) {
                val fileType = ELIB_FILETYPE.valueOf(elibRdGetFileType)
                if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG || fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE) {
                    stilInfo = RdStilInfo()
                    stilInfo_l = RdStilInfo()
                    stilInfo_r = RdStilInfo()
                    val isSuccess = getTwoInOneFileInfo(fileType, inBuf, stilInfo, stilInfo_l, stilInfo_r)
                    // A zero recording time on the left part means it is a still, so a movie
                    // container holding a still then a video is reported as image+video; the right
                    // check runs after and overwrites this when both are zero.
                    if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE && stilInfo_l.tMovieInfo.wRecordingTime == 0L) {
                        repository!!.mediaType.value = MediaType.TwoInOneImageVideo
                    }
                    if (fileType == ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE && stilInfo_r.tMovieInfo.wRecordingTime == 0L) {
                        repository!!.mediaType.value = MediaType.TwoInOneVideoImage
                    }

                    if (isSuccess) {
                        return Triple(
                            extractExifData(elibRdGetFileType, stilInfo, inBuf.size.toUInt(), isRawInnerJpeg = isRawInnerJpeg, imageInfo = imageInfo),
                            extractExifData(elibRdGetFileType, stilInfo_l, inBuf.size.toUInt(), isRawInnerJpeg = isRawInnerJpeg, imageInfo = imageInfo),
                            extractExifData(elibRdGetFileType, stilInfo_r, inBuf.size.toUInt(), isRawInnerJpeg = isRawInnerJpeg, imageInfo = imageInfo)
                        )
                    }
                } else {
                    val (isSuccess, infoStillInfo) = getFileInfo(fileType, inBuf)

                    if (isSuccess) {
                        return Triple(
                            extractExifData(elibRdGetFileType, infoStillInfo, inBuf.size.toUInt(), isRawInnerJpeg = isRawInnerJpeg, imageInfo = imageInfo),
                            null,
                            null
                        )
                    }
                }
            }

            // On error, return only the data size
            return Triple(handleExifError(inBuf.size.toUInt()), null, null)
        } catch (e: java.lang.Exception) {
            LogUtil.log(className, "exifAnalyze", "Error:" + e.message, LogUtil.LogLevel.ERROR)
        }
        return null
    }

    private fun getFileInfo(elibType: ELIB_FILETYPE, inBuf: ByteArray): Pair<Boolean, RdStilInfo> {
        val ff = FFExif.getInstance()
        val infoStillInfo = RdStilInfo()

        return Pair(
            when (elibType) {
                ELIB_FILETYPE.ELIB_FILETYPE_JPEG -> {
                    // Media type is set before parsing, so it reflects the detected format even
                    // when the read then fails.
                    repository!!.mediaType.value = MediaType.Image
                    ff.elibRdGetInfoStill(inBuf, infoStillInfo, 0)
                }
                ELIB_FILETYPE.ELIB_FILETYPE_HEIF -> {
                    repository!!.mediaType.value = MediaType.Image
                    ff.elibRdGetInfoHeif(inBuf, infoStillInfo, 0)
                }
                ELIB_FILETYPE.ELIB_FILETYPE_TIFF -> {
                    repository!!.mediaType.value = MediaType.Image
                    ff.elibRdGetInfoTiff(inBuf, infoStillInfo, 0)
                }
                ELIB_FILETYPE.ELIB_FILETYPE_RAF -> {
                    repository!!.mediaType.value = MediaType.Image
                    ff.elibRdGetInfoRaf(inBuf, infoStillInfo, 0)
                }
                ELIB_FILETYPE.ELIB_FILETYPE_MP4, ELIB_FILETYPE.ELIB_FILETYPE_MOV -> {
                    repository!!.mediaType.value = MediaType.Video
                    ff.elibRdGetInfoMovie(inBuf, infoStillInfo, 0)
                }
                else -> {
                    // Unknown types report failure without touching the media type.
                    false
                }
            },
            infoStillInfo
        )
    }

    private fun getTwoInOneFileInfo(elibType: ELIB_FILETYPE, inBuf: ByteArray, stilInfo: RdStilInfo, stilInfo_l: RdStilInfo, stilInfo_r: RdStilInfo): Boolean {
        val ff = FFExif.getInstance()
        return when (elibType) {
            ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG -> {
                repository!!.mediaType.value = MediaType.TwoInOneImage
                // The combined read's result is ignored; success depends only on the whole-file
                // read on the next line, so left and right info may be unfilled when true is
                // returned.
                ff.elibRdGetInfoCatJpeg(inBuf, stilInfo_l, stilInfo_r, 0)
                ff.elibRdGetInfoStill(inBuf, stilInfo, 0)
            }
            ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE -> {
                repository!!.mediaType.value = MediaType.TwoInOneVideo
                ff.elibRdGetInfoCatMovie(inBuf, stilInfo_l, stilInfo_r, 0)
                ff.elibRdGetInfoMovie(inBuf, stilInfo, 0)
            }
            else -> {
                false
            }
        }
    }

    private fun handleExifError(dataSize: UInt): MutableMap<ExifItem, String> {
        var mapResponse: MutableMap<ExifItem, String> = mutableMapOf()

        // Size in KB; below 1024 KB it is shown as KB with one decimal, e.g. 1536 bytes gives 1
        // and 5.
        val imageSizeDouble = dataSize.toDouble() / 1024.0
        val imageDataSize = when {
            imageSizeDouble < 1024 -> {
                Utils.formatCustom(MainApplication.getContext().getString(R.string._11_03E_088), imageSizeDouble.toInt(), (imageSizeDouble * 10 % 10).toInt())
            }
            // Below 1024 MB it is shown as MB with one truncated decimal, e.g. 2.75 MB gives 2 and
            // 7.
            imageSizeDouble / 1024.0 < 1024 -> {
                Utils.formatCustom(MainApplication.getContext().getString(R.string._11_03E_601), (imageSizeDouble / 1024.0).toInt(), ((imageSizeDouble / 1024.0) * 10 % 10).toInt())
            }
            else -> {
                // Larger sizes are shown in GB with two truncated decimals, e.g. 1.234 GB gives 1
                // and 23.
                Utils.formatCustom(MainApplication.getContext().getString(R.string._11_03E_602), ((imageSizeDouble / 1024.0) / 1024.0).toInt(), (((imageSizeDouble / 1024.0) / 1024.0) * 100 % 100).toInt())
            }
        }
        mapResponse.putAll(
            mapOf(
                ExifItem.ImageSize to imageDataSize,
            )
        )

        return mapResponse
    }
}
