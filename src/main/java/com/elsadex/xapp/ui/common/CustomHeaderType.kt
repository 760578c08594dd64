/*
 * Lists the four header kinds a caller picks from; no behavior is attached here.
 */
package com.elsadex.xapp.ui.common

enum class CustomHeaderType {
    Title,
    TitleEdit,
    TitleDone,
    Nothing,
}
