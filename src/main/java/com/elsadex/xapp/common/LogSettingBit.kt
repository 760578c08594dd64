/*
 * Names each log item by position: 0 to 12 match LogSetting's byte-array indices, plus AllItems
 * (0x7fffffff) and Other (-1) outside that range.
 */
package com.elsadex.xapp.common

enum class LogSettingBit(var value: Int) {
    UsedModelName(0),
    CameraId(1),
    PowerOnOffEvent(2),
    ShootingEvent(3),
    ShootingEventLocation(4),
    ShootingEventSetting(5),
    ShootingEventResult(6),
    ShootingEventUsedLensName(7),
    ShootingEventLensId(8),
    CameraStatus(9),
    FnKeyOperation(10),
    ImageTransfer(11),
    Thumbnail(12),
    AllItems(0x7fffffff),
    Other(-1)
}
