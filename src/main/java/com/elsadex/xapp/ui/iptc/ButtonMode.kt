/*
 * Enumerates two button modes, Normal and Delete, with no other values.
 */
package com.elsadex.xapp.ui.iptc

enum class ButtonMode {
    Normal,
    Delete
}
