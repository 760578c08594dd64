/*
 * IPTC on/off setting with 16-bit codes; 0x00 marks an invalid value.
 */
package com.elsadex.xapp.common

enum class IPTCSettingValue(val value: UShort) {
    Invalid(0x00u),
    On(0x01u),
    Off(0x02u)
}
