package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.model.importimage.ZoomQueueInfo

object RequestImageFilter : Function1<ZoomQueueInfo, Boolean> {

    /**
     * Cacheリクエストかどうか判断
     *
     * @param zoomQueueInfo ZoomQueueInfo
     * @return Boolean True:画像データリクエスト False:キャッシュリクエスト
     */
    override fun invoke(zoomQueueInfo: ZoomQueueInfo): Boolean {
        // Compressed-image requests return false, so they are filtered as cache requests.
        return !zoomQueueInfo.bCompressImage
    }
}
