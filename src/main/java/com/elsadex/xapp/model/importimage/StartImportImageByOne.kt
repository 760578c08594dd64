/*
 * Waits for whichever receive and save jobs are present, storing their results through the
 * caller's reference; when a receive job exists, also updates elapsed time, average speed and
 * remaining-time estimate.
 */
package com.elsadex.xapp.model.importimage

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import kotlin.jvm.internal.Ref

internal suspend fun ReceiveImageModel.startImportImageByOne(
    receiveJob: Ref.ObjectRef<Deferred<ReceiveResult>?>,
    saveJob: Ref.ObjectRef<Deferred<ReceiveResult>?>,
    resultList: Ref.ObjectRef<List<ReceiveResult>>
) {
    val list = mutableListOf<Deferred<ReceiveResult>>()

    if (receiveJob.element != null) {
        list.add(receiveJob.element!!)
    }
    if (saveJob.element != null) {
        list.add(saveJob.element!!)
    }

    // If neither job is set, this stores an empty list.
    resultList.element = list.awaitAll()

    if (receiveJob.element != null) {
        measureImportElapsedTime(receivedAndImportOneImageTotalSize, System.nanoTime())
        val avg = calcAverageImportSpeed()
        updateTransferRemainTime(avg)
    }
}
