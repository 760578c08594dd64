package com.elsadex.xapp.model.importimage

// slot switch icon type
enum class SlotType(val value: Int) {

    /// Default
    Default(0),

    /// Single card mode Hidden
    SingleDisabled(0x01),

    /// Dual card mode even if there is no empty Disabled
    DoubleDisabled(0x02)
}
