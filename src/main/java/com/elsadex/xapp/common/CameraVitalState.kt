package com.elsadex.xapp.common

/** カメラVital状態  */
enum class CameraVitalState(
    /** カメラVital状態の値  */
    val value: UShort
) {
    /** VitalUpdate無し  */
    NoUpdate(0u),

    /** VitalUpdate有り  */
    Update(1u);
}
