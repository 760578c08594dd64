package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.elsadex.xapp.model.entity.LocalContentsInfo

/**
 * ローカルコンテンツ情報DAO（Room）
 */
@Dao
interface LocalContentsInfoDao {

    /**
     * データ挿入
     *
     * @param localImageInfos 登録するデータリスト
     * @return List<Long>
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(localImageInfos: List<LocalContentsInfo>): List<Long>

    /**
     * Returns the number of rows removed. An empty list gives "in ()", which matches nothing and
     * deletes zero rows.
     */
    @Query("delete from LocalContentsInfo where filePath in (:filePaths)")
    fun deleteByFilePaths(filePaths: List<String>): Int

    /**
     * テーブルクリア
     */
    @Query("DELETE FROM LocalContentsInfo")
    fun deleteAll()

    /**
     * AI連携用
     * 顔・被写体解析登録用データ取得
     *
     * @return List<LocalContentsInfo>
     */
    @Query("select * from LocalContentsInfo " +
            "where lenticularLabelsStartEndPosition is null " +
            "order by registDate desc " +
            "limit 50")
    /**
     * Picks the 50 most recently registered rows not yet labelled; once each is labelled it drops
     * out, so repeated calls move on to older rows.
     */
    fun getSubjectAnalysisRegistData(): List<LocalContentsInfo>

    /**
     * 実行用のSQLをwhereで動的に作成するためにSupportSQLiteQueryを使う
     *
     * @param query 実行するSQL
     * @return int 更新件数
     */
    @RawQuery
    fun updateLabelsNull(query: SupportSQLiteQuery): Int

    /**
     * Clears the labels on every row, so all rows become eligible for the analysis query again.
     */
    @Query("update LocalContentsInfo " +
            "set lenticularLabelsStartEndPosition = null")
    fun updateLabelsAllNull()

    @Query("update LocalContentsInfo " +
            "set lenticularLabelsStartEndPosition = :labels " +
            "where id=:id")
    /**
     * Writes labels only to the row with this id; an unknown id updates nothing.
     */
    fun updateLabels(id: Long, labels: String)

    /**
     * 撮影日、カメラ名、レンズ名、フィルムシュミレーションの順に降順に並べたリストを取得する
     *
     * @param isTransferred 選択なし:null, 転送済み:true, 未転送:false
     * @param mediaType 選択なし:null, Other:false, Company:true
     * @param cameraNames カメラ名をwhere文で選択したい場合
     * @param lensNames レンズ名をwhere文で選択したい場合
     * @param filmSimulations フィルムシュミレーションをwhere文で選択したい場合
     * @param captureDate 撮影日で年月を絞りたい場合 yyyy
     * @param limit リミット(取得する最大数)
     * @param offset オフセット(ページング用の数値)
     *
     * @return List<FilePathAndDate> "XCFからのファイルID","撮影日","選択ID"を含むリスト
     */
    @Query(
        "select \"@XCF\"||remoteProfile||\":\"||contentID AS filePath, " +
        "ifnull(captureDate,taken) AS date, " +
        "cast(id as text) as selectId " +
        "from LocalContentsInfo " +
        "where folderName is null " +
        "and isTransferred = :isTransferred " +
        "and mediaType = :mediaType " +
        "and ( " +
        "      cameraName GLOB :cameraNames " +
        ") " +
        "and ( " +
        "      lensName GLOB :lensNames " +
        ") " +
        "and ( " +
        "      MnoteFilmMode GLOB :filmSimulations " +
        ") " +
        "and (" +
        "      ifnull(captureDate,\"\") like :captureDate " +
        ") " +
        "order by ifnull(captureDate,taken) desc,cameraName desc,lensName desc,MnoteFilmMode desc " +
        "limit :limit offset :offset"
    )
    /**
     * The SQL that runs is that of Room's generated LocalContentsInfoDao_Impl, not the one above: a
     * null filter matches every row, a name or date one a column equal to it.
     */
    fun getFilePathAndDateByContentsInfo(
        isTransferred: Boolean?,
        mediaType: Boolean?,
        cameraNames: String?,
        lensNames: String?,
        filmSimulations: String?,
        captureDate: String?,
        limit: Int,
        offset: Int
    ): List<FilePathAndDate>
}
