package com.elsadex.xapp.repository.firmware

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.entity.FirmwareInfo

import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.runBlocking

/**
 * ファームウェア情報管理
 *
 * Keeps the firmware_info rows (one per product name) in memory after readFirmwareInfoFile, and
 * the firmware files saved under XAppCommon.fwFolderPath(productName).
 */
object FirmwareRepository {
    private val lock = ReentrantLock()
    private val firmwareInfoList = mutableListOf<FirmwareInfo>()

    /**
     * Loads every stored firmware row into memory. Returns false when the database cannot be read.
     */
    fun readFirmwareInfoFile(): Boolean {
        lock.withLock {
            return try {
                val list = runBlocking { MainApplication.dataBase.firmwareInfoDao().getAll() }
                firmwareInfoList.clear()
                firmwareInfoList.addAll(list ?: emptyList())
                true
            } catch (e: Exception) {
                outputLog("readFirmwareInfoFile", e.stackTraceToString())
                false
            }
        }
    }

    fun getFirmwareInfoList(): List<FirmwareInfo> {
        lock.withLock {
            return firmwareInfoList.toList()
        }
    }

    fun getFirmwareInfoList(productName: String): List<FirmwareInfo> {
        lock.withLock {
            return firmwareInfoList.filter { it.fwProductName == productName }
        }
    }

    /**
     * Stores the info for its product: the row is updated when the product already has one,
     * otherwise inserted.
     */
    fun updateFirmwareInfo(firmwareInfo: FirmwareInfo): Boolean {
        lock.withLock {
            return try {
                val dao = MainApplication.dataBase.firmwareInfoDao()
                runBlocking {
                    if (dao.getAll().orEmpty().any { it.fwProductName == firmwareInfo.fwProductName }) {
                        dao.update(firmwareInfo)
                    } else {
                        dao.insert(firmwareInfo)
                    }
                }
                firmwareInfoList.removeAll { it.fwProductName == firmwareInfo.fwProductName }
                firmwareInfoList.add(firmwareInfo)
                true
            } catch (e: Exception) {
                outputLog("updateFirmwareInfo", e.stackTraceToString())
                false
            }
        }
    }

    fun deleteFirmwareInfo(firmwareInfo: FirmwareInfo): Boolean {
        lock.withLock {
            return try {
                runBlocking { MainApplication.dataBase.firmwareInfoDao().delete(firmwareInfo) }
                firmwareInfoList.removeAll { it.fwProductName == firmwareInfo.fwProductName }
                true
            } catch (e: Exception) {
                outputLog("deleteFirmwareInfo", e.stackTraceToString())
                false
            }
        }
    }

    /**
     * Deletes a file of the product's firmware folder. A file that is not there counts as deleted.
     */
    fun deleteFirmwareFile(productName: String, fileName: String): Boolean {
        return deleteFirmwareFileFullPath(File(XAppCommon.fwFolderPath(productName), fileName).path)
    }

    fun deleteFirmwareFileFullPath(fullPath: String): Boolean {
        val file = File(fullPath)
        if (fullPath.isEmpty() || !file.exists()) {
            return true
        }
        return file.delete()
    }

    /**
     * Returns the saved firmware file, or an empty array when it is not saved.
     */
    fun loadFirmwareFile(productName: String, fileName: String): ByteArray {
        val file = File(XAppCommon.fwFolderPath(productName), fileName)
        return try {
            if (file.isFile) file.readBytes() else ByteArray(0)
        } catch (e: Exception) {
            outputLog("loadFirmwareFile", e.stackTraceToString())
            ByteArray(0)
        }
    }

    /**
     * Deletes every firmware row and every file in the firmware folder.
     */
    fun deleteFirmwareData() {
        lock.withLock {
            try {
                runBlocking { MainApplication.dataBase.firmwareInfoDao().clear() }
                firmwareInfoList.clear()
                File(XAppCommon.fwFolderPath()).listFiles()?.forEach { it.deleteRecursively() }
            } catch (e: Exception) {
                outputLog("deleteFirmwareData", e.stackTraceToString())
            }
        }
    }

    private fun outputLog(functionName: String, message: String) {
        LogUtil.log("FirmwareRepository", functionName, message, LogUtil.LogLevel.ERROR)
    }
}
