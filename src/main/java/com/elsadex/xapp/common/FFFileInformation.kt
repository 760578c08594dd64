/*
 * Holds a mutable file name and size, and deepCopy returns a new, independent instance with the
 * same values.
 */
package com.elsadex.xapp.common

data class FFFileInformation(
    var fileName:String = "",
    var fileSize:UInt = 0u
) {
    fun deepCopy():FFFileInformation{
        val other = FFFileInformation()
        other.fileName = this.fileName
        other.fileSize = this.fileSize
        return other
    }
}
