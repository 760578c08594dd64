package com.elsadex.xapp.model.importimage

/**
 * One entry of the import list's sort box: its label, whether it is the chosen one, and its index.
 */
data class SortItem(val name: String, val selected: Boolean, val index: Int)
