/*
 * Pairs error, back-camera card, toast and cancel entries with fixed strings.
 */
package com.elsadex.xapp.common

enum class BackupResultKey(val value: String) {
    IsError("isError"),
    IsBackCameraCard("isBackCameraCard"),
    /**
     * The entry is named NeedToast, but its string is needsToast, so callers must read value.
     */
    NeedToast("needsToast"),
    IsCancel("isCancel")
}
