/*
 * Measures elapsed wall-clock time. start records the current LocalDateTime, and stop turns the
 * span since then into diffTimeSec and clears the start. A null start time means no measurement is
 * running.
 */
package com.elsadex.xapp.common

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/**
 * 時間を測定するクラス
 */
class TimeMeasure {
    // 経過時間（秒）
    var diffTimeSec : Double = 0.0
    // 開始時間
    private var startDate : LocalDateTime? = null

    /**
     * 測定中かどうかを返す
     *
     * @return 測定中の場合は true、測定していない場合はfalse
     */
    private fun isStarting() : Boolean {
        if (startDate == null) {
            return false
        }
        return true
    }

    /**
     * 測定開始する
     *
     * 既に測定中の場合は何もしない
     */
    fun start() {
        val methodName = javaClass.enclosingMethod?.name
        // Calling start again while a measurement is running keeps the original start time.
        if (isStarting()) {
            return
        }
        startDate = LocalDateTime.now()
    }

    /**
     * 測定再開
     */
    fun reStart() {
        // Stopping first stores the interval so far in diffTimeSec, then a new interval begins.
        stop()
        start()
    }

    /**
     * 測定終了
     *
     * 測定中でない場合はfalseを返す
     */
    fun stop() : Boolean {
        val methodName = javaClass.enclosingMethod?.name
        if (!isStarting()) {
            return false;
        }
        val endDate : LocalDateTime = LocalDateTime.now()
        // Milliseconds are divided by 1000, so 1500 ms gives 1.5 seconds.
        diffTimeSec =
            (ChronoUnit.MILLIS.between(startDate, endDate).toDouble() / 1000)

        // Clearing the start time makes isStarting false, so the next start begins a fresh
        // interval.
        startDate = null
        return true
    }

    /**
     *  ログ出力
     */
    private fun outputLog(functionName: String, text: String) {
        var className = javaClass.simpleName
        LogUtil.log(className, functionName, "%s", text)
    }
}
