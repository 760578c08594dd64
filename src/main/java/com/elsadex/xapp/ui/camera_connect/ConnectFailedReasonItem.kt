package com.elsadex.xapp.ui.camera_connect

import com.elsadex.xapp.common.ConnectFailedReasonType

/**
 * BLE接続失敗アダプタ用データクラス
 * @param reasonType 接続失敗の理由
 * @param rowType アダプタに表示する項目タイプ
 * @param itemId 項目名のid
 * @param isShowBottomLine 下線表示 true
 */
data class ConnectFailedReasonItem constructor(
    var reasonType: ConnectFailedReasonType,
    var rowType: ConnectFailedActivity.ConnectFailedRowType,
    var itemId: Int = 0,
    var isShowBottomLine: Boolean = false
)
