package com.elsadex.xapp.common.zlib

import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.Inflater
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the native side of FFDataCompressor (the zlib library FFZLIB, which the host lacks):
 * Robolectric runs these in place of the native methods, with the JDK's zlib. Each fills outBuf and
 * returns the number of bytes written, 0 when the output does not fit or the input is not zlib data.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(FFDataCompressor::class)
class ShadowFFDataCompressor {
    @Implementation
    protected fun FFDataCompressor_CompressData(inBuf: ByteArray, inSize: Int, outBuf: ByteArray, outSize: Int): Int {
        val deflater = Deflater().apply { setInput(inBuf, 0, inSize); finish() }
        val size = deflater.deflate(outBuf, 0, outSize)
        return if (deflater.finished()) size else 0
    }

    @Implementation
    protected fun FFDataCompressor_DecompressData(inBuf: ByteArray, inSize: Int, outBuf: ByteArray, outSize: Int): Int {
        val inflater = Inflater().apply { setInput(inBuf, 0, inSize) }
        return try {
            val size = inflater.inflate(outBuf, 0, outSize)
            if (inflater.finished()) size else 0
        } catch (e: DataFormatException) {
            0
        }
    }
}
