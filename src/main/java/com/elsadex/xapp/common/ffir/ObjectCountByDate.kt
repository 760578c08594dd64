/*
 * Pairs a nullable date string with an Int image count; the date stays null until it is set.
 */
package com.elsadex.xapp.common.ffir

class ObjectCountByDate {
    var dateValue1: String? = null
    var numberOfImages: Int = 0
}
