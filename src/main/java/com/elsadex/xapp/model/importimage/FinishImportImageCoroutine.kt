/*
 * Clears the repository's stored receive-image coroutine reference to null while holding the
 * repository's receive-coroutine lock, and logs that the coroutine finished.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import kotlin.concurrent.withLock

internal suspend fun ReceiveImageModel.finishImportImageCoroutine() {
    ImportImageRepository.getInstance().lockReceiveImageCoroutine.withLock {
        LogUtil.log(className, "finishImportImage", "receiveImageCoroutine finished.")
        ImportImageRepository.getInstance().receiveImageCoroutine = null
    }
}
