/*
 * Wraps a byte array.
 */
package com.elsadex.xapp.model.importimage

class ByteBuffer(val buffer: ByteArray) {

    override fun toString(): String {
        // Prints the array's identity hash, not its byte contents.
        return buffer.hashCode().toString()
    }
}
