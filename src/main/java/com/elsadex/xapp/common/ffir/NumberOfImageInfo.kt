/*
 * Wraps one Long image count, which reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class NumberOfImageInfo {
    var numberOfImage: Long = 0
}
