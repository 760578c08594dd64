/*
 * A mutable record of a backup request: camera, file names and type.
 */
package com.elsadex.xapp.common

data class BackUpRequestInfo(var cameraID: String?, var backupFileName: String?, var backupDisplayName: String?, var type: BackUpRequestType)
