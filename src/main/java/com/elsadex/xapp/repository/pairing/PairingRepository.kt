package com.elsadex.xapp.repository.pairing

import com.elsadex.xapp.common.PairingState

/**
 * ペアリング状態管理: the camera being paired and the step the pairing flow has reached.
 */
object PairingRepository {
    // ペアリングで接続したカメラID
    var connectedCameraID: String = ""

    // ペアリング状態
    var state: PairingState = PairingState.Scan

    // ペアリング開始時の初期化
    fun initialize() {
        connectedCameraID = ""
        state = PairingState.Scan
    }
}
