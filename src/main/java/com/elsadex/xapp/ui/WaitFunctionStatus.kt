/*
 * Outcomes of a wait: idle, waiting, timed out, cancelled, or completed.
 */
package com.elsadex.xapp.ui

enum class WaitFunctionStatus {
    None,
    Waiting,
    Timeout,
    Cancel,
    WaitComplete,                   // 成功完成
    WaitCompleteBLEFailed,          // BLEに失敗して完了
}
