/*
 * Holds the data for one row; which fields are used depends on rowType.
 */
package com.elsadex.xapp.ui.configuration

data class PrivacySettingRowItem(
    var rowType: PrivacySettingRowType,
    var itemId: Int = 0,
    var subItemId: Int = 0,
    var isOn: Boolean = false,
    var isCorner: Boolean = false,
)
