/*
 * Runs three log-download server calls: fetching the years for which logs can be downloaded,
 * requesting a download for one year, and fetching the progress of a download by its UID. Each
 * method follows the same path: it builds a parameter entity from userUID, languageCode and its
 * own argument, encodes it to JSON, posts it through AccessAWS.instance.apiPostToAmplify with a
 * retry lambda, and decodes the reply. Any failure returns a local fallback entity built as ("NG",
 * "", ""). The instance keeps no mutable state between calls, so the methods can be called in any
 * order.
 */
package com.elsadex.xapp.model.backupdatadownload

import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.jsonentity.LogDownloadProgressParam
import com.elsadex.xapp.model.jsonentity.LogDownloadProgressResponseEntity
import com.elsadex.xapp.model.jsonentity.LogDownloadReceptionParam
import com.elsadex.xapp.model.jsonentity.LogDownloadReceptionResponseEntity
import com.elsadex.xapp.model.jsonentity.LogExistsYearParam
import com.elsadex.xapp.model.jsonentity.LogExistsYearResponseEntity

class AWSCommunicator(val userUID: String, val region: String)
{
    /**
     * Evaluated once, when the instance is constructed, so every request from this instance
     * carries the same language code even if the device setting changes later.
     */
    private val languageCode = Utils.getLanguageCode(true)

    /**
     * ログダウンロード可能年一覧を取得する
     * AWS Amplify API connectのHTTP通信処理を用いて、サーバーより
     * ログファイルをダウンロード可能な年の一覧を取得する処理。
     */
    suspend fun getLogDownloadYears(): LogExistsYearResponseEntity
    {
        //リクエスト用クラスを生成する
        val logDownloadYearRes = LogExistsYearResponseEntity("NG", "", "")
        // When encoding fails, the method returns the fallback before any network call is made.
        val param = LogExistsYearParam(this.userUID, languageCode)
        //JSONデータを生成する
        val json = try {
            JSONParseUtils.encode<LogExistsYearParam>(param)
        } catch (e: Exception) {
            //JSONにエンコード失敗したらログ取得を諦める
            return logDownloadYearRes
        }
        //リトライ回数（3回まで）
        var count = 0
        //Amplifyコマンドオブジェクトを生成する
        val accessAWS = AccessAWS.instance
        val funcName = AccessAWSFuncName.LOGDOWNLOAD_GETYEAR_LIST
        val region = this.region
        //Amplify API実行
        val responseJson = accessAWS.apiPostToAmplify<LogExistsYearResponseEntity>(funcName, region, json) {
            // The lambda returns true on its first three calls (count 1, 2, 3) and false from the
            // fourth (count 4). apiPostToAmplify decides how that value is used.
            count++
            count <= 3
        }
        //通信結果をデコードする
        val logDownloadYearResponse = try {
            // A null reply and a decode exception both yield the same "NG" fallback, so callers
            // cannot tell a communication failure from a malformed reply.
            if (responseJson == null) {
                logDownloadYearRes
            } else {
                JSONParseUtils.decode<LogExistsYearResponseEntity>(responseJson)
            }
        } catch (e: Exception) {
            logDownloadYearRes
        }
        return logDownloadYearResponse
    }

    /**
     * ログファイルのダウンロード要求
     * AWS Amplify API connectのHTTP通信処理を用いて、サーバーに
     * ログファイルのダウンロード要求を行う処理。
     *
     * @param year         西暦 YYYY 形式
     */
    suspend fun receptionLogDownload(year: Int): LogDownloadReceptionResponseEntity
    {
        //リクエスト用クラスを生成する
        val logDownloadReceptionRes = LogDownloadReceptionResponseEntity("NG", "", "")
        // The year is sent as given, with no range check here, so an invalid year is left for the
        // server to reject.
        val param = LogDownloadReceptionParam(this.userUID, languageCode, year)
        //JSONデータを生成する
        val json = try {
            JSONParseUtils.encode<LogDownloadReceptionParam>(param)
        } catch (e: Exception) {
            //JSONにエンコード失敗したらログ取得を諦める
            return logDownloadReceptionRes
        }
        //リトライ回数（3回まで）
        var count = 0
        //Amplifyコマンドオブジェクトを生成する
        val accessAWS = AccessAWS.instance
        val funcName = AccessAWSFuncName.LOGDOWNLOAD_RECEPTION
        val region = this.region
        //Amplify API実行
        val responseJson = accessAWS.apiPostToAmplify<LogDownloadReceptionResponseEntity>(funcName, region, json) {
            // The counter is local to this call, so each call to receptionLogDownload starts again
            // from zero.
            count++
            count <= 3
        }
        //通信結果をデコードする
        val logDownloadReceptionResponseEntity = try {
            if (responseJson == null) {
                logDownloadReceptionRes
            } else {
                JSONParseUtils.decode<LogDownloadReceptionResponseEntity>(responseJson)
            }
        } catch (e: Exception) {
            logDownloadReceptionRes
        }
        return logDownloadReceptionResponseEntity
    }

    /** ログダウンロード進捗状況を取得する(サーバーAPI)
     * AWS Amplify API connectのHTTP通信処理を用いて
     * ログファイルのダウンロード状態(サーバー側)を取得する処理。
     *
     * @param downloadUID  ダウンロード要求のUID
     */
    suspend fun getLogDownloadProgress(downloadUID: String?): LogDownloadProgressResponseEntity
    {
        //リクエスト用クラスを生成する
        val logDownloadProgressRes = LogDownloadProgressResponseEntity("NG", "", "")
        // downloadUID is nullable and is passed into the parameter without a check, so a null
        // value still reaches encoding and the request.
        val param = LogDownloadProgressParam(this.userUID, languageCode, downloadUID)
        //JSONデータを生成する
        val json = try {
            JSONParseUtils.encode<LogDownloadProgressParam>(param)
        } catch (e: Exception) {
            //JSONにエンコード失敗したらログ取得を諦める
            return logDownloadProgressRes
        }
        //リトライ回数（3回まで）
        var count = 0
        //Amplifyコマンドオブジェクトを生成する
        val accessAWS = AccessAWS.instance
        val funcName = AccessAWSFuncName.LOGDOWNLOAD_GETPROGRESS
        val region = this.region
        //Amplify API実行
        val responseJson = accessAWS.apiPostToAmplify<LogDownloadProgressResponseEntity>(funcName, region, json) {
            count++
            count <= 3
        }
        //通信結果をデコードする
        val logDownloadProgressResponse = try {
            if (responseJson == null) {
                logDownloadProgressRes
            } else {
                // Only a non-null reply reaches decode. Any exception it throws is caught below
                // and replaced by the fallback.
                JSONParseUtils.decode<LogDownloadProgressResponseEntity>(responseJson)
            }
        } catch (e: Exception) {
            logDownloadProgressRes
        }
        return logDownloadProgressResponse
    }
}
