package com.elsadex.xapp.repository.autofwup

import kotlinx.coroutines.runBlocking

/**
 * 情報を取得する
 *
 * @param model モデル名
 * @return 存在すれば、情報が取得される。存在しない場合は null
 */
fun SplitFWDownloadRepository.getInfo(model: String): SplitFWDownloadInfo? {
    // Returns null when the model has no entry.
    return runBlocking {
        splitFWDownloadList[model]
    }
}
