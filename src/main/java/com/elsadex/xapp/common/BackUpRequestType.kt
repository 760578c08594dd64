package com.elsadex.xapp.common

enum class BackUpRequestType(val value: UShort) {
    /**
     * None (0) means no request.
     */
    None(0x00u),

    /// Backup request
    BackUpRequest(0x01u),

    /// IPTC request
    IPTCRequest(0x02u)
}
