package com.elsadex.xapp.repository.autofwup

import com.elsadex.xapp.common.LogUtil
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * ファームウェアファイルのZIP圧縮・解凍
 *
 * Packs a firmware file (or every file under a folder) into a ZIP archive, and unpacks an archive
 * to test that it can be read back.
 */
class ZipOrganizer {
    private val className = "ZipOrganizer"

    /**
     * Writes the file, or the files under the folder, at srcPath into a ZIP at dstPath. Entries
     * are named relative to srcPath's parent. Returns false when writing fails.
     *
     * @param totalSize bytes to compress, for the log
     */
    fun compress(totalSize: Long, srcPath: String, dstPath: String): Boolean {
        LogUtil.log(className, "compress", "----->. size:$totalSize src:$srcPath dst:$dstPath")
        val src = File(srcPath)
        val base = src.parentFile ?: src
        return try {
            ZipOutputStream(File(dstPath).outputStream()).use { zip ->
                src.walkTopDown().filter { it.isFile }.forEach { file ->
                    zip.putNextEntry(ZipEntry(file.relativeTo(base).path))
                    file.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            true
        } catch (e: Exception) {
            LogUtil.log(className, "compress", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            false
        }
    }

    /**
     * Unpacks the first file of the ZIP at srcPath to dstPath. Returns false when the archive
     * cannot be read or holds no file.
     */
    fun expand(srcPath: String, dstPath: String): Boolean {
        return try {
            ZipInputStream(File(srcPath).inputStream()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null && entry.isDirectory) {
                    entry = zip.nextEntry
                }
                if (entry == null) {
                    return false
                }
                File(dstPath).outputStream().use { zip.copyTo(it) }
                true
            }
        } catch (e: Exception) {
            LogUtil.log(className, "expand", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            false
        }
    }
}
