/*
 * Names each step and outcome of the backup data download, and tags each with a coarse
 * BackupDataDownloadProcessType that the repository checks instead of the exact state. Six states
 * count as Processing, including Canceling. DownloadYearResultEmpty and CompleteProcess count as
 * Complete, and the four Fail states count as Failure. WaitProcess is the only Wait state and
 * Cancelled the only Cancelled one.
 */
package com.elsadex.xapp.repository.backupdatadownload

/**
 * processType is fixed for each constant, and it is what guards cancellation and transitions in
 * the repository.
 */
enum class BackupDataDownloadProcessState(val processType: BackupDataDownloadProcessType) {
    /** 待機中 */
    WaitProcess(BackupDataDownloadProcessType.Wait),
    /** 年リスト取得中 */
    BeginLogExistsYear(BackupDataDownloadProcessType.Processing),
    /** 年リスト取得失敗 */
    FailLogExistsYear(BackupDataDownloadProcessType.Failure),
    /** 年リスト取得成功 */
    CompleteDownloadYearResult(BackupDataDownloadProcessType.Processing),
    /** 取得可能な年リストなし */
    DownloadYearResultEmpty(BackupDataDownloadProcessType.Complete),
    /** 取得要求ログ取得中 */
    BeginLogDownloadReception(BackupDataDownloadProcessType.Processing),
    /** 取得要求ログ取得失敗 */
    FailLogDownloadReception(BackupDataDownloadProcessType.Failure),
    /** 取得要求ログ取得成功 */
    CompleteLogDownloadReception(BackupDataDownloadProcessType.Processing),
    /** 取込履歴ログ取得中 */
    BeginLogDownloadProgress(BackupDataDownloadProcessType.Processing),
    /** 取込履歴ログ失敗 */
    FailLogDownloadProgress(BackupDataDownloadProcessType.Failure),
    /** 取込履歴ログ取得ファイル保存失敗 */
    FailLogFileDownload(BackupDataDownloadProcessType.Failure),
    /** 完了 */
    CompleteProcess(BackupDataDownloadProcessType.Complete),
    /** キャンセル処理中 */
    Canceling(BackupDataDownloadProcessType.Processing),
    /** キャンセル完了 */
    Cancelled(BackupDataDownloadProcessType.Cancelled)
}
