/*
 * Downloads a region-specific image file for the selected residence's country only when the
 * current UTC year-month differs from the month of the last recorded download, and records each
 * successful download in the database. downloadImageFileByResidence runs the network check, then
 * isEnabledToDownloadImageFile, then builds the URL and downloads. On success it inserts a row and
 * updates lastDownloadDate. retryDownloadImageFileByResidence gates the same path on the time
 * elapsed since lastDownloadDate. The isExecutingDownload flag makes later calls return while a
 * launched download is still running.
 */
package com.elsadex.xapp.repository.active_user_count

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.ImageFileFormatUrl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.dao.ActiveUserCountDao
import com.elsadex.xapp.model.entity.ActiveUserCountInfo
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * DB ActiveUserCount Repository
 */

object ActiveUserCountRepository {
    /** インスタンス名 */
    private val className = this::class.java.simpleName
    /** DAO(ActiveUserCount) */
    private val dao: ActiveUserCountDao = MainApplication.dataBase.activeUserCountDao()
    /** 前回ダウンロード日時 */
    private var lastDownloadDate = LocalDateTime.now()
    /** リトライダウンロードの秒数（1時間） */
    private const val DOWNLOAD_INTERVAL = 3600.0

    /**
     * Serializes the DAO read and month comparison in isEnabledToDownloadImageFile, its only user.
     */
    private val lock = ReentrantLock()

    /**
     * Set before the coroutine launches and cleared in its finally block, so a thrown exception
     * still lets the next call run.
     */
    private var isExecutingDownload = false
    /**
     * 画像ファイルダウンロード判定
     * return : ダウンロード可否
     */
    private fun isEnabledToDownloadImageFile(): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        // runBlocking holds the calling coroutine's thread until the locked check returns its
        // Boolean.
        return runBlocking(Dispatchers.IO) {
            lock.withLock {
                try {
                    // アクティブユーザ数DBから最終ダウンロード情報を取得
                    val info = dao.getLastAccessDateInfo(AppSettingRepository.appSettingInfoRepository.country)
                    // 未ダウンロード
                    info ?: return@withLock true
                    LogUtil.log(className, methodName, "info[$info]")
                    // The GMT zone is required to format an Instant with year and month fields.
                    // For example, now 202405 against a last access of 202404 allows a download,
                    // while 202405 against 202405 does not.
                    val formatter = DateTimeFormatter.ofPattern("yyyyMM").withZone(ZoneId.of("GMT"))
                    val currentMonth = formatter.format(Instant.now())
                    // ダウンロード日時を文字列化(UTC)
                    val lastAccessMonth = formatter.format(info.accessDate)
                    LogUtil.log(
                        className,
                        methodName,
                        "currentMonth[$currentMonth], lastAccessMonth[$lastAccessMonth]"
                    )
                    // 現在の年月と最終ダウンロード年月が異なればダウンロード許可
                    return@withLock currentMonth != lastAccessMonth
                } catch (e: Exception) {
                    LogUtil.log(className, methodName, "${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
                    // Any failure reading or formatting counts as not allowed, so no download
                    // starts.
                    return@withLock false
                } finally {
                    LogUtil.log(className, methodName, "end.")
                }
            }
        }
    }

    /**
     * ID別(有効なレジデンス)画像ダウンロード
     */
    fun downloadImageFileByResidence() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        // ダウンロード実行中は実行しない
        if (isExecutingDownload) {
            // This early return skips the "end." log.
            return
        }
        isExecutingDownload = true

        // A fresh scope is created per call and is not cancelled elsewhere, so the caller returns
        // at once while the work continues on IO.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // ネットワーク接続チェック
                if (NetworkMonitorRepository.isNetWorkConnect.value == false) {
                    // ネットワーク接続エラー
                    LogUtil.log(className, methodName, "failed to connect network.")

                } else if (!isEnabledToDownloadImageFile()) {
                    // 該当条件エラー
                    LogUtil.log(className, methodName, "Error: no match condition.")

                } else {
                    val country = AppSettingRepository.appSettingInfoRepository.country
                    val info = ResidentModel().getSelectResidenceInfo(country)
                    // レジデンスが未選択の場合、実行しない
                    if (info.countryCode.isEmpty()) {
                        LogUtil.log(className, methodName, "countryCode is empty.")
                    } else {
                        // 地域別のダウンロードURL書式を取得
                        val url = ImageFileFormatUrl.getUrl(info.region)
                        // When the region has no URL template, the coroutine ends here. The
                        // finally block still clears the flag.
                        url ?: return@launch

                        // The country is substituted into the region's template, so the template
                        // must hold one format specifier for it.
                        val formatUrl = String.format(url, country)
                        // The lambda below writes this flag, and it is read only after
                        // execAwsAPIInForeground returns.
                        var isDownload = false
                        Utils.execAwsAPIInForeground(methodName) {
                            // Only a download of some bytes counts as success. The block returns true
                            // whatever the download result is.
                            if ( Utils.downloadFile(formatUrl) > 0) isDownload = true
                            LogUtil.log(className, methodName, "download result : $isDownload")
                            return@execAwsAPIInForeground true
                        }
                        // 画像ファイルダウンロードに成功すればDBのダウンロード日時を入力する
                        if (isDownload) {
                            // This row's access date becomes the last access info for this
                            // country, so the monthly check refuses further downloads until the
                            // UTC month changes.
                            dao.insert(
                                ActiveUserCountInfo(
                                    Instant.now(),
                                    AppSettingRepository.appSettingInfoRepository.country
                                )
                            )
                            // The retry interval restarts only on a successful download.
                            lastDownloadDate = LocalDateTime.now()
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.log(className, methodName, "${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
            } finally {
                // The flag is cleared on every exit path of the coroutine.
                isExecutingDownload = false
                LogUtil.log(className, methodName, "end.")
            }
        }
    }

    /**
     * ID別(有効なレジデンス)画像リトライダウンロード
     */
    fun retryDownloadImageFileByResidence() {
        // 前回ダウンロードから一定時間経過チェック
        if (!Utils.checkDateInterval(lastDownloadDate, DOWNLOAD_INTERVAL)) {
            // lastDownloadDate starts at object initialization, so even the first retry depends on
            // Utils.checkDateInterval against that time.
            return
        }
        // Passing the interval check does not bypass the monthly check or the running-download
        // flag.
        downloadImageFileByResidence()
    }

}
