package com.elsadex.xapp.model.common

import com.elsadex.xapp.model.jsonentity.CameraModel

/**
 * Compare [CameraModel] by the order value mapped to its model name (ascending).
 */
internal class CameraModelOrderComparator(private val cameraOrder: Map<String, Comparable<*>>) :
    Comparator<CameraModel> {
    override fun compare(model1: CameraModel, model2: CameraModel): Int {
        val pointer1 = cameraOrder[model1.modelName]
        val pointer2 = cameraOrder[model2.modelName]
        // A model name missing from the map gives null, and compareValues sorts null before every
        // mapped value.
        return compareValues(pointer1, pointer2)
    }
}
