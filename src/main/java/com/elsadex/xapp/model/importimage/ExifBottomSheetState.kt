/*
 * Three display states of the Exif bottom sheet, hidden to expanded.
 */
package com.elsadex.xapp.model.importimage

/** Bottom Sheetの状態管理 */
enum class ExifBottomSheetState
{
    Hidden,
    Collapsed,
    Expanded
}
