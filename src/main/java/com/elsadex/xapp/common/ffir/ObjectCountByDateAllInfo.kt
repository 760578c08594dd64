/*
 * Holds ObjectCountByDate entries in a read-only List named devicePropValues, which starts empty.
 */
package com.elsadex.xapp.common.ffir

class ObjectCountByDateAllInfo {
    var devicePropValues: List<ObjectCountByDate> = ArrayList()
}
