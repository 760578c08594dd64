/*
 * Holds per-image state for the import screen. The index, handle, view type and time are plain
 * fields, while the selection, import and confirmation flags, the two load states and the fetched
 * info are Compose state seeded from constructor arguments, so changing them recomposes readers.
 * getDisplayType works out what to draw from the two load states.
 */
package com.elsadex.xapp.model.importimage

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.ui.importimage.ViewType

data class ImportImageData(
    var index: Int,
    var handle: Int,
    var viewType: ViewType = ViewType.ImportImage,
    var time: Int = 0,
    private val _initialSelected: Boolean = false,
    private val _initialImported: Boolean = false,
    private val _initialConfirmed: Boolean = false,
    private val _initialImageState: ImageState = ImageState.None,
    private val _initialCompImageState: ImageState = ImageState.None
) {
    var objectInfo:ImageInformation? by mutableStateOf(null) // サムネイル定期取得した画像
    var selected by mutableStateOf(_initialSelected) // 選択画像
    var imported by mutableStateOf(_initialImported) // 一括転送画像
    var confirmed by mutableStateOf(_initialConfirmed)
    var imageState: ImageState by mutableStateOf(_initialImageState)
    var compImageState: ImageState by mutableStateOf(_initialCompImageState)

    enum class DisplayType {
        Thumbnail,
        CompressImage,
        Other,
    }
    /**
     * The compressed image is used only when the thumbnail is also Cached; for example, imageState
     * None with compImageState Cached gives Other.
     */
    fun getDisplayType(): DisplayType {
        if (imageState == ImageState.Cached) {
            if (compImageState == ImageState.Cached) return DisplayType.CompressImage
            return DisplayType.Thumbnail
        }

        return DisplayType.Other
    }

}
