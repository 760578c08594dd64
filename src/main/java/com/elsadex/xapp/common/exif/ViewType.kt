/*
 * Enumerates two view types, and their ordinals follow declaration order with importImage first.
 */
package com.elsadex.xapp.common.exif

enum class ViewType {
    importImage,
    cameraRoll,
}
