/*
 * Wraps one Long size, wide enough for values beyond the Int range; it reads as zero by default.
 */
package com.elsadex.xapp.common.ffir

class ExtensionObjectSize {
    var extensionObjectSize: Long = 0
}
