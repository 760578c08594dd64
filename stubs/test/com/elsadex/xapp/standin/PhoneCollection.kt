package com.elsadex.xapp.standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.BaseColumns
import android.provider.MediaStore
import java.io.File

/**
 * Stand-in for the phone's media collection (Android's MediaStore provider, which Robolectric lacks;
 * see README, Stand-ins): each inserted picture or movie is a row of the values the app gave and a file
 * in the app's cache folder "collection", read and written through openFile (its path is the row's DATA). Host.phoneCollection puts it
 * in place for the authority "media".
 */
class PhoneCollection : ContentProvider() {
    private class Item(val id: Long, val collection: Uri, val values: ContentValues, val file: File)

    private val items = java.util.concurrent.CopyOnWriteArrayList<Item>()
    private val folder by lazy { File(context!!.cacheDir, "collection").apply { mkdirs() } }

    override fun onCreate() = true

    @Synchronized override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = (items.maxOfOrNull { it.id } ?: 0) + 1
        items += Item(id, uri, ContentValues(values), File(folder, "$id"))
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE)
        return MatrixCursor(columns).apply {
            for (item in found(uri)) addRow(columns.map { when (it) { BaseColumns._ID -> item.id; MediaStore.MediaColumns.DATA -> item.file.path; else -> item.values.get(it) } })
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int =
        found(uri).onEach { it.values.putAll(values) }.size

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int =
        found(uri).onEach { items.remove(it); it.file.delete() }.size

    override fun getType(uri: Uri): String? = found(uri).singleOrNull()?.values?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(found(uri).single().file, ParcelFileDescriptor.parseMode(mode))

    /** The item [uri] names (collection/id), or every item of the collection [uri] names. */
    private fun found(uri: Uri): List<Item> {
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1)
        return if (id >= 0) items.filter { it.id == id } else items.filter { it.collection == uri }
    }
}
