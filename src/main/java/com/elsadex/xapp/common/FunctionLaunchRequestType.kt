/*
 * Function launch kinds with their 16-bit codes; code 0x02 is not assigned.
 */
package com.elsadex.xapp.common

enum class FunctionLaunchRequestType(val value: UShort) {
    None(0x00u),
    ImportImage(0x01u),
    InCameraViewIng(0x03u),
    RemoteShooting(0x04u),
    UpdateFirmware(0x05u)
}
