package com.elsadex.xapp.common

/** Image Resize Setting Data */
enum class ImageResizeSettingValue(val value: Byte) {
    /**
     * The Byte value, not the ordinal, carries the setting: Off is 0x00 and On is 0x01.
     */
    Off(0x00),
    On (0x01)
}
