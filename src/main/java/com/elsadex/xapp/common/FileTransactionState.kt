package com.elsadex.xapp.common

/**
 * Ordinal order follows the transfer lifecycle, so do not reorder entries.
 */
enum class FileTransactionState {

    Error, // エラー
    TransferStart, // 転送開始 転送要求が受理された直後
    InTransfer, // 転送中 partialSize分のデータを送信した時
    TransferCompleted, // 転送完了 全データの送信が終わった時
    ProcessingCompleted, // 処理完了 転送されたファイルを処理する(table生成など)
    TransferProcessingCompleted; // 転送処理完了 終了

}
