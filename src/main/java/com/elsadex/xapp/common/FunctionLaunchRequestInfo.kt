/*
 * Pairs an optional camera ID with the kind of function launch requested.
 */
package com.elsadex.xapp.common

data class FunctionLaunchRequestInfo(
    var cameraID: String?,
    var type: FunctionLaunchRequestType
)
