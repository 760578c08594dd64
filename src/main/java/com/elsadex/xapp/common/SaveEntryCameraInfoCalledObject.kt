/*
 * Tags which caller saved entry camera info, using UShort codes 0 and 1.
 */
package com.elsadex.xapp.common

enum class SaveEntryCameraInfoCalledObject constructor(val value: UShort) {
    BTCameraModel(0u),
    BTManager(1u)
}
