package com.elsadex.xapp.repository.remoterelease

/**
 * リモートレリーズ状態管理: whether the shutter is held and whether a release request is pending.
 */
object RemoteReleaseRepository {
    // シャッター保持中か
    var bHold: Boolean = false

    // レリーズ要求中か
    var bRequestingRelease: Boolean = false

    // リモートレリーズ画面表示時の初期化
    fun initialize() {
        bHold = false
        bRequestingRelease = false
    }
}
