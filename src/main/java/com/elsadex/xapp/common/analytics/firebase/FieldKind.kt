/*
 * Gives each of three field kinds a fixed upper-case string id.
 */
package com.elsadex.xapp.common.analytics.firebase

object FieldKind {

    enum class FieldKind(val id: String) {
        Title("TITLE"),
        ShootingMemo("SHOOTINGMEMO"),
        AddressMemo("ADDRESSMEMO")
    }

}
