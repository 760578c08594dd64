/*
 * Holds one numbered chunk of a file transfer, with its size, its bytes and a checksum.
 */
package com.elsadex.xapp.common

data class FFFilePartialData(
    var seqNo: UShort = 0.toUShort(),
    var partialSize: UInt = 0.toUInt(),
    var partialData: MutableList<Byte> = mutableListOf(),
    var checksum: UShort = 0.toUShort()
) {
    /**
     * Copies the byte list, so changing the copy's bytes leaves this instance's bytes as they are.
     */
    fun deepCopy(): FFFilePartialData {
        return FFFilePartialData(seqNo, partialSize, partialData.toMutableList(), checksum)
    }
}
