/*
 * Exposes handles through a read-only List that starts empty, so changing them means assigning a
 * new list.
 */
package com.elsadex.xapp.common.ffir

class HandleImages {
    var handleImages: List<Int> = ArrayList()
}
