/*
 * Holds one result entry whose string, bottomselectinforesult, is read through value.
 */
package com.elsadex.xapp.common

enum class BottomSelectIntentKeyResult(val value: String) {
    Result("bottomselectinforesult")
}
