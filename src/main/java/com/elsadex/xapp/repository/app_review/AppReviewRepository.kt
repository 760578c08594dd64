/*
 * Keeps one app review record in memory, backed by a database DAO and guarded by a single
 * ReentrantLock. init loads the first stored row, or inserts and adopts a default record if none
 * exists; updateAppReviewInfo writes the in-memory record back; initializeAppForAppReview clears
 * the table and resets to the default. Each DAO call blocks the calling thread through
 * runBlocking.
 */
package com.elsadex.xapp.repository.app_review

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.dao.AppReviewInfoDao
import com.elsadex.xapp.model.entity.AppReviewInfo
import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking

object AppReviewRepository {
    /**
     * Reading appReviewInfo before init, a reset or the setter assigns this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var innerAppReviewInfo: AppReviewInfo
    private val lockObj: ReentrantLock = ReentrantLock()
    private val appReviewInfoDao: AppReviewInfoDao = MainApplication.dataBase.appReviewInfoDao()
    private val initAppReviewInfo: AppReviewInfo =
        AppReviewInfo(0, 0, 0, Date(0), Date(0), false, "0.9.0.0")

    var appReviewInfo: AppReviewInfo
        get() = innerAppReviewInfo
        set(value) {
            innerAppReviewInfo = value
        }

    var sendAppReviewEvent: Boolean = false

    fun init() {
        LogUtil.log(AppReviewRepository::class.java.simpleName, "init", "init start")
        try {
            lockObj.withLock {
                runBlocking {
                    val dbResult: List<AppReviewInfo> = appReviewInfoDao.getAppReviewInfo()
                    if (dbResult.isNotEmpty()) {
                        // Only the first row is used when the DAO returns several.
                        innerAppReviewInfo = dbResult[0]
                    } else {
                        appReviewInfoDao.insert(arrayOf(initAppReviewInfo))
                        innerAppReviewInfo = initAppReviewInfo
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, so innerAppReviewInfo stays unset if it was never assigned.
            LogUtil.log(AppReviewRepository::class.java.simpleName, "init", e.stackTraceToString())
        }
    }

    fun updateAppReviewInfo() {
        lockObj.withLock {
            runBlocking {
                appReviewInfoDao.update(innerAppReviewInfo)
            }
        }
    }

    fun initializeAppForAppReview() {
        lockObj.withLock {
            runBlocking {
                // Clearing first keeps the default insert from adding to rows already stored.
                appReviewInfoDao.clear()
                appReviewInfoDao.insert(arrayOf(initAppReviewInfo))
            }
            innerAppReviewInfo = initAppReviewInfo
        }
    }
}
