package com.elsadex.xapp.model.configuration.activity_record_export_import

import com.elsadex.xapp.model.amplify.AccessAWSErrorCode

/**
 * Error filter used by the upload in uploadAWS.
 *
 * Always returns false, whatever [AccessAWSErrorCode] is passed.
 * */
internal object UploadAwsErrorFilter : (AccessAWSErrorCode) -> Boolean {
    /**
     * No error code is ever filtered in, so every error is handled the same way.
     */
    override fun invoke(errorCode: AccessAWSErrorCode): Boolean {
        return false
    }
}
