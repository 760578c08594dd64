/*
 * Describes one firmware image for a download split into 1 MiB pieces. It works out how many
 * pieces there are, each piece's size and offset, and the names of the piece, merged and
 * compressed files, which encode model, version×100, piece count and branch. On construction it
 * scans the model's split folder for a compressed file and records that file's length. That length
 * then drives the compressed piece count, the completion check and the piece reads.
 */
package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.XAppCommon
import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Instant
import java.util.Locale

/** 分割ダウンロード用基本情報 */
data class SplitFWDownloadInfo(
    var modelName: String = "",
    var fwVersion: Double = 0.0,
    var fwSize: Long = 0,
    var url: String = "",
    var sha256: String = "",
    /** ブランチ番号（1～） */
    var branchFWNumber: Long = 1,
    var downloadStartTime: Instant? = null,
    var downloadEndTime: Instant? = null,
    /** 圧縮ファイルサイズ */
    var  compressFWSize: Long = 0

) {

    companion object {
        const val TMP_EXT = ".tmp"
        const val SPLIT_FILE_EXT = ".SPL"
        const val FW_FILE_EXT = ".DAT"
        const val MARGE_FILE_EXT = ".MAR"
        const val COMPRESS_FILE_EXT = ".DAT"
        const val LOCAL_EXT = ".local"
        /** 1MBごとに分割 */
        const val SPLIT_DOWNLOAD_SIZE: Long = 1048576
        const val SPLIT_UPLOAD_SIZE: Long = 1048576
        private const val DOWNLOAD_FILE_NAME_FORMAT = "%s_%04d_%03d_%03d%s"
        private const val FW_FILE_NAME_FORMAT = "%s_%04d_%03d%s"
        private const val FW_FILE_EXT_DELIMITER = "."
    }

    /**
     * Must stay above the init block, because initializers and init run in declaration order;
     * otherwise setCompressFileInfo would see an unset path.
     */
    private val splitFolderPath = XAppCommon.fwSplitFolderPath(modelName)

    init {
        // Replaces any compressFWSize passed to the constructor whenever a matching file exists in
        // the folder.
        setCompressFileInfo()
    }

    /**
     * Ceiling division: 2,500,000 bytes gives 2 full pieces plus a remainder, so 3. A size of 0
     * gives 0.
     */
    val totalSplitFWNumber: Long get() {
        var number = fwSize / SPLIT_DOWNLOAD_SIZE
        if(fwSize % SPLIT_DOWNLOAD_SIZE != 0L) number += 1
        return number
    }

    val compressFWTotalSplitNumber: Long get() {
        var number = compressFWSize / SPLIT_DOWNLOAD_SIZE
        if(compressFWSize % SPLIT_DOWNLOAD_SIZE != 0L) number += 1
        return number
    }

    /** 分割ファイル名を取得
     * @return 一時的に分割ファイルダウンロード時に利用 */
    fun getSplitFWDownloadFileName(ext: String = SPLIT_FILE_EXT): SplitFWDownloadFileInfo {
        val info =  SplitFWDownloadFileInfo()
        info.branchNumber = branchFWNumber
        info.modelName = modelName
        // The last branch takes the remainder: 2,500,000 − 2×1,048,576 = 402,848. For an exact
        // multiple such as 2,097,152, the last piece is a full 1,048,576.
        info.splitFileSize = if (branchFWNumber == totalSplitFWNumber) {
            fwSize - ((totalSplitFWNumber- 1)*SPLIT_DOWNLOAD_SIZE)
        } else {
            SPLIT_DOWNLOAD_SIZE
        }
        // Offsets are 1-based by branch, so branch 3 starts at 2,097,152.
        info.splitOffset = (branchFWNumber - 1)*SPLIT_DOWNLOAD_SIZE
        info.fileName =  getSplitFWDownloadFileName(modelName, fwVersion, totalSplitFWNumber, branchFWNumber, ext)
        return info
    }
    /** 分割ファイル名を取得
     * @return 一時的に分割ファイルダウンロード時に利用 */
    fun getSplitFWDownloadFileName(branchNum: Long, ext: String = SPLIT_FILE_EXT): String {
        return getSplitFWDownloadFileName(modelName, fwVersion, totalSplitFWNumber, branchNum, ext)
    }

    /** 分割ファイル名を取得
     * @return 一時的に分割ファイルダウンロード時に利用 */
    private fun getSplitFWDownloadFileName(modelName: String, fwVer: Double, totalNum: Long, branchNum: Long, ext: String = SPLIT_FILE_EXT): String {
        // Going through the string form keeps 1.23 as exactly 123 rather than a binary
        // approximation, and toInt truncates any further digits. Model "ABC", version 1.23, 3
        // pieces, branch 2 gives "ABC_0123_003_002.SPL".
        val ver = BigDecimal(fwVer.toString()).multiply(BigDecimal("100.0")).toInt()
        return DOWNLOAD_FILE_NAME_FORMAT.format( Locale.US, modelName, ver, totalNum, branchNum, ext)
    }

    /** マージ後のDATファイル名取得
     * @return ファイル名 */
    fun getCompressFWFileName(ext: String = COMPRESS_FILE_EXT): String {
        val ver = BigDecimal(fwVersion.toString()).multiply(BigDecimal("100.0")).toInt()
        // The piece count here comes from the compressed size found at construction, so with no
        // compressed file it is written as 000.
        return FW_FILE_NAME_FORMAT.format(Locale.US, modelName, ver, compressFWTotalSplitNumber, ext)
    }

    /** マージ後のMARファイル名取得
     * @return ファイル名 */
    fun getMargeFWFileName(ext: String = MARGE_FILE_EXT): String {
        val ver = BigDecimal(fwVersion.toString()).multiply(BigDecimal("100.0")).toInt()
        // Unlike the compressed name, this uses the uncompressed piece count.
        return FW_FILE_NAME_FORMAT.format(Locale.US, modelName, ver, totalSplitFWNumber, ext)
    }

    /** ダウンロード完了判定
     * @return true:完了 */
    fun isDownloadComplete(): Boolean {
        // The result is only whether the compressed file name exists in the split folder; its
        // contents are not checked.
        val path = Paths.get(splitFolderPath, getCompressFWFileName())
        path?.let {
            return Files.exists(path)
        }
        return false
    }


    /** 更新対象圧縮FWファイル読み込み(ByteArray)
     * @param branchNumber ブランチ番号
     * @return 読み込んだByteArray */
    fun readByteCompressFile(branchNumber: Long):ByteArray? {
        // With compressFWSize 1,500,000 there are 2 pieces. Branch 2 reads 451,424 bytes from
        // offset 1,048,576, and branch 3 is rejected here.
        if(compressFWTotalSplitNumber < branchNumber) return null
        val offset = ((branchNumber -1) * SPLIT_DOWNLOAD_SIZE)
        if(offset > compressFWSize) return null
        val range = compressFWSize - offset
        if(range <= 0) return null
        val size = if (range > SPLIT_DOWNLOAD_SIZE) {
            SPLIT_DOWNLOAD_SIZE
        } else {
            range
        }
        Paths.get(splitFolderPath, getCompressFWFileName()).toFile()?.let {
            try {
                val byteArray = ByteArray(size.toInt())
                val inputStream = FileInputStream(it)
                inputStream.use { i ->
                    i.skip(offset)
                    // One read call is made. Only an end-of-stream result gives null; any other
                    // count returns the whole buffer.
                    val len = i.read(byteArray, 0, byteArray.count())
                    return if (len < 0) {
                        null
                    } else {
                        byteArray
                    }
                }
            } catch (e: Exception) {
                // Any I/O failure is logged and ends in the null return below.
                LogUtil.log(SplitFWDownloadRepository.javaClass.name, "readByteCompressFile", "Exception: $e", LogUtil.LogLevel.ERROR)
            }
        }
        return null
    }

    /** 圧縮FWファイルのサイズを取得 */
    private fun setCompressFileInfo() {
        try {
            // listFiles gives null when the folder is missing, leaving compressFWSize unchanged.
            // If several files match, the last one listed sets the size.
            val files = File(splitFolderPath).listFiles()
            // File.extension carries no dot, so the comparison is against "DAT". It is
            // case-sensitive.
            val ext = COMPRESS_FILE_EXT.replace(FW_FILE_EXT_DELIMITER, "", false)
            files?.let {
                for(f in it) {
                    if(f.extension.compareTo(ext) == 0) {
                        compressFWSize = f.length()
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.log(SplitFWDownloadRepository.javaClass.name, "setCompressFileInfo", "compress not found", LogUtil.LogLevel.ERROR)
        }
    }


}
