/*
 * Fetches the camera model list by posting a request through Amplify's REST API and hands the raw
 * reply to CameraInfoModel for checking. invoke blocks the calling thread on postCameraModelList,
 * which starts CameraInfoModel's execution-time measurement, and stops it afterwards. It then
 * stores the checked response in the shared result reference. Callers read the list from that
 * reference; the returned Boolean only says whether it is non-null.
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
import com.elsadex.xapp.model.jsonentity.CameraModelListResponse
import java.time.LocalDateTime
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * AWSからカメラ機種リストを取得する処理
 */
internal class CameraModelListAwsLambda(
    private val result: Ref.ObjectRef<CameraModelListResponse?>,
    private val region: String,
    private val sendJSON: ByteArray,
    private val functionName: String
) :
    Function0<Boolean> {

    override fun invoke(): Boolean {
        // A fresh counter starting at 0 is created on each invoke and passed to both Amplify
        // consumers, so counts are not shared between invocations.
        val retryGetCameraModelList: Ref.IntRef = Ref.IntRef()
        val postCameraModelListResult: Ref.ObjectRef<String?> = Ref.ObjectRef<String?>()
        // runBlocking keeps invoke synchronous, so this Function0 itself has to run off the main
        // thread, otherwise postCameraModelList refuses to post.
        runBlocking {
            postCameraModelList(postCameraModelListResult, retryGetCameraModelList)
        }
        // This also runs after the main-thread early return, which had already started the
        // measurement, so start and stop stay paired.
        CameraInfoModel.cameraListIfExecTimeMeasure.stop()
        this.result.element =
            CameraInfoModel.checkCameraModelListResponse(postCameraModelListResult.element)
        return this.result.element != null
    }

    /**
     * カメラ機種リスト取得
     */
    private suspend fun postCameraModelList(
        capResult: Ref.ObjectRef<String?>,
        retCount: Ref.IntRef
    ) {
        // API実行時間
        CameraInfoModel.cameraListIfExecTimeMeasure.start()
        // apiPostToAmplify
        val accessAWS = AccessAWS.getInstance()
        val apiType = AccessAWSFuncName.CAMERA_LIST
        val xFilmID = region
        val sendJSONData = sendJSON
        val accessFunctionName = functionName
        val retryCount = retCount

        // [AWSAmplify]メインスレッドで動作させないためのチェック
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            var className: String = accessAWS.javaClass.simpleName
            LogUtil.log(
                "$className",
                "apiPostToAmplify",
                ErrorCode.ERROR_AWS_AMPLIFY_UNEXPECTED_THREAD,
                "",
                LogUtil.LogLevel.ERROR
            )
            capResult.element = null
            return
        }
        val token = accessAWS.getToken()
        val amplifyHeader =
            AmplifyHeader(HttpRequestContentType.Json, token)
        Timber.d("ファンクション名" + apiType.rawValue)

        val amplifyRequest =
            AmplifyRequest(
                amplifyHeader,
                apiType,
                xFilmID,
                sendJSONData
            )
        // Options are built once outside the loop, so every retry resends the same token, region
        // and body fetched above.
        val options = amplifyRequest.generateRestOptions()
        run {
            LocalDateTime.now()
            // リトライ回数
            val retryCountAws = Ref.IntRef()
            // リトライを行う場合はtrueとしてwhile文の継続判定を行う.
            val continuous = Ref.BooleanRef()
            continuous.element = true
            // Each pass suspends until a consumer resumes the continuation with the reply text.
            // The loop runs again only if continuous is still true afterwards, and since both
            // consumers receive that flag, the retry decision rests with them.
            while (continuous.element) {
                capResult.element = suspendCoroutine { continuation ->
                    Amplify.API.post(
                        amplifyRequest.apiName,
                        options,
                        AmplifyPostSuccessConsumer(
                            continuous,
                            continuation,
                            retryCountAws,
                            accessAWS,
                            apiType,
                            xFilmID,
                            accessFunctionName,
                            retryCount
                        ),
                        AmplifyPostFailureConsumer(
                            accessAWS,
                            continuous,
                            continuation,
                            accessFunctionName,
                            retryCount
                        )
                    )
                }
                // The count of extra attempts is shared with the success consumer. The first post
                // sees 0, a second pass sees 1, and so on.
                if (continuous.element) {
                    retryCountAws.element = retryCountAws.element + 1
                }
            }
        }
    }
}
