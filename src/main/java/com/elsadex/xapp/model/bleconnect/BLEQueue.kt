/*
 * Holds pending RequestData in one process-wide first-in, first-out queue. addQueue appends at the
 * tail and popQueue takes from the head.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.LogUtil
import kotlin.collections.ArrayDeque

object BLEQueue {

    private var stack = ArrayDeque<RequestData>()

    fun addQueue(requestData: RequestData) {
        this.stack.add(requestData)
        outputLog("addQueue","requestId:${requestData.requestId}, stack size : ${stack.size}")
    }

    fun getQueueQty(): Int {
        return this.stack.size
    }

    /**
     * removeFirst throws NoSuchElementException when the queue is empty, so check getQueueQty
     * first.
     */
    fun popQueue(): RequestData {
        outputLog("popQueue","before pop stack size : ${stack.size}")
        return this.stack.removeFirst()
    }
    private fun outputLog(methodName: String, message: String) {
        LogUtil.log("BLEQueue",methodName,"%s",message)
    }
}
