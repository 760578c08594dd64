package com.elsadex.xapp.model.bleconnect

/**
 * ペアリング処理状態をPairingMode別に纏める
 * PAIRING              ：ペアリング処理中
 * RE_PAIRING           ：再ペアリング処理中
 * RE_CONNECT           ：再接続処理中
 */

enum class PairingMode {
    PAIRING,
    RE_PAIRING,
    RE_CONNECT,
    /**
     * NONE is the value outside the three processing states listed above.
     */
    NONE
}
