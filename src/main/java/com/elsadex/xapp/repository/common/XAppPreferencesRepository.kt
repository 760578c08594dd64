/*
 * Maps product names to short folder names and back, storing each pairing through the
 * ProductFolderInfo DAO of the application database. Lookups load the whole table with getAll and
 * scan it in memory, and a product with no mapping gets the lowest free three-digit name, which is
 * inserted before it is returned. Suspending DAO calls are wrapped in runBlocking, so each public
 * method blocks its calling thread until the database work ends. The shared lock serialises
 * getProductNameToFolder and createProductFolder, so one caller's read-then-insert cannot
 * interleave with another's; getFolderToProductName and clearProductFolder run without it.
 */
package com.elsadex.xapp.repository.common

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.dao.ProductFolderInfoDao
import com.elsadex.xapp.common.entity.ProductFolderInfo
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking

object XAppPreferencesRepository {
    /**
     * Held around the whole read-then-insert sequence so two threads cannot both miss a product
     * and each add a row for it.
     */
    private val lock = ReentrantLock()
    /**
     * This method return product name to folder name.
     *
     * @param productName product name.
     * @return folder name.
     */
    fun getProductNameToFolder(productName : String) : String
    {
        LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, "getProductNameToFolder", "----->. productName:$productName")

        // An empty string means no mapping was found, and the check after the lookup relies on
        // that.
        var folderName : String = ""

        lock.withLock {

            val productFolderInfoDao = MainApplication.dataBase.productFolderInfoDao()

            // フォルダは、製品名に
            // マッピングされているはずなので、マッピングを検索します。
            var productFolderList : List<ProductFolderInfo> = mutableListOf()

            runBlocking {
                try {
                    productFolderList = productFolderInfoDao.getAll()

                    // first throws NoSuchElementException when no row matches, which is caught
                    // below; productFolderList still holds the loaded rows, so the name search can
                    // use them.
                    val nameAndProductFolder = productFolderList.first {
                        it.productName == productName
                    }
                    folderName = nameAndProductFolder.folderName
                } catch (ex: NoSuchElementException) {
                    LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, "getProductNameToFolder", "occurs NoSuchElementException", LogUtil.LogLevel.ERROR)

                } catch (ex: Exception) {
                    LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, "getProductNameToFolder", "error : " + ex.stackTraceToString(), LogUtil.LogLevel.ERROR)
                }
            }
            // Runs inside the lock, so the name chosen below is computed from the same read and
            // cannot race another insert made through this lock.
            if (folderName.length == 0) {
                // 該当するオブジェクトが一覧に含まれてないのでカウントアップして新規に追加します。
                folderName = createProductFolderName(productFolderList, productName, productFolderInfoDao )
            }
        }

        LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, "getProductNameToFolder", "<-----. folderName:$folderName")
        return folderName
    }

    /**
     * Expects the caller to hold the lock and pass the list just read. Example: with folders "001"
     * and "003" stored, "001" matches, index becomes 2, "002" matches nothing, and "002" is
     * returned and inserted. Names are zero-padded with Locale.US so the digits stay ASCII; past
     * 999 the format gives "1000".
     */
    private fun createProductFolderName(productFolderList : List<ProductFolderInfo>, productName : String, productFolderInfoDao: ProductFolderInfoDao ) : String
    {
        LogUtil.log("XAppPreferencesRepository", "createProductFolderName", "----->.")
        // 空いている値を探します。
        var index = 1
        var newFolderName = String.format(Locale.US,"%03d",index)

        try {
            // 一致するフォルダ名が無くなると first が NoSuchElementException を投げてループを抜けます。
            while (true) {
                productFolderList.first {
                    it.folderName == newFolderName
                }
                index++
                newFolderName = String.format(Locale.US,"%03d",index)
            }
        } catch (ex: NoSuchElementException) {
            LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, "getProductNameToFolder", "occurs NoSuchElementException", LogUtil.LogLevel.ERROR)

        } catch (ex: Exception) {
            LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, "getProductNameToFolder", "error : " + ex.stackTraceToString(), LogUtil.LogLevel.ERROR)
        }
        // If the insert throws, the error is only logged and the computed name is still returned.
        LogUtil.log("XAppPreferencesRepository", "createProductFolderName", "Resist Room.")
        try {
            // 該当するフォルダが無いので、新しく作るためにマッピング先を追加します。
            val productFolderInfo = ProductFolderInfo( productName, newFolderName )
            runBlocking {
                productFolderInfoDao.insert(productFolderInfo)
            }
        } catch (ex: Exception) {
            LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, "getProductNameToFolder", "error : " + ex.stackTraceToString(), LogUtil.LogLevel.ERROR)
        }
        LogUtil.log("XAppPreferencesRepository", "createProductFolderName", "<-----.")
        return newFolderName
    }


    /**
     * This method return product name.
     *
     * @param folderName folder name.
     * @return product name. returns an empty string when it is not found.
     */
    fun getFolderToProductName(folderName : String) : String
    {
        // Reads this method's name from an anonymous object's enclosing method, for use in the log
        // lines.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, methodName, "----->. folderName:$folderName")

        var productName = ""

        val productFolderInfoDao = MainApplication.dataBase.productFolderInfoDao()
        // Runs without the lock and without a catch, so an exception from getAll reaches the
        // caller.
        runBlocking {
            val productFolderList = productFolderInfoDao.getAll()
            // If several rows share this folder name, the first one in getAll order supplies the
            // product.
            val nameAndProductFolder = productFolderList.firstOrNull {
                it.folderName == folderName
            }
            if (nameAndProductFolder != null) {
                productName = nameAndProductFolder.productName
            }
        }

        LogUtil.log(XAppPreferencesRepository.javaClass.simpleName,methodName, "<-----. productName:$productName")
        return productName
    }

    /**
     * This method create product folder.
     *
     * @param productName product name
     * @param folderName  folder name
     */
    fun createProductFolder(productName: String, folderName: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, methodName, "----->. productName:$productName folderName:$folderName")

        try {
            // フォルダは、製品名に
            // マッピングされているはずなので、マッピングを検索します。
            val productFolderInfoDao = MainApplication.dataBase.productFolderInfoDao()
            // The lookup and insert share one lock and one runBlocking block, so the check and the
            // write stay together.
            lock.withLock { runBlocking {
                val productFolderList: List<ProductFolderInfo> = productFolderInfoDao.getAll()

                val nameAndProductFolder = productFolderList.firstOrNull {
                    it.productName == productName
                }

                // An existing mapping is kept as it is, and the given folderName is then not used.
                if (nameAndProductFolder == null) {
                    // 該当するオブジェクトが一覧に含まれてないので新規に追加します。
                    val productFolderInfo = ProductFolderInfo(productName, folderName)
                    productFolderInfoDao.insert(productFolderInfo)
                }
            } }
        } catch (ex: Exception) {
            LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, methodName, "error : ${ex.stackTraceToString()}", LogUtil.LogLevel.ERROR)
        }

        LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, methodName, "<-----.")
    }


    /**
     * Deletes every mapping without taking the lock; afterwards getProductNameToFolder starts
     * numbering again from "001".
     */
    fun clearProductFolder() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        try {
            runBlocking {
                MainApplication.dataBase.productFolderInfoDao().clear()
            }
        } catch (ex: Exception) {
            LogUtil.log(XAppPreferencesRepository.javaClass.simpleName, methodName, "error : ${ex.stackTraceToString()}", LogUtil.LogLevel.ERROR)
        }
    }
}
