/*
 * Fixed set of allowed input length limits, read through value.
 */
package com.elsadex.xapp.model.iptc

enum class EditTextMaxCount(val value: Int) {
    MAX_COUNT_3(3),
    MAX_COUNT_18(18),
    MAX_COUNT_32(32),
    MAX_COUNT_64(64),
    MAX_COUNT_256(256),
    MAX_COUNT_2000(2000)
}
