/*
 * Wraps a UByte, range 0 to 255, serving as FilterInfo's tableIndex.
 */
package com.elsadex.xapp.model.entity

data class FilterInfoUByte(val value: UByte)
