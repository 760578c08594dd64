/*
 * Lists the service lifecycle states held by the repository's serviceState flow.
 */
package com.elsadex.xapp.repository.backupdatadownload

enum class BackupDataDownloadServiceState {
    /** 未起動 */
    NotStarted,
    /** 起動中 */
    DuringStartup,
    /** 停止依頼中 */
    RequestStop
}
