package com.elsadex.xapp.standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import org.robolectric.Robolectric

/**
 * Stand-in for the sister app's shared-database ContentProvider (see README, Stand-ins), which the app
 * reads at each start (common/SaveShared*.kt). Its three tables live in an in-memory SQLite database:
 * a run puts rows in with contentResolver.insert([table] uri), the app's queries and deletes work on them.
 * [install] registers it under the sister app's authority.
 */
class SisterAppProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE xhalf_data_shared_table (activity_record_data TEXT, activity_record_file_name TEXT, uuid TEXT)")
                db.execSQL("CREATE TABLE xhalf_camera_shared_table (model_name TEXT, y_number TEXT, serial_number TEXT, " +
                    "inscription_serial_number TEXT, fw_version TEXT, pairing_date_time REAL)")
                db.execSQL("CREATE TABLE xhalf_uuid_shared_table (xhalf_id TEXT)")
            }
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        db.query(uri.lastPathSegment, projection, selection, args, null, null, sort)

    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert(uri.lastPathSegment, null, values))

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = db.delete(uri.lastPathSegment, selection, args)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) =
        db.update(uri.lastPathSegment, values, selection, args)

    override fun getType(uri: Uri): String? = null

    companion object {
        const val AUTHORITY = "com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent"

        fun table(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")

        fun install(): SisterAppProvider = Robolectric.setupContentProvider(SisterAppProvider::class.java, AUTHORITY)
    }
}
