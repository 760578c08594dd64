/*
 * Stores and loads eight kinds of timeline records in SQLite through Room, and gives the rest of
 * the app blocking calls to add, change, delete and read them. The constructor builds reusable
 * statement objects once: insert and update adapters bind an entity's getters to numbered
 * placeholders, and shared delete statements either empty a table or remove the rows of one
 * timelineUID. Every write runs inside a database transaction that commits only after the
 * statement or batch finishes, so a failure leaves no partial change. Reads take a pooled query,
 * bind arguments, walk the cursor by column name to rebuild entities, then close the cursor and
 * return the query. Four record kinds carry a TimelineBaseInfo flattened into their own columns,
 * and filter info travels as text through one shared Converters instance.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elsadex.xapp.model.jsonentity.FilterInfo;
import com.elsadex.xapp.model.room.Converters;
import com.elsadex.xapp.model.timeline.TimelineBaseInfo;
import com.elsadex.xapp.model.timeline.TimelineCountInfo;
import com.elsadex.xapp.model.timeline.TimelineManagement;
import com.elsadex.xapp.model.timeline.TimelineNewCameraLensInfo;
import com.elsadex.xapp.model.timeline.TimelineNoticeInfo;
import com.elsadex.xapp.model.timeline.TimelinePrintsGiftsInfo;
import com.elsadex.xapp.model.timeline.TimelineRecommendInfo;
import com.elsadex.xapp.model.timeline.TimelineShootInfo;
import com.elsadex.xapp.model.timeline.TimelineUIDInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the operations of TimelineDao against one RoomDatabase. All fields are final and set
 * in the constructor, so the adapters, statements and converter are shared by every call made on
 * this instance. The single-table methods do their own SQL here, while clearTimelineData,
 * deleteTimelineDetail and clearTimelineDataWithoutManagementAndCountInfo keep the parent's logic
 * and only wrap it in a transaction, so the steps inside either all commit or all roll back.
 */
@SuppressWarnings("unchecked")
public final class TimelineDao_Impl extends TimelineDao {
  /**
   * The database every adapter, shared statement and query in this class is bound to. Transactions
   * begun through it cover all statements executed through it on the same thread, which is what
   * lets a batch insert or a parent method's several deletes commit or roll back as one unit.
   */
  private final RoomDatabase __db;

  /**
   * Insertion adapters, one per entity type. Each supplies an INSERT OR ABORT statement and a bind
   * method that copies the entity's getters into placeholders; the compiled statement is cached by
   * the adapter and reused across calls instead of being prepared again for every insert.
   */
  private final EntityInsertionAdapter<TimelineCountInfo> __insertionAdapterOfTimelineCountInfo;

  private final EntityInsertionAdapter<TimelineManagement> __insertionAdapterOfTimelineManagement;

  private final EntityInsertionAdapter<TimelineNewCameraLensInfo> __insertionAdapterOfTimelineNewCameraLensInfo;

  private final EntityInsertionAdapter<TimelineNoticeInfo> __insertionAdapterOfTimelineNoticeInfo;

  private final EntityInsertionAdapter<TimelinePrintsGiftsInfo> __insertionAdapterOfTimelinePrintsGiftsInfo;

  private final EntityInsertionAdapter<TimelineRecommendInfo> __insertionAdapterOfTimelineRecommendInfo;

  private final EntityInsertionAdapter<TimelineShootInfo> __insertionAdapterOfTimelineShootInfo;

  private final EntityInsertionAdapter<TimelineUIDInfo> __insertionAdapterOfTimelineUIDInfo;

  /**
   * Update adapters, one per entity type. Each issues an UPDATE OR ABORT that rewrites every
   * mapped column of the row whose key matches the entity: `index` for the count, management and
   * UID tables, and timelineUID for the other five tables.
   */
  private final EntityDeletionOrUpdateAdapter<TimelineCountInfo> __updateAdapterOfTimelineCountInfo;

  private final EntityDeletionOrUpdateAdapter<TimelineManagement> __updateAdapterOfTimelineManagement;

  private final EntityDeletionOrUpdateAdapter<TimelineNewCameraLensInfo> __updateAdapterOfTimelineNewCameraLensInfo;

  private final EntityDeletionOrUpdateAdapter<TimelineNoticeInfo> __updateAdapterOfTimelineNoticeInfo;

  private final EntityDeletionOrUpdateAdapter<TimelinePrintsGiftsInfo> __updateAdapterOfTimelinePrintsGiftsInfo;

  private final EntityDeletionOrUpdateAdapter<TimelineRecommendInfo> __updateAdapterOfTimelineRecommendInfo;

  private final EntityDeletionOrUpdateAdapter<TimelineShootInfo> __updateAdapterOfTimelineShootInfo;

  private final EntityDeletionOrUpdateAdapter<TimelineUIDInfo> __updateAdapterOfTimelineUIDInfo;

  /**
   * Statements that empty one table each with a DELETE that has no WHERE clause, from this field
   * through __preparedStmtOfDeleteAllTimelineUIDInfo. Being shared, each is acquired for one
   * execution and released afterwards; while one call holds it, another acquire gets a fresh
   * statement rather than waiting.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTimelineCountInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTimelineManagement;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTimelineNewCameraLens;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTimelineNotice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTimelinePrintsGifts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTimelineRecommendInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTimelineShootInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTimelineUIDInfo;

  /**
   * Statements that delete only the rows whose timelineUID equals their single argument, one for
   * each of the six tables that has a timelineUID column; the calling method binds that argument
   * right after acquiring the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTimelineNewCameraLens;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTimelineNotice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTimelinePrintsGifts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTimelineRecommendInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTimelineShootInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTimelineUIDInfo;

  /**
   * The converter for the filterInfo column of TimelineUIDInfo. One instance serves both
   * directions: it turns FilterInfo into text in the insert and update adapters, and turns the
   * stored text back into FilterInfo in the three TimelineUIDInfo queries.
   */
  private final Converters __converters = new Converters();

  /**
   * Builds every adapter and shared statement up front and touches no table while doing so. Each
   * object only supplies SQL text through createQuery and, for the entity adapters, a bind method;
   * the SQL is compiled when a write first acquires the statement, so a typo in a query string
   * surfaces at the first call, not here.
   */
  public TimelineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The count table's insert adapter. It binds the entity's fields in the same order as the
    // column list in the query, so adding a column means extending both the list and the bind
    // calls with matching placeholder numbers.
    this.__insertionAdapterOfTimelineCountInfo = new EntityInsertionAdapter<TimelineCountInfo>(__db) {
      @Override
      protected String createQuery() {
        // Ten columns and ten placeholders. INSERT OR ABORT makes a constraint violation throw;
        // because insertTimelineCountInfo never marks its transaction successful in that case,
        // rows already inserted by the same call are rolled back as well.
        return "INSERT OR ABORT INTO `TimelineCountInfo` (`index`,`CountModifyDailyTzActivity`,`CountRegThumbnail`,`CountModifyThumbnail`,`CountModifyTimeLine`,`CountDeleteGPS`,`CountSumGPS`,`CountDeleteDailyTzActivity`,`CountManualCreateTimeLine`,`HashNotification`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineCountInfo value) {
        // nullif(?, 0) in the query turns a bound index of 0 into NULL, so an object left at 0 is
        // stored without a chosen index, while an index of 7 is written as 7. The update adapter
        // later finds the row by this same value.
        stmt.bindLong(1, value.getIndex());
        stmt.bindLong(2, value.getCountModifyDailyTzActivity());
        stmt.bindLong(3, value.getCountRegThumbnail());
        stmt.bindLong(4, value.getCountModifyThumbnail());
        stmt.bindLong(5, value.getCountModifyTimeLine());
        stmt.bindLong(6, value.getCountDeleteGPS());
        stmt.bindLong(7, value.getCountSumGPS());
        stmt.bindLong(8, value.getCountDeleteDailyTzActivity());
        stmt.bindLong(9, value.getCountManualCreateTimeLine());
        // HashNotification is the only reference-typed field here; the index and the eight
        // counters above are primitives and go to bindLong without any null check.
        if (value.getHashNotification() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHashNotification());
        }
      }
    };
    // The management table's insert adapter. Like the count adapter it routes the index through
    // nullif, so 0 means no chosen index, and it stores the remaining five fields as nullable
    // text.
    this.__insertionAdapterOfTimelineManagement = new EntityInsertionAdapter<TimelineManagement>(__db) {
      @Override
      protected String createQuery() {
        // Six columns: the index at placeholder 1 and five String columns at 2 to 6, matching the
        // order of the bind calls below.
        return "INSERT OR ABORT INTO `TimelineManagement` (`index`,`highPriorityNextUID`,`middlePriorityNextUID`,`lastUpdateDate`,`latestNotificationDateTime`,`latestDailyTzActivityCreateDateTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineManagement value) {
        stmt.bindLong(1, value.getIndex());
        // Each nullable String is bound as SQL NULL rather than handed to bindString, which is
        // only ever given non-null values in this class; the queries map NULL back to a Java null,
        // so a null field survives the round trip.
        if (value.getHighPriorityNextUID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHighPriorityNextUID());
        }
        if (value.getMiddlePriorityNextUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMiddlePriorityNextUID());
        }
        if (value.getLastUpdateDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastUpdateDate());
        }
        if (value.getLatestNotificationDateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLatestNotificationDateTime());
        }
        if (value.getLatestDailyTzActivityCreateDateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLatestDailyTzActivityCreateDateTime());
        }
      }
    };
    // The camera-lens insert adapter. Besides its own eight fields it stores the entity's
    // TimelineBaseInfo in the same row, so one INSERT writes both parts and no separate base-info
    // table is involved.
    this.__insertionAdapterOfTimelineNewCameraLensInfo = new EntityInsertionAdapter<TimelineNewCameraLensInfo>(__db) {
      @Override
      protected String createQuery() {
        // Twenty-one columns: the eight camera-lens fields first, then the thirteen
        // TimelineBaseInfo fields from placeholder 9 on. There is no nullif here, so every value,
        // including timelineUID, is written exactly as bound.
        return "INSERT OR ABORT INTO `TimelineNewCameraLensInfo` (`message`,`modelName`,`displayName`,`imageUrl`,`imagePath`,`localDate`,`timeZone`,`newGearType`,`timelineUID`,`date`,`priority`,`ownerName`,`ownerIconURL`,`errorCode`,`errorDetail`,`result`,`year`,`month`,`day`,`isShowDate`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineNewCameraLensInfo value) {
        if (value.getMessage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessage());
        }
        if (value.getModelName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModelName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImagePath());
        }
        if (value.getLocalDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalDate());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeZone());
        }
        if (value.getNewGearType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNewGearType());
        }
        // The embedded TimelineBaseInfo is read without a null check and its getters are called
        // directly, so every TimelineNewCameraLensInfo passed to an insert must carry one; its
        // thirteen fields fill placeholders 9 to 21.
        TimelineBaseInfo _tmpTimelineBaseInfo = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo.getTimelineUID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmpTimelineBaseInfo.getTimelineUID());
        }
        if (_tmpTimelineBaseInfo.getDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmpTimelineBaseInfo.getDate());
        }
        // priority, year, month and day are primitives and go straight to bindLong; only the
        // String fields of the base info take the null branch.
        stmt.bindLong(11, _tmpTimelineBaseInfo.getPriority());
        if (_tmpTimelineBaseInfo.getOwnerName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmpTimelineBaseInfo.getOwnerName());
        }
        if (_tmpTimelineBaseInfo.getOwnerIconURL() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmpTimelineBaseInfo.getOwnerIconURL());
        }
        if (_tmpTimelineBaseInfo.getErrorCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmpTimelineBaseInfo.getErrorCode());
        }
        if (_tmpTimelineBaseInfo.getErrorDetail() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmpTimelineBaseInfo.getErrorDetail());
        }
        if (_tmpTimelineBaseInfo.getResult() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpTimelineBaseInfo.getResult());
        }
        stmt.bindLong(17, _tmpTimelineBaseInfo.getYear());
        stmt.bindLong(18, _tmpTimelineBaseInfo.getMonth());
        stmt.bindLong(19, _tmpTimelineBaseInfo.getDay());
        // isShowDate is stored as an integer, 1 for true and 0 for false; the readers turn any
        // non-zero value back into true, so this encoding and the decoding in the queries must
        // change together.
        final int _tmp = _tmpTimelineBaseInfo.isShowDate() ? 1 : 0;
        stmt.bindLong(20, _tmp);
        if (_tmpTimelineBaseInfo.getUpdateTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmpTimelineBaseInfo.getUpdateTime());
        }
      }
    };
    // The notice insert adapter: three notice fields followed by the same flattened base info, so
    // the notice row and its base data are written by one statement.
    this.__insertionAdapterOfTimelineNoticeInfo = new EntityInsertionAdapter<TimelineNoticeInfo>(__db) {
      @Override
      protected String createQuery() {
        // Sixteen columns: noticeDetailHtml, noticeDetailUrl and noticeLangUID, then the thirteen
        // base-info fields starting at placeholder 4.
        return "INSERT OR ABORT INTO `TimelineNoticeInfo` (`noticeDetailHtml`,`noticeDetailUrl`,`noticeLangUID`,`timelineUID`,`date`,`priority`,`ownerName`,`ownerIconURL`,`errorCode`,`errorDetail`,`result`,`year`,`month`,`day`,`isShowDate`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineNoticeInfo value) {
        if (value.getNoticeDetailHtml() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoticeDetailHtml());
        }
        if (value.getNoticeDetailUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNoticeDetailUrl());
        }
        if (value.getNoticeLangUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNoticeLangUID());
        }
        // Same flattening as the camera-lens adapter, shifted: the base info starts at placeholder
        // 4 here because the notice record has only three fields of its own. A null base info
        // object fails at the first getter call.
        TimelineBaseInfo _tmpTimelineBaseInfo = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo.getTimelineUID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmpTimelineBaseInfo.getTimelineUID());
        }
        if (_tmpTimelineBaseInfo.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpTimelineBaseInfo.getDate());
        }
        stmt.bindLong(6, _tmpTimelineBaseInfo.getPriority());
        if (_tmpTimelineBaseInfo.getOwnerName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmpTimelineBaseInfo.getOwnerName());
        }
        if (_tmpTimelineBaseInfo.getOwnerIconURL() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmpTimelineBaseInfo.getOwnerIconURL());
        }
        if (_tmpTimelineBaseInfo.getErrorCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmpTimelineBaseInfo.getErrorCode());
        }
        if (_tmpTimelineBaseInfo.getErrorDetail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmpTimelineBaseInfo.getErrorDetail());
        }
        if (_tmpTimelineBaseInfo.getResult() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmpTimelineBaseInfo.getResult());
        }
        stmt.bindLong(12, _tmpTimelineBaseInfo.getYear());
        stmt.bindLong(13, _tmpTimelineBaseInfo.getMonth());
        stmt.bindLong(14, _tmpTimelineBaseInfo.getDay());
        // The 1/0 encoding of isShowDate lands at placeholder 15 for notices, the second-to-last
        // column before updateTime.
        final int _tmp = _tmpTimelineBaseInfo.isShowDate() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (_tmpTimelineBaseInfo.getUpdateTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpTimelineBaseInfo.getUpdateTime());
        }
      }
    };
    // The prints-and-gifts insert adapter, with twelve fields of its own plus the flattened base
    // info.
    this.__insertionAdapterOfTimelinePrintsGiftsInfo = new EntityInsertionAdapter<TimelinePrintsGiftsInfo>(__db) {
      @Override
      protected String createQuery() {
        // Twenty-five columns: twelve prints-and-gifts fields, then the base info from placeholder
        // 13. extractDataList is a plain String column and is bound as given, with no conversion.
        return "INSERT OR ABORT INTO `TimelinePrintsGiftsInfo` (`recommendId`,`frameCount`,`shortSidePx`,`longSidePx`,`previewHTML`,`postURL`,`textString`,`extractDataList`,`replaceFrameIndex`,`isUpdatePrintsGifts`,`collabUrl`,`webLinkageId`,`timelineUID`,`date`,`priority`,`ownerName`,`ownerIconURL`,`errorCode`,`errorDetail`,`result`,`year`,`month`,`day`,`isShowDate`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelinePrintsGiftsInfo value) {
        if (value.getRecommendId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecommendId());
        }
        // frameCount, shortSidePx and longSidePx are primitives bound as longs at placeholders 2
        // to 4; they are never NULL in rows written by this adapter.
        stmt.bindLong(2, value.getFrameCount());
        stmt.bindLong(3, value.getShortSidePx());
        stmt.bindLong(4, value.getLongSidePx());
        if (value.getPreviewHTML() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPreviewHTML());
        }
        if (value.getPostURL() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostURL());
        }
        if (value.getTextString() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextString());
        }
        if (value.getExtractDataList() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtractDataList());
        }
        stmt.bindLong(9, value.getReplaceFrameIndex());
        // isUpdatePrintsGifts uses the same 1/0 encoding as isShowDate. The base-info flag later
        // needs a second local, _tmp_1, because _tmp is already declared in this method.
        final int _tmp = value.isUpdatePrintsGifts() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getCollabUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCollabUrl());
        }
        if (value.getWebLinkageId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWebLinkageId());
        }
        // The base info fills placeholders 13 to 25; the object must be non-null because its
        // getters are called directly.
        TimelineBaseInfo _tmpTimelineBaseInfo = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo.getTimelineUID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmpTimelineBaseInfo.getTimelineUID());
        }
        if (_tmpTimelineBaseInfo.getDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmpTimelineBaseInfo.getDate());
        }
        stmt.bindLong(15, _tmpTimelineBaseInfo.getPriority());
        if (_tmpTimelineBaseInfo.getOwnerName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpTimelineBaseInfo.getOwnerName());
        }
        if (_tmpTimelineBaseInfo.getOwnerIconURL() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmpTimelineBaseInfo.getOwnerIconURL());
        }
        if (_tmpTimelineBaseInfo.getErrorCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmpTimelineBaseInfo.getErrorCode());
        }
        if (_tmpTimelineBaseInfo.getErrorDetail() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmpTimelineBaseInfo.getErrorDetail());
        }
        if (_tmpTimelineBaseInfo.getResult() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmpTimelineBaseInfo.getResult());
        }
        stmt.bindLong(21, _tmpTimelineBaseInfo.getYear());
        stmt.bindLong(22, _tmpTimelineBaseInfo.getMonth());
        stmt.bindLong(23, _tmpTimelineBaseInfo.getDay());
        final int _tmp_1 = _tmpTimelineBaseInfo.isShowDate() ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        if (_tmpTimelineBaseInfo.getUpdateTime() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmpTimelineBaseInfo.getUpdateTime());
        }
      }
    };
    // The recommendation insert adapter. This entity has no embedded base info; its six fields map
    // one-to-one onto the six columns.
    this.__insertionAdapterOfTimelineRecommendInfo = new EntityInsertionAdapter<TimelineRecommendInfo>(__db) {
      @Override
      protected String createQuery() {
        // timelineUID is a direct field of the entity here and is the value that the update
        // adapter, the per-UID delete and getTimelineRecommendInfo all match on.
        return "INSERT OR ABORT INTO `TimelineRecommendInfo` (`timelineUID`,`recommendId`,`displayCount`,`selectCount`,`addCount`,`webLinkageId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineRecommendInfo value) {
        if (value.getTimelineUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTimelineUID());
        }
        if (value.getRecommendId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecommendId());
        }
        // displayCount, selectCount and addCount are stored as integers at placeholders 3 to 5 and
        // read back with getInt.
        stmt.bindLong(3, value.getDisplayCount());
        stmt.bindLong(4, value.getSelectCount());
        stmt.bindLong(5, value.getAddCount());
        if (value.getWebLinkageId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWebLinkageId());
        }
      }
    };
    // The shoot-record insert adapter, the widest in this class: eighteen shoot fields plus the
    // flattened base info in one row.
    this.__insertionAdapterOfTimelineShootInfo = new EntityInsertionAdapter<TimelineShootInfo>(__db) {
      @Override
      protected String createQuery() {
        // Thirty-one columns: eighteen shoot fields, then base info from placeholder 19.
        // gpsInfoList is stored as one text value, exactly as the entity hands it over.
        return "INSERT OR ABORT INTO `TimelineShootInfo` (`userUID`,`shootDate`,`timezone`,`dailyActivityUID`,`userName`,`commentTitle`,`commentDetail`,`locationName`,`shootCount`,`movieTime`,`importCount`,`firstLocalDateTime`,`lastLocalDateTime`,`firstGMT`,`lastGMT`,`thumbnailURL`,`thumbnailPath`,`gpsInfoList`,`timelineUID`,`date`,`priority`,`ownerName`,`ownerIconURL`,`errorCode`,`errorDetail`,`result`,`year`,`month`,`day`,`isShowDate`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineShootInfo value) {
        if (value.getUserUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserUID());
        }
        if (value.getShootDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getShootDate());
        }
        if (value.getTimezone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimezone());
        }
        if (value.getDailyActivityUID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDailyActivityUID());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getCommentTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommentTitle());
        }
        if (value.getCommentDetail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCommentDetail());
        }
        if (value.getLocationName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationName());
        }
        // shootCount, movieTime and importCount are bound with bindLong and read back with
        // getLong, unlike the int-typed counters of the other tables.
        stmt.bindLong(9, value.getShootCount());
        stmt.bindLong(10, value.getMovieTime());
        stmt.bindLong(11, value.getImportCount());
        if (value.getFirstLocalDateTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFirstLocalDateTime());
        }
        if (value.getLastLocalDateTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastLocalDateTime());
        }
        if (value.getFirstGMT() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFirstGMT());
        }
        if (value.getLastGMT() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLastGMT());
        }
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getThumbnailURL());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getThumbnailPath());
        }
        if (value.getGpsInfoList() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getGpsInfoList());
        }
        // Base info begins at placeholder 19 here; as with the other flattened types, the object
        // must be non-null since its getters are called without a check.
        TimelineBaseInfo _tmpTimelineBaseInfo = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo.getTimelineUID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmpTimelineBaseInfo.getTimelineUID());
        }
        if (_tmpTimelineBaseInfo.getDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmpTimelineBaseInfo.getDate());
        }
        stmt.bindLong(21, _tmpTimelineBaseInfo.getPriority());
        if (_tmpTimelineBaseInfo.getOwnerName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmpTimelineBaseInfo.getOwnerName());
        }
        if (_tmpTimelineBaseInfo.getOwnerIconURL() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmpTimelineBaseInfo.getOwnerIconURL());
        }
        if (_tmpTimelineBaseInfo.getErrorCode() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmpTimelineBaseInfo.getErrorCode());
        }
        if (_tmpTimelineBaseInfo.getErrorDetail() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmpTimelineBaseInfo.getErrorDetail());
        }
        if (_tmpTimelineBaseInfo.getResult() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmpTimelineBaseInfo.getResult());
        }
        stmt.bindLong(27, _tmpTimelineBaseInfo.getYear());
        stmt.bindLong(28, _tmpTimelineBaseInfo.getMonth());
        stmt.bindLong(29, _tmpTimelineBaseInfo.getDay());
        final int _tmp = _tmpTimelineBaseInfo.isShowDate() ? 1 : 0;
        stmt.bindLong(30, _tmp);
        if (_tmpTimelineBaseInfo.getUpdateTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmpTimelineBaseInfo.getUpdateTime());
        }
      }
    };
    // The UID-entry insert adapter. It combines the nullif index handling of the count and
    // management tables with a converted filterInfo column.
    this.__insertionAdapterOfTimelineUIDInfo = new EntityInsertionAdapter<TimelineUIDInfo>(__db) {
      @Override
      protected String createQuery() {
        // Nine columns. index goes through nullif, so 0 is stored as NULL, and filterInfo holds
        // the String that Converters produces from the entity's FilterInfo.
        return "INSERT OR ABORT INTO `TimelineUIDInfo` (`index`,`timelineType`,`timelineUID`,`gmt`,`priority`,`isFailedGetDetailInfo`,`isGetComplete`,`timelineDate`,`filterInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineUIDInfo value) {
        stmt.bindLong(1, value.getIndex());
        if (value.getTimelineType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTimelineType());
        }
        if (value.getTimelineUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimelineUID());
        }
        if (value.getGmt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGmt());
        }
        stmt.bindLong(5, value.getPriority());
        // The two flags isFailedGetDetailInfo and isGetComplete are each stored as 1 or 0, at
        // placeholders 6 and 7.
        final int _tmp = value.isFailedGetDetailInfo() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1 = value.isGetComplete() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getTimelineDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTimelineDate());
        }
        // FilterInfo is not a column type, so the shared converter first turns it into a String;
        // if that yields null, placeholder 9 gets SQL NULL.
        final String _tmp_2 = __converters.fromFilterInfoToString(value.getFilterInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
      }
    };
    // The count table's update adapter. It identifies the row by `index`, so the entity must carry
    // the index it was stored with, typically one read back by getTimelineCountInfo.
    this.__updateAdapterOfTimelineCountInfo = new EntityDeletionOrUpdateAdapter<TimelineCountInfo>(__db) {
      @Override
      protected String createQuery() {
        // The SET list repeats `index` with the value that the WHERE clause matches, so the key is
        // rewritten to itself and cannot be changed through this adapter. An entity whose index
        // matches no row changes nothing and raises no error; OR ABORT only throws on a constraint
        // violation.
        return "UPDATE OR ABORT `TimelineCountInfo` SET `index` = ?,`CountModifyDailyTzActivity` = ?,`CountRegThumbnail` = ?,`CountModifyThumbnail` = ?,`CountModifyTimeLine` = ?,`CountDeleteGPS` = ?,`CountSumGPS` = ?,`CountDeleteDailyTzActivity` = ?,`CountManualCreateTimeLine` = ?,`HashNotification` = ? WHERE `index` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineCountInfo value) {
        stmt.bindLong(1, value.getIndex());
        stmt.bindLong(2, value.getCountModifyDailyTzActivity());
        stmt.bindLong(3, value.getCountRegThumbnail());
        stmt.bindLong(4, value.getCountModifyThumbnail());
        stmt.bindLong(5, value.getCountModifyTimeLine());
        stmt.bindLong(6, value.getCountDeleteGPS());
        stmt.bindLong(7, value.getCountSumGPS());
        stmt.bindLong(8, value.getCountDeleteDailyTzActivity());
        stmt.bindLong(9, value.getCountManualCreateTimeLine());
        if (value.getHashNotification() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHashNotification());
        }
        // Placeholder 11 carries the WHERE key. With index 7 the statement becomes SET `index` =
        // 7, ... WHERE `index` = 7.
        stmt.bindLong(11, value.getIndex());
      }
    };
    // The management table's update adapter, keyed on `index` in the same way as the count table.
    this.__updateAdapterOfTimelineManagement = new EntityDeletionOrUpdateAdapter<TimelineManagement>(__db) {
      @Override
      protected String createQuery() {
        // Seven placeholders: six for SET, the seventh repeating the index for the WHERE clause.
        return "UPDATE OR ABORT `TimelineManagement` SET `index` = ?,`highPriorityNextUID` = ?,`middlePriorityNextUID` = ?,`lastUpdateDate` = ?,`latestNotificationDateTime` = ?,`latestDailyTzActivityCreateDateTime` = ? WHERE `index` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineManagement value) {
        stmt.bindLong(1, value.getIndex());
        if (value.getHighPriorityNextUID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHighPriorityNextUID());
        }
        if (value.getMiddlePriorityNextUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMiddlePriorityNextUID());
        }
        if (value.getLastUpdateDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastUpdateDate());
        }
        if (value.getLatestNotificationDateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLatestNotificationDateTime());
        }
        if (value.getLatestDailyTzActivityCreateDateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLatestDailyTzActivityCreateDateTime());
        }
        // Inserts through this class never store 0 in `index`, because nullif turns 0 into NULL;
        // an entity still at 0 therefore matches no row here and updates nothing.
        stmt.bindLong(7, value.getIndex());
      }
    };
    // The camera-lens update adapter. It rewrites all twenty-one columns, own fields and flattened
    // base info alike, of the rows that share the entity's timelineUID.
    this.__updateAdapterOfTimelineNewCameraLensInfo = new EntityDeletionOrUpdateAdapter<TimelineNewCameraLensInfo>(__db) {
      @Override
      protected String createQuery() {
        // Keyed on timelineUID rather than an index, so every row sharing that UID is overwritten
        // with this entity's values. Twenty-one SET placeholders plus one WHERE placeholder make
        // twenty-two.
        return "UPDATE OR ABORT `TimelineNewCameraLensInfo` SET `message` = ?,`modelName` = ?,`displayName` = ?,`imageUrl` = ?,`imagePath` = ?,`localDate` = ?,`timeZone` = ?,`newGearType` = ?,`timelineUID` = ?,`date` = ?,`priority` = ?,`ownerName` = ?,`ownerIconURL` = ?,`errorCode` = ?,`errorDetail` = ?,`result` = ?,`year` = ?,`month` = ?,`day` = ?,`isShowDate` = ?,`updateTime` = ? WHERE `timelineUID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineNewCameraLensInfo value) {
        if (value.getMessage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessage());
        }
        if (value.getModelName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModelName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImagePath());
        }
        if (value.getLocalDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalDate());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeZone());
        }
        if (value.getNewGearType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNewGearType());
        }
        // The base-info fields bind to placeholders 9 to 21 exactly as in the insert adapter, so
        // the two bind methods must stay in step when a field is added.
        TimelineBaseInfo _tmpTimelineBaseInfo = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo.getTimelineUID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmpTimelineBaseInfo.getTimelineUID());
        }
        if (_tmpTimelineBaseInfo.getDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmpTimelineBaseInfo.getDate());
        }
        stmt.bindLong(11, _tmpTimelineBaseInfo.getPriority());
        if (_tmpTimelineBaseInfo.getOwnerName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmpTimelineBaseInfo.getOwnerName());
        }
        if (_tmpTimelineBaseInfo.getOwnerIconURL() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmpTimelineBaseInfo.getOwnerIconURL());
        }
        if (_tmpTimelineBaseInfo.getErrorCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmpTimelineBaseInfo.getErrorCode());
        }
        if (_tmpTimelineBaseInfo.getErrorDetail() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmpTimelineBaseInfo.getErrorDetail());
        }
        if (_tmpTimelineBaseInfo.getResult() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpTimelineBaseInfo.getResult());
        }
        stmt.bindLong(17, _tmpTimelineBaseInfo.getYear());
        stmt.bindLong(18, _tmpTimelineBaseInfo.getMonth());
        stmt.bindLong(19, _tmpTimelineBaseInfo.getDay());
        final int _tmp = _tmpTimelineBaseInfo.isShowDate() ? 1 : 0;
        stmt.bindLong(20, _tmp);
        if (_tmpTimelineBaseInfo.getUpdateTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmpTimelineBaseInfo.getUpdateTime());
        }
        // The WHERE value comes from the base info a second time; it is the timelineUID already
        // bound at 9, so the SET leaves the key unchanged. A null timelineUID binds NULL, and
        // `timelineUID = NULL` is never true in SQL, so such an entity updates no row.
        TimelineBaseInfo _tmpTimelineBaseInfo_1 = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo_1.getTimelineUID() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmpTimelineBaseInfo_1.getTimelineUID());
        }
      }
    };
    // The notice update adapter, keyed on the base-info timelineUID like the camera-lens one.
    this.__updateAdapterOfTimelineNoticeInfo = new EntityDeletionOrUpdateAdapter<TimelineNoticeInfo>(__db) {
      @Override
      protected String createQuery() {
        // Seventeen placeholders: sixteen for SET and the seventeenth for the timelineUID in
        // WHERE.
        return "UPDATE OR ABORT `TimelineNoticeInfo` SET `noticeDetailHtml` = ?,`noticeDetailUrl` = ?,`noticeLangUID` = ?,`timelineUID` = ?,`date` = ?,`priority` = ?,`ownerName` = ?,`ownerIconURL` = ?,`errorCode` = ?,`errorDetail` = ?,`result` = ?,`year` = ?,`month` = ?,`day` = ?,`isShowDate` = ?,`updateTime` = ? WHERE `timelineUID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineNoticeInfo value) {
        if (value.getNoticeDetailHtml() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoticeDetailHtml());
        }
        if (value.getNoticeDetailUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNoticeDetailUrl());
        }
        if (value.getNoticeLangUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNoticeLangUID());
        }
        TimelineBaseInfo _tmpTimelineBaseInfo = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo.getTimelineUID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmpTimelineBaseInfo.getTimelineUID());
        }
        if (_tmpTimelineBaseInfo.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpTimelineBaseInfo.getDate());
        }
        stmt.bindLong(6, _tmpTimelineBaseInfo.getPriority());
        if (_tmpTimelineBaseInfo.getOwnerName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmpTimelineBaseInfo.getOwnerName());
        }
        if (_tmpTimelineBaseInfo.getOwnerIconURL() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmpTimelineBaseInfo.getOwnerIconURL());
        }
        if (_tmpTimelineBaseInfo.getErrorCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmpTimelineBaseInfo.getErrorCode());
        }
        if (_tmpTimelineBaseInfo.getErrorDetail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmpTimelineBaseInfo.getErrorDetail());
        }
        if (_tmpTimelineBaseInfo.getResult() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmpTimelineBaseInfo.getResult());
        }
        stmt.bindLong(12, _tmpTimelineBaseInfo.getYear());
        stmt.bindLong(13, _tmpTimelineBaseInfo.getMonth());
        stmt.bindLong(14, _tmpTimelineBaseInfo.getDay());
        final int _tmp = _tmpTimelineBaseInfo.isShowDate() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (_tmpTimelineBaseInfo.getUpdateTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpTimelineBaseInfo.getUpdateTime());
        }
        // Placeholder 17 repeats the base-info timelineUID bound at placeholder 4, so the row
        // keeps its UID.
        TimelineBaseInfo _tmpTimelineBaseInfo_1 = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo_1.getTimelineUID() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmpTimelineBaseInfo_1.getTimelineUID());
        }
      }
    };
    // The prints-and-gifts update adapter; all twenty-five columns are rewritten on every update,
    // including those whose values did not change.
    this.__updateAdapterOfTimelinePrintsGiftsInfo = new EntityDeletionOrUpdateAdapter<TimelinePrintsGiftsInfo>(__db) {
      @Override
      protected String createQuery() {
        // Twenty-six placeholders; the last one matches the base-info timelineUID bound at 13.
        return "UPDATE OR ABORT `TimelinePrintsGiftsInfo` SET `recommendId` = ?,`frameCount` = ?,`shortSidePx` = ?,`longSidePx` = ?,`previewHTML` = ?,`postURL` = ?,`textString` = ?,`extractDataList` = ?,`replaceFrameIndex` = ?,`isUpdatePrintsGifts` = ?,`collabUrl` = ?,`webLinkageId` = ?,`timelineUID` = ?,`date` = ?,`priority` = ?,`ownerName` = ?,`ownerIconURL` = ?,`errorCode` = ?,`errorDetail` = ?,`result` = ?,`year` = ?,`month` = ?,`day` = ?,`isShowDate` = ?,`updateTime` = ? WHERE `timelineUID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelinePrintsGiftsInfo value) {
        if (value.getRecommendId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecommendId());
        }
        stmt.bindLong(2, value.getFrameCount());
        stmt.bindLong(3, value.getShortSidePx());
        stmt.bindLong(4, value.getLongSidePx());
        if (value.getPreviewHTML() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPreviewHTML());
        }
        if (value.getPostURL() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostURL());
        }
        if (value.getTextString() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTextString());
        }
        if (value.getExtractDataList() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtractDataList());
        }
        stmt.bindLong(9, value.getReplaceFrameIndex());
        final int _tmp = value.isUpdatePrintsGifts() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getCollabUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCollabUrl());
        }
        if (value.getWebLinkageId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWebLinkageId());
        }
        TimelineBaseInfo _tmpTimelineBaseInfo = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo.getTimelineUID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmpTimelineBaseInfo.getTimelineUID());
        }
        if (_tmpTimelineBaseInfo.getDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmpTimelineBaseInfo.getDate());
        }
        stmt.bindLong(15, _tmpTimelineBaseInfo.getPriority());
        if (_tmpTimelineBaseInfo.getOwnerName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpTimelineBaseInfo.getOwnerName());
        }
        if (_tmpTimelineBaseInfo.getOwnerIconURL() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmpTimelineBaseInfo.getOwnerIconURL());
        }
        if (_tmpTimelineBaseInfo.getErrorCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmpTimelineBaseInfo.getErrorCode());
        }
        if (_tmpTimelineBaseInfo.getErrorDetail() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmpTimelineBaseInfo.getErrorDetail());
        }
        if (_tmpTimelineBaseInfo.getResult() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmpTimelineBaseInfo.getResult());
        }
        stmt.bindLong(21, _tmpTimelineBaseInfo.getYear());
        stmt.bindLong(22, _tmpTimelineBaseInfo.getMonth());
        stmt.bindLong(23, _tmpTimelineBaseInfo.getDay());
        final int _tmp_1 = _tmpTimelineBaseInfo.isShowDate() ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        if (_tmpTimelineBaseInfo.getUpdateTime() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmpTimelineBaseInfo.getUpdateTime());
        }
        // The key is read from the same base info object as placeholder 13, so both carry one
        // value.
        TimelineBaseInfo _tmpTimelineBaseInfo_1 = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo_1.getTimelineUID() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmpTimelineBaseInfo_1.getTimelineUID());
        }
      }
    };
    // The recommendation update adapter. Its key is the entity's own timelineUID field, not a
    // base-info field.
    this.__updateAdapterOfTimelineRecommendInfo = new EntityDeletionOrUpdateAdapter<TimelineRecommendInfo>(__db) {
      @Override
      protected String createQuery() {
        // timelineUID is bound at both 1 and 7, so the SET writes the value the row already has
        // and the key never moves.
        return "UPDATE OR ABORT `TimelineRecommendInfo` SET `timelineUID` = ?,`recommendId` = ?,`displayCount` = ?,`selectCount` = ?,`addCount` = ?,`webLinkageId` = ? WHERE `timelineUID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineRecommendInfo value) {
        if (value.getTimelineUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTimelineUID());
        }
        if (value.getRecommendId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecommendId());
        }
        stmt.bindLong(3, value.getDisplayCount());
        stmt.bindLong(4, value.getSelectCount());
        stmt.bindLong(5, value.getAddCount());
        if (value.getWebLinkageId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWebLinkageId());
        }
        // If several recommendation rows share this timelineUID, all of them receive this entity's
        // recommendId, counters and webLinkageId.
        if (value.getTimelineUID() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimelineUID());
        }
      }
    };
    // The shoot-record update adapter, keyed on the base-info timelineUID.
    this.__updateAdapterOfTimelineShootInfo = new EntityDeletionOrUpdateAdapter<TimelineShootInfo>(__db) {
      @Override
      protected String createQuery() {
        // Thirty-two placeholders; the thirty-second is the base-info timelineUID used as the key.
        return "UPDATE OR ABORT `TimelineShootInfo` SET `userUID` = ?,`shootDate` = ?,`timezone` = ?,`dailyActivityUID` = ?,`userName` = ?,`commentTitle` = ?,`commentDetail` = ?,`locationName` = ?,`shootCount` = ?,`movieTime` = ?,`importCount` = ?,`firstLocalDateTime` = ?,`lastLocalDateTime` = ?,`firstGMT` = ?,`lastGMT` = ?,`thumbnailURL` = ?,`thumbnailPath` = ?,`gpsInfoList` = ?,`timelineUID` = ?,`date` = ?,`priority` = ?,`ownerName` = ?,`ownerIconURL` = ?,`errorCode` = ?,`errorDetail` = ?,`result` = ?,`year` = ?,`month` = ?,`day` = ?,`isShowDate` = ?,`updateTime` = ? WHERE `timelineUID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineShootInfo value) {
        if (value.getUserUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserUID());
        }
        if (value.getShootDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getShootDate());
        }
        if (value.getTimezone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimezone());
        }
        if (value.getDailyActivityUID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDailyActivityUID());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getCommentTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommentTitle());
        }
        if (value.getCommentDetail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCommentDetail());
        }
        if (value.getLocationName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationName());
        }
        stmt.bindLong(9, value.getShootCount());
        stmt.bindLong(10, value.getMovieTime());
        stmt.bindLong(11, value.getImportCount());
        if (value.getFirstLocalDateTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFirstLocalDateTime());
        }
        if (value.getLastLocalDateTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastLocalDateTime());
        }
        if (value.getFirstGMT() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFirstGMT());
        }
        if (value.getLastGMT() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLastGMT());
        }
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getThumbnailURL());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getThumbnailPath());
        }
        if (value.getGpsInfoList() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getGpsInfoList());
        }
        TimelineBaseInfo _tmpTimelineBaseInfo = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo.getTimelineUID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmpTimelineBaseInfo.getTimelineUID());
        }
        if (_tmpTimelineBaseInfo.getDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmpTimelineBaseInfo.getDate());
        }
        stmt.bindLong(21, _tmpTimelineBaseInfo.getPriority());
        if (_tmpTimelineBaseInfo.getOwnerName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmpTimelineBaseInfo.getOwnerName());
        }
        if (_tmpTimelineBaseInfo.getOwnerIconURL() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmpTimelineBaseInfo.getOwnerIconURL());
        }
        if (_tmpTimelineBaseInfo.getErrorCode() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmpTimelineBaseInfo.getErrorCode());
        }
        if (_tmpTimelineBaseInfo.getErrorDetail() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmpTimelineBaseInfo.getErrorDetail());
        }
        if (_tmpTimelineBaseInfo.getResult() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmpTimelineBaseInfo.getResult());
        }
        stmt.bindLong(27, _tmpTimelineBaseInfo.getYear());
        stmt.bindLong(28, _tmpTimelineBaseInfo.getMonth());
        stmt.bindLong(29, _tmpTimelineBaseInfo.getDay());
        final int _tmp = _tmpTimelineBaseInfo.isShowDate() ? 1 : 0;
        stmt.bindLong(30, _tmp);
        if (_tmpTimelineBaseInfo.getUpdateTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmpTimelineBaseInfo.getUpdateTime());
        }
        // Placeholder 32 repeats the UID bound at 19. A null UID matches no row.
        TimelineBaseInfo _tmpTimelineBaseInfo_1 = value.getTimelineBaseInfo();
        if (_tmpTimelineBaseInfo_1.getTimelineUID() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmpTimelineBaseInfo_1.getTimelineUID());
        }
      }
    };
    // The UID-entry update adapter, keyed on `index` like the count and management tables.
    this.__updateAdapterOfTimelineUIDInfo = new EntityDeletionOrUpdateAdapter<TimelineUIDInfo>(__db) {
      @Override
      protected String createQuery() {
        // Placeholders 1 and 10 carry the same index, and filterInfo is re-serialized at 9 on
        // every update.
        return "UPDATE OR ABORT `TimelineUIDInfo` SET `index` = ?,`timelineType` = ?,`timelineUID` = ?,`gmt` = ?,`priority` = ?,`isFailedGetDetailInfo` = ?,`isGetComplete` = ?,`timelineDate` = ?,`filterInfo` = ? WHERE `index` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TimelineUIDInfo value) {
        stmt.bindLong(1, value.getIndex());
        if (value.getTimelineType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTimelineType());
        }
        if (value.getTimelineUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimelineUID());
        }
        if (value.getGmt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGmt());
        }
        stmt.bindLong(5, value.getPriority());
        final int _tmp = value.isFailedGetDetailInfo() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1 = value.isGetComplete() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getTimelineDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTimelineDate());
        }
        // The converter runs on each update too, so a changed FilterInfo replaces the whole text
        // column rather than being merged into the old value.
        final String _tmp_2 = __converters.fromFilterInfoToString(value.getFilterInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        stmt.bindLong(10, value.getIndex());
      }
    };
    // No WHERE clause: executing this removes every row of the count table, and with no
    // placeholders it can be reused without binding anything.
    this.__preparedStmtOfDeleteTimelineCountInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineCountInfo";
        return _query;
      }
    };
    // Empties the management table, which the index-keyed adapters above write into.
    this.__preparedStmtOfDeleteTimelineManagement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineManagement";
        return _query;
      }
    };
    // Removes camera-lens rows for all timelines at once; the per-UID variant is
    // __preparedStmtOfDeleteTimelineNewCameraLens further down.
    this.__preparedStmtOfDeleteAllTimelineNewCameraLens = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineNewCameraLensInfo";
        return _query;
      }
    };
    // Removes every notice row regardless of timelineUID.
    this.__preparedStmtOfDeleteAllTimelineNotice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineNoticeInfo";
        return _query;
      }
    };
    // Removes every prints-and-gifts row regardless of timelineUID.
    this.__preparedStmtOfDeleteAllTimelinePrintsGifts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelinePrintsGiftsInfo";
        return _query;
      }
    };
    // Removes every recommendation row, the same set that getAllTimelineRecommendInfo returns.
    this.__preparedStmtOfDeleteAllTimelineRecommendInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineRecommendInfo";
        return _query;
      }
    };
    // Removes every shoot row regardless of timelineUID.
    this.__preparedStmtOfDeleteAllTimelineShootInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineShootInfo";
        return _query;
      }
    };
    // Removes every UID entry, whatever its priority or flags.
    this.__preparedStmtOfDeleteAllTimelineUIDInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineUIDInfo";
        return _query;
      }
    };
    // The single argument is the timelineUID, bound by deleteTimelineNewCameraLens just after it
    // acquires the statement.
    this.__preparedStmtOfDeleteTimelineNewCameraLens = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineNewCameraLensInfo WHERE timelineUID = ?";
        return _query;
      }
    };
    // Same per-UID delete for notices; all rows with the given UID go, however many there are.
    this.__preparedStmtOfDeleteTimelineNotice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineNoticeInfo WHERE timelineUID = ?";
        return _query;
      }
    };
    // Per-UID delete for prints-and-gifts rows.
    this.__preparedStmtOfDeleteTimelinePrintsGifts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelinePrintsGiftsInfo WHERE timelineUID = ?";
        return _query;
      }
    };
    // Per-UID delete for recommendation rows, matching the entity's own timelineUID field.
    this.__preparedStmtOfDeleteTimelineRecommendInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineRecommendInfo WHERE timelineUID = ?";
        return _query;
      }
    };
    // Per-UID delete for shoot rows.
    this.__preparedStmtOfDeleteTimelineShootInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineShootInfo WHERE timelineUID = ?";
        return _query;
      }
    };
    // Removes UID entries by their timelineUID column rather than by `index`, so every entry that
    // repeats one UID goes at once.
    this.__preparedStmtOfDeleteTimelineUIDInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TimelineUIDInfo WHERE timelineUID = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole varargs batch in one transaction. assertNotSuspendingTransaction rejects
   * this blocking call while a suspending Room transaction is open; the adapter then runs its
   * INSERT once per element, and only if all succeed is the transaction marked successful. An
   * empty array inserts nothing and commits an empty transaction.
   */
  @Override
  public void insertTimelineCountInfo(final TimelineCountInfo... timelineCountInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert(T[]) acquires the compiled statement, binds and executes it for each element in
      // array order, then releases it. A null element reaches bind and fails on its first getter,
      // which rolls back the batch.
      __insertionAdapterOfTimelineCountInfo.insert(timelineCountInfo);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally: if the insert threw, setTransactionSuccessful was never
      // reached, so the transaction rolls back and rows inserted earlier in this call are undone.
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern; an index of 0 in any element is written as NULL by the adapter's
   * nullif.
   */
  @Override
  public void insertTimelineManagement(final TimelineManagement... timelineManagement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimelineManagement.insert(timelineManagement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Batch insert of camera-lens records. Every element needs a non-null TimelineBaseInfo, since
   * the adapter reads its fields directly.
   */
  @Override
  public void insertTimelineNewCameraLensInfo(final TimelineNewCameraLensInfo... newCameraLensInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimelineNewCameraLensInfo.insert(newCameraLensInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Batch insert of notice records; a constraint failure on any element aborts the statement and
   * rolls back the whole batch.
   */
  @Override
  public void insertTimelineNoticeInfo(final TimelineNoticeInfo... noticeInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimelineNoticeInfo.insert(noticeInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Batch insert of prints-and-gifts records under one transaction.
   */
  @Override
  public void insertTimelinePrintsGiftsInfo(final TimelinePrintsGiftsInfo... printsGiftsInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimelinePrintsGiftsInfo.insert(printsGiftsInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Batch insert of recommendation records; nothing here stops two records with the same
   * timelineUID unless a constraint on the table does.
   */
  @Override
  public void insertTimelineRecommendInfo(final TimelineRecommendInfo... recommendInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimelineRecommendInfo.insert(recommendInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Batch insert of shoot records, the entity with the most columns in this class.
   */
  @Override
  public void insertTimelineShootInfo(final TimelineShootInfo... timelineShootInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimelineShootInfo.insert(timelineShootInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Batch insert of UID entries; each element's FilterInfo passes through the converter during
   * bind, inside the transaction, so a converter exception also rolls the batch back.
   */
  @Override
  public void insertTimelineUIDInfo(final TimelineUIDInfo... timelineUIDInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimelineUIDInfo.insert(timelineUIDInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple executes the UPDATE once per element and sums the affected-row counts; this
   * method drops that total, so a caller cannot tell whether any row matched.
   */
  @Override
  public void updateTimelineCountInfo(final TimelineCountInfo... timelineCountInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Elements are applied in array order, so if two share an index the later one's values are
      // the ones left in the row.
      __updateAdapterOfTimelineCountInfo.handleMultiple(timelineCountInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates management rows by index inside one transaction; an element whose index is absent from
   * the table is skipped silently.
   */
  @Override
  public void updateTimelineManagement(final TimelineManagement... timelineManagement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTimelineManagement.handleMultiple(timelineManagement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates camera-lens rows by base-info timelineUID; one element can change several rows if the
   * UID repeats.
   */
  @Override
  public void updateTimelineNewCameraLensInfo(final TimelineNewCameraLensInfo... timelineNewCameraLensInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTimelineNewCameraLensInfo.handleMultiple(timelineNewCameraLensInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates notice rows by base-info timelineUID inside one transaction.
   */
  @Override
  public void updateTimelineNoticeInfo(final TimelineNoticeInfo... timelineNoticeInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTimelineNoticeInfo.handleMultiple(timelineNoticeInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates prints-and-gifts rows by base-info timelineUID; all twenty-five columns are
   * overwritten.
   */
  @Override
  public void updateTimelinePrintsGiftsInfo(final TimelinePrintsGiftsInfo... timelinePrintsGiftsInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTimelinePrintsGiftsInfo.handleMultiple(timelinePrintsGiftsInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates recommendation rows by the entity's own timelineUID; the stored UID itself cannot
   * change this way.
   */
  @Override
  public void updateTimelineRecommendInfo(final TimelineRecommendInfo... timelineRecommendInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTimelineRecommendInfo.handleMultiple(timelineRecommendInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates shoot rows by base-info timelineUID inside one transaction.
   */
  @Override
  public void updateTimelineShootInfo(final TimelineShootInfo... timelineShootInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTimelineShootInfo.handleMultiple(timelineShootInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates UID entries by index; filterInfo is converted again for each element.
   */
  @Override
  public void updateTimelineUIDInfo(final TimelineUIDInfo... timelineUIDInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTimelineUIDInfo.handleMultiple(timelineUIDInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the parent's clearTimelineData in one transaction, so every change it makes commits
   * together or not at all. If it calls this class's delete methods, their own begin and end pairs
   * nest inside this one, and nothing is written until the outer endTransaction. This wrapper does
   * not call assertNotSuspendingTransaction before starting.
   */
  @Override
  public void clearTimelineData() {
    __db.beginTransaction();
    try {
      // The parent's logic runs unchanged; only the transaction boundary is added around it.
      super.clearTimelineData();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears the count table. The shared statement is acquired before the transaction and released
   * in the outer finally, so it goes back for reuse even when the DELETE or the commit throws.
   */
  @Override
  public void deleteTimelineCountInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimelineCountInfo.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows removed; the count is dropped, and an
        // already empty table is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release must come after endTransaction; the nested try blocks guarantee that order on
      // every path.
      __preparedStmtOfDeleteTimelineCountInfo.release(_stmt);
    }
  }

  /**
   * Clears the management table with the same acquire, transaction and release sequence.
   */
  @Override
  public void deleteTimelineManagement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimelineManagement.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTimelineManagement.release(_stmt);
    }
  }

  /**
   * Removes camera-lens rows for every timeline at once.
   */
  @Override
  public void deleteAllTimelineNewCameraLens() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTimelineNewCameraLens.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllTimelineNewCameraLens.release(_stmt);
    }
  }

  /**
   * Removes notice rows for every timeline at once.
   */
  @Override
  public void deleteAllTimelineNotice() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTimelineNotice.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllTimelineNotice.release(_stmt);
    }
  }

  /**
   * Removes prints-and-gifts rows for every timeline at once.
   */
  @Override
  public void deleteAllTimelinePrintsGifts() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTimelinePrintsGifts.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllTimelinePrintsGifts.release(_stmt);
    }
  }

  /**
   * Removes recommendation rows for every timeline at once.
   */
  @Override
  public void deleteAllTimelineRecommendInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTimelineRecommendInfo.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllTimelineRecommendInfo.release(_stmt);
    }
  }

  /**
   * Removes shoot rows for every timeline at once.
   */
  @Override
  public void deleteAllTimelineShootInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTimelineShootInfo.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllTimelineShootInfo.release(_stmt);
    }
  }

  /**
   * Removes every UID entry; after this getAllTimelineUIDList returns an empty list.
   */
  @Override
  public void deleteAllTimelineUIDInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTimelineUIDInfo.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllTimelineUIDInfo.release(_stmt);
    }
  }

  /**
   * Runs the parent's deleteTimelineDetail for one timelineUID and timelineType inside a single
   * transaction, so the rows it removes across tables disappear together or stay together; both
   * arguments are passed through unchanged.
   */
  @Override
  public void deleteTimelineDetail(final String timelineUID, final String timelineType) {
    __db.beginTransaction();
    try {
      super.deleteTimelineDetail(timelineUID, timelineType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the camera-lens rows of one timelineUID. A null UID binds NULL, and since `timelineUID
   * = NULL` never holds in SQL, nothing is deleted.
   */
  @Override
  public void deleteTimelineNewCameraLens(final String timelineUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimelineNewCameraLens.acquire();
    // _argIndex starts at 1 because SQLite placeholders are numbered from 1.
    int _argIndex = 1;
    if (timelineUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timelineUID);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing lets another call reuse the statement; the next caller binds placeholder 1 again
      // before executing, so this UID is not carried over.
      __preparedStmtOfDeleteTimelineNewCameraLens.release(_stmt);
    }
  }

  /**
   * Deletes the notice rows of one timelineUID, binding before the transaction starts.
   */
  @Override
  public void deleteTimelineNotice(final String timelineUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimelineNotice.acquire();
    int _argIndex = 1;
    if (timelineUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timelineUID);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTimelineNotice.release(_stmt);
    }
  }

  /**
   * Deletes the prints-and-gifts rows of one timelineUID; a UID with no rows removes nothing and
   * raises no error.
   */
  @Override
  public void deleteTimelinePrintsGifts(final String timelineUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimelinePrintsGifts.acquire();
    int _argIndex = 1;
    if (timelineUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timelineUID);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTimelinePrintsGifts.release(_stmt);
    }
  }

  /**
   * Deletes the recommendation rows of one timelineUID, matching the entity's own UID field.
   */
  @Override
  public void deleteTimelineRecommendInfo(final String timelineUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimelineRecommendInfo.acquire();
    int _argIndex = 1;
    if (timelineUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timelineUID);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTimelineRecommendInfo.release(_stmt);
    }
  }

  /**
   * Deletes the shoot rows of one timelineUID.
   */
  @Override
  public void deleteTimelineShootInfo(final String timelineUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimelineShootInfo.acquire();
    int _argIndex = 1;
    if (timelineUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timelineUID);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTimelineShootInfo.release(_stmt);
    }
  }

  /**
   * Deletes every UID entry carrying this timelineUID, whatever its index or priority.
   */
  @Override
  public void deleteTimelineUIDInfo(final String timelineUID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimelineUIDInfo.acquire();
    int _argIndex = 1;
    if (timelineUID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timelineUID);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTimelineUIDInfo.release(_stmt);
    }
  }

  /**
   * Runs the parent's clearTimelineDataWithoutManagementAndCountInfo in one transaction; as with
   * clearTimelineData, a failure inside rolls back every change it made so far.
   */
  @Override
  public void clearTimelineDataWithoutManagementAndCountInfo() {
    __db.beginTransaction();
    try {
      super.clearTimelineDataWithoutManagementAndCountInfo();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads every row of the count table. The pooled query has zero argument slots; DBUtil.query
   * runs it with no copy of the cursor and no cancellation signal, and the finally block closes
   * the cursor and returns the query to the pool whether mapping succeeds or throws.
   */
  @Override
  public List<TimelineCountInfo> getTimelineCountInfo() {
    final String _sql = "SELECT * FROM TimelineCountInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if a name is missing from the result, so a renamed column breaks this read at once instead
      // of yielding defaults.
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfCountModifyDailyTzActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "CountModifyDailyTzActivity");
      final int _cursorIndexOfCountRegThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "CountRegThumbnail");
      final int _cursorIndexOfCountModifyThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "CountModifyThumbnail");
      final int _cursorIndexOfCountModifyTimeLine = CursorUtil.getColumnIndexOrThrow(_cursor, "CountModifyTimeLine");
      final int _cursorIndexOfCountDeleteGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "CountDeleteGPS");
      final int _cursorIndexOfCountSumGPS = CursorUtil.getColumnIndexOrThrow(_cursor, "CountSumGPS");
      final int _cursorIndexOfCountDeleteDailyTzActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "CountDeleteDailyTzActivity");
      final int _cursorIndexOfCountManualCreateTimeLine = CursorUtil.getColumnIndexOrThrow(_cursor, "CountManualCreateTimeLine");
      final int _cursorIndexOfHashNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "HashNotification");
      // The cursor's row count sizes the list up front; an empty table returns an empty list,
      // never null.
      final List<TimelineCountInfo> _result = new ArrayList<TimelineCountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineCountInfo _item;
        final long _tmpIndex;
        // Primitive columns are read without an isNull check; only String columns take the null
        // branch.
        _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        final int _tmpCountModifyDailyTzActivity;
        _tmpCountModifyDailyTzActivity = _cursor.getInt(_cursorIndexOfCountModifyDailyTzActivity);
        final int _tmpCountRegThumbnail;
        _tmpCountRegThumbnail = _cursor.getInt(_cursorIndexOfCountRegThumbnail);
        final int _tmpCountModifyThumbnail;
        _tmpCountModifyThumbnail = _cursor.getInt(_cursorIndexOfCountModifyThumbnail);
        final int _tmpCountModifyTimeLine;
        _tmpCountModifyTimeLine = _cursor.getInt(_cursorIndexOfCountModifyTimeLine);
        final int _tmpCountDeleteGPS;
        _tmpCountDeleteGPS = _cursor.getInt(_cursorIndexOfCountDeleteGPS);
        final int _tmpCountSumGPS;
        _tmpCountSumGPS = _cursor.getInt(_cursorIndexOfCountSumGPS);
        final int _tmpCountDeleteDailyTzActivity;
        _tmpCountDeleteDailyTzActivity = _cursor.getInt(_cursorIndexOfCountDeleteDailyTzActivity);
        final int _tmpCountManualCreateTimeLine;
        _tmpCountManualCreateTimeLine = _cursor.getInt(_cursorIndexOfCountManualCreateTimeLine);
        final String _tmpHashNotification;
        if (_cursor.isNull(_cursorIndexOfHashNotification)) {
          _tmpHashNotification = null;
        } else {
          _tmpHashNotification = _cursor.getString(_cursorIndexOfHashNotification);
        }
        // Constructor arguments follow the column order of the table: index, the eight counters,
        // then HashNotification.
        _item = new TimelineCountInfo(_tmpIndex,_tmpCountModifyDailyTzActivity,_tmpCountRegThumbnail,_tmpCountModifyThumbnail,_tmpCountModifyTimeLine,_tmpCountDeleteGPS,_tmpCountSumGPS,_tmpCountDeleteDailyTzActivity,_tmpCountManualCreateTimeLine,_tmpHashNotification);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release hands the RoomSQLiteQuery back to Room's shared pool, so _statement must not be
      // used after this line.
      _statement.release();
    }
  }

  /**
   * Returns every management row; an empty table yields an empty list, so a caller wanting a
   * single record must handle both zero rows and several.
   */
  @Override
  public List<TimelineManagement> getTimelineManagement() {
    final String _sql = "SELECT * FROM TimelineManagement";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfHighPriorityNextUID = CursorUtil.getColumnIndexOrThrow(_cursor, "highPriorityNextUID");
      final int _cursorIndexOfMiddlePriorityNextUID = CursorUtil.getColumnIndexOrThrow(_cursor, "middlePriorityNextUID");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfLatestNotificationDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "latestNotificationDateTime");
      final int _cursorIndexOfLatestDailyTzActivityCreateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "latestDailyTzActivityCreateDateTime");
      final List<TimelineManagement> _result = new ArrayList<TimelineManagement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineManagement _item;
        final long _tmpIndex;
        _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        final String _tmpHighPriorityNextUID;
        // All five text columns may be NULL and map to Java null, mirroring the bindNull branches
        // of the management adapters.
        if (_cursor.isNull(_cursorIndexOfHighPriorityNextUID)) {
          _tmpHighPriorityNextUID = null;
        } else {
          _tmpHighPriorityNextUID = _cursor.getString(_cursorIndexOfHighPriorityNextUID);
        }
        final String _tmpMiddlePriorityNextUID;
        if (_cursor.isNull(_cursorIndexOfMiddlePriorityNextUID)) {
          _tmpMiddlePriorityNextUID = null;
        } else {
          _tmpMiddlePriorityNextUID = _cursor.getString(_cursorIndexOfMiddlePriorityNextUID);
        }
        final String _tmpLastUpdateDate;
        if (_cursor.isNull(_cursorIndexOfLastUpdateDate)) {
          _tmpLastUpdateDate = null;
        } else {
          _tmpLastUpdateDate = _cursor.getString(_cursorIndexOfLastUpdateDate);
        }
        final String _tmpLatestNotificationDateTime;
        if (_cursor.isNull(_cursorIndexOfLatestNotificationDateTime)) {
          _tmpLatestNotificationDateTime = null;
        } else {
          _tmpLatestNotificationDateTime = _cursor.getString(_cursorIndexOfLatestNotificationDateTime);
        }
        final String _tmpLatestDailyTzActivityCreateDateTime;
        if (_cursor.isNull(_cursorIndexOfLatestDailyTzActivityCreateDateTime)) {
          _tmpLatestDailyTzActivityCreateDateTime = null;
        } else {
          _tmpLatestDailyTzActivityCreateDateTime = _cursor.getString(_cursorIndexOfLatestDailyTzActivityCreateDateTime);
        }
        _item = new TimelineManagement(_tmpIndex,_tmpHighPriorityNextUID,_tmpMiddlePriorityNextUID,_tmpLastUpdateDate,_tmpLatestNotificationDateTime,_tmpLatestDailyTzActivityCreateDateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the camera-lens rows of one timelineUID. The query is acquired with one argument slot; a
   * null UID binds NULL and so matches no row, giving an empty list.
   */
  @Override
  public List<TimelineNewCameraLensInfo> getTimelineNewCameraLens(final String timelineUID) {
    final String _sql = "SELECT * FROM TimelineNewCameraLensInfo WHERE timelineUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (timelineUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timelineUID);
    }
    // The guard runs after binding but before the query touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "localDate");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
      final int _cursorIndexOfNewGearType = CursorUtil.getColumnIndexOrThrow(_cursor, "newGearType");
      final int _cursorIndexOfTimelineUID = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineUID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
      final int _cursorIndexOfOwnerIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerIconURL");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfErrorDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "errorDetail");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      // This index belongs to the isShowDate column written at placeholder 20 by the camera-lens
      // adapters, though the local name drops the "is".
      final int _cursorIndexOfShowDate = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowDate");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<TimelineNewCameraLensInfo> _result = new ArrayList<TimelineNewCameraLensInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineNewCameraLensInfo _item;
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpModelName;
        if (_cursor.isNull(_cursorIndexOfModelName)) {
          _tmpModelName = null;
        } else {
          _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final String _tmpLocalDate;
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmpLocalDate = null;
        } else {
          _tmpLocalDate = _cursor.getString(_cursorIndexOfLocalDate);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final String _tmpNewGearType;
        if (_cursor.isNull(_cursorIndexOfNewGearType)) {
          _tmpNewGearType = null;
        } else {
          _tmpNewGearType = _cursor.getString(_cursorIndexOfNewGearType);
        }
        // The base-info fields are read into separate locals first and assembled into one
        // TimelineBaseInfo only after all thirteen are known, mirroring how the adapters flatten
        // it.
        final TimelineBaseInfo _tmpTimelineBaseInfo;
        final String _tmpTimelineUID;
        if (_cursor.isNull(_cursorIndexOfTimelineUID)) {
          _tmpTimelineUID = null;
        } else {
          _tmpTimelineUID = _cursor.getString(_cursorIndexOfTimelineUID);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final int _tmpPriority;
        // priority is read with getInt without a null check, like year, month and day below.
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpOwnerName;
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        }
        final String _tmpOwnerIconURL;
        if (_cursor.isNull(_cursorIndexOfOwnerIconURL)) {
          _tmpOwnerIconURL = null;
        } else {
          _tmpOwnerIconURL = _cursor.getString(_cursorIndexOfOwnerIconURL);
        }
        final String _tmpErrorCode;
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _tmpErrorCode = null;
        } else {
          _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
        }
        final String _tmpErrorDetail;
        if (_cursor.isNull(_cursorIndexOfErrorDetail)) {
          _tmpErrorDetail = null;
        } else {
          _tmpErrorDetail = _cursor.getString(_cursorIndexOfErrorDetail);
        }
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final boolean _tmpIsShowDate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowDate);
        // Any non-zero stored value reads as true: 1 and, say, 2 both give isShowDate true, and
        // only 0 gives false.
        _tmpIsShowDate = _tmp != 0;
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        // The base info is built first and passed as the first constructor argument, followed by
        // the eight own fields in column order.
        _tmpTimelineBaseInfo = new TimelineBaseInfo(_tmpTimelineUID,_tmpDate,_tmpPriority,_tmpOwnerName,_tmpOwnerIconURL,_tmpErrorCode,_tmpErrorDetail,_tmpResult,_tmpYear,_tmpMonth,_tmpDay,_tmpIsShowDate,_tmpUpdateTime);
        _item = new TimelineNewCameraLensInfo(_tmpTimelineBaseInfo,_tmpMessage,_tmpModelName,_tmpDisplayName,_tmpImageUrl,_tmpImagePath,_tmpLocalDate,_tmpTimeZone,_tmpNewGearType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Notice rows for one timelineUID, decoded the same way: three own fields, then the thirteen
   * base-info columns. A null UID returns an empty list.
   */
  @Override
  public List<TimelineNoticeInfo> getTimelineNotice(final String timelineUID) {
    final String _sql = "SELECT * FROM TimelineNoticeInfo WHERE timelineUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (timelineUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timelineUID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNoticeDetailHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeDetailHtml");
      final int _cursorIndexOfNoticeDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeDetailUrl");
      final int _cursorIndexOfNoticeLangUID = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeLangUID");
      final int _cursorIndexOfTimelineUID = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineUID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
      final int _cursorIndexOfOwnerIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerIconURL");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfErrorDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "errorDetail");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfShowDate = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowDate");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<TimelineNoticeInfo> _result = new ArrayList<TimelineNoticeInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineNoticeInfo _item;
        final String _tmpNoticeDetailHtml;
        if (_cursor.isNull(_cursorIndexOfNoticeDetailHtml)) {
          _tmpNoticeDetailHtml = null;
        } else {
          _tmpNoticeDetailHtml = _cursor.getString(_cursorIndexOfNoticeDetailHtml);
        }
        final String _tmpNoticeDetailUrl;
        if (_cursor.isNull(_cursorIndexOfNoticeDetailUrl)) {
          _tmpNoticeDetailUrl = null;
        } else {
          _tmpNoticeDetailUrl = _cursor.getString(_cursorIndexOfNoticeDetailUrl);
        }
        final String _tmpNoticeLangUID;
        if (_cursor.isNull(_cursorIndexOfNoticeLangUID)) {
          _tmpNoticeLangUID = null;
        } else {
          _tmpNoticeLangUID = _cursor.getString(_cursorIndexOfNoticeLangUID);
        }
        final TimelineBaseInfo _tmpTimelineBaseInfo;
        final String _tmpTimelineUID;
        if (_cursor.isNull(_cursorIndexOfTimelineUID)) {
          _tmpTimelineUID = null;
        } else {
          _tmpTimelineUID = _cursor.getString(_cursorIndexOfTimelineUID);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpOwnerName;
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        }
        final String _tmpOwnerIconURL;
        if (_cursor.isNull(_cursorIndexOfOwnerIconURL)) {
          _tmpOwnerIconURL = null;
        } else {
          _tmpOwnerIconURL = _cursor.getString(_cursorIndexOfOwnerIconURL);
        }
        final String _tmpErrorCode;
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _tmpErrorCode = null;
        } else {
          _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
        }
        final String _tmpErrorDetail;
        if (_cursor.isNull(_cursorIndexOfErrorDetail)) {
          _tmpErrorDetail = null;
        } else {
          _tmpErrorDetail = _cursor.getString(_cursorIndexOfErrorDetail);
        }
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final boolean _tmpIsShowDate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowDate);
        // Same non-zero test as in the camera-lens query, so the boolean mapping of all flattened
        // types agrees.
        _tmpIsShowDate = _tmp != 0;
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _tmpTimelineBaseInfo = new TimelineBaseInfo(_tmpTimelineUID,_tmpDate,_tmpPriority,_tmpOwnerName,_tmpOwnerIconURL,_tmpErrorCode,_tmpErrorDetail,_tmpResult,_tmpYear,_tmpMonth,_tmpDay,_tmpIsShowDate,_tmpUpdateTime);
        // TimelineNoticeInfo takes the base info first and its three own fields after it.
        _item = new TimelineNoticeInfo(_tmpTimelineBaseInfo,_tmpNoticeDetailHtml,_tmpNoticeDetailUrl,_tmpNoticeLangUID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Prints-and-gifts rows for one timelineUID. Two boolean columns appear here,
   * isUpdatePrintsGifts and isShowDate, which is why the second decode uses the local _tmp_1.
   */
  @Override
  public List<TimelinePrintsGiftsInfo> getTimelinePrintsGifts(final String timelineUID) {
    final String _sql = "SELECT * FROM TimelinePrintsGiftsInfo WHERE timelineUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (timelineUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timelineUID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecommendId = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendId");
      final int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frameCount");
      final int _cursorIndexOfShortSidePx = CursorUtil.getColumnIndexOrThrow(_cursor, "shortSidePx");
      final int _cursorIndexOfLongSidePx = CursorUtil.getColumnIndexOrThrow(_cursor, "longSidePx");
      final int _cursorIndexOfPreviewHTML = CursorUtil.getColumnIndexOrThrow(_cursor, "previewHTML");
      final int _cursorIndexOfPostURL = CursorUtil.getColumnIndexOrThrow(_cursor, "postURL");
      final int _cursorIndexOfTextString = CursorUtil.getColumnIndexOrThrow(_cursor, "textString");
      final int _cursorIndexOfExtractDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "extractDataList");
      final int _cursorIndexOfReplaceFrameIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "replaceFrameIndex");
      final int _cursorIndexOfUpdatePrintsGifts = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdatePrintsGifts");
      final int _cursorIndexOfCollabUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "collabUrl");
      final int _cursorIndexOfWebLinkageId = CursorUtil.getColumnIndexOrThrow(_cursor, "webLinkageId");
      final int _cursorIndexOfTimelineUID = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineUID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
      final int _cursorIndexOfOwnerIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerIconURL");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfErrorDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "errorDetail");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfShowDate = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowDate");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<TimelinePrintsGiftsInfo> _result = new ArrayList<TimelinePrintsGiftsInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelinePrintsGiftsInfo _item;
        final String _tmpRecommendId;
        if (_cursor.isNull(_cursorIndexOfRecommendId)) {
          _tmpRecommendId = null;
        } else {
          _tmpRecommendId = _cursor.getString(_cursorIndexOfRecommendId);
        }
        final int _tmpFrameCount;
        _tmpFrameCount = _cursor.getInt(_cursorIndexOfFrameCount);
        final int _tmpShortSidePx;
        _tmpShortSidePx = _cursor.getInt(_cursorIndexOfShortSidePx);
        final int _tmpLongSidePx;
        _tmpLongSidePx = _cursor.getInt(_cursorIndexOfLongSidePx);
        final String _tmpPreviewHTML;
        if (_cursor.isNull(_cursorIndexOfPreviewHTML)) {
          _tmpPreviewHTML = null;
        } else {
          _tmpPreviewHTML = _cursor.getString(_cursorIndexOfPreviewHTML);
        }
        final String _tmpPostURL;
        if (_cursor.isNull(_cursorIndexOfPostURL)) {
          _tmpPostURL = null;
        } else {
          _tmpPostURL = _cursor.getString(_cursorIndexOfPostURL);
        }
        final String _tmpTextString;
        if (_cursor.isNull(_cursorIndexOfTextString)) {
          _tmpTextString = null;
        } else {
          _tmpTextString = _cursor.getString(_cursorIndexOfTextString);
        }
        final String _tmpExtractDataList;
        if (_cursor.isNull(_cursorIndexOfExtractDataList)) {
          _tmpExtractDataList = null;
        } else {
          _tmpExtractDataList = _cursor.getString(_cursorIndexOfExtractDataList);
        }
        final int _tmpReplaceFrameIndex;
        _tmpReplaceFrameIndex = _cursor.getInt(_cursorIndexOfReplaceFrameIndex);
        final boolean _tmpIsUpdatePrintsGifts;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpdatePrintsGifts);
        // A stored 1 gives true; a stored 0 gives false, matching the 1/0 written by both
        // prints-and-gifts adapters.
        _tmpIsUpdatePrintsGifts = _tmp != 0;
        final String _tmpCollabUrl;
        if (_cursor.isNull(_cursorIndexOfCollabUrl)) {
          _tmpCollabUrl = null;
        } else {
          _tmpCollabUrl = _cursor.getString(_cursorIndexOfCollabUrl);
        }
        final String _tmpWebLinkageId;
        if (_cursor.isNull(_cursorIndexOfWebLinkageId)) {
          _tmpWebLinkageId = null;
        } else {
          _tmpWebLinkageId = _cursor.getString(_cursorIndexOfWebLinkageId);
        }
        final TimelineBaseInfo _tmpTimelineBaseInfo;
        final String _tmpTimelineUID;
        if (_cursor.isNull(_cursorIndexOfTimelineUID)) {
          _tmpTimelineUID = null;
        } else {
          _tmpTimelineUID = _cursor.getString(_cursorIndexOfTimelineUID);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpOwnerName;
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        }
        final String _tmpOwnerIconURL;
        if (_cursor.isNull(_cursorIndexOfOwnerIconURL)) {
          _tmpOwnerIconURL = null;
        } else {
          _tmpOwnerIconURL = _cursor.getString(_cursorIndexOfOwnerIconURL);
        }
        final String _tmpErrorCode;
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _tmpErrorCode = null;
        } else {
          _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
        }
        final String _tmpErrorDetail;
        if (_cursor.isNull(_cursorIndexOfErrorDetail)) {
          _tmpErrorDetail = null;
        } else {
          _tmpErrorDetail = _cursor.getString(_cursorIndexOfErrorDetail);
        }
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final boolean _tmpIsShowDate;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowDate);
        _tmpIsShowDate = _tmp_1 != 0;
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _tmpTimelineBaseInfo = new TimelineBaseInfo(_tmpTimelineUID,_tmpDate,_tmpPriority,_tmpOwnerName,_tmpOwnerIconURL,_tmpErrorCode,_tmpErrorDetail,_tmpResult,_tmpYear,_tmpMonth,_tmpDay,_tmpIsShowDate,_tmpUpdateTime);
        // Thirteen arguments: the base info, then the twelve own fields in column order.
        _item = new TimelinePrintsGiftsInfo(_tmpTimelineBaseInfo,_tmpRecommendId,_tmpFrameCount,_tmpShortSidePx,_tmpLongSidePx,_tmpPreviewHTML,_tmpPostURL,_tmpTextString,_tmpExtractDataList,_tmpReplaceFrameIndex,_tmpIsUpdatePrintsGifts,_tmpCollabUrl,_tmpWebLinkageId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Recommendation rows of one timelineUID. There is no base info here, so each row maps straight
   * to the six-argument constructor.
   */
  @Override
  public List<TimelineRecommendInfo> getTimelineRecommendInfo(final String timelineUID) {
    final String _sql = "SELECT * FROM TimelineRecommendInfo WHERE timelineUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (timelineUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timelineUID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimelineUID = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineUID");
      final int _cursorIndexOfRecommendId = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendId");
      final int _cursorIndexOfDisplayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCount");
      final int _cursorIndexOfSelectCount = CursorUtil.getColumnIndexOrThrow(_cursor, "selectCount");
      final int _cursorIndexOfAddCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addCount");
      final int _cursorIndexOfWebLinkageId = CursorUtil.getColumnIndexOrThrow(_cursor, "webLinkageId");
      final List<TimelineRecommendInfo> _result = new ArrayList<TimelineRecommendInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineRecommendInfo _item;
        final String _tmpTimelineUID;
        if (_cursor.isNull(_cursorIndexOfTimelineUID)) {
          _tmpTimelineUID = null;
        } else {
          _tmpTimelineUID = _cursor.getString(_cursorIndexOfTimelineUID);
        }
        final String _tmpRecommendId;
        if (_cursor.isNull(_cursorIndexOfRecommendId)) {
          _tmpRecommendId = null;
        } else {
          _tmpRecommendId = _cursor.getString(_cursorIndexOfRecommendId);
        }
        final int _tmpDisplayCount;
        _tmpDisplayCount = _cursor.getInt(_cursorIndexOfDisplayCount);
        final int _tmpSelectCount;
        _tmpSelectCount = _cursor.getInt(_cursorIndexOfSelectCount);
        final int _tmpAddCount;
        _tmpAddCount = _cursor.getInt(_cursorIndexOfAddCount);
        final String _tmpWebLinkageId;
        if (_cursor.isNull(_cursorIndexOfWebLinkageId)) {
          _tmpWebLinkageId = null;
        } else {
          _tmpWebLinkageId = _cursor.getString(_cursorIndexOfWebLinkageId);
        }
        // Constructor order matches the column order of the recommendation table.
        _item = new TimelineRecommendInfo(_tmpTimelineUID,_tmpRecommendId,_tmpDisplayCount,_tmpSelectCount,_tmpAddCount,_tmpWebLinkageId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getTimelineRecommendInfo, but without a WHERE clause, so the list spans every
   * timeline in the table's row order.
   */
  @Override
  public List<TimelineRecommendInfo> getAllTimelineRecommendInfo() {
    final String _sql = "SELECT * FROM TimelineRecommendInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimelineUID = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineUID");
      final int _cursorIndexOfRecommendId = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendId");
      final int _cursorIndexOfDisplayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCount");
      final int _cursorIndexOfSelectCount = CursorUtil.getColumnIndexOrThrow(_cursor, "selectCount");
      final int _cursorIndexOfAddCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addCount");
      final int _cursorIndexOfWebLinkageId = CursorUtil.getColumnIndexOrThrow(_cursor, "webLinkageId");
      final List<TimelineRecommendInfo> _result = new ArrayList<TimelineRecommendInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineRecommendInfo _item;
        final String _tmpTimelineUID;
        if (_cursor.isNull(_cursorIndexOfTimelineUID)) {
          _tmpTimelineUID = null;
        } else {
          _tmpTimelineUID = _cursor.getString(_cursorIndexOfTimelineUID);
        }
        final String _tmpRecommendId;
        if (_cursor.isNull(_cursorIndexOfRecommendId)) {
          _tmpRecommendId = null;
        } else {
          _tmpRecommendId = _cursor.getString(_cursorIndexOfRecommendId);
        }
        final int _tmpDisplayCount;
        _tmpDisplayCount = _cursor.getInt(_cursorIndexOfDisplayCount);
        final int _tmpSelectCount;
        _tmpSelectCount = _cursor.getInt(_cursorIndexOfSelectCount);
        final int _tmpAddCount;
        _tmpAddCount = _cursor.getInt(_cursorIndexOfAddCount);
        final String _tmpWebLinkageId;
        if (_cursor.isNull(_cursorIndexOfWebLinkageId)) {
          _tmpWebLinkageId = null;
        } else {
          _tmpWebLinkageId = _cursor.getString(_cursorIndexOfWebLinkageId);
        }
        _item = new TimelineRecommendInfo(_tmpTimelineUID,_tmpRecommendId,_tmpDisplayCount,_tmpSelectCount,_tmpAddCount,_tmpWebLinkageId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Shoot rows of one timelineUID: eighteen own columns and thirteen base-info columns per row,
   * all looked up by name before the loop.
   */
  @Override
  public List<TimelineShootInfo> getTimelineShootInfo(final String timelineUID) {
    final String _sql = "SELECT * FROM TimelineShootInfo WHERE timelineUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (timelineUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timelineUID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserUID = CursorUtil.getColumnIndexOrThrow(_cursor, "userUID");
      final int _cursorIndexOfShootDate = CursorUtil.getColumnIndexOrThrow(_cursor, "shootDate");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfDailyActivityUID = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyActivityUID");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfCommentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "commentTitle");
      final int _cursorIndexOfCommentDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "commentDetail");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
      final int _cursorIndexOfShootCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shootCount");
      final int _cursorIndexOfMovieTime = CursorUtil.getColumnIndexOrThrow(_cursor, "movieTime");
      final int _cursorIndexOfImportCount = CursorUtil.getColumnIndexOrThrow(_cursor, "importCount");
      final int _cursorIndexOfFirstLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLocalDateTime");
      final int _cursorIndexOfLastLocalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalDateTime");
      final int _cursorIndexOfFirstGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "firstGMT");
      final int _cursorIndexOfLastGMT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastGMT");
      final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
      final int _cursorIndexOfGpsInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsInfoList");
      final int _cursorIndexOfTimelineUID = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineUID");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
      final int _cursorIndexOfOwnerIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerIconURL");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfErrorDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "errorDetail");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfShowDate = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowDate");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<TimelineShootInfo> _result = new ArrayList<TimelineShootInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineShootInfo _item;
        final String _tmpUserUID;
        if (_cursor.isNull(_cursorIndexOfUserUID)) {
          _tmpUserUID = null;
        } else {
          _tmpUserUID = _cursor.getString(_cursorIndexOfUserUID);
        }
        final String _tmpShootDate;
        if (_cursor.isNull(_cursorIndexOfShootDate)) {
          _tmpShootDate = null;
        } else {
          _tmpShootDate = _cursor.getString(_cursorIndexOfShootDate);
        }
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final String _tmpDailyActivityUID;
        if (_cursor.isNull(_cursorIndexOfDailyActivityUID)) {
          _tmpDailyActivityUID = null;
        } else {
          _tmpDailyActivityUID = _cursor.getString(_cursorIndexOfDailyActivityUID);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpCommentTitle;
        if (_cursor.isNull(_cursorIndexOfCommentTitle)) {
          _tmpCommentTitle = null;
        } else {
          _tmpCommentTitle = _cursor.getString(_cursorIndexOfCommentTitle);
        }
        final String _tmpCommentDetail;
        if (_cursor.isNull(_cursorIndexOfCommentDetail)) {
          _tmpCommentDetail = null;
        } else {
          _tmpCommentDetail = _cursor.getString(_cursorIndexOfCommentDetail);
        }
        final String _tmpLocationName;
        if (_cursor.isNull(_cursorIndexOfLocationName)) {
          _tmpLocationName = null;
        } else {
          _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
        }
        final long _tmpShootCount;
        // The three count-like columns are read as long, matching the bindLong calls of the shoot
        // adapters.
        _tmpShootCount = _cursor.getLong(_cursorIndexOfShootCount);
        final long _tmpMovieTime;
        _tmpMovieTime = _cursor.getLong(_cursorIndexOfMovieTime);
        final long _tmpImportCount;
        _tmpImportCount = _cursor.getLong(_cursorIndexOfImportCount);
        final String _tmpFirstLocalDateTime;
        if (_cursor.isNull(_cursorIndexOfFirstLocalDateTime)) {
          _tmpFirstLocalDateTime = null;
        } else {
          _tmpFirstLocalDateTime = _cursor.getString(_cursorIndexOfFirstLocalDateTime);
        }
        final String _tmpLastLocalDateTime;
        if (_cursor.isNull(_cursorIndexOfLastLocalDateTime)) {
          _tmpLastLocalDateTime = null;
        } else {
          _tmpLastLocalDateTime = _cursor.getString(_cursorIndexOfLastLocalDateTime);
        }
        final String _tmpFirstGMT;
        if (_cursor.isNull(_cursorIndexOfFirstGMT)) {
          _tmpFirstGMT = null;
        } else {
          _tmpFirstGMT = _cursor.getString(_cursorIndexOfFirstGMT);
        }
        final String _tmpLastGMT;
        if (_cursor.isNull(_cursorIndexOfLastGMT)) {
          _tmpLastGMT = null;
        } else {
          _tmpLastGMT = _cursor.getString(_cursorIndexOfLastGMT);
        }
        final String _tmpThumbnailURL;
        if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
          _tmpThumbnailURL = null;
        } else {
          _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        }
        final String _tmpThumbnailPath;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmpThumbnailPath = null;
        } else {
          _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        final String _tmpGpsInfoList;
        if (_cursor.isNull(_cursorIndexOfGpsInfoList)) {
          _tmpGpsInfoList = null;
        } else {
          _tmpGpsInfoList = _cursor.getString(_cursorIndexOfGpsInfoList);
        }
        final TimelineBaseInfo _tmpTimelineBaseInfo;
        final String _tmpTimelineUID;
        if (_cursor.isNull(_cursorIndexOfTimelineUID)) {
          _tmpTimelineUID = null;
        } else {
          _tmpTimelineUID = _cursor.getString(_cursorIndexOfTimelineUID);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpOwnerName;
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        }
        final String _tmpOwnerIconURL;
        if (_cursor.isNull(_cursorIndexOfOwnerIconURL)) {
          _tmpOwnerIconURL = null;
        } else {
          _tmpOwnerIconURL = _cursor.getString(_cursorIndexOfOwnerIconURL);
        }
        final String _tmpErrorCode;
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _tmpErrorCode = null;
        } else {
          _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
        }
        final String _tmpErrorDetail;
        if (_cursor.isNull(_cursorIndexOfErrorDetail)) {
          _tmpErrorDetail = null;
        } else {
          _tmpErrorDetail = _cursor.getString(_cursorIndexOfErrorDetail);
        }
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final boolean _tmpIsShowDate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowDate);
        _tmpIsShowDate = _tmp != 0;
        final String _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _tmpTimelineBaseInfo = new TimelineBaseInfo(_tmpTimelineUID,_tmpDate,_tmpPriority,_tmpOwnerName,_tmpOwnerIconURL,_tmpErrorCode,_tmpErrorDetail,_tmpResult,_tmpYear,_tmpMonth,_tmpDay,_tmpIsShowDate,_tmpUpdateTime);
        // Nineteen arguments: the base info followed by the eighteen shoot fields in column order.
        _item = new TimelineShootInfo(_tmpTimelineBaseInfo,_tmpUserUID,_tmpShootDate,_tmpTimezone,_tmpDailyActivityUID,_tmpUserName,_tmpCommentTitle,_tmpCommentDetail,_tmpLocationName,_tmpShootCount,_tmpMovieTime,_tmpImportCount,_tmpFirstLocalDateTime,_tmpLastLocalDateTime,_tmpFirstGMT,_tmpLastGMT,_tmpThumbnailURL,_tmpThumbnailPath,_tmpGpsInfoList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads every UID entry. Each row's filterInfo text, or null when the column is NULL, goes to
   * Converters.fromStringToFilterInfo, so the FilterInfo a caller receives is whatever that
   * converter returns for it.
   */
  @Override
  public List<TimelineUIDInfo> getAllTimelineUIDList() {
    final String _sql = "SELECT * FROM TimelineUIDInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfTimelineType = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineType");
      final int _cursorIndexOfTimelineUID = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineUID");
      final int _cursorIndexOfGmt = CursorUtil.getColumnIndexOrThrow(_cursor, "gmt");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFailedGetDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "isFailedGetDetailInfo");
      final int _cursorIndexOfGetComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isGetComplete");
      final int _cursorIndexOfTimelineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineDate");
      final int _cursorIndexOfFilterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "filterInfo");
      final List<TimelineUIDInfo> _result = new ArrayList<TimelineUIDInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineUIDInfo _item;
        final long _tmpIndex;
        _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        final String _tmpTimelineType;
        if (_cursor.isNull(_cursorIndexOfTimelineType)) {
          _tmpTimelineType = null;
        } else {
          _tmpTimelineType = _cursor.getString(_cursorIndexOfTimelineType);
        }
        final String _tmpTimelineUID;
        if (_cursor.isNull(_cursorIndexOfTimelineUID)) {
          _tmpTimelineUID = null;
        } else {
          _tmpTimelineUID = _cursor.getString(_cursorIndexOfTimelineUID);
        }
        final String _tmpGmt;
        if (_cursor.isNull(_cursorIndexOfGmt)) {
          _tmpGmt = null;
        } else {
          _tmpGmt = _cursor.getString(_cursorIndexOfGmt);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final boolean _tmpIsFailedGetDetailInfo;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFailedGetDetailInfo);
        // Both flags decode by the same non-zero test, so a row stored with 1 and 0 yields true
        // and false.
        _tmpIsFailedGetDetailInfo = _tmp != 0;
        final boolean _tmpIsGetComplete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGetComplete);
        _tmpIsGetComplete = _tmp_1 != 0;
        final String _tmpTimelineDate;
        if (_cursor.isNull(_cursorIndexOfTimelineDate)) {
          _tmpTimelineDate = null;
        } else {
          _tmpTimelineDate = _cursor.getString(_cursorIndexOfTimelineDate);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfFilterInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfFilterInfo);
        }
        final FilterInfo _tmpFilterInfo;
        // The converter is called even for a NULL column, passing null, so its handling of null
        // decides what an entry without filter info carries.
        _tmpFilterInfo = __converters.fromStringToFilterInfo(_tmp_2);
        _item = new TimelineUIDInfo(_tmpIndex,_tmpTimelineType,_tmpTimelineUID,_tmpGmt,_tmpPriority,_tmpIsFailedGetDetailInfo,_tmpIsGetComplete,_tmpTimelineDate,_tmpFilterInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Selects UID entries whose timelineUID is any of the given values. The SQL is built per call
   * with one placeholder per argument, so each array length yields its own query text. A row
   * appears once even if its UID repeats in the array, a null element binds NULL and matches
   * nothing, and an empty array gives `IN ()`, which SQLite treats as false, so the result is
   * empty.
   */
  @Override
  public List<TimelineUIDInfo> getTimelineUIDList(final String... timelineUID) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM TimelineUIDInfo WHERE timelineUID IN (");
    final int _inputSize = timelineUID.length;
    // One placeholder is appended for each element. With a single UID the clause reads
    // "timelineUID IN (?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no other parameters, so the argument count equals the array length: three UIDs
    // give 3, bound at 1, 2 and 3.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding follows array order, so element i goes to placeholder i + 1.
    for (String _item : timelineUID) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfTimelineType = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineType");
      final int _cursorIndexOfTimelineUID = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineUID");
      final int _cursorIndexOfGmt = CursorUtil.getColumnIndexOrThrow(_cursor, "gmt");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFailedGetDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "isFailedGetDetailInfo");
      final int _cursorIndexOfGetComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isGetComplete");
      final int _cursorIndexOfTimelineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineDate");
      final int _cursorIndexOfFilterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "filterInfo");
      final List<TimelineUIDInfo> _result = new ArrayList<TimelineUIDInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // The row variable is _item_1 because _item already names the loop variable of the binding
        // loop above.
        final TimelineUIDInfo _item_1;
        final long _tmpIndex;
        _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        final String _tmpTimelineType;
        if (_cursor.isNull(_cursorIndexOfTimelineType)) {
          _tmpTimelineType = null;
        } else {
          _tmpTimelineType = _cursor.getString(_cursorIndexOfTimelineType);
        }
        final String _tmpTimelineUID;
        if (_cursor.isNull(_cursorIndexOfTimelineUID)) {
          _tmpTimelineUID = null;
        } else {
          _tmpTimelineUID = _cursor.getString(_cursorIndexOfTimelineUID);
        }
        final String _tmpGmt;
        if (_cursor.isNull(_cursorIndexOfGmt)) {
          _tmpGmt = null;
        } else {
          _tmpGmt = _cursor.getString(_cursorIndexOfGmt);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final boolean _tmpIsFailedGetDetailInfo;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFailedGetDetailInfo);
        _tmpIsFailedGetDetailInfo = _tmp != 0;
        final boolean _tmpIsGetComplete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGetComplete);
        _tmpIsGetComplete = _tmp_1 != 0;
        final String _tmpTimelineDate;
        if (_cursor.isNull(_cursorIndexOfTimelineDate)) {
          _tmpTimelineDate = null;
        } else {
          _tmpTimelineDate = _cursor.getString(_cursorIndexOfTimelineDate);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfFilterInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfFilterInfo);
        }
        final FilterInfo _tmpFilterInfo;
        // Same converter step as getAllTimelineUIDList, so both lookups return FilterInfo in the
        // same form.
        _tmpFilterInfo = __converters.fromStringToFilterInfo(_tmp_2);
        _item_1 = new TimelineUIDInfo(_tmpIndex,_tmpTimelineType,_tmpTimelineUID,_tmpGmt,_tmpPriority,_tmpIsFailedGetDetailInfo,_tmpIsGetComplete,_tmpTimelineDate,_tmpFilterInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Overload that selects by priority values instead of UIDs. int values cannot be null, so every
   * element is bound with bindLong and no null branch is needed; priorities 1 and 2 build
   * `priority IN (?,?)` and bind 1 then 2.
   */
  @Override
  public List<TimelineUIDInfo> getTimelineUIDList(final int... priority) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // As with the UID list, the placeholder count follows the array length. A single priority
    // gives "priority IN (?)".
    _stringBuilder.append("SELECT * FROM TimelineUIDInfo WHERE priority IN (");
    final int _inputSize = priority.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : priority) {
      // The int is widened to long for binding; the priority column is read back with getInt.
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfTimelineType = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineType");
      final int _cursorIndexOfTimelineUID = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineUID");
      final int _cursorIndexOfGmt = CursorUtil.getColumnIndexOrThrow(_cursor, "gmt");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfFailedGetDetailInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "isFailedGetDetailInfo");
      final int _cursorIndexOfGetComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isGetComplete");
      final int _cursorIndexOfTimelineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineDate");
      final int _cursorIndexOfFilterInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "filterInfo");
      final List<TimelineUIDInfo> _result = new ArrayList<TimelineUIDInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimelineUIDInfo _item_1;
        final long _tmpIndex;
        _tmpIndex = _cursor.getLong(_cursorIndexOfIndex);
        final String _tmpTimelineType;
        if (_cursor.isNull(_cursorIndexOfTimelineType)) {
          _tmpTimelineType = null;
        } else {
          _tmpTimelineType = _cursor.getString(_cursorIndexOfTimelineType);
        }
        final String _tmpTimelineUID;
        if (_cursor.isNull(_cursorIndexOfTimelineUID)) {
          _tmpTimelineUID = null;
        } else {
          _tmpTimelineUID = _cursor.getString(_cursorIndexOfTimelineUID);
        }
        final String _tmpGmt;
        if (_cursor.isNull(_cursorIndexOfGmt)) {
          _tmpGmt = null;
        } else {
          _tmpGmt = _cursor.getString(_cursorIndexOfGmt);
        }
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final boolean _tmpIsFailedGetDetailInfo;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFailedGetDetailInfo);
        _tmpIsFailedGetDetailInfo = _tmp != 0;
        final boolean _tmpIsGetComplete;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGetComplete);
        _tmpIsGetComplete = _tmp_1 != 0;
        final String _tmpTimelineDate;
        if (_cursor.isNull(_cursorIndexOfTimelineDate)) {
          _tmpTimelineDate = null;
        } else {
          _tmpTimelineDate = _cursor.getString(_cursorIndexOfTimelineDate);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfFilterInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfFilterInfo);
        }
        final FilterInfo _tmpFilterInfo;
        // Rows found by priority decode exactly like those found by UID, including the filterInfo
        // conversion.
        _tmpFilterInfo = __converters.fromStringToFilterInfo(_tmp_2);
        _item_1 = new TimelineUIDInfo(_tmpIndex,_tmpTimelineType,_tmpTimelineUID,_tmpGmt,_tmpPriority,_tmpIsFailedGetDetailInfo,_tmpIsGetComplete,_tmpTimelineDate,_tmpFilterInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this DAO needs no converter instances supplied from outside; Converters is
   * created directly in the __converters field instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
