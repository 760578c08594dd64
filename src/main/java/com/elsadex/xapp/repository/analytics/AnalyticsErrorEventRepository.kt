/*
 * Wraps the analytics error-event DAO from the app database in a singleton that moves every call
 * onto the IO dispatcher. Inserts, updates and deletes are suspend functions that catch any
 * Exception and log its stack trace at error level instead of rethrowing. The three reads block
 * the caller with runBlocking and let exceptions reach it.
 */
package com.elsadex.xapp.repository.analytics

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.entity.AnalyticsErrorEventInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object AnalyticsErrorEventRepository {
  
  private val className: String = "UsbRepository"
  /**
   * Fetched when the object is first accessed, so MainApplication.dataBase must already be
   * initialised by then.
   */
  private val analyticsErrorEventDao = MainApplication.dataBase.analyticsErrorEventDao()
  
  suspend fun insertAnalyticsErrorEvent(analyticsErrorEventInfo: AnalyticsErrorEventInfo) {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    try {
      withContext(Dispatchers.IO) { analyticsErrorEventDao.insertAnalyticsErrorEvent(analyticsErrorEventInfo) }
    } catch (e: Exception) {
      LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
  }
  
  suspend fun updateAnalyticsErrorEvent(analyticsErrorEventInfo: AnalyticsErrorEventInfo) {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    try {
      withContext(Dispatchers.IO) { analyticsErrorEventDao.updateAnalyticsErrorEvent(analyticsErrorEventInfo) }
    } catch (e: Exception) {
      LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
    }
  }
  
  /**
   * runBlocking holds the calling thread until the IO query returns, so calling these from the
   * main thread stalls it for the query's duration.
   */
  fun getAnalyticsErrorEventList() = runBlocking { withContext(Dispatchers.IO) { analyticsErrorEventDao.getAnalyticsErrorEventList() } }
  
  fun getAnalyticsErrorEventNum() = runBlocking { withContext(Dispatchers.IO) { analyticsErrorEventDao.getAnalyticsErrorEventNum() } }
  
  fun getLastAnalyticsErrorEvent() = runBlocking { withContext(Dispatchers.IO) { analyticsErrorEventDao.getLastAnalyticsErrorEvent() } }
  
  suspend fun deleteAnalyticsErrorEvents() {
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    // Unlike insert and update, the try sits inside the IO block, so logging happens on the IO
    // thread.
    withContext(Dispatchers.IO) {
      try {
        analyticsErrorEventDao.deleteAnalyticsErrorEvents()
      } catch (e: Exception) {
        LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
      }
    }
  }
}
