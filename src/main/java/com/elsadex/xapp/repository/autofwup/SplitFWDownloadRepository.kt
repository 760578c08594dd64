/*
 * Keeps a process-wide map of split firmware download records, one per model name, and rebuilds it
 * by scanning per-model folders under the app files directory. It registers a new or resumed
 * download for a camera whose published firmware is newer, and drops records whose published
 * firmware changed or whose files are at least 90 days old. When all numbered pieces are on disk,
 * it merges them into one file and checks their sizes and the SHA-256 hash. A full firmware file
 * can instead be zipped and test-expanded. Most work runs inside runBlocking, so callers wait, and
 * file changes take the shared lockObj.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.autofwup.AutoFWService
import com.elsadex.xapp.model.entity.FirmwareInfo
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import java.io.File
import java.math.BigDecimal
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Singleton, so the record map, the priority list and the StateFlow progress values are one shared
 * state for every caller of this object.
 */
object SplitFWDownloadRepository {
    /**
     * Simple class name, used as the log tag in each LogUtil call below.
     */
    internal val className = this::class.java.simpleName

    /**
     * ロックオブジェクト
     */
    internal val lockObj = ReentrantLock()

    /**
     * 分割ファイル連結後の圧縮ファイル拡張子区切り文字
     */
    private const val FW_FILE_EXT_DELIMITER = "."

    /**
     * ファームウェアファイル名の区切り文字
     */
    private const val FW_FILE_DELIMITER = "_"

    /**
     * 分割ファイルの個数
     */
    private const val SPLIT_FILE_COUNT = 4

    /**
     * 圧縮ファイルの個数
     */
    private const val COMPRESS_FILE_COUNT = 3

    /**
     * ファームウェアファイル名 バージョン取得インデックス
     */
    private const val FW_VERSION_INDEX = 1

    /**
     * ファームウェアファイル名 総数取得インデックス
     */
    private const val TOTAL_SPLIT_INDEX = 2

    /**
     * ファームウェアファイル名 枝番取得インデックス
     */
    private const val BRANCH_INDEX = 3

    /**
     * 分割ファイルダウンロード情報リスト
     */
    internal val splitFWDownloadList = HashMap<String, SplitFWDownloadInfo>()

    /**
     * ダウンロード優先リスト
     */
    var splitFWDownloadPriorityInfo = mutableListOf<String>()

    /**
     * ダウンロード停止制御フラグ
     */
    var isSplitDownloadStop = MutableStateFlow<Boolean>(false)

    /**
     * ダウンロード中のモデル名
     */
    var downloadModelName = MutableStateFlow<String>("")

    /**
     * ファームウェアダウンロード時にダイアログへ情報を出力するフラグ
     */
    var isShowDownloadInfo = MutableStateFlow<Boolean>(false)

    /**
     * ダウンロード数
     */
    var downloadCount = MutableStateFlow<Long>(0)

    /**
     * ダウンロード合計数
     */
    var totalDownloadCount = MutableStateFlow<Long>(0)

    /**
     * 分割されたファームウェアダウンロード情報を生成する
     */
    fun createSplitFWDownloadInfo() {
        // Rebuilds splitFWDownloadList from disk. Each subdirectory of filesDir is treated as one
        // model's folder and is checked only when FirmwareRepository has a published entry for
        // that folder name. Top-level files are ignored. An exception ends the scan of the
        // remaining folders and is only logged.
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        // runBlocking plus join makes the call synchronous, so the counts logged at the end
        // reflect the finished scan.
        runBlocking {
            val job = launch {
                try {
                    val splitFWFolderPath = MainApplication.context.filesDir
                    // listFiles returns null when the directory cannot be listed; the ?. then
                    // skips the loop and the map stays unchanged.
                    val items = splitFWFolderPath.listFiles()
                    items?.forEach { item ->
                        if (item.isDirectory) {
                            LogUtil.log(className, methodName, "Folder: " + item.name)
                            val fwInfo =
                                FirmwareRepository.getFirmwareInfoList(item.name).firstOrNull()
                            // A folder with no matching firmware entry is left untouched, and no
                            // record is made for it.
                            if (fwInfo != null) {
                                checkFWSplitFiles(item.name, item.path)
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
                }
            }
            job.join()
        }
        LogUtil.log(
            className, methodName,
            "<----- download list count=${splitFWDownloadList.size} priority list count=${splitFWDownloadPriorityInfo.size}"
        )
    }

    /**
     * 分割ファームウェアダウンロード情報を生成するフォルダー内の分割ファイルをチェックする
     */
    private fun checkFWSplitFiles(modelName: String, fwSplitFolderPath: String) {
        // Classifies each file in one model folder by how many '_'-separated parts its base name
        // has. Three parts mark a compressed full firmware and four mark one numbered piece; any
        // other count is skipped. Afterwards it checks that pieces 1..total all exist for the
        // record now stored for this model.
        runBlocking {
            val job = launch {
                // Example: base name 'M_0150_3_2' splits into [M, 0150, 3, 2], which is four
                // parts, so the file is a piece. 'M_0150_3' splits into three parts, so it is a
                // compressed file. The prefix before the first '_' must itself contain no '_', or
                // the count shifts.
                File(fwSplitFolderPath).listFiles()?.forEach { fwSplitFile ->
                    val nameList = fwSplitFile.nameWithoutExtension
                        .split(FW_FILE_DELIMITER)
                    // 分割ファイルインフォ生成
                    when (nameList.size) {
                        COMPRESS_FILE_COUNT -> {
                            checkCompressFWFile(
                                fwSplitFile,
                                modelName,
                                FirmwareRepository.getFirmwareInfoList(modelName).firstOrNull()!!,
                                fwSplitFolderPath
                            )
                        }

                        SPLIT_FILE_COUNT -> {
                            // Starting the maximum at 1 means the third value is this single
                            // file's branch number (at least 1), not a maximum over the folder.
                            // The second value is the file name only when this file is branch 1,
                            // and is empty otherwise.
                            val checkFWSplitFileResult = checkSplitFWFile(fwSplitFile, 1)
                            // null only when the version part fails to parse.
                            if (checkFWSplitFileResult != null) {
                                // checkCompressFWFile passes true in this last position, so the
                                // flag tells the callee which kind of file produced the values.
                                checkFWVersion(
                                    modelName,
                                    checkFWSplitFileResult.first,
                                    FirmwareRepository.getFirmwareInfoList(modelName).firstOrNull()!!,
                                    fwSplitFolderPath,
                                    checkFWSplitFileResult.second,
                                    checkFWSplitFileResult.third,
                                    false
                                )
                            }
                        }
                    }
                }
                // 分割ファイルの個数確認
                val fwSplitInfo = getInfo(modelName)
                // Reads whatever record the loop above left in the map for this model; if none was
                // added, no completeness check runs.
                if (fwSplitInfo != null) {
                    var isExist = true
                    // Steps the stored record's own branchFWNumber through 1..total, so a missing
                    // piece leaves the record pointing at it. Example: with total 3 and piece 2
                    // absent, the loop stops with branchFWNumber = 2 and isExist false.
                    for (count in 1..fwSplitInfo.totalSplitFWNumber) {
                        fwSplitInfo.branchFWNumber = count.toLong()
                        val fileInfo = fwSplitInfo.getSplitFWDownloadFileName()
                        if (!File("$fwSplitFolderPath/${fileInfo.fileName}").exists()) {
                            isExist = false
                            break
                        }
                    }
                    // Only when every piece is present does the record get an end time. The branch
                    // is reset to 1 so the name resolves to the first piece, and that piece's
                    // last-modified time becomes downloadEndTime.
                    if (isExist) {
                        fwSplitInfo.branchFWNumber = 1
                        // 枝番1のファイルで最終更新日時を取得する
                        val fileInfo = fwSplitInfo.getSplitFWDownloadFileName()
                        val file = File("$fwSplitFolderPath/${fileInfo.fileName}")
                        val attr = Files.readAttributes(
                            file.toPath(),
                            BasicFileAttributes::class.java
                        )
                        fwSplitInfo.downloadEndTime = attr.lastModifiedTime().toInstant()
                    }
                }
            }
            job.join()
        }
    }

    /**
     * 圧縮ファームウェアファイルチェック
     */
    internal fun checkCompressFWFile(
        fwFile: File,
        modelName: String,
        fwInfo: FirmwareInfo,
        fwFolderPath: String
    ) {
        // Parses a compressed file name such as 'M_0150_3' into version 1.5 and total 3, then
        // passes them with the file name to checkFWVersion, with true as the last argument.
        val nameList = fwFile.nameWithoutExtension
            .split(FW_FILE_DELIMITER)

        if (nameList.size == COMPRESS_FILE_COUNT) {
            // バージョンの取得
            var fwVersion = 0.0
            try {
                // The version part is read as hundredths: '0150' gives 150 / 100.0 = 1.5.
                // BigDecimal throws on non-numeric text; that case is logged and the check returns
                // without touching the map.
                fwVersion = BigDecimal(nameList[FW_VERSION_INDEX]).toDouble() / 100.0
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "checkCompressFWFile",
                    "BigDecimal toDouble targetString:[${nameList[FW_VERSION_INDEX]}] error: $e"
                )
                return
            }
            // A non-numeric total becomes 0 instead of failing.
            val totalSplitFWNumber = nameList[TOTAL_SPLIT_INDEX].toLongOrNull() ?: 0L
            runBlocking {
                checkFWVersion(modelName, fwVersion, fwInfo, fwFolderPath, fwFile.name, totalSplitFWNumber, true)
            }
        }
    }

    /**
     * 分割ファームウェアファイルチェック
     * return 1:バージョン 2:枝番1のファイル名 3:最大枝番
     */
    internal fun checkSplitFWFile(
        fwFile: File,
        maxBranchFWNumber: Long
    ): Triple<Double, String, Long>? {
        // Returns null only when the version cannot be parsed. A name without exactly four parts
        // still yields the Triple (0.0, "", maxBranchFWNumber), so callers get defaults rather
        // than null for unrelated files.
        var fwVersion = 0.0
        var firstFileName = ""
        var maxTotalSplitFWNumber = maxBranchFWNumber

        // ファイル名処理
        val nameList = fwFile.nameWithoutExtension.split(FW_FILE_DELIMITER)

        if (nameList.size == SPLIT_FILE_COUNT) {
            // バージョンの取得
            try {
                // 'M_0150_3_2' gives version 1.5.
                fwVersion = BigDecimal(nameList[FW_VERSION_INDEX]).toDouble() / 100.0
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "checkSplitFWFile",
                    "BigDecimal toDouble targetString:[${nameList[FW_VERSION_INDEX]}] error: $e"
                )
                return null
            }
            // 枝番の最大値を更新する
            val branchFWNumber = nameList[BRANCH_INDEX].toLongOrNull() ?: 0L
            // With maxBranchFWNumber 1 and branch 2, the third value becomes 2. A branch of 0,
            // which is also what a non-numeric part turns into, keeps the passed maximum.
            if (branchFWNumber > maxTotalSplitFWNumber) {
                maxTotalSplitFWNumber = branchFWNumber
            }
            // 枝番が1の場合、ファイル名を保持する
            if (branchFWNumber == 1L) {
                // Keeps the full name of piece 1, extension included.
                firstFileName = fwFile.name
            }
        }
        return Triple(fwVersion, firstFileName, maxTotalSplitFWNumber)
    }


    /**
     * 分割ファイルダウンロード情報を作成する
     */
    private fun createInfo(
        modelName: String,
        fwInfo: FirmwareInfo,
        branchFWNumber: Long = 1,
        downloadStartTime: Instant? = null,
        downloadEndTime: Instant? = null,
        compressFWSize: Long = 0
    ) {
        // Builds a record from the published version, size, url and Sha256 plus the given progress
        // values, then stores it through addInfo. addInfo keeps any record already stored for the
        // model instead of replacing it.
        runBlocking {
            val job = launch {
                val info = SplitFWDownloadInfo(
                    modelName,
                    fwInfo.fwVersion,
                    fwInfo.fwSize.toLong(),
                    fwInfo.url,
                    fwInfo.Sha256
                )
                // Defaults give branch 1, no start or end time, and a compressed size of 0.
                info.branchFWNumber = branchFWNumber
                info.downloadStartTime = downloadStartTime
                info.downloadEndTime = downloadEndTime
                info.compressFWSize = compressFWSize
                // ダウンロード情報を保存
                addInfo(info)
            }
            job.join()
        }
    }

    /**
     * 分割ファームウェアダウンロード保存フォルダの中身を削除する
     */
    fun deleteAllSplitFiles() {
        // Empties filesDir one level deep: the files inside each model folder and the top-level
        // files are deleted, but the model folders stay. A nested subfolder is removed only if it
        // is empty, because File.delete does not recurse. Delete results are ignored, and the
        // in-memory map is not changed.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        runBlocking {
            val job = launch {
                val splitFWFolderPath = MainApplication.context.filesDir
                File(splitFWFolderPath.path).listFiles()?.forEach { file ->
                    if (file.isDirectory) {
                        File(file.path).listFiles()?.forEach { splitFile ->
                            splitFile.delete()
                        }
                    } else {
                        file.delete()
                    }
                }
            }
            job.join()
        }
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * 対象のカメラ情報の分割ファイルダウンロード情報を登録する
     */
    fun registerSplitFWDownloadInfoOfLastConnectedCamera() {
        // Targets the last entry of the connected camera list; an empty list is only logged. This
        // catch covers the lookup, since registerSplitFWDownloadInfo catches its own exceptions.
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        try {
            // 対象カメラ情報を取得
            val btCamera = BTEntryCameraRepository.getConnectedCameraList().lastOrNull()
            if (btCamera == null) {
                LogUtil.log(className, methodName, "not registered because no camera information.")
            } else {
                // 分割ファイルダウンロード情報の登録
                registerSplitFWDownloadInfo(btCamera.cameraID, btCamera.productName)
            }
        } catch (e: Exception) {
            LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
        } finally {
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * 分割ファイルダウンロード情報を登録する
     */
    fun registerSplitFWDownloadInfo(cameraID: String, modelName: String) {
        // Registers or resumes the record for one camera model. Nothing is recorded unless the
        // camera supports firmware file information, the firmware info file reads successfully, a
        // published entry exists for the model and the camera is found by ID. It then tries a full
        // firmware file on disk first and falls back to a compressed file or existing pieces.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> cameraID=$cameraID modelName=$modelName")
        try {
            // 対応カメラのみ情報を登録する
            if (BTEntryCameraRepository.isFWUpdateFileInformationSupport(cameraID)
                && FirmwareRepository.readFirmwareInfoFile()
            ) {
                // ファームウェア情報取得
                val fwInfo = FirmwareRepository.getFirmwareInfoList(modelName).firstOrNull()
                if (fwInfo != null) {
                    val camera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
                    if (camera != null) {
                        // ファームウェアバージョンをチェックする
                        val checkResult = Utils.compareDouble(fwInfo.fwVersion, camera.firmwareVersion)
                        // Continues only when the published version is not Equal under
                        // compareDouble and not below the camera's. Example: 1.00 against 1.00 is
                        // Equal and stops; 0.90 against 1.00 fails the < test and stops. In both
                        // cases the map is unchanged.
                        if (checkResult != NumCompareResult.Equal && !(fwInfo.fwVersion < camera.firmwareVersion)) {
                            // 公開しているバージョンがカメラのバージョンより進んでいる

                            // 定期処理停止
                            AutoFWService.suspendFWDownload(MainApplication.context)
                            // ファームウェアダウンロード情報を取得
                            val splitFWInfo = getSplitFWDownloadInfo(modelName, fwInfo)
                            // When fwFullPath is set, that file is zipped into the model folder
                            // and kept (false). On success the record is stored as complete, with
                            // now as its end time. && short-circuits, so an empty path skips
                            // compression.
                            if (fwInfo.fwFullPath.isNotEmpty()
                                && saveCompressFWFile(splitFWInfo, fwInfo.fwFullPath, false)
                            ) {
                                splitFWInfo.downloadEndTime = Instant.now()
                                // 情報はファイルダウンロード完了扱い
                                addInfo(splitFWInfo)
                            } else {
                                val splitFWFolderPath =
                                    XAppCommon.fwSplitFolderPath(splitFWInfo.modelName)
                                // isDownloadComplete chooses between a finished download, whose
                                // compressed file may already be on disk, and a partial one to
                                // resume.
                                if (splitFWInfo.isDownloadComplete()) {
                                    // 分割ファイルダウンロード完了済み
                                    val file = File(splitFWFolderPath, splitFWInfo.getCompressFWFileName())
                                    // If the compressed file is missing, nothing is added for this
                                    // model.
                                    if (file.exists()) {
                                        // 圧縮ファイルの最終更新日時、ファイルサイズを保存
                                        val attr = Files.readAttributes(
                                            file.toPath(),
                                            BasicFileAttributes::class.java
                                        )
                                        if (attr != null) {
                                            // The compressed file's last-modified time and size
                                            // become the record's end time and compressFWSize.
                                            splitFWInfo.downloadEndTime =
                                                attr.lastModifiedTime().toInstant()
                                            splitFWInfo.compressFWSize = attr.size()
                                            // 情報は完了扱い
                                            addInfo(splitFWInfo)
                                        }
                                    }
                                } else {
                                    // 分割ファイルダウンロード途中
                                    // 存在しない最初の枝番(無ければ最後の枝番)を設定する
                                    for (i in 1..splitFWInfo.totalSplitFWNumber) {
                                        // Leaves branchFWNumber on the first piece not on disk, or
                                        // on the last branch when all exist. Example: with total 4
                                        // and pieces 1 and 2 present, it stops at 3; with all four
                                        // present, it stops at 4. With total 0 the range is empty
                                        // and the branch keeps its earlier value.
                                        splitFWInfo.branchFWNumber = i
                                        val fileInfo = splitFWInfo.getSplitFWDownloadFileName()
                                        val file = File(splitFWFolderPath, fileInfo.fileName)
                                        if (!file.exists() || i == splitFWInfo.totalSplitFWNumber) {
                                            break
                                        }
                                    }
                                    // addInfo keeps an existing entry, so when
                                    // getSplitFWDownloadInfo returned the stored record, the
                                    // branch set above already applies to it.
                                    addInfo(splitFWInfo)
                                    // ダウンロード優先情報を保存
                                    val index =
                                        splitFWDownloadPriorityInfo.indexOf(splitFWInfo.modelName)
                                    // Moves the model to the front of the priority list. Any
                                    // earlier occurrence is removed first, so this step never adds
                                    // a duplicate.
                                    if (index >= 0) {
                                        splitFWDownloadPriorityInfo.removeAt(index)
                                    }
                                    splitFWDownloadPriorityInfo.add(0, splitFWInfo.modelName)
                                    LogUtil.log(className, methodName, "priority list count=${splitFWDownloadPriorityInfo.size}")
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
        } finally {
            // Runs in finally on every path, including paths that left before suspendFWDownload
            // was reached and paths that threw.
            AutoFWService.resumeFWDownload(MainApplication.context)
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * 分割ファイル保存情報を取得する
     * @param modelName 対象カメラのモデル名
     * @param fwInfo ファームウェア情報
     */
    private fun getSplitFWDownloadInfo(
        modelName: String,
        fwInfo: FirmwareInfo
    ): SplitFWDownloadInfo {
        // 保存済みのレコードを使用する
        // 無ければ新規に作成する
        val splitFWInfo = getInfo(modelName) ?: SplitFWDownloadInfo(
            modelName,
            fwInfo.fwVersion,
            fwInfo.fwSize.toLong(),
            fwInfo.url,
            fwInfo.Sha256
        )
        // Reuses the stored record only when its version and size match the published firmware; a
        // record that did not exist is built from fwInfo and so always matches. On a mismatch the
        // stored record is removed together with a file, and a fresh record is returned without
        // being stored; the caller adds it.
        if (Utils.compareDouble(
                splitFWInfo.fwVersion,
                fwInfo.fwVersion
            ) != NumCompareResult.Equal
            || splitFWInfo.fwSize != fwInfo.fwSize.toLong()) {
            // バージョンが違う場合、ファームウェアが切り替わった場合
            deleteInfo(modelName, true)
            return SplitFWDownloadInfo(
                modelName,
                fwInfo.fwVersion,
                fwInfo.fwSize.toLong(),
                fwInfo.url,
                fwInfo.Sha256
            )
        }
        return splitFWInfo
    }

    /**
     * 分割ファイルダウンロード情報をチェックする
     * 分割ファイルダウンロード中に公開ファームウェアが更新された場合、ファームウェア情報がなくなった場合に更新する
     */
    fun updateSplitFWDownloadInfoList() {
        // Removes each record whose model has no published firmware any more, or whose published
        // version differs from the record's. Periodic download processing is suspended for the
        // whole pass and resumed in finally.
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        try {
            // 定期処理停止
            AutoFWService.suspendFWDownload(MainApplication.context)
            // Keys are copied into a list so the map can change during the loop without affecting
            // the iteration.
            val splitFWInfoList = splitFWDownloadList.keys.toList()
            for (modelName in splitFWInfoList) {
                // A failure for one model is logged, and the loop continues with the next model.
                try {
                    val splitFWInfo = getInfo(modelName)
                    if (splitFWInfo == null) {
                        continue
                    }
                    // A null entry means the model is no longer published; it falls through to
                    // removal.
                    val fwInfo = FirmwareRepository.getFirmwareInfoList(modelName).firstOrNull()
                    // 情報と公開されているファームウェアバージョンが一致する場合はスルー
                    if (fwInfo != null
                        && Utils.compareDouble(splitFWInfo.fwVersion, fwInfo.fwVersion)
                        == NumCompareResult.Equal
                    ) {
                        continue
                    }
                    // 情報とファームウェアを削除
                    removeSplitFWDownloadData(splitFWInfo)
                } catch (e: Exception) {
                    LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
                }
            }
        } catch (e: Exception) {
            LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
        } finally {
            AutoFWService.resumeFWDownload(MainApplication.context)
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * 分割ファイルダウンロード情報をチェックする
     * 90日以上経過している分割ファイルダウンロード情報を削除する
     */
    fun deleteSplitFWDownloadInfo() {
        // Removes records by age. The age is the creation time of piece 1 when that piece exists,
        // otherwise the creation time of the model folder. A record is removed when
        // Utils.isAfter(now, created, 90) returns true.
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        try {
            // 定期処理停止
            AutoFWService.suspendFWDownload(MainApplication.context)
            val splitFWInfoList = splitFWDownloadList.keys.toList()
            for (modelName in splitFWInfoList) {
                try {
                    val splitFWInfo = getInfo(modelName)
                    if (splitFWInfo == null) {
                        continue
                    }
                    val splitFWFolderPath =
                        XAppCommon.fwSplitFolderPath(splitFWInfo.modelName)
                    val path =
                        Paths.get(
                            splitFWFolderPath,
                            splitFWInfo.getSplitFWDownloadFileName(1)
                        )
                    var targetPath = if (Files.exists(path)) {
                        // 分割ファイルが存在する場合は、枝番1のファイルパスで判定
                        path
                    } else {
                        // 分割ファイルが無い場合は、フォルダで判定
                        Paths.get(splitFWFolderPath)
                    }
                    // If neither piece 1 nor the folder exists, readAttributes throws and the
                    // inner catch logs it, so the record is kept.
                    val attr = Files.readAttributes(targetPath, BasicFileAttributes::class.java)
                    // Converts the creation time into local date-time in the device's zone, so it
                    // can be compared with LocalDateTime.now().
                    val oldDate = LocalDateTime.ofInstant(attr.creationTime().toInstant(), ZoneId.systemDefault())
                    val nowDate = LocalDateTime.now()
                    // 作成日より90日経っているかをチェック
                    if (Utils.isAfter(
                            nowDate,
                            oldDate,
                            90L
                        )
                    ) {
                        // 情報とファームウェアを削除
                        removeSplitFWDownloadData(splitFWInfo)
                    }
                } catch (e: Exception) {
                    LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
                }
            }
        } catch (e: Exception) {
            LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
        } finally {
            AutoFWService.resumeFWDownload(MainApplication.context)
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * 分割ファイルダウンロード情報を削除する
     * 対象ファイル削除
     * 対象の情報を削除
     */
    private fun removeSplitFWDownloadData(splitFWInfo: SplitFWDownloadInfo) {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        // Blocks the caller until removeSplitFWDownloadDataTask finishes, passing this method's
        // name for its logging.
        runBlocking { removeSplitFWDownloadDataTask(splitFWInfo, methodName) }
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * 分割ファイルダウンロード情報を登録する。
     */
    fun addInfo(info: SplitFWDownloadInfo): Boolean {
        // Inserts only when the model has no record yet. putIfAbsent returns null on insert, which
        // gives true. For a duplicate it returns the existing record, which gives false and leaves
        // the old record in place.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        val result = runBlocking {
            val deff = async {
                val isAdded =
                    splitFWDownloadList.putIfAbsent(info.modelName, info)
                return@async isAdded == null
            }
            return@runBlocking deff.await()
        }
        LogUtil.log(className, methodName, "<----- result=$result")
        return result
    }

    /**
     * 分割ファイルダウンロード情報リストより指定のキーとなるデータを取得する
     */
    fun getInfo(model: String): SplitFWDownloadInfo? {
        // Returns the stored object itself, not a copy, so changes such as branchFWNumber updates
        // are seen by every later reader.
        return runBlocking {
            val deff = async {
                return@async splitFWDownloadList[model]
            }
            return@runBlocking deff.await()
        }
    }

    /**
     * 分割ファイルダウンロード情報を削除する
     */
    fun deleteInfo(modelName: String, isFileDelete: Boolean): Boolean {
        // Removes the model's record and returns false if there was none. With isFileDelete, it
        // deletes at most one file: the piece named by the record's current branchFWNumber if
        // present, else the compressed file. Failing both, it tries to delete the model folder,
        // which File.delete does only when the folder is empty. The return value then reflects
        // that step; without isFileDelete it is true.
        return runBlocking {
            val deff = async {
                val fwInfo = splitFWDownloadList.remove(modelName)
                if (fwInfo == null) {
                    return@async false
                } else {
                    // ファイル削除を行う
                    if (isFileDelete) {
                        val saveFolderPath =
                            XAppCommon.fwSplitFolderPath(fwInfo.modelName)
                        val splitFWFile = File(
                            "${saveFolderPath}/${fwInfo.getSplitFWDownloadFileName().fileName}"
                        )
                        if (splitFWFile.exists()) {
                            return@async deleteIfExists(splitFWFile)
                        } else {
                            val compressFWFile =
                                File("${saveFolderPath}/${fwInfo.getCompressFWFileName()}")
                            if (compressFWFile.exists()) {
                                return@async deleteIfExists(compressFWFile)
                            } else {
                                return@async File(saveFolderPath).delete()
                            }
                        }
                    }
                    return@async true
                }
            }
            return@runBlocking deff.await()
        }
    }

    /**
     * 想定のファームウェアサイズで結合確認
     * 期待の結合前ファイルチェック
     * 分割ファイルを結合する
     * 結合のファイルと分割されたファイルを削除する
     */
    fun margeFWSplitFile(splitFWInfo: SplitFWDownloadInfo): Boolean {
        // Merges the pieces in four stages. Each piece 1..total must exist with its expected size.
        // The sizes must add up to fwSize. The pieces are then appended in order, each deleted
        // once copied. Finally, the merged file must match the SHA-256 hash. Any failure returns
        // false, and the two size stages also delete the record.
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        val deffResult = runBlocking {
            val deff = async {
                var result = false
                try {
                    var totalSize: Long = 0
                    val splitFWFolderPath =
                        XAppCommon.fwSplitFolderPath(splitFWInfo.modelName)
                    // ファイルのチェック
                    for (count in 1..splitFWInfo.totalSplitFWNumber) {
                        // Works on a copy, so setting branchFWNumber here leaves the caller's
                        // record unchanged.
                        val tmpSplitFWInfo = splitFWInfo.copy()
                        tmpSplitFWInfo.branchFWNumber = count
                        val fileInfo =
                            tmpSplitFWInfo.getSplitFWDownloadFileName()
                        // ファイルの存在チェック
                        val splitFWFile =
                            File("${splitFWFolderPath}/${fileInfo.fileName}")
                        // A missing piece, or one whose length differs from its expected size,
                        // aborts at once. The record is then deleted, along with one file chosen
                        // as described in deleteInfo.
                        if (!splitFWFile.exists()
                            || fileInfo.splitFileSize != splitFWFile.length()
                        ) {
                            // ダウンロード情報を削除
                            deleteInfo(splitFWInfo.modelName, true)
                            return@async false
                        }
                        // ファイルサイズを計算
                        totalSize += fileInfo.splitFileSize
                    }

                    // ダウンロードファイルのファイルサイズチェック(完全なファームウェアのファイルサイズと同じか)
                    if (totalSize == splitFWInfo.fwSize) {
                        // 結合のファイルと圧縮ファイルを削除する
                        val margeFile =
                            File("${splitFWFolderPath}/${splitFWInfo.getMargeFWFileName()}")
                        // Reached only when the piece sizes sum to fwSize, e.g. 400 + 400 + 200 =
                        // 1000 for a 1000-byte firmware. Any earlier merged file and compressed
                        // file are removed first, so the merge starts from a new empty file.
                        deleteIfExists(margeFile)
                        val compressFWFile =
                            File("${splitFWFolderPath}/${splitFWInfo.getCompressFWFileName()}")
                        deleteIfExists(compressFWFile)

                        val saveFilePath = "${splitFWFolderPath}/${splitFWInfo.getMargeFWFileName()}"
                        LogUtil.log(className, methodName, "saveFilePath=$saveFilePath")
                        val finalSaveFile = File(saveFilePath)
                        finalSaveFile.createNewFile()
                        // 分割ファイルを結合する
                        result = true
                        for (count in 1..splitFWInfo.totalSplitFWNumber) {
                            val tmpSplitFWInfo = splitFWInfo.copy()
                            tmpSplitFWInfo.branchFWNumber = count.toLong()
                            val sourceFileInfo =
                                tmpSplitFWInfo.getSplitFWDownloadFileName()
                            val splitFWFile =
                                File("${splitFWFolderPath}/${sourceFileInfo.fileName}")
                            if (splitFWFile.exists()) {
                                // Appends by rewriting the merged file with its old bytes plus the
                                // piece. Since each piece is deleted right after its append, a
                                // failure part way leaves only the remaining pieces on disk.
                                val targetData = finalSaveFile.readBytes()
                                val sourceData = splitFWFile.readBytes()

                                finalSaveFile.writeBytes(
                                    targetData + sourceData
                                )
                                // 分割ファイルが合体したら、分割ファイルを削除する
                                deleteIfExists(splitFWFile)
                            } else {
                                // A piece that disappears between the checks and the merge ends
                                // the loop with result false; the hash check below still runs on
                                // the partial file.
                                result = false
                                break
                            }
                        }
                        // SHA-256チェック
                        if (!Utils.sha256Check(
                                finalSaveFile.absolutePath,
                                splitFWInfo.sha256
                            )
                        ) {
                            // 結合ファイル削除
                            deleteIfExists(finalSaveFile)
                            // On a hash mismatch the merged file is deleted; the pieces are
                            // already gone.
                            return@async false
                        }

                        // Here false means a piece went missing during the merge even though the
                        // hash check passed.
                        return@async result
                    } else {
                        // 失敗した場合はファイルを削除する
                        deleteSplitFiles(splitFWFolderPath, splitFWInfo, true, true)
                        // ダウンロード情報を削除
                        deleteInfo(splitFWInfo.modelName, true)
                        // On a size total mismatch, every file in the folder (merged and
                        // compressed included) was deleted through deleteSplitFiles, and the
                        // record was removed.
                        return@async false
                    }
                } catch (e: Exception) {
                    // An exception returns false without removing files or the record. The finally
                    // still logs result, which is already true if the failure happened during the
                    // merge.
                    LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
                    LogUtil.log(className, methodName, "fw margin error:", LogUtil.LogLevel.ERROR)
                    return@async false
                } finally {
                    LogUtil.log(className, methodName, "result=$result")
                }
            }
            return@runBlocking deff.await()
        }
        LogUtil.log(className, methodName, "<----- result=$deffResult")
        return deffResult
    }

    /**
     * 解凍可能な圧縮ファイルで保存する
     */
    fun saveCompressFWFile(
        splitFWInfo: SplitFWDownloadInfo,
        fwFilePath: String,
        isDeleteOrgFile: Boolean
    ): Boolean {
        // Zips a complete firmware file into the model folder under the compressed file name,
        // after checking that the source length equals fwSize, then test-expands the zip. On
        // success it stamps the current time, stores compressFWSize and optionally deletes the
        // source. runBlocking on Dispatchers.IO keeps the caller blocked while the work runs on
        // the IO pool.
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        val deffResult = runBlocking(Dispatchers.IO) {
            val deff = async {
                val splitFWFolderPath =
                    XAppCommon.fwSplitFolderPath(splitFWInfo.modelName)
                val compressTargetFile = File(fwFilePath)
                // ファイルサイズチェック
                if (splitFWInfo.fwSize != compressTargetFile.length()) {
                    // ダウンロード情報を削除
                    deleteInfo(splitFWInfo.modelName, true)
                    // With a wrong source size, the record is deleted (with one file) and nothing
                    // is written.
                    return@async false
                }

                // saveFileName starts with '/', so the path holds '//' between folder and name.
                // java.io.File collapses repeated separators, so this is the same file that is
                // renamed below.
                val saveFileName = "/${splitFWInfo.getCompressFWFileName()}"
                val saveFilePath = "$splitFWFolderPath/$saveFileName"
                LogUtil.log(className, methodName, "saveFilePath=$saveFilePath")
                val finalSaveFile = File(saveFilePath)
                finalSaveFile.createNewFile()

                // ファイルサイズ確認
                var saveFileSize = 0L
                // With isDeleteOrgFile, the size is the sum over every regular file that
                // Files.walk finds under fwFilePath (just the path itself when it is a file).
                // Otherwise it is the source length already checked above.
                if (isDeleteOrgFile) {
                    val targetPath = Paths.get(fwFilePath)
                    val fileTree = Files.walk(targetPath)
                    // use closes the stream from Files.walk, which keeps directory handles open
                    // until closed.
                    fileTree.use {
                        it.forEach { sourceFilePath ->
                            LogUtil.log(className, methodName, "sourceFilePath=$sourceFilePath")
                            if (!Files.isDirectory(sourceFilePath)) {
                                val sourceFile = sourceFilePath.toFile()
                                saveFileSize += sourceFile.length()
                            }
                        }
                    }
                } else {
                    saveFileSize = compressTargetFile.length()
                }

                // A zero total means there is nothing to compress. The empty target is removed,
                // the source too when requested, and the record is deleted.
                if (saveFileSize == 0L) {
                    // ファイルサイズが0の場合は失敗とする
                    if (isDeleteOrgFile) {
                        // 元ファイルを削除する
                        compressTargetFile.delete()
                    }
                    finalSaveFile.delete()
                    // ダウンロード情報を削除
                    deleteInfo(splitFWInfo.modelName, true)
                    return@async false
                }

                // ZIPによる圧縮
                ZipOrganizer().compress(saveFileSize, fwFilePath, saveFilePath)
                // 圧縮ファイルチェック
                if (!expandFWFile(splitFWInfo, finalSaveFile.absolutePath)) {
                    // If test-expansion fails, the zip is deleted but the record and the source
                    // are kept.
                    finalSaveFile.delete()
                    return@async false
                }
                // registerSplitFWDownloadInfo later reads this last-modified time back as
                // downloadEndTime.
                finalSaveFile.setLastModified(Instant.now().toEpochMilli())
                splitFWInfo.compressFWSize = finalSaveFile.length()
                finalSaveFile.renameTo(File(splitFWFolderPath, splitFWInfo.getCompressFWFileName()))
                LogUtil.log(
                    className,
                    methodName,
                    "fw original size:${splitFWInfo.fwSize} compress size:${splitFWInfo.compressFWSize.toInt()}"
                )
                if (isDeleteOrgFile) {
                    // 元ファイルを削除する
                    compressTargetFile.delete()
                }

                // true only after the size check, compression and test-expansion have all passed.
                return@async true
            }

            return@runBlocking deff.await()
        }

        LogUtil.log(className, methodName, "<----- result=$deffResult")
        return deffResult
    }

    /**
     * 分割ファイル、もしくは、結合ファイル削除
     */
    internal fun deleteSplitFiles(
        splitFolderPath: String,
        splitFWInfo: SplitFWDownloadInfo,
        isDeleteMarge: Boolean,
        isDeleteCompress: Boolean
    ) {
        // Deletes every file directly in the folder, except the merged file and the compressed
        // file when their flags are false. Example: with isDeleteMarge false and isDeleteCompress
        // true, only the merged file survives. An exception ends the loop and is logged without
        // its detail.
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        try {
            val fileArray = File(splitFolderPath).listFiles()
            // 分割ファイル、もしくは、結合ファイル保存先のファイルを削除
            val fileName = splitFWInfo.getMargeFWFileName()
            val compressFileName = splitFWInfo.getCompressFWFileName()
            // Holds lockObj for the whole pass, so deletes do not interleave with other lock
            // holders in this object.
            lockObj.withLock {
                fileArray?.forEach { file ->
                    if (isDeleteMarge || fileName.compareTo(file.name) != 0) {
                        // 結合ファイル以外、もしくは、削除指定の場合は削除
                        if (isDeleteCompress || compressFileName.compareTo(file.name) != 0) {
                            // 圧縮ファイル以外、もしくは、削除指定の場合は削除
                            file.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.log(
                className,
                methodName,
                "file delete error",
                LogUtil.LogLevel.ERROR
            )
        }
    }

    /**
     * 解凍処理(圧縮ファイル、もしくは、結合ファイルが解凍可能かテストする）
     */
    fun expandFWFile(splitFWInfo: SplitFWDownloadInfo, fwFilePath: String): Boolean {
        // Tests whether a zip expands by passing it to ZipOrganizer.expand, with the merged file
        // path in the model folder as the target, under lockObj. The Boolean from expand is
        // returned unchanged.
        return runBlocking {
            val deff = async {
                val zipOrganize = ZipOrganizer()
                val checkFilePath = "/${splitFWInfo.getMargeFWFileName()}"
                val checkSplitPath = "${
                    XAppCommon.fwSplitFolderPath(
                        splitFWInfo.modelName
                    )
                }/${checkFilePath}"
                lockObj.withLock {
                    return@async zipOrganize.expand(fwFilePath, checkSplitPath)
                }
            }
            return@runBlocking deff.await()
        }
    }

    /**
     * Deletes a file if it exists.
     * ファイルが存在するならば削除する
     */
    internal fun deleteIfExists(file: File): Boolean {
        val methodName =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // Files.deleteIfExists returns false for an absent file, but this method still returns
        // true. Only an exception, such as for a non-empty directory or an I/O error, gives false.
        lockObj.withLock {
            return try {
                Files.deleteIfExists(file.toPath())
                LogUtil.log(className, methodName, "${file.path} delete.")
                true
            } catch (e: Exception) {
                LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
                false
            }
        }
    }

    /**
     * ファイルの存在チェック
     * ファイルの移動処理
     */
    internal fun moveFile(srcFile: File, dstFile: File): Boolean {
        // Never overwrites. An existing destination returns false before the lock is taken, and
        // Files.move without options throws if the destination appears in the meantime. That
        // exception is caught and gives false.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        if (dstFile.exists()) {
            LogUtil.log(
                className,
                methodName,
                "move error. ${dstFile.path} exists.",
                LogUtil.LogLevel.ERROR
            )
            return false
        }
        lockObj.withLock {
            return if (srcFile.exists()) {
                try {
                    Files.move(srcFile.toPath(), dstFile.toPath())
                    LogUtil.log(className, methodName, "move file:${srcFile.path} to ${dstFile.path}")
                    true
                } catch (e: Exception) {
                    LogUtil.log(className, methodName, "Exception: $e", LogUtil.LogLevel.ERROR)
                    false
                }
            } else {
                LogUtil.log(
                    className,
                    methodName,
                    "move error. ${srcFile.path} not exists.",
                    LogUtil.LogLevel.ERROR
                )
                false
            }
        }
    }

    /**
     * ファイルに保存する
     */
    internal fun writeFile(path: Path, bytesData: ByteArray): Boolean {
        // Holds lockObj while Utils.writeFileForByteArray writes, so the write does not interleave
        // with deletes and moves made through this object.
        lockObj.withLock {
            return Utils.writeFileForByteArray(
                path,
                bytesData
            )
        }
    }
}
