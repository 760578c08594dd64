/*
 * Defines the single key, IS_AFTER_CHANGE_RESIDENCE, for residence-change results.
 */
package com.elsadex.xapp.common

/**
 * 居住地変更結果のキー
 */
enum class ResidenceResultKey {
    IS_AFTER_CHANGE_RESIDENCE,
}
