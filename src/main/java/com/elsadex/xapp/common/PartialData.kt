/*
 * Serializes one chunk of a sequenced transfer into a flat byte record: sequence number, size, the
 * payload bytes, then checksum, each appended in that fixed order.
 */
package com.elsadex.xapp.common

import java.nio.ByteBuffer

data class PartialData(var seqNo: UShort, var size: UInt, var data: ByteBuffer, var checksum: UShort ) {

    fun getByteArray(): ByteArray {
        val result = mutableListOf<Byte>()

        // 1. seq.no (2byte の uShort)
        val seqNoArray = Utils.uShortToByteArray(seqNo)
        result.add(seqNoArray[0])
        result.add(seqNoArray[1])

        // 2. size (4byte の uInt) (Little-endian)
        val sizeArray = toByteArray(size.toInt())
        result.add(sizeArray[0])
        result.add(sizeArray[1])
        result.add(sizeArray[2])
        result.add(sizeArray[3])

        // 3. data
        result.addAll(data.array().toList())

        // 4. checksum (2byte の uShort)
        val checksumArray = Utils.uShortToByteArray(checksum)
        result.add(checksumArray[0])
        result.add(checksumArray[1])

        return result.toByteArray()
    }

    /**
     * Splits value into four bytes, least significant first, so 0x01020304 becomes 04 03 02 01;
     * sizes above Int.MAX_VALUE keep their bit pattern through toInt.
     */
    private fun toByteArray(value: Int):ByteArray {
        return byteArrayOf(
            (value and 0xFF).toByte(),
            ((value ushr 8) and 0xFF).toByte(),
            ((value ushr 16) and 0xFF).toByte(),
            ((value ushr 24) and 0xFF).toByte()
        )
    }
}
