/*
 * Enumerates the states an image can be in, starting from None.
 */
package com.elsadex.xapp.model.importimage

enum class ImageState {
    None,
    Cached,
    Corrupt,
    Hif,
}
