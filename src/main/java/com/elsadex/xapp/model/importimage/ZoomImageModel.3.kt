package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.exif.ELIB_TAG_ORIENTATION_MEMBER
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.importimage.ZoomImageRepository
import com.elsadex.xapp.ui.importimage.ViewType

class ZoomImageModel {
    private val className = this::class.java.simpleName

    private var repository: ZoomImageRepository? = null
    fun readThumbnail(handle: Int) {
        LogUtil.log(className, "readThumbnail", "start handle=[$handle]")
        val currentRepository = repository
        if (currentRepository == null) {
            LogUtil.debugLog("[DEBUG] ZoomImageRepository is null.")
            return
        }

        try {
            // A handle missing from the map gets a placeholder with index -1. That index sends it
            // through analyzeObjectInfo below before its thumbnail is read.
            val importImageData = currentRepository.images[handle]
                ?: ImportImageData(-1, handle)

            LogUtil.log(className, "readThumbnail", "importImageData: $importImageData")

            // Skip ViewType is camera roll
            if (importImageData.viewType == ViewType.CameraRoll) {
                LogUtil.log(className, "readThumbnail", "ViewType is CameraRoll. handle=[$handle]")
                return
            }

            // Skip both are already cached
            if (importImageData.imageState == ImageState.Cached &&
                importImageData.compImageState == ImageState.Cached
            ) {
                LogUtil.debugLog("[DEBUG] Both are cached. handle=[$handle]")
                return
            }

            // Read image information of handles which have not been read yet
            if (importImageData.objectInfo == null) {
                if (!readImageInformation(importImageData)) {
                    LogUtil.log(
                        className, "readThumbnail",
                        "ReadImageInformation failed. handle=[$handle]", LogUtil.LogLevel.ERROR
                    )
                    return
                }

                // An index of -1 means the handle is not yet in the image lists. It is added only
                // when analyzeObjectInfo accepts it, and rejected handles (folder or slot
                // information) end the read.
                if (importImageData.index == -1) {
                    LogUtil.log(className, "readThumbnail", "analyzeObjectInfo[$handle]")
                    if (ImportImageRepository.getInstance().model
                            .analyzeObjectInfo(handle, importImageData.objectInfo!!)
                    ) {
                        // Copies are edited and then written back through the setters, so the
                        // repository's collections are replaced, not changed in place.
                        val imageMap = repository!!.images.toMutableMap()
                        val imageLt = repository!!.imageItems.toMutableList()

                        for (it in ImportImageRepository.getInstance().importImageDataList.value as List<ImageDataListByDate>) {
                            val add = it.imageHandles.find { imageData -> imageData.handle == handle }
                            if (add != null) {
                                LogUtil.log(
                                    className,
                                    "readThumbnail",
                                    "adding imageData [$handle] index [${add.index}]"
                                )
                                imageMap[handle] = add
                                // The handle is inserted at the index found in the date-grouped
                                // list, so the item order matches that list. The first group
                                // holding the handle wins.
                                imageLt.add(add.index, add)
                                break
                            }
                        }
                        // The cast only succeeds if toMutableMap returned a LinkedHashMap, which
                        // keeps the insertion order of the entries.
                        repository!!.setImages(imageMap as LinkedHashMap<Int, ImportImageData>)
                        repository!!.setImageItems(imageLt)
                    } else {
                        LogUtil.log(
                            className,
                            "readThumbnail",
                            "folder or slot info. handle[$handle]"
                        )
                        return
                    }
                }

                repository?.setLatestImageHandle(importImageData.handle)
            }

            val imageState = importImageData.imageState
            if (imageState == ImageState.Cached) {
                val pair = Utils.createKey(
                    importImageData.objectInfo!!.strCaptureDateTime,
                    importImageData.objectInfo!!.strInternalName
                )
                // Cached state alone is not enough. If the cache manager no longer holds the key,
                // the thumbnail is read again.
                if (repository?.cashDataManager?.isExistCache(pair) == true) {
                    LogUtil.log(className, "readThumbnail", "Cache exist. handle=[$handle]")
                    return
                }
            } else if (imageState == ImageState.Corrupt) {
                LogUtil.log(className, "readThumbnail", "Corrupt image. handle=[$handle]")
                // Marks the companion state Corrupt as well, so both states agree and no read is
                // attempted.
                importImageData.compImageState = ImageState.Corrupt
                return
            }

            // Reads the object information again when another handle was read more recently, so
            // the thumbnail read below works from this handle's information. The handle is then
            // recorded as the latest.
            if (repository?.getLatestImageHandle() != importImageData.handle) {
                if (!readImageInformation(importImageData)) {
                    LogUtil.log(
                        className, "readThumbnail",
                        "ReadImageInformation failed. handle=[$handle]", LogUtil.LogLevel.ERROR
                    )
                    return
                }
                repository?.setLatestImageHandle(importImageData.handle)
            }

            // The buffer is sized from dataSizeThumbnail and is only allocated when that size is
            // positive and the connection is not USB. Over USB, or when the size is zero, the read
            // is handed null and any data it returns replaces the buffer.
            var pBegacyExif: ByteArray? =
                if (importImageData.objectInfo!!.dataSizeThumbnail > 0 && CameraConnectWrapper.getCurrentConnectType() != ConnectType.KUsb) {
                    ByteArray(importImageData.objectInfo!!.dataSizeThumbnail)
                } else {
                    null
                }
            val result: Int
            // This handle goes through getExtensionThumb, which requires the allocated buffer. A
            // zero thumbnail size or a USB connection leaves it null, and the !! then throws into
            // the catch below.
            if (handle == 0x10000001) {
                result = CameraConnectWrapper.getExtensionThumb(
                    handle, pBegacyExif!!, importImageData.objectInfo!!.dataSizeThumbnail
                ).toInt()
            } else {
                val (readResult, readData, orientation) = CameraConnectWrapper.readThumbnail(
                    handle, pBegacyExif,
                    importImageData.objectInfo!!.dataSizeThumbnail,
                    importImageData.objectInfo!!.dataSize,
                    importImageData.objectInfo!!.realFileFormat
                )
                if (readData != null) {
                    pBegacyExif = readData
                }

                // Map the EXIF orientation reported over USB to the app's orientation code
                if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb) {
                    if (orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0.getType() ||
                        orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_0R.getType()
                    ) {
                        importImageData.objectInfo!!.orientation = 1
                    } else if (orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90.getType() ||
                        orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_90R.getType()
                    ) {
                        importImageData.objectInfo!!.orientation = 2
                    } else if (orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180.getType() ||
                        orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_180R.getType()
                    ) {
                        importImageData.objectInfo!!.orientation = 3
                    } else if (orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270.getType() ||
                        orientation == ELIB_TAG_ORIENTATION_MEMBER.ELIB_TAG_ORIENTATION_MEMBER_270R.getType()
                    ) {
                        importImageData.objectInfo!!.orientation = 4
                    } else {
                        importImageData.objectInfo!!.orientation = 1
                    }
                }
                result = readResult.toInt()
            }

            // A result of 0 is success. The thumbnail is stored under the key built from capture
            // time and internal name, and only after that is the image marked Cached.
            if (result == 0) {
                val pair = Utils.createKey(
                    importImageData.objectInfo!!.strCaptureDateTime,
                    importImageData.objectInfo!!.strInternalName
                )
                repository?.cashDataManager?.registerCashData(
                    pair,
                    pBegacyExif!!,
                    importImageData.objectInfo!!
                )
                repository?.updateImported(pair, handle)
                importImageData.imageState = ImageState.Cached
                return
            }

            LogUtil.log(
                className, "readThumbnail",
                "ReadThumbnail failed. handle=[$handle] result=$result", LogUtil.LogLevel.ERROR
            )
            // Errors that cannot be retried go to errorState. Result 12293 goes to the card state
            // instead and resets the search mode to Uninitialized. Every other failure becomes a
            // generic Error.
            if (CommRetry.isUnsustainableError(result)) {
                repository!!.errorState.value = CommRetry.getErrorState(result)
            } else if (result == 12293) {
                LogUtil.log(className, "readThumbnail", "CardErrorState NotAvailable", LogUtil.LogLevel.ERROR)
                repository?.cardErrorState?.value = CardErrorState.NotAvailable
                repository?.setSearchModeInitState(SearchModeInitState.Uninitialized)
            } else {
                repository!!.errorState.value = ErrorState.Error
            }
        }catch (e:Exception){
            e.localizedMessage?.let { LogUtil.log(className,"readThumbnail", it, LogUtil.LogLevel.ERROR) }
        }finally {
            LogUtil.log(className, "readThumbnail", "end")
        }
    }

}
