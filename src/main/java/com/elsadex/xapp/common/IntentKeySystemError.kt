package com.elsadex.xapp.common

/** Keys to get value from Bundle */
enum class IntentKeySystemError {
    /**
     * This is the single key, and it has no separate string value.
     */
    SystemError,
}
