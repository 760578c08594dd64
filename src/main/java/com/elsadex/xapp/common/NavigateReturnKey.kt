/*
 * Maps each return-key constant to its string form held in value.
 */
package com.elsadex.xapp.common

enum class NavigateReturnKey(val value: String) {
    IsBackToTop("isBackToTop")
}
