/*
 * Runs one equipment-list request to the cloud back end as a Boolean function object. It blocks
 * the calling thread with runBlocking, posts the JSON body through the Amplify REST API, and waits
 * for the callback. It then hands the raw reply to EquipmentInfoModel for parsing. The parsed list
 * is written into the shared result reference, and the return value tells whether parsing produced
 * a list. EquipmentInfoModel's execution-time measure is started at the top and stopped once the
 * blocking part ends, whichever way it ends.
 */
package com.elsadex.xapp.model.common

import android.os.Looper
import com.amplifyframework.core.Amplify
import com.elsadex.xapp.common.HttpRequestContentType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.AmplifyHeader
import com.elsadex.xapp.model.amplify.AmplifyRequest
import com.elsadex.xapp.model.jsonentity.EquipmentModelListResponse
import java.time.LocalDateTime
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * result works as an out-parameter: invoke overwrites its element on every call, so callers read
 * the list from it after the Boolean comes back.
 */
internal class EquipmentInfoModelGetEquipmentInfoListAWS1(
    private val result: Ref.ObjectRef<EquipmentModelListResponse>,
    private val region: String,
    private val sendJSON: ByteArray,
    private val methodName: String
) : () -> Boolean {
    override fun invoke(): Boolean {
        var attempt = 0
        var response: String? = null
        runBlocking {
            EquipmentInfoModel.equipmentListIfExecTimeMeasure.start()

            val awsAmplify = AccessAWS.getInstance()
            val funcName = AccessAWSFuncName.EQUIPMENT_LIST

            // The reply is awaited by blocking, so a call on the main looper thread is refused. An
            // error is logged and response stays null, and that null still goes on to parsing
            // below.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                LogUtil.log(
                    awsAmplify.javaClass.simpleName,
                    "apiPostToAmplify",
                    ErrorCode.ERROR_AWS_AMPLIFY_UNEXPECTED_THREAD,
                    "",
                    logLevel = LogUtil.LogLevel.ERROR
                )
                response = null
                return@runBlocking
            }

            val token = awsAmplify.getToken()
            val header = AmplifyHeader(HttpRequestContentType.Json, token)
            Timber.d("ファンクション名" + funcName.rawValue)
            val amplifyRequest = AmplifyRequest(header, funcName, region, sendJSON)

            var receiveData: String? = null
            val restOptions = amplifyRequest.generateRestOptions()
            val requestTime = LocalDateTime.now()
            var reRequest = true
            while (reRequest) {
                // suspendCoroutine parks the blocked coroutine until one of the two callbacks
                // resumes it. It resumes with the body as a string on success, or with null on
                // error.
                receiveData = suspendCoroutine { continuation ->
                    Amplify.API.post(
                        amplifyRequest.apiName,
                        restOptions,
                        { // 正常終了.
                            reRequest = false
                            continuation.resume(it.data.asString())
                        },
                        { // エラー.
                            reRequest = false
                            continuation.resume(null)
                        }
                    )
                }
                if (reRequest) {
                    attempt++
                }
            }
            response = receiveData
        }
        // 機材情報取得完了の時にタイマーを止める
        EquipmentInfoModel.equipmentListIfExecTimeMeasure.stop()

        // 受信データの解析
        result.element = EquipmentInfoModel.checkEquipmentModelListResponse(response) // 機材情報JSONをデータクラスに変換する
        // True only when the parser returned a non-null object for the reply.
        return result.element != null
    }
}
