package com.elsadex.xapp.common

/**
 * vital kind
 */
enum class VitalKind(val value: Int) {

    /**
     * auto support vital
     */
    AutoSupportVital(0),

    /**
     * auto not support vital
     */
    AutoNotSupportVital(1),

    /**
     * manual
     */
    Manual(2)
}
