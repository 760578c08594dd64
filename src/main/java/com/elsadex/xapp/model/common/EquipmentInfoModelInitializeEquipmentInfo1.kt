/*
 * Suspending function object that ignores the given coroutine scope and simply awaits
 * EquipmentInfoModel.initializeEquipmentInfo.
 */
package com.elsadex.xapp.model.common

import kotlinx.coroutines.CoroutineScope

internal class EquipmentInfoModelInitializeEquipmentInfo1 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EquipmentInfoModel.initializeEquipmentInfo()
    }
}
