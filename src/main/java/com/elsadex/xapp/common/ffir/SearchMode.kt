package com.elsadex.xapp.common.ffir

/**
 * One search condition passed to the SDK; SearchModeLong and SearchModeStr add the value.
 */
open class SearchMode {
    var propertyCode = 0
    var dataType = 0
}
