/*
 * Holds the descriptive, image and pairing properties of one piece of equipment as a mutable
 * record that kotlinx.serialization can encode and decode.
 */
package com.elsadex.xapp.model.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every property has a default, so kotlinx.serialization treats each one as optional when
 * decoding; for example, input without modelName gives an empty string there.
 */
@Serializable
data class EquipmentInfo(
    // Not serialized; decoded instances get the default.
    @Transient
    var equipmentId: Long = -1,
    var equipmentCategory: String = "Camera",
    var isFujiFilmEquipment: Boolean = false,
    var imagePath: String = "",
    var imageColorIndex: Int = -1,
    var isAutoEquipment: Boolean = false,
    var isSupportVital: Boolean = false,
    var equipmentName: String =  "",
    var modelName: String =  "",
    var seriesName: String =  "",
    var inscriptionSerialNumber: String = "",
    var usbSerialNumber: String = "",
    var fwVersion: String = "",
    var equipmentMemo: String = "",
    var pairingDateTime: Double = 0.0,
    var order: Long = 0,
)
