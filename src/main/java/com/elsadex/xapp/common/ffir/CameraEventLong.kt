/*
 * Adds one mutable Long value to the CameraEvent base type; it reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class CameraEventLong : CameraEvent() {
    var valueLong: Long = 0
}
