/*
 * Extends DevicePropBase with numeric default, current, bound and step values, plus a LongArray of
 * listed values that starts empty.
 */
package com.elsadex.xapp.common.ffir

class DeviceProp : DevicePropBase() {
    var factoryDefaultValue = 0
    var currentValue: Long = 0
    var minimumValue: Long = 0
    var maximumValue: Long = 0
    var stepSize = 0
    var numberOfValues = 0
    var values: LongArray = LongArray(0)
}
