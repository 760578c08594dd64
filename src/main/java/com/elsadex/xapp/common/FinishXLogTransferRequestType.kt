package com.elsadex.xapp.common

/**
 * XLOG転送終了要求の転送要求種別 (0x02:転送中断要求 0x03:転送完了要求)
 */
enum class FinishXLogTransferRequestType(val value: Int) {
    /**
     * Value 2 requests an interruption of the XLOG transfer.
     */
    Interruption(2),
    Finish(3) // 0x03:転送完了要求
}
