/*
 * Maps the remote boot setting's off and on states to single byte values.
 */
package com.elsadex.xapp.common

enum class RemoteBootSettingValue(val value: Byte) {
    Off(0x00),
    On(0x01)
}
