/*
 * Gives response entities a shared retry check. Subclasses pass their Result and ErrorCode to the
 * protected helper, which asks ServerErrorResponseEntity.checkRetryErrorCode only when Result is
 * not "OK" and a code is present.
 */
package com.elsadex.xapp.model.jsonentity

import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import timber.log.Timber

/**
 * JSONリクエストに対する応答
 */
abstract class AbstractResponseBase : ApiResponse {
    /**
     * REST APIのResultとErrorCodeを構文解析し、
     * 指定したエラーコードの場合に、リトライが必要なエラーと判断する。
     *
     * @param result 応答結果
     * @param errorCode エラーコード
     * @return 「リトライが必要なエラー:true」、「他のエラー:false」、「エラーコードなし:false」、
     * 「Resultが「OK」の場合:false」、「構文解析に失敗:false」
     */
    protected fun isRetryErrorCode(result: String, errorCode: String?): Boolean {
        return try {
            if ("OK" == result) {
                false
            } else if (errorCode == null) {
                false
            } else {
                ServerErrorResponseEntity.checkRetryErrorCode(errorCode.substring(0))
            }
        } catch (ex: Exception) {
            // Any exception from the lookup is logged at debug level and reported as not
            // retryable.
            Timber.d(ex.stackTraceToString())
            false
        }
    }

    override abstract fun isRetryErrorCode(): Boolean
}
