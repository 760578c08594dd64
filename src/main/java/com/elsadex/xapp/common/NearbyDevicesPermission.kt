/*
 * Lists permission outcomes: all, partial, none, or unsupported OS version.
 */
package com.elsadex.xapp.common

enum class NearbyDevicesPermission {
    // 全て許可
    AllowAllPermissions,

    // 部分的に許可
    AllowPartialPermissions,

    // 許可していない
    DoNotAllow,

    // バージョンが未対応
    UnsupportedVersion
}
