package com.elsadex.xapp.common

/**
 * The high byte tells remote from user operation, the low byte off or on.
 */
enum class PowerKeyStateValue(val value: UShort) {
    // In-valid value （Error）
    Invalid(0x0000u),
    // [Remote] The power key is off
    PowerKeyOff_Remote(0x0100u),
    // [Remote] The power key is on
    PowerKeyOn_Remote(0x0101u),
    // [User operation] The power key is off
    PowerKeyOff(0x0200u),
    // [User operation] The power key is on
    PowerKeyOn(0x0201u)
}
