package com.elsadex.xapp.common

/**
 * Upper bound for the timeline cache, 300000000, which is about 286 MiB if counted in bytes.
 */
const val MAX_TIMELINE_CACHE_SIZE: Int = 300000000
