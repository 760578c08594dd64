/*
 * Import status of one image, held as ReceiveImageData's observable state.
 */
package com.elsadex.xapp.model.importimage

enum class ReceiveState {
    NoImport,
    Receiving,
    Corrupt,
    Imported,
}
