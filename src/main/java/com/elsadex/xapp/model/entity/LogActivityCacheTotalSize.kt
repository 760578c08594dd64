/*
 * Pairs an Int primary key with an Int timeline size.
 */
package com.elsadex.xapp.model.entity

data class LogActivityCacheTotalSize(
    var primaryKey: Int,

    var timelineSize: Int
)
