/*
 * Lists the row kinds. Their ordinals double as RecyclerView view types in the adapter.
 */
package com.elsadex.xapp.ui.configuration

enum class PrivacySettingRowType {
    Header,
    Switch,
    Text;

    companion object {
        /**
         * Maps each value to its own ordinal, and the else branch covers Text.
         */
        fun toListType(type: PrivacySettingRowType) = when (type) {
            Header -> Header.ordinal
            Switch -> Switch.ordinal
            else -> Text.ordinal
        }
    }
}
