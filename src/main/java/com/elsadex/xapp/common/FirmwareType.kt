/*
 * Lists firmware targets, each with a UShort code from 0 for CameraBody to 7 for Reserved.
 */
package com.elsadex.xapp.common

enum class FirmwareType(val value: UShort) {
    CameraBody(0.toUShort()),
    Lens(1.toUShort()),
    Flash(2.toUShort()),
    MountAdapter(3.toUShort()),
    TeleConverter(4.toUShort()),
    CameraBodyXapp(5.toUShort()),
    CameraBodyMediafile(6.toUShort()),
    Reserved(7.toUShort())
}
