/*
 * Holds one settings toggle row; only switchValue can change.
 */
package com.elsadex.xapp.common

data class ConfigCommonSwitchData(val type: ConfigCommonSwitchType, val title: String, val subTitle: String, var switchValue: Boolean)
