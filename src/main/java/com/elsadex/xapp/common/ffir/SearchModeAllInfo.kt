/*
 * Collects SearchMode entries in a mutable list, so Long and String variants can sit side by side.
 */
package com.elsadex.xapp.common.ffir

class SearchModeAllInfo {
    var searchModeList: MutableList<SearchMode> = ArrayList()
}
