/*
 * Collects the app's error vocabulary and one lookup over it. ErrorCode gives each failure an Int
 * code, and its toStringErrorCode turns the HTTP-status constants and one Amplify network constant
 * into the matching X_APP_SERVER_ERROR rawValue; every other constant yields an empty string.
 * X_APP_SERVER_LINKAGE_WORD holds one table per X_APP_SERVER_LINKAGE_FUNCTION, mapping a server
 * error to its text. getXAppServerLinkageWord resolves a server code string by reading the COMMON
 * table first and then the table for the requested function. TL_FAILURE_OCCURRED_CODE_LIST holds
 * eight converted HTTP-status codes, and the two SYSTEM_ERROR_DETAIL_FORMAT strings are %s
 * templates that, for arguments a and b, give "[1]:a", a newline, then "[2]:b".
 */
package com.elsadex.xapp.model.common


/**
 * Each constant stores its code in rawValue through its constructor argument. That value has no
 * link to the ordinal, so declaration order, which drives values() and the enum's compareTo, can
 * differ from numeric order, as with 920338 declared after 920350. Codes are written as decimal or
 * as hex literals, and both compile to the same Int, so 0x000186A1 and 100001 are one number. All
 * codes shown lie between 1 and 920381, well inside Int range.
 */
enum class ErrorCode(var rawValue: Int) {

    ////////////////////////////
    // [ErrorCode]
    ////////////////////////////
    ////////////////////////////
    ////////////////////////////
    // [Error Code]
    INFORMATION(0x0000001),             //情報

    /**
     * 0x000186A1 equals 100001 (65536 + 32768 + 1536 + 160 + 1), so although it is spelled in hex
     * this constant opens the 1000xx series ahead of 100204.
     */
    ERROR_SERVER_RESPONSE_ERROR_CODE(0x000186A1),         //Server handling error
    /**
     * 100204 to 100211 are written in decimal. 100210 and 100211 carry the same trailing text but
     * distinct values, so code that compares by rawValue or by constant treats them as two
     * different errors.
     */
    ERROR_TIMELINE_GET_UID_LIST(100204),         //タイムラインuid一覧取得失敗
    ERROR_TIMELINE_GET_TIMELINE_DETAIL(100205),         //タイムラインデータ取得失敗
    ERROR_TIMELINE_CHECK_TIMELINE_LATEST_INFO(100209),         //タイムライン最新情報取得失敗
    ERROR_TIMELINE_UPLOAD_FILE(100210),         //ファイルアップロードに失敗
    ERROR_TIMELINE_FILE_UPLOAD(100211),         //ファイルアップロードに失敗
    /**
     * 100304 is decimal, while the next nine entries switch to hex literals in the same numeric
     * range.
     */
    ERROR_TIMELINE_DETAIL_GET_THUMBNAIL(100304),               //サムネイル取得失敗
    /**
     * 0x00018833 through 0x00018839 are 100403 to 100409 in decimal; for example 0x18833 = 65536 +
     * 32768 + 2048 + 48 + 3 = 100403.
     */
    ERROR_TIMELINE_DETAIL_EDIT_GET_DAILY_ACTIVITY(0x00018833),       //デイリーアクティビティ取得失敗
    ERROR_TIMELINE_DETAIL_EDIT_DELETE_DAILY_ACTIVITY(0x00018834), //デイリーアクティビティ削除失敗
    ERROR_TIMELINE_DETAIL_EDIT_UPDATE_DAILY_ACTIVITY(0x00018835), //デイリーアクティビティ更新失敗
    ERROR_TIMELINE_DETAIL_EDIT_GET_GPS(0x00018836),                   //GPS情報取得失敗
    ERROR_TIMELINE_DETAIL_EDIT_DELETE_GPS(0x00018837),             //GPS情報削除失敗
    ERROR_TIMELINE_DETAIL_EDIT_UPDATE_THUMBNAIL(0x00018838),     //サムネイル更新失敗
    ERROR_TIMELINE_DETAIL_EDIT_DELETE_THUMBNAIL(0x00018839),       //サムネイル削除失敗
    /**
     * 100808 is declared between 100409 and 100410. Only its ordinal is affected by this position;
     * numeric comparisons on rawValue are unaffected.
     */
    ERROR_IMPORT_IMAGE_RESPONSE_ERROR(100808),             //画像取込サーバ処理失敗
    /**
     * 0x0001883A and 0x0001883B are 100410 and 100411. The following 0x00018841, 0x00018842,
     * 0x00018843 and 0x00018845 are 100417, 100418, 100419 and 100421.
     */
    ERROR_TIMELINE_DETAIL_EDIT_FAILED_UPDATE_DAILY_ACTIVITY(0x0001883A),      //Failed to update daily activity
    ERROR_TIMELINE_DETAIL_EDIT_FAILED_UPDATE_ACTIVITY_THUMBNAIL(0x0001883B),  //Failed to update daily activity thumbnail
    ERROR_TIMELINE_DETAIL_EDIT_FAILED_DELETE_GPSINFO(0x00018841),             //Failed to delete gps info
    ERROR_TIMELINE_DETAIL_EDIT_FAILED_DELETE_DAILY_ACTIVITY(0x00018842),      //Failed to delete daily activity
    ERROR_TIMELINE_DETAIL_EDIT_FAILED_CONVERT_THUMBNAIL(0x00018843),          //Failed to convert thumbnail file
    ERROR_TIMELINE_DETAIL_EDIT_FAILED_DELETE_LOG_CACHE(0x00018845),           //Failed to delete log cache file
    /**
     * 100601 and 100607 return to decimal spelling within the 1006xx range.
     */
    ERROR_TIMELINE_DETAIL_MAP_CREATE_BODY(100601),                        //Failed to timeline detail map create body
    ERROR_TIMELINE_DETAIL_MAP_FAILED_MAPINFONOTICE(100607),               //Failed to timeline detail map mapinfonotice
    /**
     * 100704 is the only 1007xx value, and the name is used as written.
     */
    ERROR_ACTIVITY_LIFETIME(100704),                        //Failed to activity lifetime

    /**
     * 100801 is declared after 100704 and well after 100808 above, so inside the 1008xx range
     * numeric order and declared order disagree.
     */
    ERROR_TIMELINE_PRINTS_GIFTS_NOT_EXIST_INFO(100801),         //画像上のプリント・グッズ情報取得失敗
    /**
     * The two 2000xx codes, 200015 and 200017, form their own range apart from the 1000xx timeline
     * codes.
     */
    ERROR_SUPPORT_PRESENTER_FAILED_GETAPPSETTINGINFO_EMPTY(200015),         //supportinfo getappsettinginfo empty
    ERROR_SUPPORT_PRESENTER_FAILED_QASUPPORTURL_EMPTY(200017),              //supportinfo qasupporturl empty

    /**
     * 0x000493E1 is 300001 (262144 + 36864 + 768 + 224 + 1). The login entries through 0x000493EA
     * therefore take 300001, 300003, 300005, 300006, 300008, 300009 and 300010.
     */
    ERROR_LOGIN_REGISTUSER_FAILED_GET_COGNITOUID(0x000493E1),   //Failed to Get Cognito UId
    ERROR_LOGIN_REGISTUSER_FAILED_COMMUNICATE(0x000493E3),      //Failed to Access Login server.
    ERROR_LOGIN_REGISTUSER_RESULT_NG(0x000493E5),               //The response of Login server is NG
    ERROR_LOGIN_REGISTUSER_NOTHING_REQUIRE_DATA(0x000493E6),    //There is no require data like access Token.
    ERROR_LOGIN_LOGINUSER_FAILED_COMMUNICATE(0x000493E8),       //Login Server Api Error
    ERROR_LOGIN_LOGINUSER_FAILED_PARSE_RESPONSE(0x000493E9),    //Failed to Parse Response message
    ERROR_LOGIN_LOGINUSER_RESULT_NG(0x000493EA),                //Access Login Server result NG
    /**
     * The integration entries continue the same hex series. 0x000493EB to 0x000493EF are 300011 to
     * 300015, so they share the 3000xx range with the login codes even though their names differ.
     */
    ERROR_INTEGRATION_RESULT_NG(0x000493EB),                    //Access Login Server result NG
    ERROR_INTEGRATION_FAILED_GET_COGNITOUID(0x000493EC),        //Failed to get Cognito Uid
    /**
     * These three carry no trailing comment. Their values are 300013, 300014 and 300015.
     */
    ERROR_INTEGRATION_FAILED_COMMUNICATE(0x000493ED),
    ERROR_INTEGRATION_FAILED_PARSE_RESPONSE(0x000493EE),
    ERROR_INTEGRATION_NOTHING_REQUIRE_DATA(0x000493EF),
    /**
     * 0x000493F0 and 0x000493F1 are 300016 and 300017, the last of the 3000xx series.
     */
    ERROR_GET_USER_STATUS_COMMUNICATE(0x000493F0),              //Failed to get user status
    ERROR_GET_USER_STATUS_FAILED_PARSE_RESPONSE(0x000493F1),    //Failed to Parse user status response message

    /**
     * 0x00061A86, 0x00061A8F and 0x00061A9D are 400006, 400015 and 400029. Only 400006 has a
     * branch in toStringErrorCode, which turns it into AWS_AMPLIFY_APIERROR_NETWORKERROR; the
     * other two give an empty string.
     */
    ERROR_AWS_AMPLIFY_APIERROR_NETWORKERROR(0x00061A86),       //アカウント作成時にネットワークに繋がらない場合
    ERROR_AWS_AMPLIFY_API_POST_TO_AMPLIFY(0x00061A8F),          //Failed to connect with AWS server
    ERROR_AWS_AMPLIFY_UNEXPECTED_THREAD(0x00061A9D),            //Unexpected thread

    /**
     * 500001 to 500010 are consecutive decimals. 500001 to 500005 name X-Log upload cases, and
     * 500006 to 500010 name thumbnail cases.
     */
    ERROR_SERVER_UPLOAD_XLOG_NODATA(500001),  //Lowfreq-Server Upload Xlog None Data
    ERROR_SERVER_UPLOAD_XLOG_READ_DATA(500002),  //Lowfreq-Server Upload Xlog FailedReadData
    ERROR_SERVER_UPLOAD_XLOG_RESULT_NG(500003),  //Lowfreq-Server Upload Xlog Result NG
    ERROR_SERVER_UPLOAD_XLOG_NOTOKEN(500004),  //Lowfreq-Server Upload Xlog No Token
    ERROR_SERVER_UPLOAD_XLOG_TOKENURL_NODATA(500005),  //Lowfreq-Server Upload Xlog None TokenUrl Data
    ERROR_SERVER_UPLOAD_THUMBNAIL_NODATA(500006),  //Lowfreq-Server Upload Thumbnail None Data
    ERROR_SERVER_UPLOAD_THUMBNAIL_READ_DATA(500007),  //Lowfreq-Server Upload Thumbnail Failed Read Data
    ERROR_SERVER_UPLOAD_THUMBNAIL_RESULT_NG(500008),  //Lowfreq-Server Upload Thumbnail Request NG file_size exceeds
    ERROR_SERVER_UPLOAD_GET_THUMBNAIL_NG(500009),  //Lowfreq-Server Upload Thumbnail Failed get thumbnail
    ERROR_SERVER_THUMBNAIL_URL_NOT_INCLUDE_USERUID(500010),  //Lowfreq-Server Thumbnail URL does not include uuid

    /**
     * The 7000xx constants repeat names found in X_APP_SERVER_ERROR, such as
     * COMMON_INPUTPARAM_NOTENOUGH and COMMON_DB_READ, which appear in the tables below. Yet
     * toStringErrorCode has no branch for them, so it returns an empty string for every 7000xx
     * constant.
     */
    ERROR_COMMON_INPUTPARAM_NOTENOUGH(700001),              //API入力パラメータ不足
    ERROR_COMMON_INPUTPARAM_LANGID(700003),                 //言語IDパラメータ非対応
    ERROR_COMMON_INPUTPARAM_FORMAT(700004),                 //公開データ項目不足
    ERROR_COMMON_DB_CREATE(700007),                         //データ登録時に失敗
    ERROR_COMMON_DB_READ(700008),                           //データ参照に失敗
    ERROR_COMMON_DB_UPDATE(700009),                         //データ更新時に失敗
    ERROR_COMMON_SETTING_READ(700010),                       //設定情報取得失敗
    ERROR_COMMON_SETTING_ITEM(700011),                       //設定情報項目読込失敗
    /**
     * From 700013 down to 700045, the entries are written without trailing comments.
     */
    ERROR_COMMON_UNEXPECTED(700013),
    ERROR_GETDAYLYTZACTIVITY_NOTEXIST_ON_UID(700019),
    ERROR_GETGPS_NOTEXIST_ON_UID(700022),
    ERROR_GETTIMELINE_INPUTPARAM_TIMELINETYPE(700023),
    ERROR_GETTIMELINE_TIMELINE_INVALID_UID_TYPE(700025),
    /**
     * 700034, 700036 and 700037 share their stems with the server errors
     * SETDAILYTZACTIVITY_NOTEXIST_ON_UID, SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID and
     * SETTHUMBNAIL_INVALID_FILE, which are listed under TIMELINE_DETAIL_EDIT below.
     */
    ERROR_SETDAILYTZACTIVITY_NOTEXIST_ON_UID(700034),
    ERROR_SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID(700036),
    ERROR_SETTHUMBNAIL_INVALID_FILE(700037),
    ERROR_CREATEUSER_ALREADY_EXISTS(700041),
    ERROR_TIMELINEDETAILEDIT_DAILYACTIVITY_UPDATE(700042),
    ERROR_TIMELINEDETAILEDIT_ACTIVITY_THUMBNAIL_UPDATE(700043),
    ERROR_TIMELINEDETAILEDIT_ACTIVITY_THUMBNAIL_DELETE(700044),
    ERROR_DELTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID(700045),

    /**
     * 0x000C3501 is 800001 (786432 + 12288 + 1280 + 1). The next three are 800002, 800004 and
     * 800005.
     */
    ERROR_READ_APP_SETTING_INFO_FILE(0x000C3501),                //App設定情報読込失敗
    ERROR_SAVE_DEVICE_NAME_SETTING_FILE(0x000C3502),             //デバイス名情報保存失敗
    ERROR_SAVE_PRIVACY_SETTING_FILE(0x000C3504),                 //プライバシー情報保存失敗
    ERROR_SAVE_LOGIN_USER_INFO_FILE(0x000C3505),                 //ログインユーザー情報保存失敗

    /**
     * 900101 to 900112 are consecutive decimals covering camera-info files, directories, the
     * update thread and downloads.
     */
    ERROR_READ_CAMERA_INFO_FILE(900101),                     //カメラ情報読込失敗
    ERROR_WRITE_CAMERA_INFO_FILE(900102),                    //カメラ情報保存失敗
    ERROR_READ_MSR_CAMERA_INFO_FILE(900103),                 //使用カメラ情報読込失敗
    ERROR_INIT_CAMERA_INFO_FILE(900104),                     //カメラ情報ファイル作成初期化失敗
    ERROR_INIT_CAMERA_INFO_DIRECTORY(900105),                //カメラ情報ディレクトリ作成失敗
    ERROR_CANCEL_THREAD_GET_CAMERA_INFO(900106),             //カメラ情報更新処理スレッドキャンセル
    ERROR_GET_DEFAULT_CAMERA_INFO(900107),                   //ローカルドキュメントからアップデートされてないデフォルトカメラ情報を取得
    ERROR_NETWORK_NOT_CONNECTED(900108),                     //ネットワーク未接続
    ERROR_GET_AWS_CAMERA_INFO(900109),                       //AWSからカメラ情報取得
    ERROR_DOWNLOAD_CAMERA_IMAGE(900110),                     //カメライメージのダウンロード失敗
    ERROR_DOWNLOAD_CAMERA_MOVIE(900111),                     //カメラ動画のダウンロード失敗
    ERROR_NO_DIRECTORY_CAMERA_INFO(900112),                  //カメラ情報ディレクトリ無し

    /**
     * 900121 differs by one digit from 920121 further down; the two are separate constants with
     * separate values.
     */
    ERROR_READ_EQUIPMENT_INFO_FILE(900121),                  //機材情報ファイル読込失敗

    /**
     * The 9002xx and 9004xx ranges hold two constants each, and the 9006xx range holds one.
     */
    ERROR_UPLOADERROR_MODEL(900201),                         //UploadErrorModel内のアップロード対象データ（NULL）
    ERROR_LOGINUSER_MODEL(900202),                           //LoginUserModel内のユーザ情報（NULL等）
    ERROR_DECODE(900401),   //decode error
    ERROR_ENCODE(900402),   //encode error
    ERROR_XLOG_MODEL(900601),
    /**
     * 900802 to 900806 are consecutive and all carry the BACKUP_RESTORE prefix, apart from the
     * _FOR_BACKUP_RESTORE group at 920060 onward.
     */
    ERROR_BACKUP_RESTORE_READ_DATA_FILE(900802),             //リストア時元データ読み込み失敗
    ERROR_BACKUP_RESTORE_WRITE_DATA_FILE(900803),            //リストア時データ書き込み失敗
    ERROR_BACKUP_RESTORE_REMOVE_DATA_FILE(900804),           //リストア時データファイル削除失敗
    ERROR_BACKUP_RESTORE_RENAME_DATA_FILE(900805),           //リストア時データファイルリネーム失敗
    ERROR_BACKUP_RESTORE_READ_BACKUP_FILE(900806),           //バックアップファイル作成時元データ読み込み失敗

    /**
     * 900901 and 900902 belong to remote-release hold handling. They are distinct from 920057 and
     * 920058, declared later with similar names.
     */
    ERROR_REMOTE_RELEASE_HOLD(900901),                      //LiveView Camera Hold NG
    ERROR_REMOTE_RELEASE_HOLD_OFF(900902),                  //LiveView Camera Hold信号未受信
    /**
     * 901001 to 901010 are the only 9010xx values. Each has a branch in toStringErrorCode that
     * returns the X_APP_SERVER_ERROR constant of the same name without the ERROR_ prefix.
     */
    ERROR_HTTP_STATUS_UNAUTHORIZED(901001),                 //401 Unauthorized
    ERROR_HTTP_STATUS_THROTTLED(901002),                    //429 Throttled
    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED(901003),   //403 Access denied: WAF filtered
    ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND(901004),           //404 Resource not found
    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS(901005),       //400 Bad request - Invalid request parameters
    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE(901006),            //400 Bad request - Request too large
    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR(901007),      //500 Internal server error - API configuration error
    ERROR_HTTP_STATUS_INTEGRATION_FAILURE(901008),          //500 Internal server error - Integration failure
    ERROR_HTTP_STATUS_OTHER(901009),                        //不正なステータスコード
    /**
     * 901010 is declared last in the 9010xx range and still converts, through toStringErrorCode,
     * to HTTP_STATUS_SERVER_FILTERED. That converted value is one of the eight in
     * TL_FAILURE_OCCURRED_CODE_LIST.
     */
    ERROR_HTTP_STATUS_SERVER_FILTERED(901010),              //403 Server filtered

    /**
     * 901101 to 901104 are consecutive X-Log transfer codes. They are separate from the 5000xx
     * upload codes and from the network codes 920113 and 920115.
     */
    ERROR_XLOG_TRANSFER_OTHER(901101),                      //X-Log送信時：その他のエラー
    ERROR_XLOG_TRANSFER_PARAMETER(901102),                  //X-Log送信時：送信パラメータがない
    ERROR_XLOG_TRANSFER_FILENUMBER(901103),                 //X-Log送信時：ログファイルが存在しない
    ERROR_XLOG_TRANSFER_UNEXPECTED(901104),                 //X-Log送信時：予想外のエラー

    /**
     * 910001 is the only 91xxxx value in the enum.
     */
    ERROR_FIREBASE_CALC_PARAMETER(910001),

    /**
     * 920001 opens the largest block, which runs to 920381. Its values rise with declaration order
     * except where noted at single entries.
     */
    ERROR_EXCEED_TEXT_INPUT_LENGTH(920001),                 //入力可能文字数の超過

    //in app
    ERROR_NOT_EXIST_TERMS_OF_SERVICE_HTML(920002),          //アプリ起動時に利用規約を取得してくることができない場合
    ERROR_NOT_EXIST_PRIVACY_POLICY_HTML(920003),            //アプリ起動時にプライバシーポリシーを取得してくることができない場合
    /**
     * 920004 to 920010 name failures applying individual camera settings. Each names its own
     * setting, so the code alone tells which setting failed.
     */
    ERROR_LOW_LEVEL_COMMUNICAION(920004),                   //カメラとの低レベルの通信エラー
    ERROR_FAIL_APPLY_PARING_CAMERA_NAME(920005),            //SET_PAIRING_CAMERA_NAME実行失敗
    ERROR_FAIL_APPLY_LOG_REC_SETTING(920006),               //SET_LOG_RECORDING実行失敗
    ERROR_FAIL_APPLY_IMAGE_COMPRESS_SETTING(920007),        //SET_IMAGE_COMPRESS実行失敗
    ERROR_FAIL_APPLY_SYNC_LOCATION(920008),                 //SET_SYNC_LOCATION_ENABLE実行失敗
    ERROR_FAIL_APPLY_SETTING_CAMERA_NAME(920010),           //Fail to SET_CONNECTED_CAMERA_NAME
    ERROR_NOT_EXIST_CONNECT_CAMERA_THUMBNAIL(920012),       //写真LIST画面 現在接続中のカメラ情報が見つからない
    /**
     * The ERROR_NOT_LAUNCH_AP_* constants take 920013 to 920023 here and continue at 920198 and
     * 920199 further down.
     */
    ERROR_NOT_LAUNCH_AP_SHORT_BUSY(920013),                 //蓄積ステータスの書き込み・アップバージョン処理中
    ERROR_NOT_LAUNCH_AP_LONG_BUSY(920014),                  //ActionInProgress。プリントの詳細情報入力・無線LAN設定等の処理中
    ERROR_NOT_LAUNCH_AP_USER_OPERATION(920015),             //他操作中dialog表示中
    ERROR_NOT_LAUNCH_AP_PROCESSING(920016),                 //AP画面での何かしらの処理中
    ERROR_NOT_LAUNCH_AP_USING_WIFI_FTP(920017),             //NWモード wififtpクリック後
    ERROR_NOT_LAUNCH_AP_USING_MTP(920018),                  //NWモード MTPクリック後
    ERROR_NOT_LAUNCH_AP_USING_TETHER(920019),               //撮影モード テザー撮影クリック後
    ERROR_NOT_LAUNCH_AP_USING_RAW_CONVERSION(920020),       //再生モード RAW現像クリック後
    ERROR_NOT_LAUNCH_AP_USING_X_LIVE_REMOTE(920021),        //撮影モード×LIVE REMOTEクリック後
    ERROR_NOT_LAUNCH_AP_USING_USB_WEBCAM(920022),           //usb接続 usbwebcamクリック後
    ERROR_NOT_LAUNCH_AP_NO_DETAIL(920023),                  //AP移行検知機能ON状態でNO_DETAILを受け取った場合に既存処理に回した場合に対応
    ERROR_LACK_OF_STORAGE_FOR_IMAGE_IMPORT(920024),         //画像取り込み最終確認 容量が足りない時
    ERROR_FAIL_SAVE_FOR_IMAGE_IMPORT(920025),               //ファイル保存失敗
    ERROR_DISCONNECT_CAMERA_FOR_CAMERA_CONTROL(920026),     //カメラとの接続が切断された
    /**
     * 920028 to 920034 carry the _FOR_IMAGE_IMPORT suffix, as do 920024 and 920025. 920026 sits
     * between them with a camera-control suffix.
     */
    ERROR_FAIL_GETTING_CAMERA_FILTER_VALUE_FOR_IMAGE_IMPORT(920028),       //GET_CAMERA_FILTERを取得できなかった場合(画像取込時の)
    ERROR_FAIL_GETTING_CAMERA_VALUE_FOR_IMAGE_IMPORT(920029),              //画像取り込み時に使う正常に情報が取れない場合
    ERROR_FAIL_APPLY_FILTER_VALUE_FOR_IMAGE_IMPORT(920030),                //SET_FILMSIMULATION,SET_FILMGRAIN,SET_COLORCHROME実行失敗（読み出した値で再セットしている）
    ERROR_FAIL_CHANGE_CARD_SLOT_FOR_IMAGE_IMPORT(920031),                  //SET_SLOT実行失敗
    ERROR_FAIL_GETTING_TIME_ZONE_FOR_IMAGE_IMPORT(920032),                 //GET_TIME_ZONE実行失敗
    ERROR_INVALID_RECEIVED_DATA_FOR_IMAGE_IMPORT(920033),                  //画像取込 正常なデータが受信できない場合
    ERROR_OLD_PROTOCOL_VERSION_FOR_IMAGE_IMPORT(920034),                   //画像取込 プロトコルバージョンが低い場合
    /**
     * 920035 to 920056, except 920036, end in _FOR_LIVE_VIEW_PHOTOGRAPH. 920036 belongs with the
     * auto-transfer codes 920099 to 920103.
     */
    ERROR_OLD_PROTOCOL_VERSION_FOR_LIVE_VIEW_PHOTOGRAPH(920035),           //ライプビュー撮影 プロトコルバージョンが低い場合
    ERROR_OLD_PROTOCOL_VERSION_FOR_AUTO_TRANSFER(920036),                  //オート転送 プロトコルバージョンが低い場合
    ERROR_DISCONNECT_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH(920037),              //カメラとの接続が切断された
    ERROR_FAIL_CAMERA_ZOOM_FOR_LIVE_VIEW_PHOTOGRAPH(920038),               //カメラとの通信エラーでズーム解像等最終的に追いつかなかった場合。
    ERROR_FAIL_CAMERA_FOCUS_FOR_LIVE_VIEW_PHOTOGRAPH(920039),              //カメラとの通信エラーでズームフォーカス解放等最終的に追いつかなかった場合。
    /**
     * 920040 to 920052 split camera media failures by hot-plug support. Each SUPPORTED and
     * UNSUPPORTED variant has its own constant and value.
     */
    ERROR_FAIL_CAMERA_COMPRESSION_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH(920040),//圧縮メディア挿抜不可対応カメラで、取り込み時に圧縮メディア抜去した場合
    ERROR_FAIL_CAMERA_COMPRESSION_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH(920041),//圧縮メディア挿抜不可未対応カメラで、撮影時にメディア空き不足、メディア不良、メディア無しの場合
    ERROR_FAIL_CAMERA_CARD_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH(920042),//メディア挿抜対応カメラで、取り込み時にメディア抜去した場合
    ERROR_FAIL_CAMERA_CARD_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH(920043),//メディア挿抜未対応カメラで、撮影時にメディア空き不足、メディア不良の場合
    ERROR_FAIL_CAMERA_THERMAL_FOR_LIVE_VIEW_PHOTOGRAPH(920044),            //サーマル対応カメラで、撮影時にサーマル要注意または一時停止にて自動電源切した場
    ERROR_FAIL_CAMERA_NUMBER_OF_FRAMES_UPPER_LIMIT_FOR_LIVE_VIEW_PHOTOGRAPH(920045),//撮影・取り込み時にフレーム番号が上限になった場合
    ERROR_FAIL_CAMERA_BATTERY_END_FOR_LIVE_VIEW_PHOTOGRAPH(920046),        //取り込み時にバッテリー切れした場合
    ERROR_FAIL_CAMERA_BUSY_FOR_LIVE_VIEW_PHOTOGRAPH(920047),               //取り込み時にカメラビジー状態の場合
    ERROR_FAIL_CAMERA_INVALID_MEDIA_FOR_LIVE_VIEW_PHOTOGRAPH(920048),      //取り込み時に圧縮メディア不良が起きた場合
    ERROR_FAIL_CAMERA_FULL_MEDIA_FULL_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH(920049),//圧縮メディア挿抜対応カメラで、撮影時に圧縮メディアとカードスロットが同時にフル状態の場
    ERROR_FAIL_CAMERA_FULL_MEDIA_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH(920050),//圧縮メディア挿抜未対応カメラで、撮影時にメディアフル状態の場合または圧縮メディアとカードスロットが同時にフル状態の場合
    ERROR_FAIL_CAMERA_NOT_MEDIA_HOT_PLUG_SUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH(920051),    //圧縮メディア非挿抜対応対応カメラで、画像取り込み時にメディア空き不足、メディア不良、メディア無し
    ERROR_FAIL_CAMERA_NOT_MEDIA_HOT_PLUG_UNSUPPORTED_FOR_LIVE_VIEW_PHOTOGRAPH(920052),  // 圧縮メディア非挿抜未対応カメラ
    ERROR_FAIL_CAMERA_FOR_LIVE_VIEW_PHOTOGRAPH(920053),     // カメラエラー
    ERROR_FAIL_CAMERA_STORAGE_DELETE_FOR_LIVE_VIEW_PHOTOGRAPH(920054),              //画像ストレージ削除が失敗した場合
    ERROR_NOT_EXIST_SHOW_ICON_FOR_LIVE_VIEW_PHOTOGRAPH(920055),                     //接続表示アイコンが存在しない場合
    ERROR_NOT_HAVE_RESOURCE_FOR_LIVE_VIEW_PHOTOGRAPH(920056),                       //画像取り込み時に該当アイコン用のリソースがない場
    /**
     * 920057 to 920059 use the _FOR_REMOTE_RELEASE suffix.
     */
    ERROR_FAIL_HOLD_FOR_REMOTE_RELEASE(920057),        //遠隔撮影 LiveView Camera Hold失敗場
    ERROR_FAIL_HOLD_RELEASE_FOR_REMOTE_RELEASE(920058),//遠隔撮影 LiveView Camera Hold Releas失敗場合
    ERROR_DISCONNECT_CAMERA_FOR_REMOTE_RELEASE(920059),//遠隔撮影 カメラ接続切断
    /**
     * 920060 to 920068 carry the _FOR_BACKUP_RESTORE suffix. The text for 920060 continues on the
     * following comment line.
     */
    ERROR_FAIL_BACK_UP_FILE_SIZE_DISAGREEMENT_FOR_BACKUP_RESTORE(920060),        //バックアップ 作成されたバックアップファイルのサイズとバックアップ時に想定されるバック
                                                                                    // アップファイルの算出サイズと相違がある場
    ERROR_FAIL_BACK_UP_FILE_READ_FOR_BACKUP_RESTORE(920061),                     //バックアップ バックアップ時の元ファイル読み込みに失敗した場
    ERROR_FAIL_BACK_UP_FILE_PROCESS_FOR_BACKUP_RESTORE(920062),                  //バックアップ バックアップ時にバックアップファイル作成に失敗した場
    ERROR_FAIL_RESTORE_FILE_WRITE_FOR_BACKUP_RESTORE(920063),                    //リストア リストア時の元データ書き込みに失敗した場
    ERROR_FAIL_RESTORE_FILE_PROCESS_FOR_BACKUP_RESTORE(920064),                  //リストア リストア時のファイル処理に失敗した場合の異常処理
    ERROR_FAIL_SAVE_BACK_UP_FILE_DUE_TO_INSUFFICIENT_CAPACITY_FOR_BACKUP_RESTORE(920065),//バックアップファイル作成時メモリ残量不足
    ERROR_FAIL_SAVE_BACK_UP_FILE_FOR_BACKUP_RESTORE(920066),                     //バックアップファイル作成失敗場合
    ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE(920068),                //バックアップ・リストア時にBluetooth接続が失敗した場
    /**
     * 920069 to 920082 carry the _FOR_LOG_TRANSFER suffix. The PARTIALLY_SUCCESSFUL variants have
     * values distinct from their fully failed counterparts, for example 920076 versus 920077.
     */
    ERROR_NOT_LOGIN_FOR_LOG_TRANSFER(920069),                                    //未ログインの場
    ERROR_OFF_ALL_LOG_SETTING_FOR_LOG_TRANSFER(920070),                                    //すべてのログ保存設定がOFF場合
    ERROR_NOT_EXIST_LOG_FOR_LOG_TRANSFER(920071),                                //ログが無い場合
    ERROR_FAIL_CAMERA_PROCESS_FOR_LOG_TRANSFER(920072),                          //ログ抽出失敗
    ERROR_FAIL_CAMERA_END_FOR_LOG_TRANSFER(920073),                              //ログ抽出時に終了通知を受信した
    ERROR_FAIL_LOG_INVALID_PARTIALLY_SUCCESSFUL_FOR_LOG_TRANSFER(920074),        //ログが無いため一部ログ転送に失敗した
    ERROR_FAIL_LOG_INVALID_FOR_LOG_TRANSFER(920075),                             //ログが無いためログ転送が失敗した
    ERROR_FAIL_LOG_READ_PARTIALLY_SUCCESSFUL_FOR_LOG_TRANSFER(920076),           //ログ読み出しに失敗し、一部ログ転送に失敗した場合
    ERROR_FAIL_LOG_READ_FOR_LOG_TRANSFER(920077),                                //ログ読み出しに失敗し、ログ転送に失敗した場合
    ERROR_FAIL_CHANGE_LOG_MODE_FOR_LOG_TRANSFER(920078),                         //GET_LOG_CANCEL確定の場合
    ERROR_DISCONNECT_CAMERA_BLUETOOTH_PARTIALLY_SUCCESSFUL_FOR_LOG_TRANSFER(920079),  //カメラからのログ転送に失敗し、一部ログ転送に成功した場合かつ、Bluetooth接続が失敗した場合
    ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_LOG_TRANSFER(920080),                       //カメラからのログ転送に失敗し、Bluetooth接続が失敗した場合。
    ERROR_FAIL_SAVE_LOG_FILE_DUE_TO_INSUFFICIENT_CAPACITY_PARTIALLY_SUCCESSFUL_FOR_LOG_TRANSFER(920081),//ログファイル作成時メモリ残量不足で一部ログ転送に失敗した場合
    ERROR_FAIL_SAVE_LOG_FILE_DUE_TO_INSUFFICIENT_CAPACITY_FOR_LOG_TRANSFER(920082),            //ログファイル作成時メモリ残量不足
    /**
     * 920083 to 920098 carry the _FOR_FWUPDATE suffix. 920087 to 920095 repeat the
     * FWUPDATE_STATE_NG stem, each with a reason word.
     */
    ERROR_FAIL_DOWNLOAD_COMMUNICATION_FOR_FWUPDATE(920083),                                    //通信エラーにより、ダウンロードが失敗した場合
    ERROR_FAIL_DOWNLOAD_FILE_INVALID_FOR_FWUPDATE(920084),                                     //ファイルダウンロード成功したが、ダウンロードファイル不正の場
    ERROR_FAIL_LACK_OF_STORAGE_FOR_FWUPDATE(920085),                                            //ダウンロードまたはFlashROM書き込み時に空きが不足の場
    ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_FWUPDATE(920086),                                            //Bluetooth接続が失敗した場
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_NOT_REASON_FOR_FWUPDATE(920087),//特定のエラー原因ではないが、アップデートに失敗した場
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_SYSTEM_BUSY_FOR_FWUPDATE(920088),//SYSTEM_BUSY（xml要求しても0.5秒未満のため、アップデート用のバージョンよめず。）
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_BATTERY_END_FOR_FWUPDATE(920089),                      //BATTERY_END(バッテリ残量不足/ファイルアップデート/Table化用)
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_BATTERY_END_LX44_FOR_FWUPDATE(920090),                 //BATTERY_END_LX44(バッテリ残量不足/ファイルアップデート/Table化用)
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_PRODUCT_NAME_FOR_FWUPDATE(920091),                     //PRODUCT_NAME_ERROR（カメラプロダクト名が違う）
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_FW_FILE_NAME_FOR_FWUPDATE(920092),                     //FW_FILE_NAME_ERROR(ファイル名が合わない)
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_FW_FILE_SIZE_FOR_FWUPDATE(920093),                     //FW_FILE_SIZE_ERROR（APの取得ファイルサイズとカメラの取得したファイルサイズが違う）
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_FW_VERSION_FOR_FWUPDATE(920094),                       //FW_VERSION_UP_ERROR_（これ以上のバージョンの場合）
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_USER_CANCEL_FOR_FWUPDATE(920095),                      //USER_CANCEL（ユーザ側のキャンセル処理）
    /**
     * 920096 is the FWUPDATE_STATE_NG entry with no reason word and no trailing comment.
     */
    ERROR_FAIL_CAMERA_FWUPDATE_STATE_NG_FOR_FWUPDATE(920096),
    ERROR_FAIL_EXECUTION_FWUPDATE_FOR_FWUPDATE(920097),                                        //アップデート実行要求（EXECUTE_FW_UPDATE）に失敗した場
    ERROR_FAIL_TRANSFER_FWFILE_FOR_FWUPDATE(920098),                                           //ファイル転送失敗
    /**
     * 920099 to 920103 carry the _FOR_AUTO_TRANSFER suffix.
     */
    ERROR_DISCONNECT_CAMERA_FOR_AUTO_TRANSFER(920099),                                          //カメラとの接続が切断された
    ERROR_FAIL_RECEIVE_IMAGE_FOR_AUTO_TRANSFER(920100),                                         // 受信エラー
    ERROR_INVALID_RECEIVED_DATA_FOR_AUTO_TRANSFER(920101),                                      //オート転送 正常なデータが受信できない場合
    ERROR_FAIL_LACK_OF_STORAGE_FOR_AUTO_TRANSFER(920102),   //メモリ不足場合// 容量不足
    ERROR_FAIL_SAVE_IMAGE_FOR_AUTO_TRANSFER(920103),                                            //画像データ保存失敗
    /**
     * 920104 to 920116 name network failures per screen or per upload kind. 920115 and 920116 sit
     * beside the upload failures 920113 and 920114.
     */
    ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_TIME_LINE(920104),                             //１日分のデータ取得エラー
    ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_TIME_LINE_DETAIL(920105),                     //データ取得エラー
    ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_TIME_LINE_DETAIL_MAP(920106),                 //地図使用データ取得エラー
    ERROR_FAIL_DATA_ACQUISITION_FROM_NETWORK_FOR_ACTIVITY(920107),                             //アクティビティデータ取得エラー
    ERROR_FAIL_DATA_UPDATE_FROM_NETWORK_FOR_TIME_LINE_DETAIL_EDIT(920108),                     //データ更新エラー
    ERROR_FAIL_CHANGE_NAME_FROM_NETWORK(920109),                                                //ユーザー名変更失敗
    ERROR_FAIL_DELETE_ACCOUNT_FROM_NETWORK(920110),                                             //アカウント削除失敗
    ERROR_FAIL_LINKAGE_ACCOUNT_FROM_NETWORK(920111),                                            //アカウント連携失敗
    ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK(920112),                                             //ログアウト失敗
    ERROR_FAIL_UPLOAD_XLOG_FROM_NETWORK(920113),                                                //X-Logアップロード失敗
    ERROR_FAIL_UPLOAD_THUMBNAIL_FROM_NETWORK(920114),                                           //サムネイルアップロード失敗
    ERROR_FAIL_UPLOAD_XLOG_SERVER_SETTING(920115),                                               // X-Log壊れている or 件数が上限を超えている
    ERROR_FAIL_UPLOAD_THUMBNAIL_SERVER_SETTING(920116),                                         //サムネイル拡張子が対応外 or サイズが上限を超えている
    /**
     * 920117 to 920128 reuse server error names with a screen suffix appended, as with
     * GETGPS_NOTEXIST_ON_UID at 920120 and 920121. The doubled suffix in this name is used as
     * written.
     */
    ERROR_GETTIMELINE_TIMELINE_NOTEXIST_ON_UID_FOR_TIME_LINE_FOR_TIME_LINE(920117),//DBにタイムラインが無い
    ERROR_GETDAYLYTZACTIVITY_NOTEXIST_ON_UID_FOR_DAILY_ACTIVITY_FOR_TIME_LINE_DETAIL(920118),//DBにデイリーアクティビティが無い
    ERROR_GETGPS_NOTEXIST_ON_UID_FOR_TIME_LINE_DETAIL(920120),
    ERROR_GETGPS_NOTEXIST_ON_UID_FOR_TIME_LINE_DETAIL_MAP(920121),
    ERROR_SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID_FOR_TIME_LINE_DETAIL_EDIT(920122),
    ERROR_SETTHUMBNAIL_INVALID_FILE_FOR_TIME_LINE_DETAIL_EDIT(920123),
    ERROR_SETTHUMBNAIL_STORE_FILE_FOR_TIME_LINE_DETAIL_EDIT(920124),
    ERROR_FAIL_CREATE_THUMBNAIL_FOR_TIME_LINE_DETAIL_EDIT(920125),
    ERROR_SETDAYLYTZACTIVITY_NOTEXIST_ON_UID_FOR_TIME_LINE_DETAIL_EDIT(920126),
    ERROR_DELGPS_NOTEXIST_ON_UID_FOR_TIME_LINE_DETAIL_EDIT(920127),
    ERROR_DELDAYLYTZACTIVITY_NOTEXIST_DAYLYACTIVITY_ON_UID_FOR_TIME_LINE_DETAIL_EDIT(920128),
    /**
     * 920129 to 920134 carry _FOR_XLOG_UPLOAD, and their stems match the server errors listed
     * under X_LOG_UPLOAD in X_APP_SERVER_LINKAGE_WORD. toStringErrorCode does not convert them.
     */
    ERROR_XLOG_PRESIGNED_URL_FOR_XLOG_UPLOAD(920129),//サーバから受け取った事前署名 URLにアップロードが失敗した
    ERROR_REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ_FOR_XLOG_UPLOAD(920131),//DBにデイリーアクティビティが無い
    ERROR_REGTHUMBNAIL_REGISTED_THUMBNAIL_FOR_XLOG_UPLOAD(920132),//サムネイル登録済み
    ERROR_REGTHUMBNAIL_STORE_FILE_FOR_XLOG_UPLOAD(920134),
    /**
     * 920135 to 920145 are authentication failures, one per operation. 920339, 920362, 920372 and
     * 920381 later add more with the same stem.
     */
    ERROR_FAIL_CERTIFICATION_FOR_TIME_LINE(920135),         //Aws認証失敗（タイムライン）
    ERROR_FAIL_CERTIFICATION_FOR_TIME_LINE_DETAIL(920136),  //Aws認証失敗（データ取得）
    ERROR_FAIL_CERTIFICATION_FOR_TIME_LINE_DETAIL_EDIT(920137),//Aws認証失敗（データ更新）
    ERROR_FAIL_CERTIFICATION_FOR_TIME_LINE_DETAIL_MAP(920138),//Aws認証失敗（地図使用データ取得）
    ERROR_FAIL_CERTIFICATION_FOR_ACTIVITY(920139),          //Aws認証失敗 (アクティビティデータ取得)
    ERROR_FAIL_CERTIFICATION_FOR_CHANGE_NAME(920140),       //Aws認証失敗　（ユーザー名変更）
    ERROR_FAIL_CERTIFICATION_FOR_DELETE_ACCOUNT(920141),    //Aws認証失敗（アカウント削除）
    ERROR_FAIL_CERTIFICATION_FOR_LINKAGE_ACCOUNT(920142),   //Aws認証失敗（アカウント連携）
    ERROR_FAIL_CERTIFICATION_FOR_LOGOUT_ACCOUNT(920143),    //Aws認証失敗（ログアウト）
    ERROR_FAIL_CERTIFICATION_FOR_UPLOAD_XLOG(920144),       //Aws認証失敗（X-Log更新）
    ERROR_FAIL_CERTIFICATION_FOR_UPLOAD_THUMBNAIL(920145),  //Aws認証失敗（サムネイル更新）
    ERROR_INCORRECT_INPUT_PARAMETER_FOR_UPLOAD_XLOG(920146),          //X-Log更新時の不正なデータ
    ERROR_INCORRECT_INPUT_PARAMETER_FOR_UPLOAD_THUMBNAIL(920147),            //サムネイル更新時の不正なデータ
    /**
     * 920148 and 920149 share the same trailing text but hold distinct values.
     */
    ERROR_NOT_EXIST_USER(920148),                                               //ユーザーが存在しない→ログアウト
    ERROR_NOT_EXIST_USER_FOR_SERVER_COOPERATION(920149),//ユーザーが存在しない→ログアウト
    ERROR_NOT_GET_FILM_SIMULATION_IMAGE(920150),                                //フィルムシミュレーションの画像が取得できない場合
    ERROR_UNAUTHORIZED_PHOTO_ACCESS(920151),                                            //権限のない写真にアクセスした場合
    ERROR_NOT_GET_PRODUCT_IMAGE(920152),                                        //商品画像が取得できない場合
    ERROR_NOT_EXIST_DATE_CAMERA_ROLL(920153),                                   //指定年月に該当する最初の日付が見つからない場合
    ERROR_NOT_EXIST_WALK_THROUGH_ILLUSTRATION(920154),                          //ウォークスルー時のイラストが取得できない場合
    /**
     * 920155 and 920156 are bad-URL codes. 920325 and 920345 below follow the same
     * ERROR_BAD_URL_FOR_ stem.
     */
    ERROR_BAD_URL_FOR_SUPPORT_QA(920155),                   //QAサポート_QA時のURLが不正の場合
    ERROR_BAD_URL_FOR_SUPPORT_INQUIRY(920156),              //QAサポート_問い合わせ時のURLが不正の場合
    ERROR_FAIL_DELETE_ACCOUNT(920157),                                                          //アカウント削除に失敗
    ERROR_FAIL_LOGOUT(920158),                                                                  //ログアウトに失敗
    /**
     * 920160 to 920166 cover backup file download, save and upload. Upload failure alone is split
     * into five values, 920162 to 920166.
     */
    ERROR_FAIL_DOWNLOAD_BACKUP_DATA(920160),                                                    //バックアップファイルダウンロード失敗
    ERROR_FAIL_SAVE_BACKUP_DATA(920161),                                                        //リストアファイルの保存失敗
    ERROR_FAIL_UPLOAD_BACKUP_DATA_SERVER_ERROR(920162),                                         //バックアップ失敗:サーバーエラー場
    ERROR_FAIL_UPLOAD_BACKUP_DATA_DISCONNECT_NETWORK(920163),                                  //バックアップ失敗:ネットワークと接続が切れた場合
    ERROR_FAIL_UPLOAD_BACKUP_DATA_LACK_OF_STORAGE_GOOGLE_DRIVE(920164),                        //バックアップ失敗:GoogleDrive容量不足場
    ERROR_FAIL_UPLOAD_BACKUP_DATA_SIGN_ERROR(920165),                                           //バックアップ失敗:サイン情報不正場
    ERROR_FAIL_UPLOAD_BACKUP_DATA_OTHER_ERROR(920166),                                          //バックアップ失敗:未実装のエラー
    /**
     * 920167 to 920177 concern camera image info and downloads. The read, write, save, server,
     * 429, non-429, download, network and two initialisation codes reappear for equipment at
     * 920309 to 920318.
     */
    ERROR_FAIL_READ_LOCAL_CAMERA_INFO(920167),                                                      //カメライメージ情報読み込み失敗
    ERROR_NOT_EXIST_DEFAULT_CAMERA_IMAGE_AND_MOVIE(920168),                                         //デフォルトカメライメージ動画ファイルが存在しない場合
    ERROR_FAIL_WRITE_LOCAL_CAMERA_INFO(920169),                                                     //カメライメージ情報書き込み失敗
    ERROR_FAIL_SAVE_LOCAL_CAMERA_IMAGE_AND_MOVIE(920170),                                           //カメライメージ動画ファイル保存失敗
    ERROR_FAIL_SERVER_CONNECT_GET_CAMERA_INFO(920171),                                              //サーバ接続失敗（カメライメージ情報取得）
    ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_429(920172),                                           //サーバ接続失敗（HTTPResponse429）
    ERROR_FAIL_SERVER_CONNECT_HTTPRESPONSE_WITHOUT_429(920173),                                   //サーバ接続失敗（HTTPResponseOther）
    ERROR_FAIL_DOWNLOAD_CAMERA_IMAGE_AND_MOVIE(920174),                                             //カメライメージ動画ファイルダウンロード失敗
    ERROR_FAIL_CONNECT_NETWORK(920175),                                                             //インターネット接続失敗
    ERROR_FAIL_INITIALIZE_LOCAL_CAMERA_INFO(920176),                                                //カメライメージ情報初期化失敗
    ERROR_FAIL_INITIALIZE_LOCAL_DOWNLOAD_FOLDER(920177),                                            //カメライメージダウンロードフォルダ初期化失敗
    /**
     * 920178 to 920180 are log-download request codes.
     */
    ERROR_LOGDOWNLOAD_TARGET_YEAR_NOT_EXIST(920178),                                            //ログダウンロード対象年が存在しない
    ERROR_LOGDOWNLOAD_SAME_REQUEST_PROCESSING(920179),                                          //ログダウンロードが重複して行われている場合
    ERROR_LOGDOWNLOADUID_NOT_EXIST(920180),                                                     //ログダウンロードリクエストが存在しない場合
    /**
     * 920181 to 920184 are thumbnail and map-pin lookup codes, declared after the log-download
     * group.
     */
    ERROR_GET_THUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID(920181),   //timeuid でデイリーアクティビティ情報が取得できない
    ERROR_GET_THUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ(920182), //Exifの timezone_localtime 情報が存在しない
    ERROR_REGTHUMBNAIL_INVALID_FILE(920183),                     //画像ファイルが不正
    ERROR_GETGPS_NOTEXIST_ON_MARKERLIST_FOR_TIME_LINE_DETAIL_MAP(920184), //ピンの情報が存在しない場合

    ERROR_CREATE_MANUAL_TIMELINE_CARD_EXISTS(920186),//手動でのタイムラインカード作成画面にてタイムラインカードが存在した場合

    /**
     * 920187 and 920190 both concern backup download through Google Drive. The busy codes 920188
     * and 920189 are declared between them.
     */
    ERROR_BACKUP_DATA_DOWNLOAD_FAIL_LAUNCH_GOOGLE_DRIVE_APP(920187),                             //バックアップファイルダウンロード失敗:GoogleDrive起動時に失敗した場合
    ERROR_ERROR_BACKUP_BUSY(920188),        //Backup時にBUSY
    ERROR_ERROR_RESTORE_BUSY(920189),       //restore時のbusy
    ERROR_BACKUP_DATA_DOWNLOAD_FAIL_UPLOAD_GOOGLE_DRIVE(920190),     //バックアップファイルダウンロード失敗:GoogleDriveアップロードが正常に完了しなかった場合
    /**
     * 920191 to 920204 are image resize and IPTC codes, declared out of numeric order: 920200 to
     * 920203 come before 920198, 920199 and 920204.
     */
    ERROR_FAIL_APPLY_IMAGE_RESIZE_RATE(920191), // SET_IMAGE_RESIZE_RATE実行失敗(APPLY)
    ERROR_FAIL_APPLY_IPTC_SETTING(920192), // 取り込みIPTC設定反映失敗
    ERROR_IPTC_SETTING_INVALID(920193), // IPTC設定不正
    ERROR_IPTC_BACKUP_BUSY(920194),     //IPTC_BACKUP時にBUSY
    ERROR_IPTC_INFO_DECOMPRESS(920195),     //IPTCインフォが圧縮してある
    ERROR_IPTC_INFO_CONVERSION_OR_COMPRESS(920196),     //IPTCインフォが変換OR圧縮で失敗
    ERROR_IPTC_INFO_LACK_OF_STORAGE(920197),    //IPTCインフォ メモリ不足
    ERROR_IPTC_INFO_PROFILE_DELETE(920200),    //IPTCインフォ Profile削除失敗
    ERROR_IPTC_INFO_PROFILE_DELETE_NOTEXIST(920201),    //IPTCインフォ ProfileにIPTCがない
    ERROR_IPTC_INFO_PROFILE_XMP_READ(920202),    //IPTCインフォ XMPファイル読込失敗
    ERROR_IPTC_INFO_PROFILE_XMP_WRITE(920203),    //IPTCインフォ XMPファイル書込失敗
    /**
     * 920198 and 920199 continue the ERROR_NOT_LAUNCH_AP_* group started at 920013.
     */
    ERROR_NOT_LAUNCH_AP_IMAGE_NOT_TRANSFERRED(920198),            //転送待ち画像あり何かしらの処理中
    ERROR_NOT_LAUNCH_AP_USING_FRAME_IO(920199),                                     //FRAME.ioクリック後
    ERROR_IPTC_GET_CAMERA_PROFILE(920204),    //IPTCインフォ Profile取得失敗


    /**
     * 920301 to 920305 are automatic firmware update codes. The separate manual update group sits
     * at 920083 to 920098.
     */
    ERROR_AUTO_FWUPDATE_DOWNLOAD(920301),                                          //ネットワーク回線がオフライン場合
    ERROR_AUTO_FWUPDATE_DOWNLOAD_FILE(920302),                                      //ファイルのダウンロードに失敗
    ERROR_COMPRESS_AUTO_FWUPDATE_DOWNLOAD(920303),                                     //圧縮に失敗
    ERROR_LACK_OF_STRAGE_AUTO_FWUPDATE_DOWNLOAD(920304),                                //容量不足
    ERROR_AUTO_FWUPDATE_TRANSFER(920305),                                          //転送失敗
    /**
     * 920306 and 920307 describe one capacity condition as two values, so the code itself selects
     * the toast or dialog variant.
     */
    ERROR_DB_CAPACITY_TOAST(920306),                                          //容量不足(トースト)
    ERROR_DB_CAPACITY_DIALOG(920307),                                          //容量不足(ダイアログ)
    ERROR_DB_UNEXPECTED_DIALOG(920308),                                          //予期しないエラー(ダイアログ)

    /**
     * 920309 to 920318 mirror the camera-info codes 920167 to 920177.
     */
    ERROR_FAIL_READ_LOCAL_EQUIPMENT_INFO(920309),                          //機材情報読み込み失敗
    ERROR_FAIL_WRITE_LOCAL_EQUIPMENT_INFO(920310),                          //機材情報保存失敗
    ERROR_FAIL_SAVE_LOCAL_EQUIPMENT_IMAGE(920311),                          //機材情報画像保存失敗
    ERROR_FAIL_SERVER_CONNECT_GET_EQUIPMENT_INFO(920312),                          //サーバ接続失敗（機材情報取得）
    ERROR_FAIL_SERVER_CONNECT_EQUIPMENT_HTTPRESPONSE_429(920313),                   //サーバ接続失敗（HTTPResponse429）
    ERROR_FAIL_SERVER_CONNECT_EQUIPMENT_HTTPRESPONSE_WITHOUT_429(920314),           //サーバ接続失敗（HTTPResponseOther）
    ERROR_FAIL_DOWNLOAD_EQUIPMENT_IMAGE(920315),                                    //機材情報画像ダウンロード失敗
    ERROR_FAIL_CONNECT_EQUIPMENT_NETWORK(920316),                                   //インターネット接続失敗
    ERROR_FAIL_INITIALIZE_LOCAL_EQUIPMENT_INFO(920317),                             //機材情報初期化失敗
    ERROR_FAIL_INITIALIZE_LOCAL_EQUIPMENT_DOWNLOAD_FOLDER(920318),                  //機材画像ダウンロードフォルダ初期化失敗
    /**
     * 920319 to 920323 are vital-file codes covering camera state, read and save failures.
     */
    ERROR_FAIL_VITAL_FILE_CAMERA_BUSY(920319),                                      //カメラビジーの場合
    ERROR_FAIL_VITAL_FILE_CAMERA_AVAILABILITY(920320),                              //未接続または未対応カメラの場合
    ERROR_FAIL_READ_VITAL_FILE(920321),                                             //ファイル読み込み失敗
    ERROR_FAIL_SAVE_CAPACITY_VITAL_FILE(920322),                                    //容量不足保存失敗
    ERROR_FAIL_SAVE_VITAL_FILE(920323),                                             //ファイル保存失敗
    /**
     * Apart from INFORMATION, this is the only constant whose name lacks the ERROR_ prefix. Its
     * value 920324 still follows the 9203xx sequence.
     */
    NOT_EXIST_VITAL_PRIVACY_POLICY_HTML(920324),                                    // アプリ起動時にプライバシーポリシーを取得してくることができない場

    ERROR_BAD_URL_FOR_MAINTENANCE(920325),                                          //メーターナンス時のURLが不正の場合

    ERROR_NOT_CONNECT_NETWORK_VITAL(920326),                                        //機材データ 未接続地域の場合

    /**
     * 920327, 920328 and 920331 are Google Drive codes for launch, equipment upload and download.
     * 920329 between them is a data-format code.
     */
    ERROR_FAIL_LAUNCH_GOOGLE_DRIVE_APP(920327),                                                         //GoogleDrive 起動失敗

    ERROR_FAIL_EQUIPMENT_DATA_UPLOAD_GOOGLE_DRIVE(920328),                                             //機材データGoogleDriveへのアップロード失敗

    ERROR_FAIL_EQUIPMENT_DATA_FORMAT(920329),                                                           //機材データ フォーマット不正

    ERROR_FAIL_EQUIPMENT_DATA_DOWNLOAD_GOOGLE_DRIVE(920331),                                           //機材データGoogleDriveからのダウンロード失敗

    /**
     * 920346 to 920350 are declared before 920338 to 920345, so ordinal order and numeric order
     * disagree here.
     */
    ERROR_PRINTS_GIFTS_PREVIEW_URL(920346),                                                         //商品ダウンロード不正
    ERROR_PRINTS_GIFTS_FAIL_UPLOAD_UNEXPECTED(920347),                                              //プレゼント失敗:予期しないエラー
    ERROR_PRINTS_GIFTS_FAIL_UPLOAD_CATEGORY(920348),                                                //プレゼント失敗:商品カテゴリ2のエラー
    ERROR_PRINTS_GIFTS_FAIL_UPLOAD_RECOMMEND_ID(920349),                                            //プレゼント失敗:おすすめIDのエラー
    ERROR_PRINTS_GIFTS_FAIL_UPLOAD_PRESIGNED_URL(920350),                                           //プレゼント失敗:presigned_urlのエラー

    /**
     * 920338 to 920344 concern account integration and user status. 920345 follows as a bad-URL
     * code.
     */
    ERROR_FAIL_INTEGRATION_ACCOUNT_FROM_NETWORK(920338),                //アカウント統合失敗

    ERROR_FAIL_CERTIFICATION_FOR_INTEGRATION_ACCOUNT(920339),           //Aws認証失敗（アカウント統合）

    ERROR_FAIL_INTEGRATION_RECEPTION_ACCOUNT(920340),                   //アカウント統合不受理
    ERROR_FAIL_GET_USER_STATUS_FROM_NETWORK(920341),                    //ユーザーステータス取得失敗

    ERROR_FAIL_GET_USER_STATUS_FOR_INTEGRATION_ACCOUNT(920342),         //Aws認証失敗（ユーザーステータス）

    ERROR_FAIL_GET_USER_STATUS_SERVER_ENVIRONMENT(920343),              //サーバ接続失敗（ユーザーステータス）
    ERROR_FAIL_RUNNING_ACCOUNT_INTEGRATION(920344),                     //アカウント統合処理失敗

    ERROR_BAD_URL_FOR_CONFIGURATION_RELEASE_NOTES(920345),              //リリースノート表示時のURLが不正の場合

    /**
     * 920351 and 920352 cover writing and initialising filter info.
     */
    ERROR_FAIL_WRITE_LOCAL_FILTER_INFO(920351),                           //フィルター情報保存失敗

    ERROR_FAIL_INITIALIZE_LOCAL_FILTER_INFO(920352),                        //フィルター情報ダウンロードフォルダ初期化失敗

    /**
     * 920353 and 920354 split server failures on HTTP 429, in the same way as 920172 and 920173
     * and as 920313 and 920314.
     */
    ERROR_FILTER_INFO_SERVER_CONNECT_HTTP_RESPONSE_THROTTLED(920353),                        //フィルター情報サーバ接続失敗（HTTPResponse429）
    ERROR_FILTER_INFO_SERVER_CONNECT_HTTP_RESPONSE_NOT_THROTTLED(920354),                    //フィルター情報サーバ接続失敗（HTTPResponseOther）



    ERROR_CREATEUSER_FACEBOOK_ACCOUNT(920357), //Facebookアカウントがすでに登録されている

    ERROR_FAIL_INSTALL_NOT_FOUND_HTML(920358), //Install時に必要画面遷移（HTMLコード取得に失敗した）

    ERROR_COMMON_CANNOT_CREATE_AND_MODIFY_MOVING(920359), //動画の場合、タイムラインデータの作成が出来ない場合

    ERROR_COMMON_NEED_LOGIN(920360), //ログインユーザーがないのにAPI処理をコールした場合

    ERROR_FAIL_CHANGE_ANALYTICS_UID_FROM_NETWORK(920361), //アナリティクス関するユーザーIDデータ更新失敗

    ERROR_FAIL_CERTIFICATION_FOR_CHANGE_ANALYTICS_UID(920362), //Aws認証失敗 (アナリティクス関するユーザーIDデータ更新)

    ERROR_FAIL_IMG_SUBJECT_ANALYSIS(920363), // 被写体分析失敗

    ERROR_FAIL_DELETE_CAMERA_SETTING(920364), //カメラ設定の削除に失敗

    ERROR_FAIL_DELETE_IPTC_DATA(920365), //IPTCデータの削除に失敗

    ERROR_FAIL_DELETE_DB_IN_APP(920366), //アプリ内でのDBの削除に失敗（精緻化）

    /**
     * 920367 is the edit-screen counterpart of 700045 and follows the naming of 920122 to 920128.
     */
    ERROR_DELTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID_FOR_TIME_LINE_DETAIL_EDIT(920367),

    /**
     * 920370 to 920372 are export/import network, unexpected and authentication codes. The name of
     * 920372 repeats ERROR_ and is used as written.
     */
    ERROR_FAIL_EXPORT_IMPORT_FROM_NETWORK(920370), //データ書き出し受信に失敗しました

    ERROR_FAIL_EXPORT_IMPORT_UNEXPECTED(920371), // データ書き出し受信予期しないエラーが発生しました

    ERROR_ERROR_FAIL_CERTIFICATION_FOR_EXPORT_IMPORT(920372), //Aws認証失敗 (データ書き出し)

    /**
     * 920373 to 920376 are import-refusal and cancel codes. 920373 has no trailing comment.
     */
    ERROR_CANNOT_IMPORT_BY_USER(920373),

    ERROR_CANNOT_IMPORT_BY_USER_MOVING(920374), //動画の場合、画像の書き出しが出来ない場合

    ERROR_CANNOT_IMPORT_SAME_FILE(920375), //同一　ファイルをインポートしようとした場合

    ERROR_CANNOT_CANCEL_IMPORT(920376), // 画像の読み込みがキャンセル

    /**
     * 920379 to 920381 close the enum. They split into network, unexpected and authentication,
     * like 920370 to 920372.
     */
    ERROR_FAIL_SUBJECT_ANALYTICS_FROM_NETWORK(920379), // 被写体分析時の受信失敗
    ERROR_FAIL_SUBJECT_ANALYTICS_UNEXPECTED(920380), // 被写体分析時の予期しないエラー
    ERROR_FAIL_CERTIFICATION_FOR_SUBJECT_ANALYTICS(920381), //Aws認証失敗 （被写体分析時）

    /**
     * The semicolon ends the constant list. Kotlin requires it before an enum declares members
     * such as toStringErrorCode.
     */
    ; //End

    /**
     * Returns the server-side code for this constant through a when over this. Eleven constants
     * have branches, and the else branch gives an empty string for all others. For example,
     * ERROR_HTTP_STATUS_THROTTLED (901002) yields
     * X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue, while ERROR_COMMON_DB_READ (700008)
     * yields an empty string even though X_APP_SERVER_ERROR has a constant of that name.
     */
    fun toStringErrorCode() = when (this) {
        // Of the values these branches produce, eight appear in TL_FAILURE_OCCURRED_CODE_LIST.
        // HTTP_STATUS_UNAUTHORIZED, HTTP_STATUS_OTHER and AWS_AMPLIFY_APIERROR_NETWORKERROR do
        // not, so membership holds for THROTTLED but not for UNAUTHORIZED.
        ERROR_HTTP_STATUS_UNAUTHORIZED -> X_APP_SERVER_ERROR.HTTP_STATUS_UNAUTHORIZED.rawValue                        //X-APP_HTTP_STATUS_UNAUTHORIZED
        ERROR_HTTP_STATUS_THROTTLED -> X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue                              //X-APP_HTTP_STATUS_THROTTLED
        ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED -> X_APP_SERVER_ERROR.HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue  //X-APP_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED
        ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND -> X_APP_SERVER_ERROR.HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue                  //X-APP_HTTP_STATUS_RESOURCE_NOT_FOUND
        ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS -> X_APP_SERVER_ERROR.HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue              //X-APP_HTTP_STATUS_BAD_REQUEST_PARAMETERS
        ERROR_HTTP_STATUS_REQUEST_TOO_LARGE -> X_APP_SERVER_ERROR.HTTP_STATUS_REQUEST_TOO_LARGE.rawValue                   //X-APP_HTTP_STATUS_REQUEST_TOO_LARGE
        ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR -> X_APP_SERVER_ERROR.HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue             //X-APP_HTTP_STATUS_API_CONFIGURATION_ERROR
        ERROR_HTTP_STATUS_INTEGRATION_FAILURE -> X_APP_SERVER_ERROR.HTTP_STATUS_INTEGRATION_FAILURE.rawValue                 //X-APP_HTTP_STATUS_INTEGRATION_FAILURE
        // HTTP_STATUS_OTHER converts like its neighbours despite lacking a trailing comment. Its
        // converted value is absent from TL_FAILURE_OCCURRED_CODE_LIST.
        ERROR_HTTP_STATUS_OTHER -> X_APP_SERVER_ERROR.HTTP_STATUS_OTHER.rawValue
        ERROR_HTTP_STATUS_SERVER_FILTERED -> X_APP_SERVER_ERROR.HTTP_STATUS_SERVER_FILTERED.rawValue                      //X-APP_HTTP_STATUS_SERVER_FILTERED

        // This is the only branch outside the 9010xx range. 0x00061A86, that is 400006, converts
        // here, while its siblings 400015 and 400029 fall to else.
        ERROR_AWS_AMPLIFY_APIERROR_NETWORKERROR -> X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue                                 //AWS_AMPLIFY_APIERROR_NETWORKERROR
        else -> ""
    }

}

/**
 * エラーコードの日本語文字列定義
 */
val X_APP_SERVER_LINKAGE_WORD = mapOf(
    // 共通
    X_APP_SERVER_LINKAGE_FUNCTION.COMMON to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTENOUGH to "", // 入力項目が不足
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER to "", // ユーザーＩＤに該当するユーザーが存在しない
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_LANGID to "", // 言語ＩＤの指定に誤りがある
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_FORMAT to "", // 入力内容が無効(形式、範囲)
        X_APP_SERVER_ERROR.COMMON_TASK_RUN to "", // 共通の処理の内部エラー
        X_APP_SERVER_ERROR.COMMON_DB_CONNECTION to "", // DB 接続エラー
        X_APP_SERVER_ERROR.COMMON_DB_CREATE to "", // DB 登録エラー
        X_APP_SERVER_ERROR.COMMON_DB_READ to "", // DB 読み出しエラー
        X_APP_SERVER_ERROR.COMMON_DB_UPDATE to "", // DB 更新エラー
        X_APP_SERVER_ERROR.COMMON_SETTING_READ to "", // 設定読み出しエラー
        X_APP_SERVER_ERROR.COMMON_SETTING_ITEM to "", // 設定項目の値誤り
        X_APP_SERVER_ERROR.COMMON_TOKEN_INVALID to "", // TOKEN不正
        X_APP_SERVER_ERROR.COMMON_UNEXPECTED to "" // 想定外のエラー
    ),
    // ログ登録
    X_APP_SERVER_LINKAGE_FUNCTION.X_LOG_UPLOAD to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_DB_CONNECTION to "", // DB 接続エラー
        X_APP_SERVER_ERROR.XLOG_PRESIGNED_URL to "", // ログファイルの事前署名付きURL取得に失敗した
        X_APP_SERVER_ERROR.REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID to "", // 指定された uid では dailyTZActivity がみつからない
        X_APP_SERVER_ERROR.REGTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_DAYTZ to "", // 指定された uid, dayTZ では dailyTZActivity がみつからない
        X_APP_SERVER_ERROR.REGTHUMBNAIL_REGISTED_THUMBNAIL to "", // 同一 thumbnail を書こうとした
        X_APP_SERVER_ERROR.REGTHUMBNAIL_STORE_FILE to "" // DB 情報更新済みだが、サーバ側のファイル書き込み失敗
    ),
    // タイムライン
    X_APP_SERVER_LINKAGE_FUNCTION.TIMELINE to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.GETGPS_NOTEXIST_ON_UID to "", // 指定された uid では gps がみつからない
        X_APP_SERVER_ERROR.GETTIMELINE_INPUTPARAM_TIMELINETYPE to "", // timelineType の指定に誤りがある
        X_APP_SERVER_ERROR.GETTIMELINE_TIMELINE_NOTEXIST_ON_UID to "", // 指定された uid では dailyTZActivity がみつからない
        X_APP_SERVER_ERROR.GETTIMELINE_TIMELINE_INVALID_UID_TYPE to "", // uid の種別に誤りがある
    ),
    // タイムライン詳細
    X_APP_SERVER_LINKAGE_FUNCTION.TIMELINE_DETAIL to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER to "" // ユーザーＩＤに該当するユーザーが存在しない
    ),
    // タイムライン詳細(編集)
    X_APP_SERVER_LINKAGE_FUNCTION.TIMELINE_DETAIL_EDIT to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER to "", // ユーザーＩＤに該当するユーザーが存在しない
        X_APP_SERVER_ERROR.SETDAILYTZACTIVITY_NOTEXIST_ON_UID to "", // 指定された uid では dailyTZActivity がみつからない
        X_APP_SERVER_ERROR.SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID to "", // 指定された uid では dailyTZActivity がみつからない
        X_APP_SERVER_ERROR.SETTHUMBNAIL_INVALID_FILE to "", // ファイルが無効
        X_APP_SERVER_ERROR.SETTHUMBNAIL_STORE_FILE to "", // ファイル保存に失敗
        X_APP_SERVER_ERROR.DELDAYLYTZACTIVITY_NOTEXIST_DAYLYACTIVITY_ON_UID to "", // 指定された uid では dailyTZActivity がみつからない
        X_APP_SERVER_ERROR.DELGPS_NOTEXIST_ON_UID to "", // 指定された uid では GPSがみつからない
        X_APP_SERVER_ERROR.TIMELINEDETAILEDIT_DAILYACTIVITY_UPDATE to "", // DailyTZActivityの更新エラー
        X_APP_SERVER_ERROR.TIMELINEDETAILEDIT_ACTIVITY_THUMBNAIL_UPDATE to "" // アクティビティのサムネイル更新エラー
    ),
    // タイムライン詳細(地図)
    X_APP_SERVER_LINKAGE_FUNCTION.TIMELINE_DETAIL_MAP to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER to "" // ユーザーＩＤに該当するユーザーが存在しない
    ),
    // アクティビティ
    X_APP_SERVER_LINKAGE_FUNCTION.ACTIVITY to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER to "" // ユーザーＩＤに該当するユーザーが存在しない
    ),
    // ユーザー名変更
    X_APP_SERVER_LINKAGE_FUNCTION.CHANGE_USER_NAME to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER to "" // ユーザーＩＤに該当するユーザーが存在しない
    ),
    // アカウント削除
    X_APP_SERVER_LINKAGE_FUNCTION.DELETE_ACCOUNT to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER to "" // ユーザーＩＤに該当するユーザーが存在しない
    ),
    // ログイン
    X_APP_SERVER_LINKAGE_FUNCTION.LOGIN to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER to "" // ユーザーＩＤに該当するユーザーが存在しない
    ),
    // ログアウト
    X_APP_SERVER_LINKAGE_FUNCTION.LOGOUT to mapOf<X_APP_SERVER_ERROR, String>(
        X_APP_SERVER_ERROR.COMMON_INPUTPARAM_NOTEXIST_USER to "" // ユーザーＩＤに該当するユーザーが存在しない
    ),
)

/** システムエラー詳細用フォーマット＿詳細２つのケース */
var SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2 = "[1]:%s\n[2]:%s"

/** システムエラー詳細用フォーマット＿詳細1つのケース */
var SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1 = "[1]:%s"

/**
 * タイムライン処理で障害発生とみなすHTTPステータス系エラーコードリスト
 */
val TL_FAILURE_OCCURRED_CODE_LIST = listOf(
    X_APP_SERVER_ERROR.HTTP_STATUS_THROTTLED.rawValue,
    X_APP_SERVER_ERROR.HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue,
    X_APP_SERVER_ERROR.HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue,
    X_APP_SERVER_ERROR.HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue,
    X_APP_SERVER_ERROR.HTTP_STATUS_REQUEST_TOO_LARGE.rawValue,
    X_APP_SERVER_ERROR.HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue,
    X_APP_SERVER_ERROR.HTTP_STATUS_INTEGRATION_FAILURE.rawValue,
    X_APP_SERVER_ERROR.HTTP_STATUS_SERVER_FILTERED.rawValue,
)

/**
 * Resolves the display text for a server error code, or "" when nothing applies. A null code, or a
 * code matching no X_APP_SERVER_ERROR rawValue, gives "". When the COMMON table holds the error,
 * its text wins if non-empty. When COMMON lacks the error or holds it with an empty string, the
 * lookup falls through to the table for the given function, so a function-specific code such as
 * XLOG_PRESIGNED_URL is found there.
 */
fun getXAppServerLinkageWord(function: X_APP_SERVER_LINKAGE_FUNCTION, errorCode: String?): String {
    // A null errorCode returns at once through the elvis return, before values() is scanned. An
    // empty string gets no special case and goes on to the scan like any other text.
    val errorCodeValue = errorCode ?: return ""

    // The try is an expression. On success it yields the matched constant; on failure the catch
    // returns from the whole function instead of supplying a value.
    val xAppServerError = try {
        // first scans values() in declaration order and returns the earliest constant whose
        // rawValue equals the string, so if two constants shared a rawValue the earlier one would
        // win. With no match it throws NoSuchElementException. The comparison is exact, so a code
        // differing only in case or surrounding spaces does not match.
        X_APP_SERVER_ERROR.values().first { err -> err.rawValue == errorCodeValue }
    } catch (e: Exception) {
        // Catching Exception turns the no-match NoSuchElementException into an empty result. A
        // caller therefore gets the same empty string for an unknown code as for a known code
        // whose stored text is empty.
        return ""
    }

    // 共通文字列
    X_APP_SERVER_LINKAGE_WORD[X_APP_SERVER_LINKAGE_FUNCTION.COMMON]?.let { commonWords ->
        val commonWord = commonWords[xAppServerError]
        // 共通文字列が定義されていればそれを使う
        if (!commonWord.isNullOrEmpty()) return commonWord
    }

    // 機能別文字列
    val errorMeaningWord =
        X_APP_SERVER_LINKAGE_WORD[function]?.get(xAppServerError) ?: return ""
    // The result is the function table's string as stored, and it may itself be empty. For
    // example, COMMON_DB_CONNECTION with X_LOG_UPLOAD is first read from COMMON. Only if that text
    // is empty does the X_LOG_UPLOAD entry apply. A function with no table, or an error missing
    // from that table, has already returned an empty string through the elvis above.
    return errorMeaningWord
}
