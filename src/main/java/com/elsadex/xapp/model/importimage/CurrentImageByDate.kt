/*
 * Holds one date's image handle data in Compose state, so a composable reading imageHandles
 * recomposes on reassignment; equals, hashCode and copy still see only the original _imageHandles.
 */
package com.elsadex.xapp.model.importimage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** 日付別の画像データ
 * @param date: String 日付
 * @param _imageHandles: ImportImageData 該当日付の画像ハンドル
 */
data class CurrentImageByDate(
    var date: String,
    private var _imageHandles: ImportImageData
) {
    private val imageHandlesState: MutableState<ImportImageData> = mutableStateOf(_imageHandles)
    var imageHandles
        get() = imageHandlesState.value
        set(value) {
            imageHandlesState.value = value
        }
}
