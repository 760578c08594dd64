package com.elsadex.xapp.common

import timber.log.Timber

/**
 * Timber implementation of Logger
 *
 * Debug-level logging is overridden to do nothing
 */
class ReleaseTree : Timber.DebugTree() {
    /**
     * All three debug overloads are silenced; other levels still log as a debug tree.
     */
    override fun d(t: Throwable?) {}
    override fun d(message: String?, vararg args: Any?) {}
    override fun d(t: Throwable?, message: String?, vararg args: Any?) {}
}
