/*
 * Wraps one mutable Int property value, which reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class DevicePropValueInfo {
    var propValue: Int = 0
}
