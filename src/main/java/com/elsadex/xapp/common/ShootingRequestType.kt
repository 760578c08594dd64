package com.elsadex.xapp.common

/**
 * 撮影要求種別
 */
enum class ShootingRequestType constructor(val value: UShort) {
    /**
     * Numeric values are sent codes; keep 0, 1, 2 unchanged.
     */
    S0(0u), //  なし 準備下通知、エラーあり
    S1(1u), //　準備下通知、エラーなし
    S2(2u) //　準備完了通知
}
