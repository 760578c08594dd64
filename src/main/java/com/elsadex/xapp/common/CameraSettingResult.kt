/*
 * Pairs a camera setting result type with a mutable, untyped payload.
 */
package com.elsadex.xapp.common

data class CameraSettingResult(
    var type: CameraSettingResultType,
    var data: Any
)
