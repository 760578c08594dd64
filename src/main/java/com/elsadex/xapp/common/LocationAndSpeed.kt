package com.elsadex.xapp.common

data class LocationAndSpeed constructor(
    /** The latitude value at which the shooting was made. */
    var latitude: Int = 0,
    /** The longitude value at which the shooting was made. */
    var longitude: Int = 0,
    /** The altitude value at which the shooting was made. */
    var altitude: Int = 0,
    /** Speed at which camera moved when the shot was taken. */
    var speed: Int = 0,
    /** Year when the shooting was made */
    var year: UShort = 0u,
    /** Month when the shooting was made */
    var month: UByte = 0u,
    /** Day when the shooting was made */
    var day: UByte = 0u,
    /** Hours when the shooting was made */
    var hours: UByte = 0u,
    /** Minutes when the shooting was made */
    var minutes: UByte = 0u,
    /** Seconds when the shooting was made */
    var seconds: UByte = 0u,
) {
    // Conversion to byte array: the Int fields little-endian, then year, month, day, hours, minutes, seconds
    val byteArray: ByteArray
        get() {
            // The result is always 23 bytes: four Ints of 4 bytes each, then 2 bytes of year and
            // one byte each for month, day, hours, minutes and seconds. Reordering the adds
            // changes the layout the reader of these bytes expects.
            var list = arrayListOf<Byte>()
            list.add(this.toByteArray(latitude)[0])
            list.add(this.toByteArray(latitude)[1])
            list.add(this.toByteArray(latitude)[2])
            list.add(this.toByteArray(latitude)[3])

            list.add(this.toByteArray(longitude)[0])
            list.add(this.toByteArray(longitude)[1])
            list.add(this.toByteArray(longitude)[2])
            list.add(this.toByteArray(longitude)[3])

            list.add(this.toByteArray(altitude)[0])
            list.add(this.toByteArray(altitude)[1])
            list.add(this.toByteArray(altitude)[2])
            list.add(this.toByteArray(altitude)[3])

            list.add(this.toByteArray(speed)[0])
            list.add(this.toByteArray(speed)[1])
            list.add(this.toByteArray(speed)[2])
            list.add(this.toByteArray(speed)[3])

            // Byte order of the year comes from Utils.uShortToByteArray, not from toByteArray
            // below.
            list.add(Utils.uShortToByteArray(this.year)[0])
            list.add(Utils.uShortToByteArray(this.year)[1])

            list.add(this.month.toByte())
            list.add(this.day.toByte())
            list.add(this.hours.toByte())
            list.add(this.minutes.toByte())
            list.add(this.seconds.toByte())
            return list.toByteArray()
        }

    // Convert Int to ByteArray (little-endian)
    private fun toByteArray(i: Int): ByteArray {
        // Least significant byte first; ushr keeps the sign bit from spreading, so -1 gives FF FF
        // FF FF and 0x01020304 gives 04 03 02 01.
        return byteArrayOf(
            (i and 0xff).toByte(),
            (i ushr 8 and 0xff).toByte(),
            (i ushr 16 and 0xff).toByte(),
            (i ushr 24 and 0xff).toByte()
        )
    }
}
