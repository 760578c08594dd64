/*
 * Wraps one mutable Int handle count, which reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class HandleCount {
    var handleCount: Int = 0
}
