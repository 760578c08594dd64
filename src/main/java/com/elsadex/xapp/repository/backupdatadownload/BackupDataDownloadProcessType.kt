package com.elsadex.xapp.repository.backupdatadownload

/**
 * Only Processing states can be cancelled or set through the processing transition; Complete and
 * Failure block further processing steps.
 */
enum class BackupDataDownloadProcessType {
    /** 待機 */
    Wait,
    /** 処理中 */
    Processing,
    /** 完了 */
    Complete,
    /** 失敗 */
    Failure,
    /** キャンセル */
    Cancelled
}
