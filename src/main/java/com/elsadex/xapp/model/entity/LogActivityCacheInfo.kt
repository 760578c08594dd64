/*
 * Holds one cache entry's key, size, id, search key and type.
 */
package com.elsadex.xapp.model.entity

/**
 * Equality and hashCode cover all five mutable fields, so changing one alters how the entry
 * matches in hashed collections.
 */
data class LogActivityCacheInfo(var primaryKey: Int,
                                var dataSize: Int,
                                var id: String,
                                var searchKey: String,
                                var type: String)
