/*
 * Adds one mutable String value to the CameraEvent base type; it starts as an empty string, never
 * null.
 */
package com.elsadex.xapp.common.ffir

class CameraEventStr : CameraEvent() {
    var valueStr: String = ""
}
