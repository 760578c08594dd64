/*
 * Holds DevicePropBase entries, so one list can mix DeviceProp and DevicePropStr items; telling
 * them apart needs a type check.
 */
package com.elsadex.xapp.common.ffir

class DevicePropDescAllInfo {
    var devicePropList: MutableList<DevicePropBase> = ArrayList()
}
