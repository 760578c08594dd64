/*
 * Returns each info's _newCameraCard flag unchanged, so a null flag stays null rather than
 * becoming false.
 */
package com.elsadex.xapp.repository.bleconnect

internal val removeNewAddCameraCardFilter: (ConnectCameraInfo) -> Boolean? = { cameraInfo ->
    cameraInfo._newCameraCard
}
