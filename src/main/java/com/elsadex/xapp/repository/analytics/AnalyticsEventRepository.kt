/*
 * Stores, reads and deletes analytics event records through one DAO taken from the application
 * database. Insert and delete are suspend functions that run DAO work on the IO dispatcher and log
 * any exception at error level instead of rethrowing it. The two queries block the calling thread
 * with runBlocking until the IO work returns, so their exceptions reach the caller.
 */
package com.elsadex.xapp.repository.analytics

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.dao.AnalyticsEventDao
import com.elsadex.xapp.model.entity.AnalyticsEventInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object AnalyticsEventRepository {
    private val className: String = AnalyticsEventRepository::class.java.simpleName
    /**
     * Read once when the object is first used, so the application database must exist before any
     * member is called.
     */
    private val analyticsEventDao: AnalyticsEventDao = MainApplication.dataBase.analyticsEventDao()
    suspend fun insertAnalyticsEvent(analyticsEventInfo: AnalyticsEventInfo) {
        // The anonymous object's enclosing method supplies the method name for log output
        val methodName: String = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // The try wraps the context switch, so a failed insert is logged back on the caller's
        // dispatcher and the coroutine carries on.
        try {
            withContext(Dispatchers.IO) {
                analyticsEventDao.insertAnalyticsEvent(analyticsEventInfo)
            }
        } catch (e: Exception) {
            LogUtil.log(
                className,
                methodName,
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR
            )
        }
    }
    fun getAnalyticsEventListByCategoryList(categoryList: List<Int>): List<AnalyticsEventInfo> {
        // Blocks the calling thread until the IO query returns, giving non-suspending callers a
        // plain result.
        return runBlocking {
            withContext(Dispatchers.IO) {
                analyticsEventDao.getAnalyticsEventListByCategoryList(categoryList)
            }
        }
    }
    fun getAnalyticsEventNumByCategoryList(categoryList: List<Int>): Int {
        return runBlocking {
            withContext(Dispatchers.IO) {
                analyticsEventDao.getAnalyticsEventNumByCategoryList(categoryList)
            }
        }
    }
    suspend fun deleteAnalyticsEventsByPrimaryKeyList(keyList: List<String>) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        withContext(Dispatchers.IO) {
            // Unlike insert, the catch sits inside the IO block, so the error is logged on an IO
            // thread.
            try {
                analyticsEventDao.deleteAnalyticsEventsByPrimaryKeyList(keyList)
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    methodName,
                    e.stackTraceToString(),
                    LogUtil.LogLevel.ERROR
                )
            }
        }
    }
}
