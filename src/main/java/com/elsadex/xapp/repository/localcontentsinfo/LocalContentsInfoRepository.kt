/*
 * Wraps the local contents database access object in a singleton and sends every call through one
 * of two private helpers that run the work under one shared lock. Most methods use runOnIoThread,
 * which returns at once when called from the main thread. insertLocalContentsSync,
 * deleteAllLocalContents and getSubjectAnalysisRegistData use runOnIoThreadSync, which blocks the
 * caller until the result is ready. Each operation catches exceptions, logs them at error level
 * and falls back to an empty list, false or nothing.
 */
package com.elsadex.xapp.repository.localcontentsinfo

import android.os.Looper
import androidx.sqlite.db.SimpleSQLiteQuery
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.dao.FilePathAndDate
import com.elsadex.xapp.model.dao.LocalContentsInfoDao
import com.elsadex.xapp.model.entity.LocalContentsInfo
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object LocalContentsInfoRepository {
    private val className = this::class.java.simpleName
    /**
     * Shared by both helpers, so the database blocks never overlap, whether they were launched
     * asynchronously or awaited.
     */
    private val lock = ReentrantLock()

    /**
     * If the init block fails, this stays unset, and every later access throws
     * UninitializedPropertyAccessException, which each method's catch logs like any other
     * exception.
     */
    private lateinit var localContentsInfoDao: LocalContentsInfoDao

    init {
        try {
            // Runs on the first access to the object, so the database in MainApplication must
            // already be usable by then.
            localContentsInfoDao = MainApplication.dataBase.localContentsInfoDao()
        } catch (e: Exception) {
            LogUtil.log(className, "init", "Exception: ${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
        }
    }

    /**
     * Save local image information to local database.
     * @param localImageInfos List of local image information to be saved.
     */
    fun insertLocalContents(localImageInfos: List<LocalContentsInfo>) {
        // When called from the main thread, this returns before the insert happens, and the caller
        // never learns about a failure.
        runOnIoThread {
            try {
                localContentsInfoDao.insert(localImageInfos)
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "insertLocalContents",
                    "Exception: ${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
            }
        }
    }
    /**
     * Returns the List<Long> produced by the DAO insert. A main-thread caller blocks until the
     * insert ends.
     */
    fun insertLocalContentsSync(localImageInfos: List<LocalContentsInfo>): List<Long> {
        return runOnIoThreadSync {
            try {
                localContentsInfoDao.insert(localImageInfos)
            } catch (e: Exception) {
                LogUtil.log(className,
                    "insertLocalContents",
                    "Exception: ${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
                // An empty list marks failure, which a caller cannot tell apart from inserting an
                // empty input list.
                listOf()
            }
        }
    }

    /**
     * All Delete local image information to local database.
     */
    fun deleteAllLocalContents(): Boolean {
        // The sync wrapper waits for the block, so this reports the outcome of the delete.
        return runOnIoThreadSync{
            try {
                localContentsInfoDao.deleteAll()
                true
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "deleteAllLocalContents",
                    "Exception: ${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
                false
            }
        }
    }

    fun deleteLocalContentsInfoByFilePaths(filePaths: List<String>) {
        runOnIoThread{
            try {
                localContentsInfoDao.deleteByFilePaths(filePaths)
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "deleteLocalContentsInfoByFilePaths",
                    "Exception: ${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
            }
        }
    }

    /**
     * The nullable filters go to the DAO unchanged, and their meaning when null is set by its
     * query. The answer comes only through the callback.
     */
    fun getFilePathAndDateByContentsInfo(
        isTransferred: Boolean?,
        mediaType: Boolean?,
        cameraNames: String?,
        lensNames: String?,
        filmSimulations: String?,
        captureDate: String?,
        limit: Int,
        offset: Int,
        result: (List<FilePathAndDate>) -> Unit
    ) {
        runOnIoThread{
            var list = listOf<FilePathAndDate>()
            try {
                // distinct() runs after limit and offset are applied, so a page can hold fewer
                // than limit entries when the query yields duplicates.
                list = localContentsInfoDao.getFilePathAndDateByContentsInfo(
                    isTransferred, mediaType, cameraNames, lensNames, filmSimulations, captureDate, limit, offset
                ).distinct()
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "getFilePathAndDateByContentsInfo",
                    "Exception: ${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
                // On failure the callback still gets the empty list, so each call reaches result
                // exactly once. It runs while the lock is held, so a slow callback delays every
                // other repository call.
                result(list)
                return@runOnIoThread
            }
            result(list)
            return@runOnIoThread
        }
    }

    fun getSubjectAnalysisRegistData(): List<LocalContentsInfo>{
        // The block writes this captured variable, and runOnIoThreadSync waits for the block, so
        // the value is set before the return below.
        var list: List<LocalContentsInfo> = listOf()
        runOnIoThreadSync {
            try {
                list = localContentsInfoDao.getSubjectAnalysisRegistData()
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "getSubjectAnalysisRegistData",
                    "Exception: ${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
            }
        }
        // This is an empty list if the query threw.
        return list
    }

    /**
     * Update the labels of the local contents with the given id.
     * @param id Id of the local contents.
     * @param labels Labels to be saved.
     */
    fun updateLabels(id: Long, labels: String) {
        runOnIoThread {
            try {
                localContentsInfoDao.updateLabels(id, labels)
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "updateLabels",
                    "Exception: ${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
            }
        }
    }

    /**
     * Clear the labels of all local contents.
     */
    fun updateLabelsAllNull() {
        runOnIoThread {
            try {
                localContentsInfoDao.updateLabelsAllNull()
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "updateLabelsAllNull",
                    "Exception: ${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
            }
        }
    }

    /**
     * The caller builds the SQL in the query, and this method passes it through as is.
     */
    fun updateLabelsNull(query: SimpleSQLiteQuery) {
        runOnIoThread {
            try {
                localContentsInfoDao.updateLabelsNull(query)
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "updateLabelsNull",
                    "Exception: ${e.stackTraceToString()}",
                    LogUtil.LogLevel.ERROR
                )
            }
        }
    }

    // Runs the block under the lock; from the main thread it is launched on the IO dispatcher without waiting.
    private fun runOnIoThread(block: () -> Unit) {
        // A background thread without a looper gets null here, so it takes the synchronous branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Two blocks launched this way run in the order they acquire the lock, which is not
            // necessarily the order of the calls.
            CoroutineScope(Dispatchers.IO).launch {
                lock.withLock {
                    block()
                }
            }
        } else {
            // Off the main thread, the block runs on the caller's thread, which waits for the lock
            // first.
            lock.withLock{
                block()
            }
        }
    }

    // Runs the block under the lock and waits for its result; from the main thread it runs on the IO dispatcher.
    private fun <T>runOnIoThreadSync(block: () -> T): T {
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            // The main thread stays blocked until the block finishes, including any time spent
            // waiting behind earlier blocks that hold the lock.
            runBlocking(Dispatchers.IO) {
                lock.withLock {
                    block()
                }
            }
        } else {
            lock.withLock{
                block()
            }
        }
    }

}
