/*
 * Maps the key constant to its string form, here "needsToast".
 */
package com.elsadex.xapp.common

enum class PairingResultKey(val value: String) {
    NeedsToast("needsToast")
}
