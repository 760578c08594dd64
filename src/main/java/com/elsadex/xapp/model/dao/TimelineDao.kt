/*
 * Persists the timeline as several tables: an ID list in timeline_id_info, one detail table per
 * card kind (shoot diary, new camera/lens, notice, prints-gifts, recommend), a count table and a
 * management table. Detail rows are tied to the list through timelineUID, and detail reads take
 * one timelineUID, except getAllTimelineRecommendInfo. Inserts replace on conflict, and updates
 * match by primary key. The open @Transaction methods chain several abstract deletes so that they
 * commit or roll back together. No method suspends, so every call blocks the calling thread.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline.TimelineCountInfo
import com.elsadex.xapp.model.timeline.TimelineManagement
import com.elsadex.xapp.model.timeline.TimelineNewCameraLensInfo
import com.elsadex.xapp.model.timeline.TimelineNoticeInfo
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo
import com.elsadex.xapp.model.timeline.TimelineRecommendInfo
import com.elsadex.xapp.model.timeline.TimelineShootInfo
import com.elsadex.xapp.model.timeline.TimelineUIDInfo

/**
 * タイムライン Data Access Object
 */
@Dao
abstract class TimelineDao {

    /**
     * CREATE (Insert)
     */
    // タイムラインIDリスト
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTimelineUIDInfo(vararg timelineUIDInfo: TimelineUIDInfo)

    // 撮影日記
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTimelineShootInfo(vararg timelineShootInfo: TimelineShootInfo)

    // 最新のカメラ・レンズ情報
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTimelineNewCameraLensInfo(vararg newCameraLensInfo: TimelineNewCameraLensInfo)

    // お知らせ
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTimelineNoticeInfo(vararg noticeInfo: TimelineNoticeInfo)

    // プリントギフト券
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTimelinePrintsGiftsInfo(vararg printsGiftsInfo: TimelinePrintsGiftsInfo)

    // おすすめのUPD
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTimelineRecommendInfo(vararg recommendInfo: TimelineRecommendInfo)

    // タイムライン件数
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTimelineCountInfo(vararg timelineCountInfo: TimelineCountInfo)

    // タイムライン共通関連
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTimelineManagement(vararg timelineManagement: TimelineManagement)

    /**
     * READ (Select)
     */
    // タイムラインIDリスト取得（全件）
    @Query("SELECT * FROM timeline_id_info ORDER BY timelineGetTime DESC")
    abstract fun getAllTimelineUIDList(): List<TimelineUIDInfo>

    // タイムラインIDリスト取得（指定した優先度）
    @Query("SELECT * FROM timeline_id_info WHERE priority IN(:priority) ORDER BY timelineGetTime DESC")
    abstract fun getTimelineUIDList(vararg priority: Int): List<TimelineUIDInfo>

    // タイムラインIDリスト取得（指定したIDリスト）
    @Query("SELECT * FROM timeline_id_info WHERE timelineUID IN(:timelineUID) ORDER BY timelineGetTime DESC")
    abstract fun getTimelineUIDList(vararg timelineUID: String): List<TimelineUIDInfo>

    // タイムライン共通関連取得
    @Query("SELECT * FROM timeline_managements")
    abstract fun getTimelineManagement(): List<TimelineManagement>

    // タイムライン件数取得
    @Query("SELECT * FROM skyflash_count_infos")
    abstract fun getTimelineCountInfo(): List<TimelineCountInfo>

    // 撮影日記取得
    @Query("SELECT * FROM timeline_shoot_info WHERE timelineUID IN(:timelineUID)")
    abstract fun getTimelineShootInfo(timelineUID: String): List<TimelineShootInfo>

    // 最新のカメラ・レンズ情報取得
    @Query("SELECT * FROM timeline_new_camera_lens_info WHERE timelineUID IN(:timelineUID)")
    abstract fun getTimelineNewCameraLens(timelineUID: String): List<TimelineNewCameraLensInfo>

    // お知らせ取得
    @Query("SELECT * FROM timeline_notice_info WHERE timelineUID IN(:timelineUID)")
    abstract fun getTimelineNotice(timelineUID: String): List<TimelineNoticeInfo>

    // プリントギフト券取得
    @Query("SELECT * FROM timeline_prints_gifts_info WHERE timelineUID IN(:timelineUID)")
    abstract fun getTimelinePrintsGifts(timelineUID: String): List<TimelinePrintsGiftsInfo>

    // おすすめのUPD取得
    @Query("SELECT * FROM timeline_recommend_info WHERE timelineUID IN(:timelineUID)")
    abstract fun getTimelineRecommendInfo(timelineUID: String): List<TimelineRecommendInfo>

    // おすすめのUPD取得（全件）
    @Query("SELECT * FROM timeline_recommend_info")
    abstract fun getAllTimelineRecommendInfo(): List<TimelineRecommendInfo>

    /**
     * UPDATE
     */
    // タイムラインIDリスト更新
    @Update
    abstract fun updateTimelineUIDInfo(vararg timelineUIDInfo: TimelineUIDInfo)

    // 撮影日記更新
    @Update
    abstract fun updateTimelineShootInfo(vararg timelineShootInfo: TimelineShootInfo)

    // 最新のカメラ・レンズ情報更新
    @Update
    abstract fun updateTimelineNewCameraLensInfo(vararg timelineNewCameraLensInfo: TimelineNewCameraLensInfo)

    // お知らせ更新
    @Update
    abstract fun updateTimelineNoticeInfo(vararg timelineNoticeInfo: TimelineNoticeInfo)

    // プリントギフト券更新
    @Update
    abstract fun updateTimelinePrintsGiftsInfo(vararg timelinePrintsGiftsInfo: TimelinePrintsGiftsInfo)

    // おすすめのUPD更新
    @Update
    abstract fun updateTimelineRecommendInfo(vararg timelineRecommendInfo: TimelineRecommendInfo)

    // タイムライン件数更新
    @Update
    abstract fun updateTimelineCountInfo(vararg timelineCountInfo: TimelineCountInfo)

    // タイムライン管理情報更新
    @Update
    abstract fun updateTimelineManagement(vararg timelineManagement: TimelineManagement)

    /**
     * DELETE
     */
    // タイムライン（共通情報以外の詳細情報の全てをクリアする）
    @Transaction
    open fun clearTimelineDataWithoutManagementAndCountInfo() {
        // Detail tables are cleared first and the ID list last, all in one transaction, so a
        // failure part-way leaves every table as it was. timeline_recommend_info,
        // timeline_managements and skyflash_count_infos are left in place.
        deleteAllTimelineNewCameraLens()
        deleteAllTimelineNotice()
        deleteAllTimelineShootInfo()
        deleteAllTimelinePrintsGifts()
        // The ID list is cleared after its detail tables, inside the same transaction.
        deleteAllTimelineUIDInfo()
    }

    // タイムライン（詳細情報と共通情報をクリアする）
    @Transaction
    open fun clearTimelineData() {
        // Uses the same order as above and then also clears the management and count tables.
        // timeline_recommend_info is still not touched; deleteAllTimelineRecommendInfo clears it.
        deleteAllTimelineNewCameraLens()
        deleteAllTimelineNotice()
        deleteAllTimelineShootInfo()
        deleteAllTimelinePrintsGifts()
        deleteAllTimelineUIDInfo()
        // Of the two clear methods, only this one empties these two tables.
        deleteTimelineManagement()
        deleteTimelineCountInfo()
    }

    // 指定したタイムラインの詳細情報を削除
    @Transaction
    open fun deleteTimelineDetail(timelineUID: String, timelineType: String) {
        // timelineType is compared as a string with each card type's rawValue, so at most one
        // detail table is cleared per call. A type matching none of the four deletes no detail row
        // but still removes the ID entry below. For example, the shoot-info type with UID "u1"
        // deletes the shoot rows for "u1" and then the "u1" row in timeline_id_info, both in one
        // transaction.
        if (timelineType == TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue) {
            // 撮影日記削除
            deleteTimelineShootInfo(timelineUID)
        } else if (timelineType == TimelineCardType.TIMELINE_TYPE_NEW_CAMERA_LENS.rawValue) {
            // 最新のカメラ・レンズ情報
            deleteTimelineNewCameraLens(timelineUID)
        } else if (timelineType == TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue) {
            // お知らせ
            deleteTimelineNotice(timelineUID)
        } else if (timelineType == TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue) {
            // プリントギフト券
            deleteTimelinePrintsGifts(timelineUID)
        }
        // タイムラインIDリスト削除
        deleteTimelineUIDInfo(timelineUID)
    }

    // タイムライン共通情報
    @Query("DELETE FROM timeline_managements")
    abstract fun deleteTimelineManagement()

    /**
     * Empties the table that insertTimelineCountInfo and getTimelineCountInfo use; in this DAO
     * only clearTimelineData calls it.
     */
    @Query("DELETE FROM skyflash_count_infos")
    abstract fun deleteTimelineCountInfo()

    // タイムライン一覧
    @Query("DELETE FROM timeline_id_info")
    abstract fun deleteAllTimelineUIDInfo()

    /**
     * IN with a single bound String matches exactly that one timelineUID. deleteTimelineDetail
     * always calls this after its detail delete, whatever the card type.
     */
    @Query("DELETE FROM timeline_id_info WHERE timelineUID IN(:timelineUID)")
    abstract fun deleteTimelineUIDInfo(timelineUID: String)

    // タイムライン（撮影日記詳細）
    @Query("DELETE FROM timeline_shoot_info")
    abstract fun deleteAllTimelineShootInfo()

    /**
     * Removes every shoot-diary row for the UID, whether there is one or many; used for the
     * shoot-info card type.
     */
    @Query("DELETE FROM timeline_shoot_info WHERE timelineUID IN(:timelineUID)")
    abstract fun deleteTimelineShootInfo(timelineUID: String)

    // タイムライン（最新のカメラ・レンズ情報詳細）
    @Query("DELETE FROM timeline_new_camera_lens_info")
    abstract fun deleteAllTimelineNewCameraLens()

    /**
     * Called from deleteTimelineDetail for the new camera/lens card type.
     */
    @Query("DELETE FROM timeline_new_camera_lens_info WHERE timelineUID IN(:timelineUID)")
    abstract fun deleteTimelineNewCameraLens(timelineUID: String)

    // タイムライン（お知らせ詳細）
    @Query("DELETE FROM timeline_notice_info")
    abstract fun deleteAllTimelineNotice()

    /**
     * Called from deleteTimelineDetail for the information card type.
     */
    @Query("DELETE FROM timeline_notice_info WHERE timelineUID IN(:timelineUID)")
    abstract fun deleteTimelineNotice(timelineUID: String)

    // タイムライン（プリント・ギフト機能詳細）
    @Query("DELETE FROM timeline_prints_gifts_info")
    abstract fun deleteAllTimelinePrintsGifts()

    /**
     * Called from deleteTimelineDetail for the prints-gifts card type.
     */
    @Query("DELETE FROM timeline_prints_gifts_info WHERE timelineUID IN(:timelineUID)")
    abstract fun deleteTimelinePrintsGifts(timelineUID: String)

    // おすすめのUPD
    @Query("DELETE FROM timeline_recommend_info WHERE timelineUID IN(:timelineUID)")
    abstract fun deleteTimelineRecommendInfo(timelineUID: String)

    /**
     * This and deleteTimelineRecommendInfo are the only ways here to remove recommend rows;
     * neither clear method nor deleteTimelineDetail calls them.
     */
    @Query("DELETE FROM timeline_recommend_info")
    abstract fun deleteAllTimelineRecommendInfo()
}
