/*
 * Reads paired-camera rows from a shared content provider and passes each one to the equipment
 * repository for automatic registration. Each model name is first mapped to a camera series name,
 * and rows with no series name are skipped. Unlike the activity record import, this function
 * deletes no provider rows.
 */
package com.elsadex.xapp.common

import android.net.Uri
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.repository.equipment.EquipmentRepository

/**
 * 共有データベースからカメラ情報を読み込み、機材の自動登録を開始します。<br>
 * 非同期処理です。<br>
 * エラーが発生した場合、そのエラーの詳細はログに出力されます。
 *
 * @param methodName メソッド名(ログ出力用)
 */
internal suspend fun saveSharedCameraInfo(methodName: String)
{
    // One try block covers the query and every row, so an exception in any row abandons all rows
    // after it.
    try {
        // 共有データベースから読み込むURI
        val contentUri = Uri.parse("content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_camera_shared_table")
        // 共有データベースから読み込むカラム
        val columns = arrayOf("model_name",
            "y_number",
            "serial_number",
            "inscription_serial_number",
            "fw_version",
            "pairing_date_time")

        /**
         * 1. 共有データベースからデータを取得する。
         * 2. シリーズ名が取得できないカメラはスキップする。
         * 3. カメラの自動登録を開始する。
         */
        MainApplication.context.contentResolver.query(
            contentUri,
            columns,
            null,
            null,
            null
        )?.use { cursor ->
            // 共有データベースから読み込むインデックスを取得
            val modelNameIndex = cursor.getColumnIndex("model_name")
            val yNumberIndex = cursor.getColumnIndex("y_number")
            val serialNumberIndex = cursor.getColumnIndex("serial_number")
            val inscriptionSerialNumberIndex = cursor.getColumnIndex("inscription_serial_number")
            val fwVersionIndex = cursor.getColumnIndex("fw_version")
            // The pairing time is the only column read as a number (getDouble); the other columns
            // are read as strings.
            val pairingDateTimeIndex = cursor.getColumnIndex("pairing_date_time")

            while (cursor.moveToNext()) {
                // カメラのモデル名称
                val modelName = cursor.getString(modelNameIndex)
                // カメラのYナンバー
                val yNumber = cursor.getString(yNumberIndex)
                // カメラのシリアルナンバー
                val serialNumber = cursor.getString(serialNumberIndex)
                // カメラの刻印用シリアルナンバー
                val inscriptionSerialNumber = cursor.getString(inscriptionSerialNumberIndex)
                // カメラのFWバージョン
                val fwVersion = cursor.getString(fwVersionIndex)
                // カメラのペアリング日時
                val pairingDateTime = cursor.getDouble(pairingDateTimeIndex)

                // An empty series name means the model is not a known camera, so the row is
                // skipped without registration.
                val cameraName = EquipmentInfoModel.getEquipmentSeriesName(EquipmentCategory.Camera, modelName)
                if (cameraName.isEmpty()) {
                    continue
                }

                // カメラの自動登録を開始する
                EquipmentRepository.startAutoRegisterEquipmentCamera(modelName, yNumber, serialNumber, inscriptionSerialNumber, fwVersion, pairingDateTime)
            }
        }
    } catch (e: Exception) {
        // Errors are logged under the method name passed in by the caller, and an Exception is not
        // passed on to the caller.
        Utils.outputLog(methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
}
