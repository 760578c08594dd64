package com.elsadex.xapp.model.common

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
 * its text wins if non-empty. When COMMON lacks the error entirely, the result is "" even if the
 * function's own table defines it, so a function-specific code such as XLOG_PRESIGNED_URL never
 * reaches the per-function lookup. Only an error listed in COMMON with an empty string falls
 * through to the table for the given function.
 */
fun getXAppServerLinkageWord(function: X_APP_SERVER_LINKAGE_FUNCTION, errorCode: String?): String {
    val errorCodeValue = errorCode ?: return ""

    // first throws NoSuchElementException when no rawValue matches; catching it turns an unknown
    // code into "". If two entries shared a rawValue, the one declared first would be chosen.
    val xAppServerError = try {
        X_APP_SERVER_ERROR.values().first { err -> err.rawValue == errorCodeValue }
    } catch (e: Exception) {
        return ""
    }

    // 共通文字列
    X_APP_SERVER_LINKAGE_WORD[X_APP_SERVER_LINKAGE_FUNCTION.COMMON]?.let { commonWords ->
        val commonWord = commonWords[xAppServerError] ?: return ""
        // 共通文字列が定義されていればそれを使う
        if (commonWord.isNotEmpty()) return commonWord
    }

    // 機能別文字列
    val errorMeaningWord =
        X_APP_SERVER_LINKAGE_WORD[function]?.get(xAppServerError) ?: return ""
    // An empty string from the function table is returned as is, so callers receive "" both for
    // unmapped errors and for mapped ones with no text yet.
    return errorMeaningWord
}
