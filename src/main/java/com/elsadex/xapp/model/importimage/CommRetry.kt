/*
 * Calls an SDK operation repeatedly until it returns 0 or a code that stops retrying, and maps
 * result codes to ErrorState values. doWithRetry pauses between attempts, and it turns exceptions
 * and, optionally, a 4102 left on the last attempt into 12289. Mapping 12289 also fetches the
 * SDK's last API and error numbers and posts a SystemError event.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.importimage.ImportImageRepository

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * delay is the pause in milliseconds after each attempt that did not return; processName only
 * labels the analytics sent after a retried success.
 */
class CommRetry(
    private val processName: String,
    private val maxAttempts: Int = 5,
    private val delay: Long = 100,
    private val bBusyErrorToSystemError: Boolean = true)
{
    /**
     * リトライ処理し、成功/失敗の結果を返す
     * リトライは、SDKのエラーがリトライ許可のものである場合に、
     * maxAttempts回繰り返す。
     */
    suspend fun doWithRetry(body: () -> Int): Int {
        // If every attempt throws, the handler sets result to the system error value, so that is
        // what gets returned.
        var result = stable
        // count runs from 0 to maxAttempts - 1; with maxAttempts at zero or below the body never
        // runs and 0 is returned.
        repeat(maxAttempts) { count->
            try {
                LogUtil.log("CommRetry", "doWithRetry", "retry count=$count")
                // A 0 result returns at once; if the first two attempts give retryable codes and
                // count 2 succeeds, analytics receives retryCount 2.
                result = body()
                //
                // result 判定
                //  成功 ：正常終了
                //  失敗 ：リトライ可であれば、リトライ継続
                //
                if (result == stable) {
                    // 正常終了
                    if (count > 0) {
                        // 成功したリトライ回数をログ出力
                        AnalyticsDataCollector.successRetry(retryCount = count, processName = processName)
                    }
                    return result // 正常終了
                }
                // 継続不可エラー、コルーチン非アクティブ、または結果4101の場合は終了する。
                if (!isContinuousError(result) || !coroutineContext.isActive || result == 4101) {
                    LogUtil.log("CommRetry", "doWithRetry", "finished result=$result")
                    return result
                }
                // 最終回でもBusy(4102)のままなら、システムエラーにする。
                if ( bBusyErrorToSystemError && (count == maxAttempts - 1) && (result == 4102) ) {
                    LogUtil.log("CommRetry", "doWithRetry", "error busy.", LogUtil.LogLevel.ERROR)
                    // With five attempts all returning 4102, and 4102 not in unsustainableErrors,
                    // count 4 sets 12289, which is returned after the final pause; with the flag
                    // off, 4102 is returned.
                    result = 12289
                }
            }
            catch (me: Exception) {
                // A throw does not stop the loop; a later attempt overwrites 12289, so it is
                // returned only when the last attempt throws.
                result = 12289
                me.localizedMessage?.let {
                    LogUtil.log("CommRetry", "doWithRetry", "Error", arrayOf(it), LogUtil.LogLevel.ERROR)
                }
            }
            // The pause also follows the last attempt; delay is cancellable, so cancellation ends
            // the call here with a CancellationException.
            delay(delay) // アクセス間隔
        }
        LogUtil.log("CommRetry", "doWithRetry", "finished result=$result")
        return result
    }

    private fun isContinuousError(result: Int): Boolean {
        // Every code not listed in unsustainableErrors, 0 included, counts as retryable.
        return unsustainableErrors.contains(result).not()
    }

    companion object {
        private const val stable = 0
        /** 下位層復帰不可エラーか判定する。*/
        fun isUnsustainableError(result: Int): Boolean {
            if (result == stable) {
                return false
            }
            return unsustainableErrors.contains(result)
        }

        fun getErrorState(result: Int): ErrorState {
            return when (result) {
                8193,
                8194 -> ErrorState.ErrorCameraDisconnected               // カメラと切断（接続）状態
                12289 -> { // システムエラー
                    // Each call with 12289 posts another system error event.
                    postSystemError()
                    ErrorState.ErrorSystem
                }
                else -> ErrorState.Error
            }
        }

        fun getErrorStateForReceiveImage(result: Int): ErrorState {
            return when (result) {
                8193,
                8194 -> ErrorState.ErrorCameraDisconnectedForImporting   // カメラと切断（接続）状態
                12289 -> { // システムエラー
                    postSystemError()
                    ErrorState.ErrorSystemForImporting
                }
                else -> ErrorState.ErrorForImporting
            }
        }

        // SDKのAPI番号とエラー番号を取得し、システムエラーを通知する
        private fun postSystemError() {
            val sdkErrorNumberInfo = SdkErrorNumberInfo()
            val sdkApiInfo = SdkAPINumberInfo()
            // GetSdkErrorNumber fills both objects; their codes are printed as uppercase hex, so
            // 255 becomes 0xFF, and joined on two lines, [1] the API code and [2] the error code.
            ControlFFIR.GetInstance().GetSdkErrorNumber(sdkApiInfo, sdkErrorNumberInfo)
            val aPICode = String.format("0x%X", sdkApiInfo.APICode)
            val errorCode = String.format("0x%X", sdkErrorNumberInfo.errorCode)
            val item = String.format("[1]:%s\n[2]:%s", aPICode, errorCode)

            // The error is stored on the repository before the event is posted, so a handler
            // reading it there finds it set.
            ImportImageRepository.getInstance().systemError = SystemError(ErrorCode.ERROR_IMPORT_IMAGE_RESPONSE_ERROR.rawValue.toString(), item)
            val userInfo: MutableMap<UserInfoKey, Any> = mutableMapOf(UserInfoKey.ID to ErrorCode.ERROR_IMPORT_IMAGE_RESPONSE_ERROR.rawValue.toString())
            userInfo[UserInfoKey.Item] = item
            CustomEventBus.post(CustomEvent(CustomEvent.Type.SystemError, userInfo))
        }
    }
}
