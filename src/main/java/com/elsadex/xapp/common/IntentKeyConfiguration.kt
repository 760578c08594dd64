package com.elsadex.xapp.common

/** Keys to get value from Bundle */
enum class IntentKeyConfiguration {
    /** The html display type */
    HtmlViewType,
    /** The equipment id */
    EquipmentId,
}
