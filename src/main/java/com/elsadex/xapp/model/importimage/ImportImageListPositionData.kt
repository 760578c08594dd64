/*
 * Mutable pair of indexes, one for a date section and one for an image handle; data class equality
 * compares both.
 */
package com.elsadex.xapp.model.importimage

data class ImportImageListPositionData(
    var indexOfDateSection: Int,
    var indexOfImageHandle: Int
)
