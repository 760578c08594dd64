/*
 * Fixed text opacity levels from fully transparent to opaque, read through value.
 */
package com.elsadex.xapp.common

/*
 * テキストアルファ値
 */
enum class TextAlpha(val value: Float) {
    Alpha0(0.0f),
    Alpha20(0.2f),
    Alpha40(0.4f),
    Alpha60(0.6f),
    Alpha80(0.8f),
    Alpha99(0.99f),
    Alpha100(1.0f),
}
