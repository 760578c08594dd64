package com.elsadex.xapp.common

/**
 * リストア要求種別
 */
enum class RestoreRequestType constructor(val value: UShort) {
    /**
     * Numeric values are the wire codes, so they must stay fixed.
     */
    None(0u),                //   リストア要求なし
    RestoreRequest(1u),      //  リストア要求
    IPTCRequest(2u);       //  IPTC title, keywordsの変更
}
