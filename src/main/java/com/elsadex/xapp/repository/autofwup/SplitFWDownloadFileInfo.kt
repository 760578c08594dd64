/*
 * Mutable record for one piece of a split firmware download file, with empty or zero defaults.
 */
package com.elsadex.xapp.repository.autofwup

data class SplitFWDownloadFileInfo (
    var fileName:String = "",
    var modelName:String = "",
    var version:Double = 0.0,
    var splitFileSize:Long = 0,
    var splitOffset:Long = 0,
    var branchNumber:Long=0
)
