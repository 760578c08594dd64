/*
 * Wraps one Long received data size, which reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class ThroughPictureInfo {
    var receiveDataSize: Long = 0
}
