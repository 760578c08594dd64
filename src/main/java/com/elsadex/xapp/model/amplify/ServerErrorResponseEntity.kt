/*
 * Turns a server error code into a display definition that depends on which screen or API call
 * made the request. Each public check method picks a VIEW_ID and takes the error code from its
 * argument. The methods that take a response object return an empty array when no code is present.
 * Otherwise the code goes to checkErrorCode, which looks it up in that VIEW_ID's table inside
 * ServerErrorMapping. A match returns the stored string array: its last element is an
 * X_APP_SERVER_ERROR_TYPE raw value and the one or two before it are code strings. An empty code,
 * a VIEW_ID without a table, or an unlisted code all return NORMAL_SYSTEM_ERROR_FORMAT, so the
 * same server code can give different results on different screens. checkHTTPResponseError and
 * checkRetryErrorCode classify a code against fixed lists without using the tables.
 */
package com.elsadex.xapp.model.amplify

import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.ErrorCode.*
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR.*
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.jsonentity.EncryptionResponse
import com.elsadex.xapp.model.jsonentity.LogDownloadProgressResponseEntity
import com.elsadex.xapp.model.jsonentity.LogDownloadReceptionResponseEntity
import com.elsadex.xapp.model.jsonentity.LogExistsYearResponseEntity
import com.elsadex.xapp.model.jsonentity.MovingDataCancelResponse
import com.elsadex.xapp.model.jsonentity.MovingDataReceptionResponse
import com.elsadex.xapp.model.jsonentity.UserDeleteResponse

/**
 * サーバーエラーレスポンスエラー
 */

class ServerErrorResponseEntity {

    /**
     * Chooses which inner table of ServerErrorMapping checkErrorCode searches. The lookup is keyed
     * on the enum constant itself, not on rawValue, so the numbers 1 to 17 play no part in which
     * table is chosen. They are distinct and ascending. A new constant needs its own table in
     * ServerErrorMapping. Without one, every code looked up with it falls through to
     * NORMAL_SYSTEM_ERROR_FORMAT, the same way XAPP_UPDATE behaves.
     */
    enum class VIEW_ID( var rawValue: Int) {
        /**
         * Table used by checkRegistUserServerResponse. Besides the shared COMMON, HTTP_STATUS and
         * network keys, it is the only table with CREATEUSER_ALREADY_EXISTS,
         * INTEGRATED_RECEPTION_ACCOUNT and CREATEUSER_FACEBOOK_ACCOUNT. The last of these is typed
         * SERVER_CREATEUSER_FACEBOOK_ERROR; the other two are SERVER_NORMAL_ERROR.
         * HTTP_STATUS_UNAUTHORIZED is typed SERVER_REFRESH_TOKEN_ERROR here, as in every table
         * that lists it.
         */
        LOGIN_VIEW(1),                              //ログイン
        /**
         * Its table holds the full set of COMMON input, DB, setting, token, HTTP_STATUS and
         * network keys. Unlike the delete-user and modify tables, it has no COMMON_NEED_LOGIN
         * entry. A COMMON_NEED_LOGIN code looked up here therefore gets
         * NORMAL_SYSTEM_ERROR_FORMAT, typed SERVER_SYSTEM_ERROR, instead of
         * SERVER_NEED_LOGIN_ERROR.
         */
        USER_INFO_SETTING_VIEW_LOGOUT(2),           //ログアウト
        /**
         * Table used by checkDeleteUserResponse. Task, DB, token-invalid and network failures all
         * share one code string typed SERVER_NORMAL_ERROR. COMMON_INPUTPARAM_NOTEXIST_USER is
         * typed SERVER_DELETEUSER_ERROR and COMMON_NEED_LOGIN is typed SERVER_NEED_LOGIN_ERROR.
         * Input, setting and most HTTP_STATUS codes are typed SERVER_SYSTEM_ERROR.
         */
        USER_INFO_SETTING_VIEW_DELETEUSER(3),       //ユーザ削除
        /**
         * Table used by checkUserModifyResponse. It has exactly the same keys as the delete-user
         * table, and every type matches. The only difference is the code string given to task, DB,
         * token-invalid and network failures. Editing one of these two tables does not change the
         * other.
         */
        USER_MODIFY_VIEW(4),                        //ユーザ情報変更
        /**
         * Table used by checkLifeTimeResponse. Task, DB, token-invalid and network failures all
         * share the code string that HTTP_STATUS_THROTTLED also uses, typed SERVER_NORMAL_ERROR.
         * The table has no activity-specific or GPS-specific keys. For example,
         * GETGPS_NOTEXIST_ON_UID falls back to NORMAL_SYSTEM_ERROR_FORMAT here, while the map,
         * detail and timeline tables type it SERVER_DELETEACTIVITY_ERROR.
         */
        ACTIVITY_VIEW(5),                           //アクティビティ
        /**
         * Same key set and values as the ACTIVITY_VIEW table, plus one extra key.
         * GETGPS_NOTEXIST_ON_UID maps to its ErrorCode string typed SERVER_DELETEACTIVITY_ERROR,
         * not to the SERVER_SYSTEM_ERROR fallback.
         */
        TIMELINE_DETAIL_MAP_VIEW(6),                //地図生成
        /**
         * Table used by checkTimelineDetailEditResponse. It is the only table whose entries can
         * hold three strings: two code strings, then the type. COMMON_TASK_RUN, COMMON_DB_READ and
         * HTTP_STATUS_THROTTLED are examples. Keys such as COMMON_INPUTPARAM_FORMAT and
         * HTTP_STATUS_OTHER still hold two strings. Eight HTTP_STATUS keys are typed
         * SERVER_FAILURE_OCCURRED_ERROR rather than SERVER_SYSTEM_ERROR. The table also adds the
         * thumbnail, GPS and daily-activity keys and both COMMON_CANNOT_CREATE_AND_MODIFY
         * variants.
         */
        TIMELINE_DETAIL_EDIT_VIEW(7),               //アクティビティ編集
        /**
         * Table used by checkTimelineDetailResponse. It extends the common set with
         * GETDAYLYTZACTIVITY_NOTEXIST_ON_UID and GETGPS_NOTEXIST_ON_UID, both typed
         * SERVER_DELETEACTIVITY_ERROR. It also adds SERVER_THUMBNAIL_URL_NOT_INCLUDE_USERUID,
         * typed SERVER_SYSTEM_ERROR. Every entry holds two strings.
         */
        TIMELINE_DETAIL_VIEW(8),                    //タイムライン詳細
        /**
         * Table used by checkTimelineResponse. It adds three GETTIMELINE keys to the detail-view
         * set. Among them, GETTIMELINE_TIMELINE_NOTEXIST_ON_UID reuses the throttling code string
         * but is typed SERVER_DELETEACTIVITY_ERROR. It also adds
         * ERROR_CREATE_MANUAL_TIMELINE_CARD_EXISTS as SERVER_NORMAL_ERROR,
         * COMMON_CANNOT_CREATE_AND_MODIFY as SERVER_ACCOUNT_INTEGRATION_ERROR, and the moving
         * variant as SERVER_MOVING_ERROR.
         */
        TIMELINE_VIEW(9),                           //タイムライン側
        /**
         * Table used by checkLogExistsYearResponse. It is short: COMMON_UNEXPECTED, COMMON_DB_READ
         * and network errors share one code string typed SERVER_NORMAL_ERROR. So COMMON_UNEXPECTED
         * is a normal error here, not the system error it is on the screen tables. Keys this table
         * lacks, such as COMMON_TASK_RUN or COMMON_INPUTPARAM_NOTENOUGH, fall back to
         * NORMAL_SYSTEM_ERROR_FORMAT.
         */
        LOG_EXISTSYEAR(10),                         //log存在年取得
        /**
         * Table used by checkReceptionLogDownloadResponse. It extends the EXISTSYEAR set with
         * COMMON_DB_CREATE and COMMON_TASK_RUN. It also adds the two LOGDOWNLOAD codes, which
         * share the COMMON_UNEXPECTED entry. COMMON_CANNOT_CREATE_AND_MODIFY is typed
         * SERVER_ACCOUNT_INTEGRATION_ERROR and its moving variant is typed SERVER_MOVING_ERROR.
         */
        LOG_DOWNLOAD_RECEPTION(11),                 //log事前依頼
        /**
         * Table used by checkGetLogDownloadProgressResponse. It is the EXISTSYEAR set plus
         * LOGDOWNLOADUID_NOT_EXIST, which returns the same two strings as COMMON_UNEXPECTED.
         */
        LOG_DOWNLOAD_PROGRESS(12),                  //log進捗取得
        /**
         * Its table holds only COMMON_DB_READ, mapped to its ErrorCode string and typed
         * SERVER_NORMAL_ERROR. Every other non-empty code passed to checkCameraListResponse gets
         * NORMAL_SYSTEM_ERROR_FORMAT, typed SERVER_SYSTEM_ERROR. This includes
         * HTTP_STATUS_UNAUTHORIZED and network errors.
         */
        CAMERA_LIST(13),                            //カメラ一覧取得
        /**
         * ServerErrorMapping has no table for this constant. Any lookup with it therefore takes
         * the early return in checkErrorCode and gets NORMAL_SYSTEM_ERROR_FORMAT, whatever the
         * code.
         */
        XAPP_UPDATE(14),                            //XAPPバージョンチェック
        /**
         * Table used by checkEquipmentListResponse. It holds the same single COMMON_DB_READ entry
         * as CAMERA_LIST, so both behave identically. Every other code gets the fallback.
         */
        EQUIPMENT_LIST(15),                         //機材リスト
        /**
         * Table shared by checkEncryptionResponse and checkReceptionMovingDataResponse, so one
         * code gives the same entry from either method. Its own keys are
         * ERROR_CANNOT_IMPORT_BY_USER (SERVER_ACCOUNT_INTEGRATION_ERROR),
         * ERROR_CANNOT_IMPORT_BY_USER_MOVING (SERVER_MOVING_ERROR) and
         * ERROR_CANNOT_IMPORT_SAME_FILE (SERVER_NORMAL_ERROR). The table has no COMMON_TASK_RUN
         * entry.
         */
        LOG_UPLOAD(16),                             //ログ登録依頼
        /**
         * Table used by checkCancelMovingDataResponse. It mirrors the common keys of LOG_UPLOAD,
         * with its own code string for DB, throttling and network failures. It drops the three
         * import keys and adds ERROR_CANNOT_CANCEL_IMPORT, typed SERVER_NORMAL_ERROR.
         */
        LOG_UPLOAD_CANCEL(17)                       //ログ登録キャンセル依頼
    }

    /**
     * エラーレスポンス
     */
    companion object {

        // エラー種別未定義の場合はこのエラー種別をセットする
        private var NORMAL_SYSTEM_ERROR_FORMAT = arrayOf(
            ERROR_COMMON_UNEXPECTED.rawValue.toString(),
            X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue
        )

        // <FormatId、<エラー種別,エラーコード、エラー種別>>
        private var ServerErrorMapping: Map<VIEW_ID, Map<String, Array<String>>> = mapOf(
                VIEW_ID.LOGIN_VIEW to mapOf(
                        COMMON_INPUTPARAM_NOTENOUGH.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_NOTENOUGH.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_INPUTPARAM_LANGID.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_LANGID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_FORMAT.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_FORMAT.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_50_02A_T_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CONNECTION.rawValue to
                                arrayOf("_50_02A_T_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_50_02A_T_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_50_02A_T_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_50_02A_T_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_SETTING_READ.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_READ.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_SETTING_ITEM.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_ITEM.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TOKEN_INVALID.rawValue to
                                arrayOf("_50_02A_T_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf(
                                    ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        CREATEUSER_ALREADY_EXISTS.rawValue to
                                arrayOf("_50_02A_T_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to arrayOf(
                                ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to arrayOf(
                                ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_50_02A_T_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        INTEGRATED_RECEPTION_ACCOUNT.rawValue to
                                arrayOf("_50_04J_T1_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        CREATEUSER_FACEBOOK_ACCOUNT.rawValue to
                                arrayOf(
                                    ERROR_CREATEUSER_FACEBOOK_ACCOUNT.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_CREATEUSER_FACEBOOK_ERROR.rawValue),
                        COMMON_CANNOT_CREATE_AND_MODIFY_MOVING.rawValue to
                                arrayOf("_50_04J_T1_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(
                                    ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.USER_INFO_SETTING_VIEW_LOGOUT to mapOf(
                        COMMON_INPUTPARAM_NOTENOUGH.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_NOTENOUGH.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_INPUTPARAM_LANGID.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_LANGID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_FORMAT.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_FORMAT.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_50_04A_T3_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CONNECTION.rawValue to
                                arrayOf("_50_04A_T3_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_50_04A_T3_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_50_04A_T3_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_50_04A_T3_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_SETTING_READ.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_READ.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_SETTING_ITEM.rawValue to
                                arrayOf(ERROR_COMMON_SETTING_ITEM.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TOKEN_INVALID.rawValue to
                                arrayOf("_50_04A_T3_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf(
                                    ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_50_04A_T3_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                ),

                VIEW_ID.USER_INFO_SETTING_VIEW_DELETEUSER to mapOf(
                        COMMON_INPUTPARAM_NOTENOUGH.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_NOTENOUGH.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_INPUTPARAM_LANGID.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_LANGID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_FORMAT.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_FORMAT.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_50_04A_T1_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CONNECTION.rawValue to
                                arrayOf("_50_04A_T1_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_50_04A_T1_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_50_04A_T1_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_50_04A_T1_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_SETTING_READ.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_READ.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_SETTING_ITEM.rawValue to
                                arrayOf(ERROR_COMMON_SETTING_ITEM.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TOKEN_INVALID.rawValue to
                                arrayOf("_50_04A_T1_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf(
                                    ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_50_04A_T1_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.USER_MODIFY_VIEW to mapOf(
                        COMMON_INPUTPARAM_NOTENOUGH.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_NOTENOUGH.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_INPUTPARAM_LANGID.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_LANGID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_FORMAT.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_FORMAT.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_50_04A_T2_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CONNECTION.rawValue to
                                arrayOf("_50_04A_T2_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_50_04A_T2_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_50_04A_T2_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_50_04A_T2_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_SETTING_READ.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_READ.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_SETTING_ITEM.rawValue to
                                arrayOf(ERROR_COMMON_SETTING_ITEM.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TOKEN_INVALID.rawValue to
                                arrayOf("_50_04A_T2_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf(
                                    ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_50_04A_T2_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.ACTIVITY_VIEW to mapOf(
                        COMMON_INPUTPARAM_NOTENOUGH.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_NOTENOUGH.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_INPUTPARAM_LANGID.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_LANGID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_FORMAT.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_FORMAT.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CONNECTION.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_SETTING_READ.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_READ.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_SETTING_ITEM.rawValue to
                                arrayOf(ERROR_COMMON_SETTING_ITEM.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TOKEN_INVALID.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf(
                                    ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.TIMELINE_DETAIL_MAP_VIEW to mapOf(
                        COMMON_INPUTPARAM_NOTENOUGH.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_NOTENOUGH.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_INPUTPARAM_LANGID.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_LANGID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_FORMAT.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_FORMAT.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CONNECTION.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_SETTING_READ.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_READ.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_SETTING_ITEM.rawValue to
                                arrayOf(ERROR_COMMON_SETTING_ITEM.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TOKEN_INVALID.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf(
                                    ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        GETGPS_NOTEXIST_ON_UID.rawValue to
                                arrayOf(
                                    ERROR_GETGPS_NOTEXIST_ON_UID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.TIMELINE_DETAIL_EDIT_VIEW to mapOf(
                        COMMON_INPUTPARAM_NOTENOUGH.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_NOTENOUGH.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                    "_31_07A_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_INPUTPARAM_LANGID.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_LANGID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_FORMAT.rawValue to
                                arrayOf(ERROR_COMMON_INPUTPARAM_FORMAT.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_31_06E_001",
                                        "_31_06E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CONNECTION.rawValue to
                                arrayOf("_31_06E_001",
                                        "_31_06E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_31_06E_001",
                                        "_31_06E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_31_06E_001",
                                        "_31_06E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_31_06E_001",
                                        "_31_06E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_SETTING_READ.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_READ.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_SETTING_ITEM.rawValue to
                                arrayOf(ERROR_COMMON_SETTING_ITEM.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TOKEN_INVALID.rawValue to arrayOf("_31_07B_001",
                                "_31_07B_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf(
                                    ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        SETDAILYTZACTIVITY_NOTEXIST_ON_UID.rawValue to
                                arrayOf(
                                    "_31_06I_001",
                                    "_31_06I_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        DELGPS_NOTEXIST_ON_UID.rawValue to
                                arrayOf(
                                    "_31_06I_001",
                                    "_31_06I_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        DELDAYLYTZACTIVITY_NOTEXIST_DAYLYACTIVITY_ON_UID.rawValue to
                                arrayOf(
                                    "_31_06I_001",
                                    "_31_06I_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID.rawValue to
                                arrayOf(
                                    "_31_06I_001",
                                    "_31_06I_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        SETTHUMBNAIL_STORE_FILE.rawValue to
                                arrayOf(
                                    "_31_06E_001",
                                    "_31_06E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        SETTHUMBNAIL_INVALID_FILE.rawValue to arrayOf(
                                ERROR_SETTHUMBNAIL_INVALID_FILE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_THUMBNAIL_INVALID_FILE_ERROR.rawValue),
                        DELTHUMBNAIL_NOTEXIST_DAILYACTIVITY_ON_UID.rawValue to
                                arrayOf(
                                    "_31_06I_001",
                                    "_31_06I_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        GETDAYLYTZACTIVITY_NOTEXIST_ON_UID.rawValue to
                                arrayOf(
                                    ERROR_GETDAYLYTZACTIVITY_NOTEXIST_ON_UID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        GETGPS_NOTEXIST_ON_UID.rawValue to
                                arrayOf(
                                    ERROR_GETGPS_NOTEXIST_ON_UID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to arrayOf("_31_07B_001",
                                "_31_07B_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to arrayOf("_31_06I_001",
                                "_31_06E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to arrayOf("_31_06I_001",
                                "_31_06E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to arrayOf("_31_06I_001",
                                "_31_06E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to arrayOf("_31_06I_001",
                                "_31_06E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to arrayOf("_31_06I_001",
                                "_31_06E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to arrayOf("_31_06I_001",
                                "_31_06E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to arrayOf("_31_06I_001",
                                "_31_06E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to arrayOf("_31_06I_001",
                                "_31_06E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_FAILURE_OCCURRED_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to arrayOf("_31_06E_001",
                                "_31_06E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_CANNOT_CREATE_AND_MODIFY.rawValue to arrayOf("_31_14_001",
                                "_31_14_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_ACCOUNT_INTEGRATION_ERROR.rawValue),
                        COMMON_CANNOT_CREATE_AND_MODIFY_MOVING.rawValue to arrayOf("_31_25_001",
                                "_31_25_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to arrayOf("_31_07B_001", "_31_07B_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.TIMELINE_DETAIL_VIEW to mapOf(
                        COMMON_INPUTPARAM_NOTENOUGH.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_NOTENOUGH.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_INPUTPARAM_LANGID.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_LANGID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_FORMAT.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_FORMAT.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CONNECTION.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_SETTING_READ.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_READ.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_SETTING_ITEM.rawValue to
                                arrayOf(ERROR_COMMON_SETTING_ITEM.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TOKEN_INVALID.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf(
                                    ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        GETDAYLYTZACTIVITY_NOTEXIST_ON_UID.rawValue to
                                arrayOf(
                                    ERROR_GETDAYLYTZACTIVITY_NOTEXIST_ON_UID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        GETGPS_NOTEXIST_ON_UID.rawValue to
                                arrayOf(
                                    ERROR_GETGPS_NOTEXIST_ON_UID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                       X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        SERVER_THUMBNAIL_URL_NOT_INCLUDE_USERUID.rawValue to
                                arrayOf(
                                    ERROR_SERVER_THUMBNAIL_URL_NOT_INCLUDE_USERUID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.TIMELINE_VIEW to mapOf(
                        COMMON_INPUTPARAM_NOTENOUGH.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_NOTENOUGH.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_INPUTPARAM_LANGID.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_LANGID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_INPUTPARAM_FORMAT.rawValue to
                                arrayOf(
                                    ERROR_COMMON_INPUTPARAM_FORMAT.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CONNECTION.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_SETTING_READ.rawValue to
                                arrayOf(
                                    ERROR_COMMON_SETTING_READ.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_SETTING_ITEM.rawValue to
                                arrayOf(ERROR_COMMON_SETTING_ITEM.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        COMMON_TOKEN_INVALID.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf(
                                    ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        GETTIMELINE_INPUTPARAM_TIMELINETYPE.rawValue to
                                arrayOf(
                                    ERROR_GETTIMELINE_INPUTPARAM_TIMELINETYPE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        GETTIMELINE_TIMELINE_NOTEXIST_ON_UID.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        GETTIMELINE_TIMELINE_INVALID_UID_TYPE.rawValue to
                                arrayOf(
                                    ERROR_GETTIMELINE_TIMELINE_INVALID_UID_TYPE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        GETDAYLYTZACTIVITY_NOTEXIST_ON_UID.rawValue to
                                arrayOf(
                                    ERROR_GETDAYLYTZACTIVITY_NOTEXIST_ON_UID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        GETGPS_NOTEXIST_ON_UID.rawValue to
                                arrayOf(
                                    ERROR_GETGPS_NOTEXIST_ON_UID.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_31_01E_001",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        SERVER_THUMBNAIL_URL_NOT_INCLUDE_USERUID.rawValue to
                                arrayOf(
                                    ERROR_SERVER_THUMBNAIL_URL_NOT_INCLUDE_USERUID.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        X_APP_SERVER_ERROR.ERROR_CREATE_MANUAL_TIMELINE_CARD_EXISTS.rawValue to
                                arrayOf("_31_10_T_002",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_CANNOT_CREATE_AND_MODIFY.rawValue to
                                arrayOf("_31_13_001",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_ACCOUNT_INTEGRATION_ERROR.rawValue),
                        COMMON_CANNOT_CREATE_AND_MODIFY_MOVING.rawValue to
                                arrayOf(ERROR_COMMON_CANNOT_CREATE_AND_MODIFY_MOVING.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.LOG_EXISTSYEAR to mapOf(
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.LOG_DOWNLOAD_RECEPTION to mapOf(
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_TASK_RUN.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        LOGDOWNLOAD_SAME_REQUEST_PROCESSING.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        LOGDOWNLOAD_TARGET_YEAR_NOT_EXIST.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                   X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                   X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                   X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                   X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                   X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                   X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                   X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                   X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_CANNOT_CREATE_AND_MODIFY.rawValue to
                                arrayOf("_31_15_001",
                                   X_APP_SERVER_ERROR_TYPE.SERVER_ACCOUNT_INTEGRATION_ERROR.rawValue),
                        COMMON_CANNOT_CREATE_AND_MODIFY_MOVING.rawValue to
                                arrayOf("_31_22_001",
                                   X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                   X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.LOG_DOWNLOAD_PROGRESS to mapOf(
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        LOGDOWNLOADUID_NOT_EXIST.rawValue to
                                arrayOf(
                                    "_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_31_01E_001",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_A50_17B_010",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue)
                ),

                VIEW_ID.CAMERA_LIST to mapOf(
                        COMMON_DB_READ.rawValue to
                                arrayOf(ERROR_COMMON_DB_READ.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                ),

                VIEW_ID.EQUIPMENT_LIST to mapOf(
                        COMMON_DB_READ.rawValue to
                                arrayOf(ERROR_COMMON_DB_READ.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                ),

                VIEW_ID.LOG_UPLOAD to mapOf(
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf("_50_21E_002",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_50_21E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_50_21E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_50_21E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue),
                        X_APP_SERVER_ERROR.ERROR_CANNOT_IMPORT_BY_USER.rawValue to
                                arrayOf("_50_21E_006",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_ACCOUNT_INTEGRATION_ERROR.rawValue),
                        X_APP_SERVER_ERROR.ERROR_CANNOT_IMPORT_BY_USER_MOVING.rawValue to
                                arrayOf("_50_21E_005",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue),
                        X_APP_SERVER_ERROR.ERROR_CANNOT_IMPORT_SAME_FILE.rawValue to
                                arrayOf("_50_21E_007",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_50_21E_002",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to arrayOf("_50_21E_002",
                                X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                ),

                VIEW_ID.LOG_UPLOAD_CANCEL to mapOf(
                        COMMON_UNEXPECTED.rawValue to
                                arrayOf("_50_21D_003",
                                    X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_CREATE.rawValue to
                                arrayOf("_50_21D_003",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_READ.rawValue to
                                arrayOf("_50_21D_003",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_DB_UPDATE.rawValue to
                                arrayOf("_50_21D_003",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        COMMON_INPUTPARAM_NOTEXIST_USER.rawValue to
                                arrayOf(
                                    "_31_07A_001",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue),
                        COMMON_NEED_LOGIN.rawValue to
                                arrayOf(ERROR_COMMON_NEED_LOGIN.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue),
                        X_APP_SERVER_ERROR.ERROR_CANNOT_CANCEL_IMPORT.rawValue to
                                arrayOf("_50_21D_003",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_UNAUTHORIZED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_UNAUTHORIZED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue),
                        HTTP_STATUS_THROTTLED.rawValue to
                                arrayOf("_50_21D_003",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue),
                        HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_REQUEST_TOO_LARGE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_REQUEST_TOO_LARGE.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue.toString(),
                                    X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_INTEGRATION_FAILURE.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_INTEGRATION_FAILURE.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_OTHER.rawValue to
                                arrayOf(ERROR_HTTP_STATUS_OTHER.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        HTTP_STATUS_SERVER_FILTERED.rawValue to
                                arrayOf(
                                    ERROR_HTTP_STATUS_SERVER_FILTERED.rawValue.toString(),
                                        X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue),
                        AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue to
                                arrayOf("_50_21D_003",
                                        X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue)
                )
        )

        /**
         * Takes the registration response as an untyped map and reads its "ErrorCode" entry. The
         * value is turned into a string and looked up in the LOGIN_VIEW table. As with every
         * response-object check here, an empty array means the server reported no error. A
         * non-empty array is either a LOGIN_VIEW entry or NORMAL_SYSTEM_ERROR_FORMAT. Callers must
         * tell these two cases apart by the array's size, not by its content.
         */
        fun checkRegistUserServerResponse(serverResponse: Map<String, Any>?): Array<String> {
            // A null response counts as "no error", so the caller gets an empty array rather than
            // the two-string system-error fallback.
            if (serverResponse == null) {
                return emptyArray()
            }
            // A missing key also counts as "no error". A present value of any type is converted
            // with toString(), so it matches only if its printed form equals a table key exactly.
            // A value that prints as an empty string is passed on and comes back as
            // NORMAL_SYSTEM_ERROR_FORMAT.
            val errorCode = serverResponse["ErrorCode"] ?: return emptyArray()
            // Example: a value equal to HTTP_STATUS_UNAUTHORIZED's raw value returns the entry
            // typed SERVER_REFRESH_TOKEN_ERROR. GETGPS_NOTEXIST_ON_UID has no key in this table,
            // so it returns the fallback, typed SERVER_SYSTEM_ERROR.
            return checkErrorCode(errorCode.toString(), VIEW_ID.LOGIN_VIEW)
        }

        /**
         * A null errorCode on the delete response means success. The method returns an empty array
         * at once and checkErrorCode is never reached.
         */
        fun checkDeleteUserResponse(serverResponse: UserDeleteResponse): Array<String> {
            val errorCode = serverResponse.errorCode ?: return emptyArray()
            // Example: COMMON_NEED_LOGIN returns the pair typed SERVER_NEED_LOGIN_ERROR.
            // COMMON_DB_READ returns the shared code string typed SERVER_NORMAL_ERROR.
            return checkErrorCode(errorCode, VIEW_ID.USER_INFO_SETTING_VIEW_DELETEUSER)
        }

        /**
         * Takes the code as a non-null String, so there is no "no error" shortcut. An empty string
         * reaches checkErrorCode and comes back as NORMAL_SYSTEM_ERROR_FORMAT. The caller must
         * decide whether an error exists before calling.
         */
        fun checkUserModifyResponse(errorCode: String): Array<String> {
            return checkErrorCode(errorCode, VIEW_ID.USER_MODIFY_VIEW)
        }

        /**
         * Looks the code up in the ACTIVITY_VIEW table. Example: COMMON_TOKEN_INVALID returns the
         * throttling code string typed SERVER_NORMAL_ERROR. COMMON_CANNOT_CREATE_AND_MODIFY has no
         * key there and returns the fallback.
         */
        fun checkLifeTimeResponse(errorCode: String): Array<String> {
            return checkErrorCode(errorCode, VIEW_ID.ACTIVITY_VIEW)
        }

        /**
         * The result may hold two or three strings, depending on the key, so the type must be read
         * from the last element, not from index 1. Example: COMMON_DB_READ returns three strings
         * ending in SERVER_NORMAL_ERROR. COMMON_INPUTPARAM_LANGID returns two, ending in
         * SERVER_SYSTEM_ERROR.
         */
        fun checkTimelineDetailEditResponse(errorCode: String): Array<String> {
            return checkErrorCode(errorCode, VIEW_ID.TIMELINE_DETAIL_EDIT_VIEW)
        }

        /**
         * Looks the code up in the TIMELINE_DETAIL_VIEW table. Example:
         * GETDAYLYTZACTIVITY_NOTEXIST_ON_UID returns its ErrorCode string typed
         * SERVER_DELETEACTIVITY_ERROR. An empty string returns the fallback.
         */
        fun checkTimelineDetailResponse(errorCode: String): Array<String> {
            return checkErrorCode(errorCode, VIEW_ID.TIMELINE_DETAIL_VIEW)
        }

        /**
         * A null errorCode returns an empty array. Otherwise the code is looked up in the
         * LOG_EXISTSYEAR table, where COMMON_UNEXPECTED is typed SERVER_NORMAL_ERROR.
         */
        fun checkLogExistsYearResponse(serverResponse: LogExistsYearResponseEntity): Array<String> {
            val errorCode = serverResponse.errorCode ?: return emptyArray()
            return checkErrorCode(errorCode, VIEW_ID.LOG_EXISTSYEAR)
        }

        /**
         * Same contract as the other response-object checks, with one extra step: two log-download
         * codes are reported to AnalyticsDataCollector before the lookup. The report does not
         * change the returned array. A null errorCode skips both the report and the lookup.
         */
        fun checkReceptionLogDownloadResponse(serverResponse: LogDownloadReceptionResponseEntity): Array<String> {
            val errorCode = serverResponse.errorCode ?: return emptyArray()
            // errorCode is compared with the server-side raw value, but the report sends the
            // ErrorCode constant of the same name. At most one branch can run per call, because a
            // single string cannot equal both values unless they coincide.
            if (errorCode == LOGDOWNLOAD_TARGET_YEAR_NOT_EXIST.rawValue) {
                // The report happens on every call that carries this code, so repeated polling
                // reports it each time.
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_LOGDOWNLOAD_TARGET_YEAR_NOT_EXIST)
            } else if (errorCode == LOGDOWNLOAD_SAME_REQUEST_PROCESSING.rawValue) {
                // Reached only when the first comparison failed. Any other code sends nothing to
                // analytics.
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_LOGDOWNLOAD_SAME_REQUEST_PROCESSING)
            }
            // Both reported codes still go through the lookup. In the LOG_DOWNLOAD_RECEPTION table
            // they return the same two strings as COMMON_UNEXPECTED, typed SERVER_NORMAL_ERROR.
            return checkErrorCode(errorCode, VIEW_ID.LOG_DOWNLOAD_RECEPTION)
        }

        /**
         * Same pattern as the reception check, with a single analytics case for
         * LOGDOWNLOADUID_NOT_EXIST. A null errorCode returns an empty array before any report or
         * lookup.
         */
        fun checkGetLogDownloadProgressResponse(serverResponse: LogDownloadProgressResponseEntity): Array<String> {
            val errorCode = serverResponse.errorCode ?: return emptyArray()
            // Compares with the server raw value and reports the ErrorCode constant of the same
            // name.
            if (errorCode == LOGDOWNLOADUID_NOT_EXIST.rawValue) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_LOGDOWNLOADUID_NOT_EXIST)
            }
            // LOGDOWNLOADUID_NOT_EXIST then maps to the same entry as COMMON_UNEXPECTED in the
            // progress table.
            return checkErrorCode(errorCode, VIEW_ID.LOG_DOWNLOAD_PROGRESS)
        }

        /**
         * Looks the code up in the TIMELINE_VIEW table. Example:
         * ERROR_CREATE_MANUAL_TIMELINE_CARD_EXISTS returns SERVER_NORMAL_ERROR.
         * COMMON_CANNOT_CREATE_AND_MODIFY_MOVING returns SERVER_MOVING_ERROR.
         */
        fun checkTimelineResponse(errorCode: String): Array<String> {
            return checkErrorCode(errorCode, VIEW_ID.TIMELINE_VIEW)
        }

        /**
         * Only COMMON_DB_READ has its own entry here, so every other non-empty code returns
         * NORMAL_SYSTEM_ERROR_FORMAT, and an empty string does too.
         */
        fun checkCameraListResponse(errorCode: String): Array<String> {
            return checkErrorCode(errorCode, VIEW_ID.CAMERA_LIST)
        }

        /**
         * Behaves exactly like checkCameraListResponse, but on the EQUIPMENT_LIST table.
         */
        fun checkEquipmentListResponse(errorCode: String): Array<String> {
            return checkErrorCode(errorCode, VIEW_ID.EQUIPMENT_LIST)
        }

        /**
         * A null errorCode returns an empty array. Otherwise the code is looked up in the
         * LOG_UPLOAD table. Example: ERROR_CANNOT_IMPORT_BY_USER returns
         * SERVER_ACCOUNT_INTEGRATION_ERROR.
         */
        fun checkEncryptionResponse(serverResponse: EncryptionResponse): Array<String> {
            val errorCode = serverResponse.errorCode ?: return emptyArray()
            return checkErrorCode(errorCode, VIEW_ID.LOG_UPLOAD)
        }

        /**
         * Uses the same LOG_UPLOAD table as checkEncryptionResponse. Example:
         * ERROR_CANNOT_IMPORT_SAME_FILE returns SERVER_NORMAL_ERROR from both methods. Changing
         * that table changes both methods.
         */
        fun checkReceptionMovingDataResponse(serverResponse: MovingDataReceptionResponse): Array<String> {
            val errorCode = serverResponse.errorCode ?: return emptyArray()
            return checkErrorCode(errorCode, VIEW_ID.LOG_UPLOAD)
        }

        /**
         * A null errorCode returns an empty array. Otherwise the code is looked up in the
         * LOG_UPLOAD_CANCEL table, where ERROR_CANNOT_CANCEL_IMPORT is typed SERVER_NORMAL_ERROR.
         */
        fun checkCancelMovingDataResponse(serverResponse: MovingDataCancelResponse): Array<String> {
            val errorCode = serverResponse.errorCode ?: return emptyArray()
            return checkErrorCode(errorCode, VIEW_ID.LOG_UPLOAD_CANCEL)
        }

        // HTTPステータス系エラーかどうか (HTTP_STATUS_SERVER_FILTERED は対象外)
        fun checkHTTPResponseError(errorCode: String): Boolean {
            // Tests the code against eight HTTP_STATUS raw values and takes no VIEW_ID, so the
            // result is the same on every screen. HTTP_STATUS_UNAUTHORIZED and
            // HTTP_STATUS_SERVER_FILTERED are not among the eight.
            val isHttpStatusError = errorCode == HTTP_STATUS_THROTTLED.rawValue ||
                    errorCode == HTTP_STATUS_ACCESS_DENIED_WAF_FILTERED.rawValue ||
                    errorCode == HTTP_STATUS_RESOURCE_NOT_FOUND.rawValue ||
                    errorCode == HTTP_STATUS_BAD_REQUEST_PARAMETERS.rawValue ||
                    errorCode == HTTP_STATUS_REQUEST_TOO_LARGE.rawValue ||
                    errorCode == HTTP_STATUS_API_CONFIGURATION_ERROR.rawValue ||
                    errorCode == HTTP_STATUS_INTEGRATION_FAILURE.rawValue ||
                    errorCode == HTTP_STATUS_OTHER.rawValue
            // A code matching none of the eight gives false, because the else branch yields true
            // and the result is negated. A listed code gives true, unless it also equals
            // HTTP_STATUS_SERVER_FILTERED's raw value, which gives false. Example:
            // HTTP_STATUS_THROTTLED's value sets isHttpStatusError to true, the inner comparison
            // is false, and the method returns true.
            return !(if (isHttpStatusError) errorCode == HTTP_STATUS_SERVER_FILTERED.rawValue else true)
        }

        // リトライ対象のエラーかどうか
        fun checkRetryErrorCode(errorCode: String): Boolean {
            // Tests the code against the task, DB, thumbnail and presigned-URL codes. Like
            // checkHTTPResponseError, it does not use the view tables. SETTHUMBNAIL_INVALID_FILE
            // is in the list even though the edit table types it
            // SERVER_THUMBNAIL_INVALID_FILE_ERROR, so retry and display are decided separately.
            val isRetryError = errorCode == COMMON_TASK_RUN.rawValue ||
                    errorCode == COMMON_DB_CONNECTION.rawValue ||
                    errorCode == COMMON_DB_CREATE.rawValue ||
                    errorCode == COMMON_DB_READ.rawValue ||
                    errorCode == COMMON_DB_UPDATE.rawValue ||
                    errorCode == SETTHUMBNAIL_INVALID_FILE.rawValue ||
                    errorCode == SETTHUMBNAIL_STORE_FILE.rawValue ||
                    errorCode == XLOG_PRESIGNED_URL.rawValue ||
                    errorCode == XLOG_PRESIGNED_URL.rawValue
            // Same shape as the HTTP check. An unlisted code gives false. A listed code gives
            // true, unless it also equals REGTHUMBNAIL_STORE_FILE's raw value, which gives false.
            // Example: COMMON_DB_CONNECTION's value gives true.
            return !(if (isRetryError) errorCode == REGTHUMBNAIL_STORE_FILE.rawValue else true)
        }

        // 画面ごとのマッピングからエラーコードに対応する定義を返す。見つからなければ NORMAL_SYSTEM_ERROR_FORMAT
        private fun checkErrorCode(errorCode: String, viewID: VIEW_ID): Array<String> {
            // An empty code returns the fallback rather than an empty array. This is the answer
            // every String-taking check gives for an empty string.
            if (errorCode.isEmpty()) {
                return NORMAL_SYSTEM_ERROR_FORMAT
            }
            // A VIEW_ID with no table, such as XAPP_UPDATE, also returns the fallback here.
            val map = ServerErrorMapping[viewID] ?: return NORMAL_SYSTEM_ERROR_FORMAT
            // The fallback stays in place unless a key matches exactly. The match is a
            // case-sensitive String equality with no trimming, so a code with extra spaces or
            // different letter case gets NORMAL_SYSTEM_ERROR_FORMAT.
            var errorFormat = NORMAL_SYSTEM_ERROR_FORMAT
            // A linear scan over the table's entries. Because map keys are unique, it returns the
            // same array as indexing the map by errorCode with the fallback as default. Its cost
            // grows with the table, which here holds from one to several dozen entries.
            for ((key, value) in map) {
                if (key == errorCode) {
                    // Returns the stored array itself, not a copy; NORMAL_SYSTEM_ERROR_FORMAT is
                    // returned the same way. Callers must treat the result as read-only, or later
                    // lookups would see their changes.
                    errorFormat = value
                    // Stops at the first and only matching key.
                    break
                }
            }
            // The result always has at least two elements, and its last element is always an error
            // type string.
            return errorFormat
        }
    }

}
