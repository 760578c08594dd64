package com.elsadex.xapp.standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.BaseColumns
import android.provider.MediaStore.Files.FileColumns
import java.io.File

/**
 * Stand-in for the phone's media collection (Android's MediaStore provider, which Robolectric lacks;
 * see README, Stand-ins): as MediaStore does, one table of an in-memory SQLite database holds every item,
 * the images collection its rows of media type image, the videos collection those of media type video, the
 * files collection all. An inserted row keeps the values the app gave; its _data is the file under the storage
 * root by its relative path (default Pictures/ or Movies/) and display name, read and written through openFile,
 * its bucket the last folder of that path. A query applies its projection (null: every column), selection,
 * arguments and order. Host.phoneCollection puts it in place for the authority "media".
 */
class PhoneCollection : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE files (${BaseColumns._ID} INTEGER PRIMARY KEY, " +
                "${FileColumns.DISPLAY_NAME} TEXT, ${FileColumns.MIME_TYPE} TEXT, ${FileColumns.DATE_TAKEN} INTEGER, " +
                "${FileColumns.RELATIVE_PATH} TEXT, ${FileColumns.IS_PENDING} INTEGER DEFAULT 0, ${FileColumns.DATA} TEXT, " +
                "${FileColumns.MEDIA_TYPE} INTEGER, ${FileColumns.BUCKET_DISPLAY_NAME} TEXT)")
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        val type = mediaType(uri)
        val folder = (row.getAsString(FileColumns.RELATIVE_PATH)
            ?: if (type == FileColumns.MEDIA_TYPE_VIDEO) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES).trimEnd('/') + "/"
        row.put(FileColumns.RELATIVE_PATH, folder)
        row.put(FileColumns.MEDIA_TYPE, type)
        row.put(FileColumns.BUCKET_DISPLAY_NAME, folder.trimEnd('/').substringAfterLast('/'))
        row.put(FileColumns.DATA, File(Environment.getExternalStorageDirectory(), folder + row.getAsString(FileColumns.DISPLAY_NAME)).path)
        return ContentUris.withAppendedId(uri, db.insertOrThrow("files", null, row))
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        where(uri, selection, args).let { (clause, all) -> db.query("files", projection, clause, all, null, null, sort) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int =
        where(uri, selection, args).let { (clause, all) -> db.update("files", values, clause, all) }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        query(uri, arrayOf(FileColumns.DATA), selection, args, null).use { while (it.moveToNext()) File(it.getString(0)).delete() }
        return where(uri, selection, args).let { (clause, all) -> db.delete("files", clause, all) }
    }

    override fun getType(uri: Uri): String? =
        query(uri, arrayOf(FileColumns.MIME_TYPE), null, null, null).use { if (it.count == 1 && it.moveToFirst()) it.getString(0) else null }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = query(uri, arrayOf(FileColumns.DATA), null, null, null).use { check(it.count == 1 && it.moveToFirst()) { "no item $uri" }; it.getString(0) }
        return ParcelFileDescriptor.open(File(path).apply { parentFile?.mkdirs() }, ParcelFileDescriptor.parseMode(mode))
    }

    /** The media type of the collection [uri] names (images/..., video/...; null for files/...). */
    private fun mediaType(uri: Uri): Int? = when (uri.pathSegments.getOrNull(1)) {
        "images" -> FileColumns.MEDIA_TYPE_IMAGE
        "video" -> FileColumns.MEDIA_TYPE_VIDEO
        else -> null
    }

    /** [selection] and its [args] within what [uri] names: its collection's media type, and the item (collection/id). */
    private fun where(uri: Uri, selection: String?, args: Array<String>?): Pair<String?, Array<String>> {
        val scope = listOfNotNull(mediaType(uri)?.let { "${FileColumns.MEDIA_TYPE} = ?" to "$it" },
            uri.lastPathSegment?.toLongOrNull()?.let { "${BaseColumns._ID} = ?" to "$it" })
        val clause = (scope.map { it.first } + listOfNotNull(selection?.ifEmpty { null }?.let { "($it)" })).joinToString(" AND ")
        return clause.ifEmpty { null } to (scope.map { it.second } + args.orEmpty()).toTypedArray()
    }
}
