/*
 * Adds one String property value to the SearchMode base type; it defaults to empty rather than
 * null.
 */
package com.elsadex.xapp.common.ffir

class SearchModeStr : SearchMode() {
    var propertyValueStr: String = ""
}
