package com.elsadex.xapp.common

/**
 * Each value is the 16-bit code written to the camera.
 */
enum class PowerControlWriteValue(val value:UShort) {
    // Do nothing
    None(0x0000u),
    // Power off
    PowerOff(0x0001u),
    // Normal boot
    NormalBoot(0x0100u)
}
