/*
 * Shared import constants: a starting progress value, object format codes with matching MIME types
 * and file extensions, and transfer chunk sizes; JvmName fixes the Java-visible class name as
 * ReceiveImageDataKt.
 */
@file:JvmName("ReceiveImageDataKt")

package com.elsadex.xapp.model.importimage

/**
 * Default progress for each new ReceiveImageData, so progress starts slightly above zero.
 */
const val PROGRESS_START = 0.05f

const val FORMAT_EXIF_JPEG = 0x3801

const val FORMAT_MOV_CODE = 0x300D

const val FORMAT_MP4_CODE = 0xB982

const val FORMAT_HEIF_CODE = 0x3812

const val FORMAT_TIFF_CODE = 0x380D

const val FORMAT_JFIF_CODE = 0x3808

const val FORMAT_ASSOCIATION_CODE = 0x3001

const val FORMAT_RAF_CODE = 0xB103

const val MOV_MIME_TYPE = "video/quicktime"

const val MP4_MIME_TYPE = "video/mp4"

const val HEIF_MIME_TYPE = "image/heic"

const val JPG_MIME_TYPE = "image/jpeg"

const val RAF_MIME_TYPE = "image/x-fuji-raf"

const val MOV_EXTENSION = ".mov"

const val MP4_EXTENSION = ".mp4"

const val RAF_EXTENSION = ".raf"

// 20MByte
const val GET_OBJECT_SIZE_ONE_TIME = 20L * 1024 * 1024

// dataSize 12582880
// GetObjectSize for 12MByte
const val DATA_SIZE_MOV_ONE_PART = 12582880
