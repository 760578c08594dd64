/*
 * Pairs an object handle with its image information.
 */
package com.elsadex.xapp.common

data class UsbSlotInfo(val objectHandle: Long, val objectInfo: ImageInformation)
