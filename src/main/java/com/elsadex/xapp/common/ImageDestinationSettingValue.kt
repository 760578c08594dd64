/*
 * Image destination choices with integer codes: 0 main unit, 1 SD card.
 */
package com.elsadex.xapp.common

enum class ImageDestinationSettingValue(val value: Int) {
    MainUnit(0x00),
    SDCard(0x01)
}
