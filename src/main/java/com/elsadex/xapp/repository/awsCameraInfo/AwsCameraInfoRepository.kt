/*
 * Keeps the downloaded camera file records in memory, backed by a database table, and wraps the
 * server call for the camera model list and the file download helper. Every read and write of the
 * cached list happens under one ReentrantLock and inside runBlocking, so callers on any thread
 * wait until the database step ends. The cache starts null and is filled from the full table by
 * whichever method first needs it. Saves and deletes write the database first and then patch the
 * cache to match. Reads return new lists, never the cache itself.
 */
package com.elsadex.xapp.repository.awsCameraInfo

import android.net.Uri
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.entity.DownloadCameraFileInfo
import com.elsadex.xapp.model.jsonentity.CameraModelListResponse
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking

/**
 * As a Kotlin object there is one instance, so the cache and lock below are shared by all callers
 * in the process.
 */
object AwsCameraInfoRepository {
    // キャッシュリスト
    private var downloadCameraFileInfoCacheList: MutableList<DownloadCameraFileInfo>? = null

    // 操作はロックをかける
    private val lock = ReentrantLock()

    /**
     * カメラ機種一覧をサーバーから取得する。The reply body, an error JSON, or null.
     */
    fun getCameraModelList(region: String, jsonParam: ByteArray, methodName: String): String? {
        // Fetched before the request, so the same retry function handles each failure of this one
        // request.
        val retry = AccessAWS.getInstance().retryUpToThreeTries()
        // runBlocking blocks the calling thread until the Amplify call finishes, so the result can
        // be returned as a plain String?.
        return runBlocking {
            AccessAWS.getInstance().apiPostToAmplify<CameraModelListResponse>(AccessAWSFuncName.CAMERA_LIST, region, jsonParam) { errorCode ->
                outputLog(methodName, "Failed get cameraInfo of aws.(${errorCode.rawValue})", LogUtil.LogLevel.ERROR)
                // The lambda's last expression is its value, so whatever retry(errorCode) returns
                // is what this error callback hands back to apiPostToAmplify.
                retry(errorCode)
            }
        }
    }

    /**
     * カメラ情報ファイル（画像・動画）をダウンロードする。
     */
    fun downloadCameraFile(url: Uri, destinationPath: String): Boolean {
        // Only a count above zero is success; a result of 0 or a negative value gives false.
        return runBlocking { Utils.downloadFile(url.toString(), destinationPath) > 0 }
    }

    /**
     * ダウンロードカメラファイルリスト取得
     */
    fun getDownloadCameraFileList(): List<DownloadCameraFileInfo>? {
        val self = javaClass
        val methodName = self.enclosingMethod?.name ?: ""

        outputLog(methodName, "----->")

        var downloadCameraFileInfoList: List<DownloadCameraFileInfo>? = null

        // The lock is held for the whole database load, so two first callers cannot both load the
        // table and overwrite each other's cache; the second one sees the filled cache.
        lock.withLock {
            runBlocking {
                // すでに取得済み
                if (downloadCameraFileInfoCacheList != null) {
                    // This hands out a copy of the cached list, so later saves and deletes do not
                    // change what earlier callers hold.
                    downloadCameraFileInfoList = downloadCameraFileInfoCacheList?.toList()

                    // This leaves only the runBlocking block; the lock is still released and the
                    // closing log still written.
                    return@runBlocking
                }

                try {
                    // ダウンロードカメライメージ情報Daoから全件取得
                    // toList() で List<T> を生成すると不変リストが生成されるため以降の操作に制限される
                    // toMutableList() で MutableList<T> を生成するため以降の操作については
                    // 用途にあった MutableList のクラスを指定してインスタンス化する必要あり
                    downloadCameraFileInfoCacheList =
                        MainApplication.dataBase.downloadCameraFileInfoDao().getAll()
                            .toMutableList()

                } catch (e: Exception) {
                    // On failure the cache stays null, so this call returns null and the next call
                    // tries the database again.
                    outputLog(methodName, "fail get table.", LogUtil.LogLevel.ERROR)
                }

                downloadCameraFileInfoList = downloadCameraFileInfoCacheList?.toList()
            }
        }

        outputLog(methodName, "<-----")

        return downloadCameraFileInfoList
    }


    /**
     * ダウンロードURLと一致するカメライメージリスト取得
     */
    fun getDownloadCameraFileInfoListFromDownloadUrl(
        downloadUrl: String
    ): List<DownloadCameraFileInfo>? {
        val self = javaClass
        val methodName = self.enclosingMethod?.name ?: ""

        outputLog(methodName, "----->")

        var result: List<DownloadCameraFileInfo>? = null

        lock.withLock {
            runBlocking {
                try {
                    if (downloadCameraFileInfoCacheList == null) {
                        // キャッシュ内容が無い場合、ダウンロードカメライメージ情報Daoから全件取得
                        downloadCameraFileInfoCacheList =
                            MainApplication.dataBase.downloadCameraFileInfoDao().getAll()
                                .toMutableList()
                    }

                    // filter builds a new list. No match gives an empty list, while a failed load
                    // leaves the cache null and the result null, so callers can tell the two cases
                    // apart.
                    result = downloadCameraFileInfoCacheList?.filter {
                        it.downloadUrl == downloadUrl
                    }

                } catch (e: Exception) {
                    outputLog(methodName, "failed get table.", LogUtil.LogLevel.ERROR)
                }
            }
        }

        outputLog(methodName, "<-----")

        return result
    }

    /**
     * 保存先パスと一致するカメライメージリスト取得
     */
    fun getDownloadCameraFileInfoListFromDestinationPath(
        destinationPath: String
    ): List<DownloadCameraFileInfo>? {
        val self = javaClass
        val methodName = self.enclosingMethod?.name ?: ""

        outputLog(methodName, "----->")

        var result: List<DownloadCameraFileInfo>? = null

        lock.withLock {
            runBlocking {
                try {
                    if (downloadCameraFileInfoCacheList == null) {
                        // キャッシュ内容が無い場合、ダウンロードカメライメージ情報Daoから全件取得
                        downloadCameraFileInfoCacheList =
                            MainApplication.dataBase.downloadCameraFileInfoDao().getAll()
                                .toMutableList()
                    }

                    // Same rule as the download URL lookup: an empty list means no match, and null
                    // means the table could not be read.
                    result = downloadCameraFileInfoCacheList?.filter {
                        it.destinationPath == destinationPath
                    }

                } catch (e: Exception) {
                    outputLog(methodName, "failed get table.", LogUtil.LogLevel.ERROR)
                }
            }
        }

        outputLog(methodName, "<-----")

        return result
    }

    /**
     * ダウンロードカメライメージ保存
     */
    fun saveDownloadCameraFile(insertInfo: DownloadCameraFileInfo): Boolean {
        val self = javaClass
        val methodName = self.enclosingMethod?.name ?: ""

        outputLog(methodName, "----->")

        var result = false

        lock.withLock {
            runBlocking {
                // The insert runs before any cache change, so if it throws, the cache is left as
                // it was and false is returned.
                try {
                    // ダウンロードカメライメージ情報Daoに登録
                    MainApplication.dataBase.downloadCameraFileInfoDao().insert(insertInfo)

                    // キャッシュが初期化されていない場合は初期化後にデータを追加する
                    if (downloadCameraFileInfoCacheList == null) {
                        // A fresh load already contains the row inserted just above, so it is not
                        // added a second time.
                        downloadCameraFileInfoCacheList =
                            MainApplication.dataBase.downloadCameraFileInfoDao().getAll()
                                .toMutableList()
                    } else {
                        // Appended at the end; for example, a cache of 3 records becomes 4 with
                        // insertInfo last.
                        downloadCameraFileInfoCacheList?.add(insertInfo)
                    }

                    result = true

                } catch (e: Exception) {
                    outputLog(methodName, "failed get table.", LogUtil.LogLevel.ERROR)
                }
            }
        }

        outputLog(methodName, "<-----")

        return result
    }

    /**
     * ダウンロードカメラファイル情報削除
     */
    fun deleteDownloadCameraFileInfo(downloadUrl: String, targetRelativePath: String): Boolean {
        val self = javaClass
        val methodName = self.enclosingMethod?.name ?: ""

        outputLog(methodName, "----->")

        var result = false

        lock.withLock {
            runBlocking {
                try {
                    MainApplication.dataBase.downloadCameraFileInfoDao()
                        .delete(downloadUrl, targetRelativePath)

                    // Only records matching both the URL and the path are removed, so other files
                    // from the same URL stay. If the cache was never loaded it stays null, and the
                    // next read loads the table, which no longer has these rows.
                    downloadCameraFileInfoCacheList?.removeIf {
                        it.downloadUrl == downloadUrl &&
                                it.destinationPath == targetRelativePath
                    }

                    result = true

                } catch (e: Exception) {
                    outputLog(methodName, "failed get table.", LogUtil.LogLevel.ERROR)
                }
            }
        }

        outputLog(methodName, "<-----")

        return result
    }

    /**
     * ダウンロードカメラファイル情報全削除
     */
    fun allDeleteDownloadCameraFileInfo(): Boolean {
        val self = javaClass
        val methodName = self.enclosingMethod?.name ?: ""

        outputLog(methodName, "----->")

        var result = false

        lock.withLock {
            runBlocking {
                try {
                    MainApplication.dataBase.downloadCameraFileInfoDao().clear()

                    // Set to an empty list rather than null, so later reads return empty results
                    // without querying the table again.
                    downloadCameraFileInfoCacheList = mutableListOf()

                    result = true

                } catch (e: Exception) {
                    outputLog(methodName, "failed clear table.", LogUtil.LogLevel.ERROR)
                }
            }
        }

        outputLog(methodName, "<-----")

        return result
    }

    /**
     * Logs under the object's simple class name. The message is passed as the argument to a "%s"
     * pattern, not used as the pattern itself.
     */
    internal fun outputLog(
        methodName: String,
        message: String,
        logLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG
    ) {
        val self = javaClass
        val className = self.simpleName

        LogUtil.log(
            className, methodName, "%s",
            arrayOf(message), logLevel
        )
    }
}
