/*
 * Kinds of transport, each with a value string equal to its constant's name.
 */
package com.elsadex.xapp.model.networkmonitor

enum class TransportType(val value: String) {
    CELLULAR("CELLULAR"),
    WIFI("WIFI"),
    CAMERA_WIFI("CAMERA_WIFI"),
    OTHER("OTHER"),
}
