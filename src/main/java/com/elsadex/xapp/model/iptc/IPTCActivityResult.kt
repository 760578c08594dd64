/*
 * Integer result codes for IPTC screens, read through value.
 */
package com.elsadex.xapp.model.iptc

enum class IPTCActivityResult(val value: Int) {
    Success(-1),
    SystemError(-2)
}
