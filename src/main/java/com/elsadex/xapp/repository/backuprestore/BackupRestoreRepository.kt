/*
 * Keeps a cached list of BackupRestoreInfo rows for one product name in step with the database
 * DAO, and manages that product's backup files on disk. initializeBackupRestoreInfoList must run
 * first: it stores the product name that most other methods use, loads the list and raises the
 * order counter. Methods that change data take one ReentrantLock, update the cached list, then
 * call the DAO inside runBlocking, so the calling thread waits for the database work to finish.
 * The file helpers build paths from XAppCommon.backupFolderPath and mostly catch exceptions, so
 * they report failure as a false result.
 */
package com.elsadex.xapp.repository.backuprestore

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.entity.BackupRestoreInfo
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking

/**
 * A singleton, so the cached list, the counter and the lock are shared by every caller in the
 * process.
 */
object BackupRestoreRepository {

    private val TAG: String = BackupRestoreRepository::class.java.simpleName

    /**
     * Backing list. readBackupRestoreInfoList replaces it with a new list, while the delete, clear
     * and rename helpers change it in place.
     */
    private var _backupRestoreInfoList: MutableList<BackupRestoreInfo> = mutableListOf()
    /**
     * The getter hands out the backing object itself, not a copy. A reference kept by a caller
     * still points at the old list after a reload swaps in a new one.
     */
    var backupRestoreInfoList: List<BackupRestoreInfo>
        get() = _backupRestoreInfoList
        private set(value) {
            _backupRestoreInfoList = value.toMutableList()
        }

    /**
     * Largest order value seen so far. Insert gives the new row order + 1, so with stored orders 3
     * and 7 the next row gets 8.
     */
    private var order = 0

    /**
     * Reentrant because deleteAllBackupFile holds the lock while calling deleteBackupFile, which
     * locks again.
     */
    private val lock = ReentrantLock()

    /**
     * Empty until initialization. The read and insert methods refuse any other name, and the
     * delete and update queries filter on it.
     */
    private var productName: String = ""

    /**
     * Initialize backup restore info list.
     */
    fun initializeBackupRestoreInfoList(productName: String) {
        outputLog("initializeBackupRestoreInfoList", "----->. productName:$productName")
        this.productName = productName
        // Uses the default argument, which is this.productName, so the mismatch check below cannot
        // fail here.
        readBackupRestoreInfoList()
        for (info in _backupRestoreInfoList) {
            // Only raises the counter and never lowers it, so calling initialize again keeps the
            // earlier maximum if it is larger.
            order = order(order, info.order)
            outputLog("initializeBackupRestoreInfoList", "取得リスト：$info")
        }
        outputLog("initializeBackupRestoreInfoList", "<-----")
    }

    /**
     * Read backup restore info list.
     */
    fun readBackupRestoreInfoList(productName: String = this.productName): Boolean {
        outputLog("readBackupRestoreInfoList", "----->. productName:$productName")
        var result = true
        // Only the product set by initialize can be read. Any other name returns false and leaves
        // the cache untouched.
        if (productName != this.productName) {
            LogUtil.log(
                TAG,
                "readBackupRestoreInfoList",
                "mismatch productName. productName:$productName, this.productName:${this.productName}"
            )
            return false
        }

        runBlocking {
            try {
                // Swaps in the DAO result as the whole cache; the cast requires that result to be
                // a MutableList. If the call throws, the previous list stays and the method
                // returns false.
                this@BackupRestoreRepository._backupRestoreInfoList =
                    MainApplication.dataBase.backupRestoreInfoDao().getList(productName) as MutableList<BackupRestoreInfo>
                outputLog("readBackupRestoreInfoList", "バックアップリストア情報リスト取得成功")
                for (info in backupRestoreInfoList) {
                    outputLog("readBackupRestoreInfoList", "取得リスト：$info")
                }
            } catch (e: Exception) {
                outputLog("readBackupRestoreInfoList", "exception: ${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
                result = false
            }
        }
        outputLog("readBackupRestoreInfoList", "<-----")
        return result
    }

    /**
     * Insert backup restore info.
     */
    fun insertBackupRestoreInfo(productName: String, displayName: String, fileName: String): Boolean {
        outputLog("insertBackupRestoreInfo", "----->")
        // Empty names are rejected before the lock is taken or the database is touched.
        if (displayName.isEmpty() || fileName.isEmpty()) {
            LogUtil.log(
                TAG,
                "insertBackupRestoreInfo",
                "displayName.isEmpty() or fileName.isEmpty()",
                LogUtil.LogLevel.ERROR
            )
            return false
        }
        if (productName != this.productName) {
            LogUtil.log(
                TAG,
                "insertBackupRestoreInfo",
                "mismatch productName. productName:$productName, this.productName:${this.productName}",
                LogUtil.LogLevel.ERROR
            )
            return false
        }

        var result = true
        lock.withLock {
            runBlocking {
                // Avoids display names already in the cache. For example, with "Backup" taken, the
                // new row is named "Backup(1)".
                val showFileName = incrementFileName(displayName, displayName, 1)
                val tmpInfo = BackupRestoreInfo(
                    id = 0,
                    productName = productName,
                    showFileName = showFileName,
                    fileName = fileName,
                    order = this@BackupRestoreRepository.order + 1
                )

                result = try {
                    MainApplication.dataBase.backupRestoreInfoDao().insert(tmpInfo)
                    // The counter moves only after a successful insert, so a failed insert leaves
                    // the same order value for the next try.
                    this@BackupRestoreRepository.order++
                    true
                } catch (e: Exception) {
                    false
                }

                if (result) {
                    // Reloads so the cache matches the database after the insert. If the reload
                    // fails, insert returns false even though the row was written.
                    result = readBackupRestoreInfoList()
                }
            }
        }
        outputLog("insertBackupRestoreInfo", "<-----")
        return result
    }

    /**
     * update visible backup name
     * In recursive function
     */
    fun updateShowFileName(showFileNameBefore: String, showFileNameAfter: String): Boolean {
        outputLog("updateShowFileName", "----->")
        var result = true
        // 再帰関数のため先頭だけ
        lock.withLock {

            // Renaming to the same name keeps it as is. Otherwise the name is made unique:
            // renaming "A" to "B" while "B" exists gives "B(1)".
            val showFileName = if (showFileNameBefore == showFileNameAfter) {
                showFileNameAfter
            } else {
                incrementFileName(showFileNameAfter, showFileNameAfter, 1)
            }

            // The cache is changed first. If no cached entry matches the old name, the DAO is not
            // called and the method returns false.
            if (!updateShowFileNameSub(showFileNameBefore, showFileName)) {
                result = false
            } else {
                val backupRestoreInfoDao = MainApplication.dataBase.backupRestoreInfoDao()
                runBlocking {
                    result = try {
                        backupRestoreInfoDao.updateShowFileName(productName, showFileNameBefore, showFileName)
                        true
                    } catch (e: Exception) {
                        false
                    }
                }
            }
        }
        outputLog("updateShowFileName", "<-----")
        return result
    }

    /**
     * Renames every cached entry of this product that has the old name, by setting showFileName on
     * the shared objects, and reports whether at least one entry matched.
     */
    private fun updateShowFileNameSub(showFileNameBefore: String, showFileNameAfter: String): Boolean {
        var rc = false
        for (backupRestoreInfo in _backupRestoreInfoList) {
            if (backupRestoreInfo.productName != productName || backupRestoreInfo.showFileName != showFileNameBefore) {
                continue
            }
            rc = true   // キー一致した
            backupRestoreInfo.showFileName = showFileNameAfter
        }

        return rc
    }

    /**
     * Delete backup restore info.
     */
    fun deleteBackupRestoreInfoSpecifyProductName(): Boolean {
        outputLog("deleteBackupRestoreInfo", "----->")
        var result = true
        lock.withLock {
            // Clears the whole cache, then deletes this product's rows through the DAO.
            _backupRestoreInfoList.clear()

            val backupRestoreInfoDao = MainApplication.dataBase.backupRestoreInfoDao()
            runBlocking {
                result = try {
                    backupRestoreInfoDao.deleteBackupRestoreInfo(productName)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }
        outputLog("deleteBackupRestoreInfo", "<-----")
        return result
    }

    /**
     * Delete backup restore info.
     */
    fun deleteBackupRestoreInfoSpecifyFileName(showFileName: String): Boolean {
        outputLog("deleteBackupRestoreInfoSpecifyFileName", "----->. showFileName:$showFileName")
        var result = true
        lock.withLock {
            // The DAO delete runs only when the cache held a matching entry.
            if (!onlyDeleteBackupRestoreInfoSub(showFileName)) {
                result = false
            } else {
                val backupRestoreInfoDao = MainApplication.dataBase.backupRestoreInfoDao()
                runBlocking {
                    result = try {
                        backupRestoreInfoDao.onlyDeleteBackupRestoreInfo(productName, showFileName)
                        true
                    } catch (e: Exception) {
                        false
                    }
                }
            }
        }
        outputLog("onlyDeleteBackupRestoreInfo", "<-----")
        return result
    }

    /**
     * Delete backup restore info.
     */
    private fun onlyDeleteBackupRestoreInfoSub(showFileName: String): Boolean {
        // Finds the index of the first match only. It is removed after the loop, not during it,
        // because removing while iterating would break the iterator.
        var rc = false
        var i = 0
        for (backupRestoreInfo in _backupRestoreInfoList) {
            if (backupRestoreInfo.productName == productName && backupRestoreInfo.showFileName == showFileName) {
                rc = true   // キー一致した
                break
            }
            i++
        }

        if (rc) {
            _backupRestoreInfoList.removeAt(i)
        }

        return rc
    }

    /**
     * Delete the specified backup file.
     */
    fun deleteBackupFile(fileName: String): Boolean {
        // Resolves the file inside the folder of the product stored at initialization.
        return deleteBackupFile(productName, fileName)
    }

    /**
     * Delete the specified backup file.
     */
    private fun deleteBackupFile(productName: String, fileName: String): Boolean {
        lock.withLock {
            val deletePath = "${XAppCommon.backupFolderPath(productName)}/$fileName"
            val deletePathFile = File(deletePath)
            var result = false
            try {
                val path = Paths.get(deletePathFile.path)
                // deleteIfExists returns false when the file is absent, so a missing file counts
                // as a failed delete. A thrown exception is logged and also gives false.
                result = Files.deleteIfExists(path)
                LogUtil.log(TAG, "deleteBackupFile", "remove filePath:$deletePathFile, result:$result")
            } catch (e: Exception) {
                LogUtil.log(
                    TAG,
                    "deleteBackupFile",
                    "exception:${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
            }

            return result
        }
    }

    /**
     * Delete all back up files.
     */
    fun deleteAllBackupFile(): Boolean {
        lock.withLock {
            var result = false
            // The result reflects only the last file: if a fails and b succeeds, the method
            // returns true. With an empty list it returns false.
            for (backupRestoreInfo in _backupRestoreInfoList) {
                result = deleteBackupFile(backupRestoreInfo.fileName)
            }
            return result
        }
    }

    /**
     * Clear.
     */
    internal fun clearBackupRestoreInfo(): Boolean {
        outputLog("clearBackupRestoreInfo", "----->")

        var result = true
        lock.withLock {
            // Clears the cache and calls the DAO's clear, which takes no product name.
            _backupRestoreInfoList.clear()

            val backupRestoreInfoDao = MainApplication.dataBase.backupRestoreInfoDao()
            runBlocking {
                result = try {
                    backupRestoreInfoDao.clear()
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }

        outputLog("clearBackupRestoreInfo", "<-----")
        return result
    }

    /**
     * backupRestoreInfo 初期化処理.
     */
    fun initializeBackUpRestore(): Boolean {
        // Reads this method's name from an anonymous object's enclosing method, for logging.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var result = true
        runBlocking {
            try {
                // Reads every row from the database, not the cache, so every product's files are
                // handled. orEmpty turns a null result into an empty list.
                val backupRestoreInfoList = MainApplication.dataBase.backupRestoreInfoDao().getAll().orEmpty()
                // ファイル削除
                for (backupRestoreInfo in backupRestoreInfoList) {
                    // 全ファイルを削除するが削除失敗してもクリアには影響のないこととする。
                    if (deleteBackupFile(backupRestoreInfo.productName, backupRestoreInfo.fileName)) {
                        // A file is set aside by renaming only when its delete fails.
                        continue
                    }
                    // ファイル削除に失敗し直しができない場合
                    if (!renameBackupFile(backupRestoreInfo)) {
                        // ファイルリネーズに失敗した場合
                        result = false
                        // Stops at the first file that can be neither deleted nor renamed, which
                        // skips the table clear below, so every row stays.
                        return@runBlocking
                    }
                }

                // 全ファイル削除したらテーブルをクリア。
                result = clearBackupRestoreInfo()
            } catch (e: Exception) {
                outputLog(methodName, "exception: ${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
                result = false
            }
        }

        return result
    }

    /**
     * 指定したバックアップファイルをリネームする。
     */
    internal fun renameBackupFile(backupRestoreInfo: BackupRestoreInfo): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        lock.withLock {
            val renamePath = "${XAppCommon.backupFolderPath(backupRestoreInfo.productName)}/${backupRestoreInfo.fileName}"
            val renamePathFile = File(renamePath)
            // The target is the same path with "_renamed" appended, in the same folder. renameTo
            // reports failure as false.
            val renamedPathFile = File(renamePathFile.path + "_renamed")
            var result = false
            try {
                result = renamePathFile.renameTo(renamedPathFile)
                outputLog(methodName, "rename filePath:$renamePathFile result:$result")
            } catch (e: Exception) {
                outputLog(methodName, "exception:" + e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }

            return result
        }
    }

    /**
     * Checks the name against every cached showFileName, whatever the product, and on a hit tries
     * the base name with the next count. For example, with "Bk" and "Bk(1)" taken, the call goes
     * "Bk", then "Bk(1)", then returns "Bk(2)". Each suffix is built from the base name, so
     * results never look like "Bk(1)(1)".
     */
    internal fun incrementFileName(baseFileName: String, fileName: String, fileNameCount: Int): String {
        for (backupRestoreInfo in _backupRestoreInfoList) {
            if (fileName == backupRestoreInfo.showFileName) {
                return incrementFileName(baseFileName, "$baseFileName($fileNameCount)", fileNameCount + 1)
            }
        }
        return fileName
    }

    internal fun outputLog(methodName: String, message: String, logLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        // Passes the message as the only argument after a "%s" pattern instead of using it as the
        // pattern.
        LogUtil.log(TAG, methodName, "%s", arrayOf(message), logLevel)
    }

    /**
     * バックアップファイルの存在確認
     */
    fun checkBackupFileExists(
        fileName: String,
        productName: String
    ): Boolean {
        // Uses the caller's productName, not the stored one, so any product's folder can be
        // checked.
        lock.withLock {
            val filePath = "${XAppCommon.backupFolderPath(productName)}/$fileName"
            val filePathFile = File(filePath)
            var result = false
            try {
                val path = Paths.get(filePathFile.path)
                val exists = Files.exists(path)
                result = exists
                LogUtil.log(TAG, "checkBackupFileExists", "filePath:$filePathFile, file exist:$exists")
            } catch (e: Exception) {
                LogUtil.log(
                    TAG,
                    "checkBackupFileExists",
                    "exception:${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
            }

            return result
        }
    }

    fun moveBackupFileForRecovery(fileName: String): Boolean {
        lock.withLock {
            // The file is always moved into the stored product's backup folder.
            val destination = Paths.get(File(XAppCommon.backupFolderPath(productName)).path, fileName)

            // listFiles returns null if that path cannot be listed; the loop is then skipped and
            // the method returns false.
            val directoryArray = File(XAppCommon.backupFolderPath("")).listFiles { file ->
                file.isDirectory
            }

            // forEach is inline, so the returns inside it leave the whole method. The first
            // directory that holds the file decides the result, and a failed move returns false
            // without trying the other directories.
            directoryArray?.forEach { directory ->
                val source = Paths.get(directory.path, fileName)

                if (!Files.exists(source)) {
                    return@forEach
                }

                try {
                    // Called without REPLACE_EXISTING, so an existing file at the destination
                    // makes the move throw, and the method returns false.
                    Files.move(source, destination)
                } catch (e: Exception) {
                    LogUtil.log(
                        TAG,
                        "moveBackupFileForRecovery",
                        "exception:${e.stackTraceToString()}",
                        LogUtil.LogLevel.ERROR
                    )
                    return false
                }

                return true
            }

            // Reached when no directory contained the file.
            return false
        }
    }

    /**
     * Return max order.
     */
    fun order(order: Int, orderNew: Int): Int {
        // Returns the larger value, keeping the first argument on a tie: order(3, 7) is 7 and
        // order(7, 7) is 7.
        return if (order  < orderNew) {
            orderNew
        } else {
            order
        }
    }
}
