/*
 * Packs the application id and version into a 3-byte array: one application byte, then the two
 * bytes Utils produces for version.
 */
package com.elsadex.xapp.common

import kotlin.UByte
import kotlin.UShort

data class ConnectedAppInfo(var application: UByte = 0u, var version: UShort = 0u) {
    fun getByteArray(): ByteArray {
        val result = ArrayList<Byte>()
        // APPLICATION(1byte)
        result.add(application.toByte())

        // VERSION(2byte)
        val byteArray = Utils.uShortToByteArray(version)
        // Byte order follows Utils.uShortToByteArray.
        result.add(byteArray[0])
        result.add(byteArray[1])

        return result.toByteArray()
    }
}
