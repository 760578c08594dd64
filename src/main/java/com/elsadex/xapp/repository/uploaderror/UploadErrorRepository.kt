/*
 * Keeps upload error records in a database table and in an in-memory list that mirrors it.
 * readUploadErrorFile and writeUploadErrorFile hold one ReentrantLock and block their thread with
 * runBlocking, which is why they are marked for worker threads. Both refresh the list from the
 * table, and on an exception they log it and return false. writeUploadErrorFile replaces the whole
 * table, then reloads it, so the list holds what was stored rather than the argument itself.
 * deleteUploadErrorInfo is a suspend function that empties both the list and the table.
 */
package com.elsadex.xapp.repository.uploaderror

import androidx.annotation.WorkerThread
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.dao.UploadErrorInfoDao
import com.elsadex.xapp.model.entity.UploadErrorInfo
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking
import androidx.room.withTransaction

object UploadErrorRepository {
    private val lock = ReentrantLock()

    private var _uploadErrorInfoList = mutableListOf<UploadErrorInfo>()
    var uploadErrorInfoList: List<UploadErrorInfo>
        get() = _uploadErrorInfoList
        private set(value) {
            _uploadErrorInfoList = value.toMutableList()
        }

    var uploadErrorInfoDao: UploadErrorInfoDao = MainApplication.dataBase.uploadErrorInfoDao()

    @WorkerThread
    fun readUploadErrorFile(): Boolean {
        lock.withLock {
            var ret = true
            runBlocking {
                try {
                    val list = uploadErrorInfoDao.getAll()
                    _uploadErrorInfoList = list as MutableList<UploadErrorInfo>
                } catch (e: Exception) {
                    LogUtil.log("UploadErrorRepository","exception: ${e.stackTraceToString()}", ErrorCode.ERROR_UPLOADERROR_MODEL, "ERROR_READ_UPLOAD_ERROR_INFO_FILE", LogUtil.LogLevel.ERROR)
                    ret = false
                }
            }
            return ret
        }
    }

    @WorkerThread
    fun writeUploadErrorFile(uploadErrorInfoList: List<UploadErrorInfo>): Boolean {
        lock.withLock {
            var ret = true
            runBlocking {
                try {
                    MainApplication.dataBase.withTransaction {
                        // Clearing and inserting inside one Room transaction means a failed insert
                        // rolls back the clear, leaving the earlier rows in place.
                        uploadErrorInfoDao.clear()
                        uploadErrorInfoList.forEach {
                            uploadErrorInfoDao.insert(it)
                        }
                    }
                    val list = uploadErrorInfoDao.getAll()
                    _uploadErrorInfoList = list as MutableList<UploadErrorInfo>
                } catch (e: Exception) {
                    LogUtil.log("UploadErrorRepository","exception: ${e.stackTraceToString()}", ErrorCode.ERROR_UPLOADERROR_MODEL, "ERROR_WRITE_UPLOAD_ERROR_INFO_FILE", LogUtil.LogLevel.ERROR)
                    ret = false
                }
            }
            return ret
        }
    }

    suspend fun  deleteUploadErrorInfo() {
        // The list is emptied before the table, so if clear() throws, the list stays empty while
        // the rows remain.
        _uploadErrorInfoList.clear()
        uploadErrorInfoDao.clear()
    }
}
