/*
 * Holds a header title with the spacing values above and below.
 */
package com.elsadex.xapp.common

data class ConfigCommonHeaderData(
    val title: String,
    val topSpace: Int,
    val bottomSpace: Int
)
