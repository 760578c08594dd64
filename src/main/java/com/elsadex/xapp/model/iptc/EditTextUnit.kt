/*
 * Unit labels for length limits, shown as localized string resources.
 */
package com.elsadex.xapp.model.iptc

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R

enum class EditTextUnit (private val id: Int) {
    UNIT_BYTE(R.string._10_24A_005),
    UNIT_ASCII(R.string._10_24A_095);

    /**
     * Resolves the string resource on every call rather than caching it.
     */
    override fun toString(): String {
        return MainApplication.instance.resources.getString(id)
    }
}
