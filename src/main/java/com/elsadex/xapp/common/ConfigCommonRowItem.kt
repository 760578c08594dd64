/*
 * Pairs a config row type with an untyped data payload.
 */
package com.elsadex.xapp.common

data class ConfigCommonRowItem(
    val type: ConfigCommonRowType,
    val data: Any
)
