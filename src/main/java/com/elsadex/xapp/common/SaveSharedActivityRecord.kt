/*
 * Imports activity records from a shared content provider. Each row holds a Base64-encoded JSON
 * payload, which is decoded and written as a file in the log folder. Once the whole cursor has
 * been read, the provider rows collected in the UUID list are deleted. A helper checks that each
 * target path resolves strictly inside that folder before anything is written.
 */
package com.elsadex.xapp.common

import android.net.Uri
import com.elsadex.xapp.MainApplication
import java.io.File
import java.util.Base64

/**
 * 共有データベースからアクティビティ記録を読み込み、ファイルに保存します。<br>
 * 参照および削除のため、非同期処理です。<br>
 * 本関数はエラーが一部発生しても処理を続行し、そのエラーの詳細はログに出力されます。<br>
 *
 * @param methodName メソッド名(ログ出力用)
 */
internal suspend fun saveSharedActivityRecord(methodName: String)
{
    try {
        // 共有データベースから読み込むURI
        val contentUri = Uri.parse("content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_data_shared_table")
        // 共有データベースから読み込むカラム
        val columns = arrayOf("activity_record_data",
            "activity_record_file_name",
            "uuid")

        // 削除を行うデータのUUID
        val uuidList = ArrayList<String>()

        /**
         * 1. 共有データベースからデータを取得する。
         * 2. テンポラリファイルとしてアクティビティ記録のjsonファイルを保存する。
         * 3. アクティビティ記録が取得できている場合は削除する。
         */
        MainApplication.context.contentResolver.query(
            contentUri,
            columns,
            null,
            null,
            null
        )?.use { cursor ->
            // 共有データベースから読み込むインデックスを取得
            val activityRecordDataIndex = cursor.getColumnIndex("activity_record_data")
            val fileNameIndex = cursor.getColumnIndex("activity_record_file_name")
            val uuidIndex = cursor.getColumnIndex("uuid")

            while (cursor.moveToNext()) {
                // アクティビティ記録のJSON形式のデータ
                val activityRecordData: String = cursor.getString(activityRecordDataIndex)
                // ファイル名
                val fileName: String = cursor.getString(fileNameIndex)
                // 削除時に必要なUUID
                val uuid: String = cursor.getString(uuidIndex)
                // jsonファイル(一時ファイル)
                val jsonFile = File(XAppCommon.xLogFolderPath(), fileName)

                try {
                    // Names such as "../x" resolve outside the log folder and are rejected. The
                    // exception is caught below, so that row is neither written nor deleted.
                    require(isInsideFolder(File(XAppCommon.xLogFolderPath(), "."), jsonFile)) {
                        "Invalid file name: $fileName"
                    }
                    val decoder = Base64.getDecoder()
                    val byteArray = decoder.decode(activityRecordData)

                    // 既に一時ファイルが作成済の場合は、保存をスキップ
                    if (!jsonFile.exists()) {
                        // An existing file is left unchanged, but its UUID is still collected, so
                        // that row is still deleted.
                        jsonFile.writeBytes(byteArray)
                    }
                    uuidList.add(uuid)
                } catch (e: Exception) {
                    // A failure in one row, such as bad Base64, is logged and the loop moves on to
                    // the next row.
                    Utils.outputLog(methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
                }
            }

            // 共有データベースのアクティビティ記録を削除する
            for (uuidInfo in uuidList) {
                MainApplication.context.contentResolver.delete(contentUri
                    , "uuid = ?"
                    , arrayOf(uuidInfo)
                )
            }
        }
    } catch (e: Exception) {
        // A failure in the query or in the deletions stops the rest of the function. It is logged
        // and not rethrown.
        Utils.outputLog(methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
}

/**
 * 指定されたファイルがフォルダ配下に位置するかを判定します。
 *
 * @param folder フォルダ
 * @param file 判定対象ファイル
 * @return フォルダ配下の場合はtrue
 */
private fun isInsideFolder(folder: File, file: File): Boolean
{
    val base = folder.canonicalFile.toPath()
    val target = file.canonicalFile.toPath()
    // Equality is excluded, so a file name of "." that resolves to the folder itself does not
    // count as inside.
    return target != base && target.startsWith(base)
}
