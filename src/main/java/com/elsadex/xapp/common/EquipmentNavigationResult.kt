package com.elsadex.xapp.common

/**
 * Result that the equipment screens put under the "Result" extra. NONE is 0, the value of a
 * missing extra.
 */
enum class EquipmentNavigationResult(val value: Int) {
    NONE(0),
    ADD(1),
    DELETE(2),
    CONFIGRATION(3),
    SYSTEM_ERROR(4)
}
