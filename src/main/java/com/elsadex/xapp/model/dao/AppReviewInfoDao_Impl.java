/*
 * Stores AppReviewInfo rows in a Room SQLite table and offers suspending insert, update,
 * delete-all and read-all operations. The constructor builds three reusable statement helpers: an
 * insertion adapter, an update adapter keyed on primaryKey, and a shared DELETE statement. The
 * write methods run these inside explicit transactions through CoroutinesRoom.execute. Dates pass
 * through one Converters instance on the way in and out, and the boolean flag is stored as 0 or 1.
 * The app version is the only column bound as NULL. Reads build each entity from column indexes
 * looked up by name.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elsadex.xapp.model.entity.AppReviewInfo;
import com.elsadex.xapp.model.room.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AppReviewInfoDao_Impl implements AppReviewInfoDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AppReviewInfo> insertionAdapterOfAppReviewInfo;
    private final SharedSQLiteStatement preparedStmtOfClear;
    private final EntityDeletionOrUpdateAdapter<AppReviewInfo> updateAdapterOfAppReviewInfo;
    /**
     * Shared by both binders and the reader, so Date fields go out and come back through the same
     * dateToTimestamp/fromTimestamp pair.
     */
    private final Converters converters = new Converters();

    public AppReviewInfoDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapterOfAppReviewInfo = new EntityInsertionAdapter<AppReviewInfo>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // With INSERT OR ABORT, a row whose primaryKey already exists fails with a
                // constraint error instead of being replaced, so changing an existing row has to
                // go through update.
                return "INSERT OR ABORT INTO `AppReviewInfo` (`primaryKey`,`imageTransferSuccessCount`,`imageTransferDateCount`,`readImageDate`,`wifiConnectionFailedDate`,`bReview`,`appVersionWhenDisplayedAppReview`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, AppReviewInfo appReviewInfo) {
                // Placeholders are 1-based and follow the column order in createQuery; reordering
                // either side without the other would write values into the wrong columns.
                supportSQLiteStatement.bindLong(1, appReviewInfo.getPrimaryKey());
                supportSQLiteStatement.bindLong(2, appReviewInfo.getImageTransferSuccessCount());
                supportSQLiteStatement.bindLong(3, appReviewInfo.getImageTransferDateCount());
                supportSQLiteStatement.bindLong(4, AppReviewInfoDao_Impl.this.converters.dateToTimestamp(appReviewInfo.getReadImageDate()));
                supportSQLiteStatement.bindLong(5, AppReviewInfoDao_Impl.this.converters.dateToTimestamp(appReviewInfo.getWifiConnectionFailedDate()));
                // The boolean is stored as an integer: true binds 1 and false binds 0, and
                // getAppReviewInfo maps any nonzero value back to true.
                supportSQLiteStatement.bindLong(6, appReviewInfo.getBReview() ? 1L : 0L);
                // A null version is written as SQL NULL rather than passed to bindString.
                if (appReviewInfo.getAppVersionWhenDisplayedAppReview() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, appReviewInfo.getAppVersionWhenDisplayedAppReview());
                }
            }
        };
        this.updateAdapterOfAppReviewInfo = new EntityDeletionOrUpdateAdapter<AppReviewInfo>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected String createQuery() {
                // Every column, the key included, is rewritten from the entity, and the WHERE
                // clause picks the row by primaryKey. An entity whose key matches no row updates
                // nothing and raises no error.
                return "UPDATE OR ABORT `AppReviewInfo` SET `primaryKey` = ?,`imageTransferSuccessCount` = ?,`imageTransferDateCount` = ?,`readImageDate` = ?,`wifiConnectionFailedDate` = ?,`bReview` = ?,`appVersionWhenDisplayedAppReview` = ? WHERE `primaryKey` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, AppReviewInfo appReviewInfo) {
                supportSQLiteStatement.bindLong(1, appReviewInfo.getPrimaryKey());
                supportSQLiteStatement.bindLong(2, appReviewInfo.getImageTransferSuccessCount());
                supportSQLiteStatement.bindLong(3, appReviewInfo.getImageTransferDateCount());
                supportSQLiteStatement.bindLong(4, AppReviewInfoDao_Impl.this.converters.dateToTimestamp(appReviewInfo.getReadImageDate()));
                supportSQLiteStatement.bindLong(5, AppReviewInfoDao_Impl.this.converters.dateToTimestamp(appReviewInfo.getWifiConnectionFailedDate()));
                supportSQLiteStatement.bindLong(6, appReviewInfo.getBReview() ? 1L : 0L);
                if (appReviewInfo.getAppVersionWhenDisplayedAppReview() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, appReviewInfo.getAppVersionWhenDisplayedAppReview());
                }
                // The eighth placeholder is the WHERE key, bound from the same getter as
                // placeholder 1, so the key in the SET clause always equals the key being matched.
                supportSQLiteStatement.bindLong(8, appReviewInfo.getPrimaryKey());
            }
        };
        this.preparedStmtOfClear = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Deletes every row and takes no parameters, so the one compiled statement can be
                // shared and reused across calls.
                return "DELETE FROM AppReviewInfo";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }


    @Override // com.elsadex.xapp.model.dao.AppReviewInfoDao
    public Object insert(final AppReviewInfo[] appReviewInfoArr, Continuation<? super Unit> continuation) {
        // The true flag asks Room to run the callable in a transaction context. The method returns
        // Object because, as a Kotlin suspend function, it may return the suspension marker
        // instead of Unit.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                AppReviewInfoDao_Impl.this.database.beginTransaction();
                try {
                    // All array elements share one transaction. If any insert aborts, for example
                    // because the second of two entities repeats the first one's key, the
                    // exception skips setTransactionSuccessful and endTransaction rolls back the
                    // first insert too.
                    AppReviewInfoDao_Impl.this.insertionAdapterOfAppReviewInfo.insert(appReviewInfoArr);
                    AppReviewInfoDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AppReviewInfoDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.elsadex.xapp.model.dao.AppReviewInfoDao
    public Object update(final AppReviewInfo appReviewInfo, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                AppReviewInfoDao_Impl.this.database.beginTransaction();
                try {
                    // handle binds this single entity and runs the update statement once.
                    AppReviewInfoDao_Impl.this.updateAdapterOfAppReviewInfo.handle(appReviewInfo);
                    AppReviewInfoDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AppReviewInfoDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.elsadex.xapp.model.dao.AppReviewInfoDao
    public Object clear(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The statement is acquired before the transaction begins and released in the
                // outer finally, so it returns to the shared slot even if the delete or the
                // transaction throws.
                SupportSQLiteStatement statement = AppReviewInfoDao_Impl.this.preparedStmtOfClear.acquire();
                try {
                    AppReviewInfoDao_Impl.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        AppReviewInfoDao_Impl.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        AppReviewInfoDao_Impl.this.database.endTransaction();
                    }
                } finally {
                    AppReviewInfoDao_Impl.this.preparedStmtOfClear.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.elsadex.xapp.model.dao.AppReviewInfoDao
    public Object getAppReviewInfo(Continuation<? super List<AppReviewInfo>> continuation) {
        // The query takes zero arguments. It is released in the finally block below, after the
        // cursor closes, which returns it to Room's query pool.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AppReviewInfo", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // False means no transaction is opened for this read. The cancellation signal lets a
        // cancelled coroutine interrupt the running query.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<AppReviewInfo>>() {
            @Override // java.util.concurrent.Callable
            public List<AppReviewInfo> call() throws Exception {
                String appVersion;
                Cursor cursor = DBUtil.query(AppReviewInfoDao_Impl.this.database, query, false, cancellationSignal);
                try {
                    // Indexes are resolved by name once, before the loop, and a missing column
                    // throws instead of reading the wrong data.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "primaryKey");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "imageTransferSuccessCount");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "imageTransferDateCount");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "readImageDate");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "wifiConnectionFailedDate");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "bReview");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "appVersionWhenDisplayedAppReview");
                    // The list is presized to the row count, so an empty table yields an empty
                    // list and never null.
                    ArrayList<AppReviewInfo> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int primaryKey = cursor.getInt(columnIndexOrThrow);
                        int imageTransferSuccessCount = cursor.getInt(columnIndexOrThrow2);
                        int imageTransferDateCount = cursor.getInt(columnIndexOrThrow3);
                        Date readImageDate = AppReviewInfoDao_Impl.this.converters.fromTimestamp(cursor.getLong(columnIndexOrThrow4));
                        Date wifiConnectionFailedDate = AppReviewInfoDao_Impl.this.converters.fromTimestamp(cursor.getLong(columnIndexOrThrow5));
                        boolean review = cursor.getInt(columnIndexOrThrow6) != 0;
                        // isNull is checked first, so a NULL version becomes null without
                        // depending on how getString treats NULL.
                        appVersion = cursor.isNull(columnIndexOrThrow7) ? null : cursor.getString(columnIndexOrThrow7);
                        arrayList.add(new AppReviewInfo(primaryKey, imageTransferSuccessCount, imageTransferDateCount, readImageDate, wifiConnectionFailedDate, review, appVersion));
                    }
                    return arrayList;
                } finally {
                    // Closing the cursor and releasing the query in finally frees both even when a
                    // column lookup or a converter throws.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
