/*
 * Pairs a category with an optional CameraInfo; info defaults to null.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.common.CameraInfo

data class PairingFailedCellInfo(
    var infoType: PairingFailedCameraInfoType,
    val info: CameraInfo? = null
)
