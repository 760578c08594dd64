/*
 * Checks how frames are parsed and checksummed: the parser splits a raw frame into its fields, and
 * the checksum is a 16-bit sum of the data bytes.
 */
package com.elsadex.xapp.model.bleconnect

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The file-transfer frames the camera sends over BLE: seqNo(2) size(4) data(size) checksum(2), little-endian. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BTCameraModelFrameTest {

    @Test
    fun frameIsSplitIntoSequenceDataAndChecksum() {
        val data = byteArrayOf(0x10, 0xF0.toByte(), 0x7F)
        val sum = BTCameraModel.checksum(data)
        // Bytes count as unsigned, so 0xF0 adds 240 rather than -16: 16 + 240 + 127 = 383 = 0x17F.
        assertEquals((0x10 + 0xF0 + 0x7F).toUShort(), sum)
        // Header 02 01 reads as seqNo 0x0102 (low byte first), then size 3 in four LE bytes, the
        // data, and the checksum low byte first.
        val frame = byteArrayOf(0x02, 0x01, 3, 0, 0, 0) + data + byteArrayOf(sum.toByte(), (sum.toInt() shr 8).toByte())
        val parsed = BTCameraModel.parsePartialData(frame)!!
        assertEquals(0x0102.toUShort(), parsed.seqNo)
        assertEquals(3u, parsed.partialSize)
        assertEquals(data.toList(), parsed.partialData)
        assertEquals(sum, parsed.checksum)
    }

    @Test
    fun shortFrameIsRejectedAndChecksumKeepsSixteenBits() {
        // The header declares 5 data bytes, but only 2 follow and there is no checksum, so the
        // parser returns null.
        assertNull(BTCameraModel.parsePartialData(byteArrayOf(0x01, 0x00, 5, 0, 0, 0, 1, 2)))
        // 300 × 255 = 76500 = 0x12AD4, and only the low 16 bits remain, 0x2AD4, so the sum wraps.
        assertEquals(((300 * 0xFF) and 0xFFFF).toUShort(), BTCameraModel.checksum(ByteArray(300) { 0xFF.toByte() }))
    }
}
