/*
 * A singleton function from AccessAWSErrorCode to Boolean that answers false for every error code.
 */
package com.elsadex.xapp.model.serverlinkage

import com.elsadex.xapp.model.amplify.AccessAWSErrorCode

/**
 * エラーコードによらず常にfalseを返す
 */
internal object XLogUploadNoRetryCheck: (AccessAWSErrorCode) -> Boolean {
    override fun invoke(error: AccessAWSErrorCode): Boolean {
        return false
    }
}
