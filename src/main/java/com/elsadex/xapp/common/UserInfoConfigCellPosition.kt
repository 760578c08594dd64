/*
 * The position numbers are not consecutive, so match cells by value and not by ordinal.
 */
package com.elsadex.xapp.common

enum class UserInfoConfigCellPosition(val value: Int) {
    NickName(1),
    Distance(2),
    Logout(4),
    Delete(6),
    AccountIntegration(8),
    ExportImport(10)
}
