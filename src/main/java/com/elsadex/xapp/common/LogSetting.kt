/*
 * Holds thirteen on/off log-item choices and encodes them two ways: as one byte per flag, or as a
 * packed Long bit field. Both read the mutable fields at call time, but the two orders differ.
 */
package com.elsadex.xapp.common

data class LogSetting(
    var usedModelName: Boolean = false,
    var cameraId: Boolean = false,
    var powerOnOffEvent: Boolean = false,
    var shootingEvent: Boolean = false,
    var shootingEventLocation: Boolean = false,
    var shootingEventSetting: Boolean = false,
    var shootingEventResult: Boolean = false,
    var shootingEventUsedLensName: Boolean = false,
    var shootingEventLensId: Boolean = false,
    var cameraStatus: Boolean = false,
    var fnKeyOperation: Boolean = false,
    var imageTransfer: Boolean = false,
    var thumbnail: Boolean = false,
) {


    /**
     * Returns 13 bytes, each 0 or 1, where index i holds the flag whose LogSettingBit value is i;
     * for example, only cameraId set gives 0,1,0,…,0.
     */
    fun toCharacteristic(): ByteArray {
        val list = mutableListOf<Byte>()
        list.add(0, activityToByte(this.usedModelName))
        list.add(1, activityToByte(this.cameraId))
        list.add(2, activityToByte(this.powerOnOffEvent))
        list.add(3, activityToByte(this.shootingEvent))
        list.add(4, activityToByte(this.shootingEventLocation))
        list.add(5, activityToByte(this.shootingEventSetting))
        list.add(6, activityToByte(this.shootingEventResult))
        list.add(7, activityToByte(this.shootingEventUsedLensName))
        list.add(8, activityToByte(this.shootingEventLensId))
        list.add(9, activityToByte(this.cameraStatus))
        list.add(10, activityToByte(this.fnKeyOperation))
        list.add(11, activityToByte(this.imageTransfer))
        list.add(12, activityToByte(this.thumbnail))
        return list.toByteArray()
    }

    // Packs the flags into a bit field, the first added flag ending up in the lowest bit.
    fun toFirebaseLogSettingEventParameter(): Long {
        val list = mutableListOf<Byte>()
        list.add(0, activityToByte(this.usedModelName))
        list.add(1, activityToByte(this.cameraId))
        list.add(2, activityToByte(this.powerOnOffEvent))
        list.add(3, activityToByte(this.shootingEvent))
        // From here the order departs from the field order: lens name and lens id take bits 4 and
        // 5, location, setting and result take 6 to 8, and fnKeyOperation precedes cameraStatus.
        list.add(4, activityToByte(this.shootingEventUsedLensName))
        list.add(5, activityToByte(this.shootingEventLensId))
        list.add(6, activityToByte(this.shootingEventLocation))
        list.add(7, activityToByte(this.shootingEventSetting))
        list.add(8, activityToByte(this.shootingEventResult))
        list.add(9, activityToByte(this.fnKeyOperation))
        list.add(10, activityToByte(this.cameraStatus))
        list.add(11, activityToByte(this.imageTransfer))
        list.add(12, activityToByte(this.thumbnail))
        // Reversing makes the loop consume thumbnail first, so later left shifts push it up to bit
        // 12 while usedModelName lands in bit 0; with only cameraId and thumbnail set, the result
        // is 2 + 4096 = 4098.
        val reversedFlags = list.toByteArray().reversedArray()
        var bitField: Long = 0
        val size = list.size
        for (i in 0 until size) {
            val flag = reversedFlags.getOrNull(i)
            bitField = bitField shl 1
            // Masking with 0xFF blocks sign extension; each flag is 0 or 1, so only the new lowest
            // bit is set.
            bitField = (bitField or (flag?.toLong()?.and(0xFF) ?: 0.toLong()))
        }
        return bitField;
    }


    private fun activityToByte(bActivity: Boolean): Byte {
        return if (bActivity) 1.toByte() else 0.toByte()
    }
}
