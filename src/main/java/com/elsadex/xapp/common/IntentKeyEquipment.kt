package com.elsadex.xapp.common

/** Keys to get value from Bundle */
enum class IntentKeyEquipment {
    /**
     * There are no value strings here, so renaming or reordering changes name and ordinal.
     */
    EquipmentId,
    Category,
    SeriesName,
    ModelName,
}
