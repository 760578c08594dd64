/*
 * Two display modes: only the current image, or the whole image list.
 */
package com.elsadex.xapp.model.importimage

enum class ImportImageListShowState {
    CurrentImageOnly, ImageListAll
}
