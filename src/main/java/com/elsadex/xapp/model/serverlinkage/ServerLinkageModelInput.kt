package com.elsadex.xapp.model.serverlinkage

import com.elsadex.xapp.model.entity.ThumbnailInfo
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResponse
import com.elsadex.xapp.model.jsonentity.ThumbnailGetResponse
import com.elsadex.xapp.model.jsonentity.ThumbnailRegistResponse
import com.elsadex.xapp.model.jsonentity.XlogRegistResponse

/**
 * Server access for uploads and thumbnail retrieval, plus XLog upload task and cancel control.
 */
interface ServerLinkageModelInput {

    /**
     * サーバへXLOGファイルをアップロードする。
     *
     * @param userID ユーザーID
     * @param xlogFileName 対象となるXlogファイル名
     * @param xlogFileSize 対象となるXlogファイルサイズ
     * @param xlogData 対象となるXlogデータ
     * @return APIレスポンス
     */
    suspend fun uploadXLogFile(userID: String, xlogFileName: String, xlogFileSize: Int, xlogData:ByteArray): XlogRegistResponse?

    /**
     * サーバへThumbnailファイルをアップロードする。
     *
     * @param userID ユーザーID
     * @param thumbnailInfo サムネイル登録情報
     * @param thumbnailData サムネイルデータ
     * @return APIレスポンス
     */
    suspend fun uploadThumbnailFile(userID: String, thumbnailInfo: ThumbnailInfo, thumbnailData: String): ThumbnailRegistResponse?

    /**
     * サーバへ訂正サムネイルアップロードAPIリクエストを行う。
     *
     * @param userID ユーザーID
     * @param labels 訂正サムネイルラベルの配列
     * @param ids 訂正サムネイルIDの配列
     * @return 訂正サムネイルアップロードAPIのレスポンス
     */
    suspend fun registSubjectAnalysis(
        userID: String,
        labels: List<String>,
        ids: List<Int>
    ): SubjectAnalysisResponse?

    /**
     * サーバからサムネイルを取得する。
     *
     * @param userID ユーザーID
     * @param thumbnailInfo 対象のサムネイル情報
     * @return APIレスポンス(取得成功) or 取得失敗のエラーレスポンス
     */
    suspend fun getThumbnail(userID: String, thumbnailInfo: ThumbnailInfo): ThumbnailGetResponse?

    /**
     * 現在のリージョンを、指定されたリージョンに置き換える
     *
     * @param region リージョン
     */
    fun setResidenceInfo(region: String)

    /**
     * XLOGアップロードタスク開始
     */
    suspend fun xlogUploadTaskStart()

    /**
     * XLOGアップロードタスク完了
     */
    fun xlogUploadTaskEnd()

    /**
     * XLOGアップロードのキャンセルを要求する
     */
    suspend fun reqCancelXlogUpload()

    /**
     * XLOGアップロードのキャンセルを終了する
     */
    fun endCancelXlogUpload()

    /**
     * キャンセル要求の有無を返す
     */
    fun getCancelReqFlag(): Boolean
}
