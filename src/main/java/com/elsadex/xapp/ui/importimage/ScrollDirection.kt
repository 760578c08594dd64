/*
 * Names the two horizontal scroll directions, Right and Left.
 */
package com.elsadex.xapp.ui.importimage

enum class ScrollDirection {
    Right,
    Left
}
