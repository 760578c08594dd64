/*
 * Selects a cache directory; All also means both directories in deleteAllLogCache.
 */
package com.elsadex.xapp.common

enum class LogCacheType(val value: Int) {
    Timeline(0),
    Activity(1),

    All(2)
}
