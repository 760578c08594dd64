/*
 * Describes a firmware update request and packs it into a fixed 92-byte record, each field in its
 * own zero-padded slot at a set offset; cameraID is kept on the object but not encoded.
 */
package com.elsadex.xapp.common

import java.nio.ByteBuffer

data class FirmwareUpdateRequestInfo(
    var cameraID: String,
    var type: FirmwareType,
    var productName: String,
    var fileName: String,
    var fileSize: UInt,
    var version: String
) {
    /**
     * Slot widths in bytes; their sum, 92, sets every offset below.
     */
    private val typeBufSize: Int = 2
    private val productNameBufSize: Int = 64
    private val fileNameBufSize: Int = 15
    private val fileSizeBufSize: Int = 4
    private val versionBufSize: Int = 7

    // Fixed-width layout: type, product name, file name, file size (little endian), version
    fun getByteArray(): ByteArray {
        val buf = ByteBuffer.allocate(typeBufSize + productNameBufSize + fileNameBufSize + fileSizeBufSize + versionBufSize)

        val typeByte = Utils.uShortToByteArray(type.value)

        buf.put(typeByte[0])
        buf.put(typeByte[1])

        val productNameByte = productName.toByteArray()
        buf.put(productNameByte)

        val fileNameByte = fileName.toByteArray()
        // Offset 66: file name starts here whatever the product name's length; the gap stays zero.
        buf.position(typeBufSize + productNameBufSize)
        buf.put(fileNameByte)

        val fileSizeByte = fileSize.toByteArray()
        // Offset 81; the four size bytes end at 85, where version begins.
        buf.position(typeBufSize + productNameBufSize + fileNameBufSize)

        buf.put(fileSizeByte[0])
        buf.put(fileSizeByte[1])
        buf.put(fileSizeByte[2])
        buf.put(fileSizeByte[3])

        val versionByte = version.toByteArray()
        buf.put(versionByte)

        return buf.array()
    }

    /**
     * Little-endian: 0x12345678 becomes 78 56 34 12.
     */
    private fun UInt.toByteArray(): ByteArray {
        return byteArrayOf(
            (this and 0xffu).toByte(),
            (this shr 8 and 0xffu).toByte(),
            (this shr 16 and 0xffu).toByte(),
            (this shr 24 and 0xffu).toByte()
        )
    }
}
