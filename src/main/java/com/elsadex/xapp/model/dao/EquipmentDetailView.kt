/*
 * Holds one piece of equipment's details as a single mutable data class, with no behavior beyond
 * the generated equals, hashCode, copy and toString.
 */
package com.elsadex.xapp.model.dao

/**
 * The first fourteen parameters have no defaults and must be passed; the rest default to zero,
 * false or null, so callers may leave them out. pairingDateTime is typed Double, while
 * syncDateTime is Long.
 */
data class EquipmentDetailView(
    var equipmentId:Long,
    var equipmentCategory:String,
    var isFujiFilmEquipment:Boolean,
    var imagePath:String,
    var isAutoEquipment:Boolean,
    var isSupportVital:Boolean,
    var equipmentName:String,
    var modelName:String,
    var seriesName:String,
    var inscriptionSerialNumber:String,
    var usbSerialNumber:String,
    var fwVersion:String,
    var equipmentMemo:String,
    var pairingDateTime:Double,
    var syncDateTime:Long = 0L,
    var closeShutterCount:Long = 0L,
    var closeDustCheckYear:Int = 0,
    var closeTotalShutterCount:Long = 0L,
    var isBatteryAgeNotice:Boolean = false,
    var totalShotCount:Long? = null,
    var frontCurtainShutterCount:Long? = null,
    var rearCurtainShutterCount:Long? = null,
    var shutterExchangeCount:Long? = null,
    var electronicShutterCount:Long? = null,
    var shutterUpperLimitCount:Long? = null,
    var cmosCleaningDatetime:String? = null,
    var sensorDustCheckDatetime:String? = null,
    var batteryAgeBody:Int? = null,
    var batteryAgeBodyRight:Int? = null,
    var batteryAgeBodyLeft:Int? = null,
    var batteryAgeGrip:Int? = null,
    var batteryAgeGripRight:Int? = null,
    var batteryAgeGripLeft:Int? = null
)
