/*
 * Enumerates location access choices: always, only while the app is in use, or never.
 */
package com.elsadex.xapp.common

enum class LocationPermission {
    AllowAllTime,
    AllowOnlyWhileUsingApp,
    DontAllow
}
