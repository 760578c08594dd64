package com.elsadex.xapp.model.common

/**
 * カメラのバージョン毎の対応機能種別
 */
enum class CameraSupportVersionType {
    //MARK: - X-App対応
    XAppSupport,

    //MARK: - SDカードのホットスワップ対応
    SDCardHotSwap,

    //MARK: - 接続モード種別エラーのメッセージを表示しない
    ConnectModeTypeErrorMessageNotDisplay,

    //MARK: - 機内モード対応
    AirplaneMode,

    //MARK: - Vital対応
    VitalSupport;
}
