/*
 * Deletes downloaded firmware files whose download date is before local midnight three days ago,
 * together with their records, then writes back the records that are kept. The singleton's lock
 * serializes concurrent calls, and any repository failure ends the run early, leaving the
 * remaining steps undone.
 */
package com.elsadex.xapp.model.fwdelete

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.entity.FirmwareInfo
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import java.util.Calendar
import java.util.concurrent.locks.ReentrantLock

object DeleteFirmwareModel {

    private val lock = ReentrantLock()

    fun deleteOldFirmwareFile() {
        // The finally block unlocks on every return, including those inside the inline forEach
        // lambdas, which leave the whole method.
        lock.lock()
        try {
            // FWファイル一覧の読み込み
            if (!FirmwareRepository.readFirmwareInfoFile()) {
                return
            }

            val allFwList: List<FirmwareInfo> = FirmwareRepository.getFirmwareInfoList()
            if (allFwList.isEmpty()) {
                return
            }

            // 3日以上前の日付を取得する。
            // 1日単位で計算されるので1~3日の間は保存される。
            val calendar =
                Calendar.getInstance().apply {
                    set(
                        get(
                            Calendar.YEAR,
                        ),
                        get(
                            Calendar.MONTH,
                        ),
                        get(
                            Calendar.DAY_OF_MONTH,
                        ),
                        0,
                        0,
                        0,
                    )
                    // A run at 15:00 on day 10 gives a cutoff of day 7 00:00, so a file from day 6
                    // 23:00 is deleted and one from day 7 01:00 is kept.
                    add(Calendar.DATE, -3)
                }
            val threeDaysAgo = calendar.time

            // ３日前よりダウンロード日が過去のものの抽出
            val delFirmwareInfoList =
                allFwList.filter { it.downloadDate < threeDaysAgo }

            LogUtil.log(
                className = "DeleteFirmwareModel",
                methodName = "deleteOldFirmwareFile",
                text = "3 days ago.:$threeDaysAgo, delFirmwareInfoList size : ${delFirmwareInfoList.size}",
            )

            delFirmwareInfoList.forEach {
                LogUtil.log(
                    className = "DeleteFirmwareModel",
                    methodName = "deleteOldFirmwareFile",
                    text = "downloadDate:${it.downloadDate},  delete ProductName:${it.fwProductName}, fwFileName:${it.fwFileName}",
                )

                // ３日前よりダウンロード日が過去のものを削除する
                if (!FirmwareRepository.deleteFirmwareFile(
                        it.fwProductName,
                        it.fwFileName,
                    )
                ) {
                    return
                }

                // 不要になったFWデータを削除する
                if (!FirmwareRepository.deleteFirmwareInfo(it)) {
                    return
                }
            }

            // ３日以内にダウンロードしたものだけ更新
            val saves = allFwList.filter { it.downloadDate >= threeDaysAgo }
            saves.forEach {
                if (!FirmwareRepository.updateFirmwareInfo(it)) {
                    return
                }
            }
        } finally {
            lock.unlock()
        }
    }
}
