/*
 * Reasons for a disconnection, each carried as a 16-bit unsigned code.
 */
package com.elsadex.xapp.common

enum class DisConnectedReason(val value: UShort) {
    None(0x0000u),
    UserStop(0x0001u),
    TimeOut(0x0002u),
}
