/*
 * Bundles the display and length-limit settings for one text input.
 */
package com.elsadex.xapp.model.iptc

/**
 * The unit default reads app resources, so construction needs MainApplication.instance available.
 */
data class EditTextInfo(
    var titleText: String = "",
    var isRequiredTextVisibility: Boolean = false,
    var requiredText: String = "",
    var isSingleLine: Boolean = false,
    var maxCount: Int = EditTextMaxCount.MAX_COUNT_32.value,
    var unit: String = EditTextUnit.UNIT_BYTE.toString()
)
