/*
 * Lists the two notification kinds, Resident and AutoImageTransfer, with no logic.
 */
package com.elsadex.xapp.model.bleconnect

enum class NotificationKind {
    Resident,
    AutoImageTransfer,
}
