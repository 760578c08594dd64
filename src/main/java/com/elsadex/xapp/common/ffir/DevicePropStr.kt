/*
 * The String counterpart of DeviceProp: default, current, bounds and step are text, and listed
 * values are a String array that starts empty.
 */
package com.elsadex.xapp.common.ffir

class DevicePropStr : DevicePropBase() {
    var numberOfValues = 0
    var factoryDefaultValueStr: String = ""
    var currentValueStr: String = ""
    var minimumValueStr: String = ""
    var maximumValueStr: String = ""
    var stepSizeStr: String = ""
    var valuesStr: Array<String> = arrayOf()
}
