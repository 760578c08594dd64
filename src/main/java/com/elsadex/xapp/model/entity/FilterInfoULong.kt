/*
 * Wraps a ULong, serving as FilterInfo's bitNo, from 0 up to 2^64-1.
 */
package com.elsadex.xapp.model.entity

data class FilterInfoULong(val value: ULong)
