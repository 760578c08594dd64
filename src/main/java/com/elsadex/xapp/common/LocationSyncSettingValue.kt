/*
 * Maps the location sync setting's two states to UShort codes: Off is 0 and On is 1.
 */
package com.elsadex.xapp.common

enum class LocationSyncSettingValue(val value: UShort)  {
    Off(0u),
    On(1u)
}
