/*
 * Wraps one mutable Int compression value, which reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class CompressionInfo {
    var compression = 0
}
