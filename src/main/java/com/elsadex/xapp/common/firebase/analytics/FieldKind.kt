/*
 * Cannot be instantiated; it only holds FieldKind_2, which gives each field kind a string id.
 */
package com.elsadex.xapp.common.firebase.analytics

class FieldKind private constructor() {
    /** フィールド種別 */
    enum class FieldKind_2(val id: String) {
        Title("TITLE"),
        ShootingMemo("SHOOTINGMEMO"),
        AddressMemo("ADDRESSMEMO")
    }
}
