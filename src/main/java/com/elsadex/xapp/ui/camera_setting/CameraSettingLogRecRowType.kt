/*
 * Row kinds whose ordinals are used as the adapter's view type values.
 */
package com.elsadex.xapp.ui.camera_setting

enum class CameraSettingLogRecRowType {
    Header, Separator, ItemAll, Item, Footer
}
