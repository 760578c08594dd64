package com.elsadex.xapp.model.entity

/**
 * Every property is a constructor parameter, so equals, hashCode, copy and toString cover all of
 * them. The two list properties compare by element content, so two instances with equal lists are
 * equal. Only four parameters have defaults (the first-launch completion flags for camera info,
 * Timeline filter, USB connect), so every other value must be passed on construction. Because
 * those defaulted parameters sit between required ones, callers must use named arguments to omit
 * them. Most properties are var, so an instance shared between holders can change under them; copy
 * produces a separate instance, though its lists are the same references. The revision fields are
 * Float, so comparing versions with == can miss values that differ only by rounding.
 */
data class AppSettingInfo(
    //DB上のindex
    val id: Int,

    //ユーザー名
    var userName: String,

    //国
    var country: String,

    //アプリプライバシーポリシー同意状態
    var privacyPolicy: Boolean,

    //端末名
    var terminalName: String,

    //保存先
    var destinationToSave: Int,

    //位置情報更新インターバル
    var updateLocationInfoInterval: Int,

    //アプリ常駐状態
    var appResident: Boolean,

    //Timeline詳細でインポート分のみ表示するフラグ
    var bShowTimelineDetailImportOnly: Boolean,

    //アクティビティ設定の表示単位
    var activitySettingUnit: Int,

    //Xappアプリバージョン
    var appVersion: String,

    //初期表示タブ
    var initialDisplayTab: Int,

    //サービス利用規約同意状態
    var serviceTermsAgreed: Boolean,


    //初回起動ウォークスルー表示ステータス
    var firstStartWalkThroughStatus: Boolean,

    //初回(Timeline)ウォークスルー表示ステータス
    var timelineWalkThroughStatus: Boolean,

    //初回(activity)ウォークスルー表示ステータス
    var activityWalkThroughStatus: Boolean,

    //activity自動転送ステータス
    var activityLogAutoTransfer: Boolean,

    //Xappログイン認証ステータス
    var loginAuthenticationStatus: Boolean,

    //現在表示中のカメラ
    var currentDisplayCamera: String,

    //初回起動
    var firstBoot: Boolean,

    //初回起動時の設定まわりが完了したかのフラグ
    var firstBootSettingComplete: Boolean,

    //プライバシー設定完了フラグ
    var privacySettingCompleteFlag: Boolean,

    //プライバシー設定フラグのリスト
    var privacySettingFlagList: String,

    //FirebaseユーザーID
    var firebaseUserID: String,

    //選択項目
    var selectedIndex: Int,

    //マップ機能の使用フラグ
    var mapUsedFlag: Boolean,

    //オプトアウト同意状態
    var optOutFlag: Boolean,

    //未決定の権限のリスト
    var undeterminedPermissionList: List<Boolean>,

    //初回起動時のカメラ情報取得完了フラグ
    var firstLaunchStartGetCameraInfoComplete: Boolean = false,

    //未決定の自動画像転送通知の許可状態
    var undeterminedAutoImageNotificationPermission: Boolean,

    //ペアリング用の権限フローを開始するかのフラグ
    var startPermissionFlowForPairing: Boolean,

    //未決定の常時位置情報の許可状態
    var undeterminedLocationAlways: Boolean,

    //自動FW更新モード
    var autoFWUpdateMode: Int,

    //未決定の付近のデバイス権限の許可状態
    var nearbyDeviceUndeterminedPermission: Boolean,

    //初回起動時のTimelineフィルター情報設定完了フラグ
    var firstLaunchTimelineFilterInfoComplete: Boolean = false,

    //代表（最新）CameraのProductname
    var cameraProductName: String,

    //代表（最新）カメラFWバージョン
    var cameraFWVersion: String,

    //代表（最新）レンズのProductname
    var lensProductName: String,

    //代表（最新）レンズFWバージョン
    var lensFWVersion: String,

    //カメラ登録台数
    var cameraRegistNum: Int,

    //現在の言語設定
    var languageSetting: String,

    //現在のSNS会員登録ステータス
    var snsLoginStatus: Int,

    //Timeline初回表示フラグ
    var bFirstDisplayTimeline: Boolean,

    // 最新の利用規約のバージョン
    var termsAndConditionsRevision: Float,

    // 最新のプライバシーポリシーのバージョン
    var privacyPolicyRevision: Float,

    //端末ユーザーID
    var terminalUserID: String,

    //USB対応カメラとペアリング済みかのフラグ
    var bPairedUsbSupportCamera: Boolean,

    //初回起動時のUSB接続設定完了フラグ
    var firstLaunchUsbConnectComplete: Boolean = false,

    //ホワイトリスト保存時のアプリバージョン
    var appVersionOnSavingWhiteList: String,

    //登録済み機器のUSBシリアル番号リスト
    var registeredEquipmentUsbSerialNumberList: List<String>,

    //X half ID
    var xhalfId: String,

    //X half アプリ名
    var xhalfAppName: String,

    //X half Play Store URL
    var xhalfPlayStoreUrl: String,

    //広告を表示したかのフラグ
    var isDisplayedAD: Boolean,

    //プライバシー設定をONにしたことがあるかのフラグ
    var hasTurnedOnPrivacySetting: Boolean,

    //init処理の進捗フラグ
    var initProgressFlag: Int,

    //位置情報取得の実行フラグ
    var runLocationFlag: Boolean,

    //画像ラベル付けフラグ
    var imageLabelFlag: Boolean
)
