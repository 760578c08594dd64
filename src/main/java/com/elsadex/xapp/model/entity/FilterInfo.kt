/*
 * Filter descriptor whose fields default to type 0, table index 0u and bit 0u.
 */
package com.elsadex.xapp.model.entity

data class FilterInfo(
    var type: Int = 0,
    var tableIndex: FilterInfoUByte = FilterInfoUByte(0u),
    var bitNo: FilterInfoULong = FilterInfoULong(0u)
)
