/*
 * Stores IPTC profile records through the database dao and keeps the matching profile files in the
 * IPTC folder. It converts between IPTCProfileInfo and the XMP_INFO structures that FFExif reads
 * and writes. Record insert, exists and delete checks, table clearing, and file deletion and
 * renaming all share one ReentrantLock; dao calls inside it run through runBlocking. Failures are
 * logged and returned as Boolean or IPTCResult values instead of being rethrown, except in the
 * byte-array read. Some calls also update shared mutable fields (cameraIPTCProfileInfo,
 * xmpCompressData) that callers read afterwards.
 */
package com.elsadex.xapp.repository.iptc

import androidx.lifecycle.LiveData

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.exif.FFExif
import com.elsadex.xapp.common.exif.FF_IPTC_PARSER_ERR
import com.elsadex.xapp.common.exif.XMP_BASIC_INFO
import com.elsadex.xapp.common.exif.XMP_INFO
import com.elsadex.xapp.common.exif.XMP_IPTC_INFO
import com.elsadex.xapp.model.entity.IPTCInfo
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.model.iptc.IPTCResult

import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import kotlinx.coroutines.runBlocking

/**
 * IPTC Repository. The dao module DeleteIPTCInfo, ExistsIPTCInfo, InsertIPTCInfo is mutual exclusion.
 */
object IPTCRepository {

    // Tag
    private val className = IPTCRepository::class.java.name
    // Data Access Object
    private val dao = MainApplication.dataBase.iptcInfoDao()

    /** Exclude lock object(ReentrantLock). */
    private val lock = ReentrantLock()

    /**
     * IPTC Information Entity List.
     */
    val mobileIPTCInfoList : LiveData<List<IPTCInfo>> get() {
        // The getter calls the dao on every access rather than caching one LiveData, and it does
        // not take the lock.
        return dao.getIPTCInfoListForLive()
    }

    /**
     * Check exists the profile name in the iptc information database table.
     *
     * @param[profileName Profile name.]
     * @return If exists, return true and if not exist, return false.
     */
    fun existsIPTCInfo(profileName : String) : Boolean {
        // The anonymous object's enclosing method gives this function's name, which is used only
        // to tag log lines.
        val methodName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, methodName,"----->")

        // False is also the result when the name is empty or the dao throws, so a false result
        // does not show whether the row is missing or the check failed.
        var exists = false
        try {
            // Unexpected condition.
            if (profileName.isEmpty()) {
                // Thrown only to reach the catch below, so the caller sees false, not an
                // exception.
                throw IllegalArgumentException("profile name is empty.")
            }

            // Check exists.
            lock.withLock {
                // Check exists the profile name.
                runBlocking {
                    // runBlocking inside withLock blocks the calling thread until the suspend dao
                    // call returns, while it holds the lock that insert and delete also use.
                    exists = dao.existsIPTCInfo(profileName)
                }
            }    // End of Lock
        }
        catch (e : Exception) {
            LogUtil.log(className, methodName, "Exception: ${e.stackTraceToString()}")
            exists = false
        }
        finally {
            LogUtil.log(className, methodName, "<----- exists=$exists")
        }
        return exists
    }

    /**
     * Insert iptc information into the IPTC table.
     *
     * @param[beforeProfileName Before profile name.]
     * @param[afterProfileName After profile name.]
     * @param[fileName File name.]
     * @return IPTCResult.Success : Successful operation.
     * IPTCResult.ProfileNameEmpty : Profile name is empty.
     * IPTCResult.FileNameEmpty : File name is empty.
     * IPTCResult.FailedWrite : Insert to database exception.
     */
    fun insertIPTCInfo(beforeProfileName: String, afterProfileName : String, fileName: String) : IPTCResult {
        val methodName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, methodName,"----->")

        var result = IPTCResult.OtherError
        try {
            // Unexpected condition.
            if (afterProfileName.isEmpty()) {
                result = IPTCResult.ProfileNameEmpty
                // Returning inside try still runs the finally block, so every exit path logs its
                // result.
                return result
            }
            if (fileName.isEmpty()) {
                result = IPTCResult.FileNameEmpty
                return result
            }

            try {
                lock.withLock {
                    // Insert iptc information.
                    runBlocking {
                        dao.insertIPTCInfo(beforeProfileName, afterProfileName, fileName)
                    }
                    // Success is set only after the dao call returns; if that call throws, the
                    // catch below replaces it with FailedWrite.
                    result = IPTCResult.Success
                }    // End of Lock
            }
            catch (e: Exception) {
                LogUtil.log(className, methodName, "Exception: ${e.stackTraceToString()}")
                result = IPTCResult.FailedWrite
            }
            return result
        } finally {
            LogUtil.log(className, methodName, "<----- result=${result.value}")
        }
    }    // End of function insertIPTCInfo

    /**
     * Set by saveXmpCompressData on every call, including to null when compression fails, so it
     * holds the outcome of the latest save.
     */
    var xmpCompressData : ByteArray? = null

    /**
     * One shared FFExif instance does all XMP reading, writing and encoding in this repository.
     */
    private val exifIF = FFExif.instance

    /**
     * Delete iptc information from database table.
     *
     * @param[profileName] Profile name.
     * @return If successful, return true,otherwise return false.
     */
    fun deleteIPTCInfo(profileName : String) : Boolean {
        val methodName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, methodName,"----->")

        var result = false
        try {
            // Unexpected condition.
            if (profileName.isEmpty()) {
                throw IllegalArgumentException("profile name is empty.")
            }

            // A true result means the dao delete did not throw, not that a row with this name
            // existed.
            lock.withLock {
                // Delete iptc information.
                runBlocking {
                    dao.deleteIPTCInfo(profileName)
                    result = true
                }
            }    // End of Lock
            // The normal path returns here; the return at the end is reached only after the catch
            // has set false.
            return result
        }
        catch (e : Exception) {
            LogUtil.log(className, methodName, "Exception: ${e.stackTraceToString()}")
            result = false
        }
        finally {
            LogUtil.log(className, methodName, "<----- result=$result")
        }
        return result
    }    // End of function deleteIPTCInfo

    // Profile information last read from the camera's XMP data.
    var cameraIPTCProfileInfo = IPTCProfileInfo()
    var restoreFileName: String = ""

    /**
     * Read XMP data and, on success, store it as the camera profile information.
     */
    fun readIPTCFile(profileName: String, data : ByteArray) : Boolean{
        // Unlike the file-based overload, this one has no catch, so an exception from elibReadXMP
        // reaches the caller after the exit log.
        val methodName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, methodName,"----->")

        var result = false
        try {
            // Empty structures are created for each call and filled by the native reader, so
            // nothing from an earlier read can carry over.
            val xmpIptcInfo = XMP_IPTC_INFO()
            val basicInfo = XMP_BASIC_INFO()
            val xmpInfo = XMP_INFO(xmpIptcInfo, basicInfo)
            result = exifIF.elibReadXMP(
                data,
                data.size,
                xmpInfo
            )
            if (result) {
                // cameraIPTCProfileInfo is replaced only on success; a failed read leaves the
                // previous profile in place.
                cameraIPTCProfileInfo = convertXmpInfoToProfileInfo(xmpInfo)
                // The name from the argument is unescaped and replaces any name in the data; the
                // file-based overload stores its name unchanged.
                cameraIPTCProfileInfo.profileName = Utils.decodeXMPEscapeStr(profileName)
            }
        } finally {
            LogUtil.log(className, methodName, "<----- result=$result")
        }
        return result
    }

    /**
     * Read iptc information from the specified file name.
     *
     * @param fileName[IPTC file name.]
     * @param profileName Profile name
     * @return Pair of return value, iptc profile information.
     */
    fun readIPTCFile(profileName: String, fileName: String) : Pair<IPTCResult, IPTCProfileInfo> {
        val methodName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, methodName,"----->" + " fileName=" + fileName)

        var result = IPTCResult.OtherError
        var filePath = ""
        var fileSize = 0L
        var profileInfo = IPTCProfileInfo()
        try {
            // Unexpected condition.
            if (fileName.isEmpty()) {
                // An empty name returns at once with a default IPTCProfileInfo, and the finally
                // block still logs the exit.
                result = IPTCResult.FileNameEmpty
                return Pair(result, profileInfo)
            }

            try {
                // Get iptc file path.
                filePath = getIPTCFilePath(fileName)
                // Check exists the file.
                val fileExists = File(filePath).exists()
                // The existence check comes first, so a missing file gives FileNotExist instead of
                // a read with size 0.
                if (fileExists == false) {
                    result = IPTCResult.FileNotExist
                    return Pair(result, profileInfo)
                }

                // Get iptc file size.
                fileSize = getIPTCFileSize(filePath)

                val xmpIptcInfo = XMP_IPTC_INFO()
                val basicInfo = XMP_BASIC_INFO()
                val xmpInfo = XMP_INFO(xmpIptcInfo, basicInfo)
                val ret = exifIF.elibReadXMPFromXAPP(
                    filePath,
                    fileSize,
                    xmpInfo
                )
                if (ret) {
                    profileInfo = convertXmpInfoToProfileInfo(xmpInfo)
                    // The caller's profile name overrides any name in the file, because the
                    // converter never copies ubProfileName.
                    profileInfo.profileName = profileName
                    result = IPTCResult.Success
                }
                else {
                    result = IPTCResult.FailedRead
                }
            }
            catch (e: Exception) {
                LogUtil.log(className, methodName, "Exception: ${e.stackTraceToString()}")
                // Any exception, including one from path building, gives OtherError, and
                // profileInfo stays the default.
                result = IPTCResult.OtherError
            }
            return Pair(result, profileInfo)
        } finally {
            LogUtil.log(className, methodName, "<----- filePath=$filePath fileSize=$fileSize result=${result.value} profileName=${profileInfo.profileName}")
        }
    }   // End of function readIPTCFile

    /**
     * Maps the XMP IPTC fields to profile fields, often under different names (ubDescription to
     * caption, ubTitle to objectName, ubCreator to byline). The profile name is not mapped, so
     * callers must set it afterwards.
     */
    private fun convertXmpInfoToProfileInfo(xmpInfo: XMP_INFO): IPTCProfileInfo {
        return IPTCProfileInfo(
            profileComment = xmpInfo.tXmpIptcInfo.ubProfileComment,
            caption = xmpInfo.tXmpIptcInfo.ubDescription,
            event = xmpInfo.tXmpIptcInfo.ubEventName,
            headline = xmpInfo.tXmpIptcInfo.ubHeadline,
            objectName = xmpInfo.tXmpIptcInfo.ubTitle,
            city = xmpInfo.tXmpIptcInfo.ubCity,
            state = xmpInfo.tXmpIptcInfo.ubProvinceOrState,
            country = xmpInfo.tXmpIptcInfo.ubCountry,
            category = xmpInfo.tXmpIptcInfo.ubCategory,
            subCategory = xmpInfo.tXmpIptcInfo.ubSupplementalCategories,
            byline = xmpInfo.tXmpIptcInfo.ubCreator,
            bylineTitle = xmpInfo.tXmpIptcInfo.ubCreatorsJobTitle,
            writer = xmpInfo.tXmpIptcInfo.ubDescriptionWriter,
            credit = xmpInfo.tXmpIptcInfo.ubCreditLine,
            source = xmpInfo.tXmpIptcInfo.ubSource
        )
    }
    /**
     * Maps the fields in the opposite direction and includes the profile name. writeIPTCFile
     * builds the same structure inline, so a new field must be added in both places.
     */
    private fun convertProfileInfoToXmpIptcInfo(profileInfo: IPTCProfileInfo): XMP_IPTC_INFO {
        return XMP_IPTC_INFO(
            ubProfileName = profileInfo.profileName,
            ubProfileComment = profileInfo.profileComment,
            ubDescription = profileInfo.caption,
            ubEventName = profileInfo.event,
            ubHeadline = profileInfo.headline,
            ubTitle = profileInfo.objectName,
            ubCity = profileInfo.city,
            ubProvinceOrState = profileInfo.state,
            ubCountry = profileInfo.country,
            ubCategory = profileInfo.category,
            ubSupplementalCategories = profileInfo.subCategory,
            ubCreator = profileInfo.byline,
            ubCreatorsJobTitle = profileInfo.bylineTitle,
            ubDescriptionWriter = profileInfo.writer,
            ubCreditLine = profileInfo.credit,
            ubSource = profileInfo.source
        )
    }

    /**
     * Encodes the profile with elibWriteXmpIPTC, then compresses it, storing the output in
     * xmpCompressData. It takes no lock and has no catch, so encoder or compressor exceptions
     * reach the caller.
     */
    fun saveXmpCompressData(profileInfo: IPTCProfileInfo) : IPTCResult {
        val xmpIptcInfo = convertProfileInfoToXmpIptcInfo(profileInfo)
        val encodedData = exifIF.elibWriteXmpIPTC(xmpIptcInfo)
        xmpCompressData = Utils.compressData(encodedData)
        // A null from Utils.compressData is reported as FailedCompress and also left in
        // xmpCompressData.
        if (xmpCompressData == null) {
            return IPTCResult.FailedCompress
        }
        else {
            return IPTCResult.Success
        }
    }

    /**
     * Write iptc information to the specified file name.
     *
     * @param[fileName] IPTC file name.
     * @param[profileInfo] IPTC profile information to write.
     * @return Result of the writing.
     */
    fun writeIPTCFile(fileName: String, profileInfo : IPTCProfileInfo) : IPTCResult {
        val methodName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, methodName,"----->" + " profileName=" +
                profileInfo.profileName + " fileName=" + fileName)

        var result = IPTCResult.OtherError
        var filePath = ""
        var freeSize = 0L
        try {
            // Unexpected condition.
            if (fileName.isEmpty()) {
                result = IPTCResult.FileNameEmpty
                return result
            }

            try {
                // Get the file path of the iptc file.
                filePath = getIPTCFilePath(fileName)
                // Uses the same field mapping as convertProfileInfoToXmpIptcInfo; keep the two
                // identical.
                val xmpIptcInfo = XMP_IPTC_INFO(
                    ubProfileName = profileInfo.profileName,
                    ubProfileComment = profileInfo.profileComment,
                    ubDescription = profileInfo.caption,
                    ubEventName = profileInfo.event,
                    ubHeadline = profileInfo.headline,
                    ubTitle = profileInfo.objectName,
                    ubCity = profileInfo.city,
                    ubProvinceOrState = profileInfo.state,
                    ubCountry = profileInfo.country,
                    ubCategory = profileInfo.category,
                    ubSupplementalCategories = profileInfo.subCategory,
                    ubCreator = profileInfo.byline,
                    ubCreatorsJobTitle = profileInfo.bylineTitle,
                    ubDescriptionWriter = profileInfo.writer,
                    ubCreditLine = profileInfo.credit,
                    ubSource = profileInfo.source
                )
                // Only IPTC fields are written; the basic info part is a fresh default
                // XMP_BASIC_INFO.
                val xmpInfo = XMP_INFO(xmpIptcInfo, XMP_BASIC_INFO())
                // The device's free space is given to the native writer, which can then report
                // DiskLowError instead of writing.
                freeSize = Utils.getSystemFreeSize(MainApplication.context)
                val ret = exifIF.elibWriteXMPForXAPP(
                    xmpInfo,
                    filePath,
                    0,
                    freeSize
                )
                // Only two codes are told apart: NoError gives Success and DiskLowError gives
                // LackOfStorage. Every other code becomes FailedWrite.
                result = if (ret == FF_IPTC_PARSER_ERR.NoError.value) {
                    IPTCResult.Success
                } else if (ret == FF_IPTC_PARSER_ERR.DiskLowError.value) {
                    IPTCResult.LackOfStorage
                } else {
                    IPTCResult.FailedWrite
                }
            }
            catch (e: Exception) {
                LogUtil.log(className, methodName, "Exception: ${e.stackTraceToString()}")
                result = IPTCResult.FailedWrite
            }
            return result
        } finally {
            LogUtil.log(className, methodName, "<----- filePath=$filePath result=${result.value}")
        }
    }

    /**
     * Delete iptc any designated file.
     *
     * @param[fileName] IPTC file name.
     * @return If successful, return true,otherwise return false.
     */
    fun deleteIPTCFile(fileName : String) : Boolean {
        val methodName = Utils.getMethodName(object {}::class.java.enclosingMethod)
        LogUtil.log(className, methodName,"----->")

        var result = false
        try {
            // Unexpected condition.
            if (fileName.isEmpty()) {
                throw IllegalArgumentException("file name is empty.")
            }

            // Holding the lock means a delete and a rename from initializeIPTCInfo never run at
            // the same time.
            lock.withLock {
                val path = getIPTCFilePath(fileName)
                // Delete the iptc file if it exists.
                Files.deleteIfExists(Paths.get(path))
                // Reaching this line means only that no exception was thrown; an empty name or an
                // I/O error gives false.
                result = true
            }    // End of Lock
            return result
        }
        catch(e : Exception) {
            LogUtil.log(className, methodName, "Exception: ${e.stackTraceToString()}")
            result = false
        }
        finally {
            LogUtil.log(className, methodName, "<----- result=$result")
        }
        return result
    }    // End of function deleteIPTCFile

    /**
     * Get IPTC file path.
     *
     * @param[fileName] IPTC file name.
     */
    private fun getIPTCFilePath(fileName: String) : String {
        val folderPath = XAppCommon.iptcFolderPath()
        // File(folder, name) joins the folder and name with the platform separator.
        return File(folderPath, fileName).path
    }

    /**
     * Get IPTC file size.
     *
     * @param[filePath] File path of IPTC file.
     */
    private fun getIPTCFileSize(filePath: String) : Long {
        // java.io.File.length() returns 0 for a missing file; readIPTCFile checks existence before
        // calling this.
        return File(filePath).length()
    }

    /**
     * Initialize IPTC information
     */
    @Throws(InterruptedException::class)
    fun initializeIPTCInfo() : Boolean {
        // Unlike the other public methods, this one logs only on error, with no entry or exit
        // lines.
        val methodName = Utils.getMethodName(object {}::class.java.enclosingMethod)

        return runBlocking {
            try {
                val iptcList = dao.getIPTCInfoList()
                // Because of short-circuit ||, a record's file is renamed only when deleteIPTCFile
                // returns false. For an empty file name, delete returns false and rename throws,
                // which is caught and returns false, so the loop stops and returns false. The
                // table is then not cleared, though files of earlier records are already gone.
                for (iptcInfo in iptcList) {
                    if (!(this@IPTCRepository.deleteIPTCFile(iptcInfo.fileName) ||
                                this@IPTCRepository.renameIPTCFile(iptcInfo))) {
                        return@runBlocking false
                    }
                }
                // Exclude lock.
                lock.withLock {
                    // The table is cleared only after every record's file has been deleted or
                    // renamed.
                    dao.clear()
                }
                return@runBlocking true
            } catch (e: Exception) {
                LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
                return@runBlocking false
            }
        }
    }

    /**
     * Rename IPTC file
     */
    private fun renameIPTCFile(iptcInfo : IPTCInfo) : Boolean {
        // Returns false for an empty name or an exception. File.renameTo also returns false
        // without throwing when the rename fails.
        try {
            // Unexpected condition.
            if (iptcInfo.fileName.isEmpty()) {
                throw IllegalArgumentException("file name is empty.")
            }

            // Exclude lock.
            lock.withLock {
                val folderPath = XAppCommon.iptcFolderPath()
                val targetFile: File = File(folderPath, iptcInfo.fileName)
                // The new name is the old path with "_renamed" added, so "a.xmp" becomes
                // "a.xmp_renamed" in the same folder.
                val newFilePath = targetFile.path + "_renamed"
                // withLock is inline, so this return leaves renameIPTCFile itself, and the lock is
                // released on the way out.
                return targetFile.renameTo(File(newFilePath))
            }    // End of Lock
        }
        catch(e : Exception) {
            LogUtil.log(className, "renameIPTCFile", "Exception: ${e.stackTraceToString()}")
            return false
        }
    }
}
