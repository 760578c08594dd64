/*
 * Holds a single key constant, NeedsSplash, with no attached value.
 */
package com.elsadex.xapp.common

enum class NotificationIntentKey {
    NeedsSplash
}
