/*
 * Names two destinations, each carrying a fixed lowercase string value.
 */
package com.elsadex.xapp.model.importimage

enum class ImportImageIntentValue(val value: String) {
    ReceiveImage("receiveImage"),
    ZoomImage("zoomImage")
}
