/*
 * Matches any CameraModel whose modelName equals that of the CameraModel given at construction,
 * ignoring all other fields.
 */
package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.jsonentity.CameraModel

internal class RemoveInvalidCameraInfoPredicate(
    private val localCameraModelInfo: CameraModel) : Function1<
        CameraModel, Boolean> {

    override fun invoke(it: CameraModel): Boolean {
        return it.modelName == localCameraModelInfo.modelName
    }
}
