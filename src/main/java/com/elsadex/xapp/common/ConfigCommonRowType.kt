/*
 * Lists the config row kinds: header, radio and switch.
 */
package com.elsadex.xapp.common

enum class ConfigCommonRowType {
    Header,
    Radio,
    Switch
}
