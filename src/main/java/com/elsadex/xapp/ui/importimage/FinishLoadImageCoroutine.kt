/*
 * Clears the repository's image-loading coroutine reference while holding the repository's shared
 * lock.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.importimage.ImportImageRepository

/**
 * サイズ別画像表示コルーチンを閉じる
 *
 * @param viewModel ZoomImageViewModel
 */
fun finishLoadImageCoroutine(viewModel: ZoomImageViewModel) {
    val lock = ImportImageRepository.getInstance().lockLoadImageCoroutine
    // Taking the same lock as other users of this field keeps the reset ordered with them; finally
    // releases it even if logging throws.
    lock.lock()
    try {
        /** ログ出力：loadImageCoroutine finished. */
        LogUtil.log(viewModel.className, "loadCompressImageCoroutine", "loadImageCoroutine finished.")
        ImportImageRepository.getInstance().loadImageCoroutine = null
    } finally {
        lock.unlock()
    }
}
