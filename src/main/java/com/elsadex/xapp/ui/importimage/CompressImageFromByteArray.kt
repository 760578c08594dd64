/*
 * Turns a cached compressed image byte array into a screen-sized bitmap and swaps that cache entry
 * from bytes to bitmap. One key, built from the capture date-time and internal name, addresses
 * both the byte entry and the bitmap entry. If no bytes are cached or decoding returns null,
 * nothing changes and the image state is left as it was.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData
import com.elsadex.xapp.repository.importimage.ImportImageRepository

/**
 * 圧縮画像ByteArray→Bitmap変換処理
 *
 * @param imageInformation 画像リソース情報
 * @param iScreenWidth スクリーン幅
 * @param iScreenHeight スクリーン高さ
 * @param imageData 画像データ
 */
fun compressImageFromByteArray(
    imageInformation: ImageInformation,
    iScreenWidth: Int,
    iScreenHeight: Int,
    imageData: ImportImageData,
) {
    val strKey = Utils.compressionCreateKey(imageInformation.strCaptureDateTime, imageInformation.strInternalName)
    val imageByteArray = ImportImageRepository.getInstance().cashDataManager.getCashByteArray(strKey)
    imageByteArray?.let {
        Utils.imageDataToBitmap(it, it.size, iScreenWidth, iScreenHeight)?.let { bitmap ->
            ImportImageRepository.getInstance().cashDataManager.deleteMemoryCacheByteArray(strKey)
            ImportImageRepository.getInstance().cashDataManager.registerMemoryCashData(strKey, bitmap)
            // The state is set to Cached only after the bitmap is registered under the key.
            imageData.compImageState = ImageState.Cached
        }
    }
}
