/*
 * Adds one Long property value to the SearchMode base type; it reads as zero until assigned.
 */
package com.elsadex.xapp.common.ffir

class SearchModeLong : SearchMode() {
    var propertyValueLong: Long = 0
}
