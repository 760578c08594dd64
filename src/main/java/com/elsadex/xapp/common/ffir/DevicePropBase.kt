/*
 * Open base holding devicePropertyCode, dataType and getSet, which DeviceProp and DevicePropStr
 * both inherit.
 */
package com.elsadex.xapp.common.ffir

open class DevicePropBase {
    var devicePropertyCode = 0
    var dataType = 0
    var getSet = 0
}
