package com.elsadex.xapp.repository.awsEquipmentInfo

import android.net.Uri
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.entity.DownloadEquipmentFileInfo
import com.elsadex.xapp.model.jsonentity.EquipmentModelListResponse
import kotlinx.coroutines.runBlocking
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Every public method takes the same lock for the whole database call plus cache update, so the
 * in-memory list and the table change together and callers on different threads never see one
 * without the other.
 */
object AwsEquipmentInfoRepository {
    /**
     * mutex.
     */
    private val lock = ReentrantLock()

    /**
     * Cache Download Equipment File Info List.
     */
    private var downloadEquipmentFileInfoCacheList: MutableList<DownloadEquipmentFileInfo>? = null

    /**
     * Gets the equipment model list from the server: the reply body, an error JSON, or null.
     */
    fun getEquipmentModelList(region: String, byteData: ByteArray): String? {
        return runBlocking {
            AccessAWS.getInstance().apiPostToAmplify<EquipmentModelListResponse>(AccessAWSFuncName.EQUIPMENT_LIST, region, byteData)
        }
    }

    /**
     * Downloads an equipment image or movie file to the destination path.
     */
    fun downloadEquipmentFile(url: Uri, destinationPath: String): Boolean {
        return runBlocking { Utils.downloadFile(url.toString(), destinationPath) > 0 }
    }

    /**
     * Get Download Equipment File Info List.
     * @return Download Equipment File Info List(null is failed to get table.)
     */
    fun getDownloadEquipmentFileList(): List<DownloadEquipmentFileInfo>? {
        // enclosingMethod is set for the local class the compiler makes here, so this gives the
        // calling method's name for the log tag, or an empty string if it is null.
        val logTag = javaClass.enclosingMethod?.name.orEmpty()
        outputLog(logTag, "----->")
        var results: List<DownloadEquipmentFileInfo>? = null
        lock.withLock {
            // runBlocking lets the suspending DAO calls finish while the lock is still held; the
            // lock is released only after the coroutine completes.
            runBlocking {
                // A non-null cache is used as is, so later saves and deletes made through this
                // object show up in it without another database read.
                if (downloadEquipmentFileInfoCacheList != null) {
                    // The returned list is a copy of the cache, so later saves and deletes
                    // through this object do not change what the caller holds.
                    results = downloadEquipmentFileInfoCacheList?.toList()
                } else {
                    try {
                        downloadEquipmentFileInfoCacheList = MainApplication.dataBase.downloadEquipmentFileInfoDao().getAll().toMutableList()
                    } catch (e: Exception) {
                        outputLog(logTag, "fail get table.")
                        // Leaving the cache null on failure makes the next call try the table
                        // again instead of treating a failed load as an empty one.
                        downloadEquipmentFileInfoCacheList = null
                    }
                    results = downloadEquipmentFileInfoCacheList?.toList()
                }
            }
        }

        outputLog(logTag, "<-----")
        return results
    }

    /**
     * Get AwsEquipmentFile Info List From Download URL.
     * @param downloadUrl Download URL(Url Encoded.)
     * @return AwsEquipmentFile Info List(null is failed to get table, empty is no equipment file.)
     */
    fun getDownloadEquipmentFileInfoListFromDownloadUrl(downloadUrl: String): List<DownloadEquipmentFileInfo>? {
        val logTag = javaClass.enclosingMethod?.name.orEmpty()
        outputLog(logTag, "----->")
        var results: List<DownloadEquipmentFileInfo>? = null
        lock.withLock {
            runBlocking {
                if (downloadEquipmentFileInfoCacheList == null) {
                    try {
                        downloadEquipmentFileInfoCacheList = MainApplication.dataBase.downloadEquipmentFileInfoDao().getAll().toMutableList()
                    } catch (e: Exception) {
                        outputLog(logTag, "failed get table.")
                        downloadEquipmentFileInfoCacheList = null
                    }
                }
                // Null here means the table could not be read; an empty list means it was read and
                // no entry matched.
                results = downloadEquipmentFileInfoCacheList?.filter {
                    it.downloadUrl == downloadUrl
                }
            }
        }

        outputLog(logTag, "<-----")
        return results
    }

    /**
     * Get AwsEquipmentFile Info List From Destination File Path.
     * @param destinationPath Destination File Path.
     * @return AwsEquipmentFile Info List(null is failed to get table, empty is no equipment file.)
     */
    fun getDownloadEquipmentFileInfoListFromDestinationPath(destinationPath: String): List<DownloadEquipmentFileInfo>? {
        val logTag = javaClass.enclosingMethod?.name.orEmpty()
        outputLog(logTag, "----->")
        var results: List<DownloadEquipmentFileInfo>? = null
        lock.withLock {
            runBlocking {
                if (downloadEquipmentFileInfoCacheList == null) {
                    try {
                        downloadEquipmentFileInfoCacheList = MainApplication.dataBase.downloadEquipmentFileInfoDao().getAll().toMutableList()
                    } catch (e: Exception) {
                        outputLog(logTag, "failed get table.")
                        downloadEquipmentFileInfoCacheList = null
                    }
                }
                results = downloadEquipmentFileInfoCacheList?.filter {
                    (it.destinationPath == destinationPath)
                }
            }
        }

        outputLog(logTag, "<-----")
        return results
    }


    /**
     * Save Download Equipment File Info.
     * @param insertInfo Insert Download Equipment File Info.
     * @return TRUE is success, otherwise is failed.
     */
    fun saveDownloadEquipmentFile(insertInfo: DownloadEquipmentFileInfo): Boolean {
        val logTag = javaClass.enclosingMethod?.name.orEmpty()
        outputLog(logTag, "----->")

        var results = true
        lock.withLock {
            runBlocking {
                try {
                    // The insert runs first, so if it throws, the cache stays untouched and
                    // matches the table.
                    MainApplication.dataBase.downloadEquipmentFileInfoDao().insert(insertInfo)
                    // A save on a never-loaded cache leaves it unloaded, so later lookups read
                    // the whole table, this entry included.
                    downloadEquipmentFileInfoCacheList?.add(insertInfo)
                } catch (e: Exception) {
                    outputLog(logTag, "failed get table.")
                    results = false
                }
            }
        }

        outputLog(logTag, "<-----")
        return results
    }

    /**
     * Delete DownloadEquipmentFileInfo.
     * @param downloadUrl Download URL(Url Encoded.)
     * @param targetRelativePath Target Relative Path.
     * @return TRUE is success, otherwise is failed.
     */
    fun deleteDownloadEquipmentFileInfo(downloadUrl: String, targetRelativePath: String): Boolean {
        val logTag = javaClass.enclosingMethod?.name.orEmpty()
        outputLog(logTag, "----->")

        var results = true
        lock.withLock {
            runBlocking {
                try {
                    MainApplication.dataBase.downloadEquipmentFileInfoDao().delete(downloadUrl, targetRelativePath)
                    // Entries match only when both the URL and the destination path are equal, the
                    // same pair passed to the DAO delete, so an entry with the same URL but
                    // another path stays.
                    downloadEquipmentFileInfoCacheList?.removeIf {
                        (it.downloadUrl == downloadUrl) && (it.destinationPath == targetRelativePath)
                    }
                } catch (e: Exception) {
                    outputLog(logTag, "failed get table.")
                    results = false
                }
            }
        }

        outputLog(logTag, "<-----")
        return results
    }

    /**
     * Delete DownloadEquipmentFileInfo all.
     * @return TRUE is success, otherwise is failed.
     */
    fun allDeleteDownloadEquipmentFileInfo(): Boolean {
        val logTag = javaClass.enclosingMethod?.name.orEmpty()
        outputLog(logTag, "----->")

        var results = true
        lock.withLock {
            runBlocking {
                try {
                    MainApplication.dataBase.downloadEquipmentFileInfoDao().clear()
                    // Setting an empty list rather than null marks the table as known to be empty,
                    // so later lookups skip the database read.
                    downloadEquipmentFileInfoCacheList = ArrayList()
                } catch (e: Exception) {
                    outputLog(logTag, "failed clear table.")
                    results = false
                }
            }
        }

        outputLog(logTag, "<-----")
        return results
    }


    private fun outputLog(methodName: String, message: String) {
        LogUtil.log(javaClass.simpleName!!, methodName, "%s", message)
    }
}
