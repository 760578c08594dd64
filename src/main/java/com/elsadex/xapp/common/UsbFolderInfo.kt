/*
 * Pairs a slot index with the image information for a folder object.
 */
package com.elsadex.xapp.common

data class UsbFolderInfo(val slotIndex: Long, val objectInfo: ImageInformation)
