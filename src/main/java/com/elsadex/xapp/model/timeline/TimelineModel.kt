package com.elsadex.xapp.model.timeline

/**
 * Constants are compile-time values, so callers inline them at build time.
 */
const val MAX_TIMELINE_COUNT = 100
const val DEFINE_RETRY_COUNT = 3
