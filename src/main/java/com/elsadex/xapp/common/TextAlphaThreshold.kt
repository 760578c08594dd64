/*
 * Fixed opacity cut-off values, from 0.15 to 0.7, for judging text alpha.
 */
package com.elsadex.xapp.common

/**
 * テキストアルファ判定の閾値
 */
enum class TextAlphaThreshold(val value: Float) {
    Threshold15(0.15f),
    Threshold30(0.3f),
    Threshold45(0.45f),
    Threshold60(0.6f),
    Threshold70(0.7f),
}
