/*
 * Pairs a file list string with a search key under a primary key.
 */
package com.elsadex.xapp.model.entity

data class LogActivityCacheList(var primaryKey: Int,
                                var fileList: String,
                                var searchKey :String)
