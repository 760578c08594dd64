package com.elsadex.xapp.ui.equipment_select

import com.elsadex.xapp.R

/**
 * Keys are the series identifiers stored on equipment; "XSeries" and "Other" recur across maps, so
 * lookups must pick the map by category first.
 */
val cameraSeriesNameMap = mapOf(
    "GFXSeries" to R.string._EquipmentStatus_20_011,
    "XSeries" to R.string._EquipmentStatus_20_012,
    "Instax Camera" to R.string._EquipmentStatus_20_013,
    "Other" to R.string._EquipmentStatus_05_001
)

val lensSeriesNameMap = mapOf(
    "GSeries" to R.string._EquipmentStatus_20_021,
    "XSeries" to R.string._EquipmentStatus_20_022,
    "Other" to R.string._EquipmentStatus_05_002
)

val accessorySeriesNameMap = mapOf(
    "Grip" to R.string._EquipmentStatus_20_031,
    "Flash" to R.string._EquipmentStatus_20_032,
    "Instax Printer" to R.string._EquipmentStatus_20_033,
    "Other" to R.string._EquipmentStatus_05_003
)
