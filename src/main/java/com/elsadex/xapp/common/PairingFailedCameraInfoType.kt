/*
 * Four categories PairingFailedCellInfo uses to tag its optional camera entry.
 */
package com.elsadex.xapp.common

enum class PairingFailedCameraInfoType {
    LatestOnly,
    NewerAndOlder,
    Other,
    OtherApp
}
