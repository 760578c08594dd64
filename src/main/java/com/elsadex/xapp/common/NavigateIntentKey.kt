/*
 * Intent extra keys for navigation, each mapped to its string value.
 */
package com.elsadex.xapp.common

enum class NavigateIntentKey(val value: String) {
    NavigateType("navigateType"),
    PCUpdateUrl("pcUpdateUrl"),
}
