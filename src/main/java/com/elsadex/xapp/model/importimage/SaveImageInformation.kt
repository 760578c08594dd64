/*
 * Holds the mutable state for saving one image, grouped in one data class.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.ImageInformation
import java.nio.ByteBuffer
import java.nio.file.Path

/**
 * All fields are vars, updated in place; tmpFilePath may be null.
 */
data class SaveImageInformation(var index: Int,
                              var tmpFilePath: Path?,
                              var imageInformation: ImageInformation,
                              var dataSize: Long,
                              var receivedData: ByteBuffer,
                              var handle: Int)
