/*
 * Holds one entry whose string, bottomselectinfo, is read through value.
 */
package com.elsadex.xapp.common

enum class BottomSelectIntentKey(val value: String) {
    Info("bottomselectinfo")
}
