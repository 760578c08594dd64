/*
 * Collects timed transfer results under a lock and reports one aggregate bit rate over all of
 * them. File sizes are turned from bytes into bits before storing. calcBpsForAllResult sums every
 * stored time and size and divides total bits by total time. Time is in whatever unit the callers
 * pass.
 */
package com.elsadex.xapp.common

import java.io.File
import java.util.concurrent.locks.ReentrantLock

/**
 * ファイル通信速度算出用クラス
 */
class CommunicationSpeedCalculator {
    // ファイル通信結果リスト
    private val communicationResultList = ArrayList<CommunicationResult>()

    // 通信結果リストへのアクセス用ロック
    private val listLock = ReentrantLock()

    /**
     * ファイル通信結果追加
     * @param communicationTime 通信時間
     * @param file ファイル情報
     */
    fun addCommunicationResult(communicationTime: Double, file: File) {
        // バイト数をビット数に変換
        this.addCommunicationResult(communicationTime, file.length() * 8L)
    }

    /**
     * ファイル通信結果追加
     * @param communicationTime 通信時間
     * @param bitSize ビットサイズ
     */
    fun addCommunicationResult(communicationTime: Double, bitSize: Long) {
        // Takes the same lock as the summing loop, so additions and reads never overlap.
        listLock.lock()
        try {
            communicationResultList.add(CommunicationResult(communicationTime, bitSize))
        } finally {
            listLock.unlock()
        }
    }

    /**
     * 通信速度算出（ビット毎秒）
     * @return (通信速度, 通信サイズ)
     */
    fun calcBpsForAllResult(): Pair<Double, Long> {
        // リストが空の場合
        if (communicationResultList.size == 0) {
            this.outputLog(
                methodName = "calcBpsForAllResult",
                message = "Not exists communicationResult."
            )
            // Returns zero rate and size early, so the code never divides 0 by 0.0.
            return Pair(0.0, 0L)
        }

        // 各値を算出
        var totalTime = 0.0
        var totalSize = 0L
        // The lock is held while iterating, so a concurrent add cannot change the list mid-loop.
        listLock.lock()
        try {
            for (item in communicationResultList) {
                totalTime += item.time
                totalSize += item.bitSize
            }
        } finally {
            listLock.unlock()
        }
        // Long divided by Double gives a Double; for example, 16000 bits over 4.0 gives 4000.0,
        // and a total time of 0.0 yields Infinity.
        val bps = totalSize / totalTime
        return Pair(bps, totalSize)
    }

    /**
     * ログ出力
     * @param methodName メソッド名
     * @param message メッセージ
     */
    private fun outputLog(methodName: String, message: String) {
        // The runtime class's simple name is used as the log's class label.
        val className = this.javaClass.simpleName
        LogUtil.log(
            className,
            methodName,
            "%s",
            arrayOf(message)
        )
    }

    // region 内部データクラス

    /**
     * 通信結果データ
     * @param time 通信時間
     * @param bitSize ビットサイズ
     */
    private data class CommunicationResult(val time: Double, val bitSize: Long)

    // endregion
}
