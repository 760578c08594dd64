/*
 * Sends HTTP PUT requests asynchronously through one OkHttpClient built at construction. Its
 * connect timeout comes from the constructor arguments, and other timeouts keep OkHttp's defaults.
 * Both methods build the request from the URL and body and enqueue it, so the callback runs later
 * on OkHttp's dispatcher threads.
 */
package com.elsadex.xapp.model.common

import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * HTTP(URL)アクセス用クラス
 *
 */
class HttpURLRequest(timeout: Long, timeUnit: TimeUnit) {
    /**
     * OkHttp3
     */
    private var client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(timeout, timeUnit)
        .build()

    /**
     * 非同期のPUT通信
     *
     * @param urlString
     * @param body
     * @param callback
     */
    fun putAsync(
        urlString: String,
        body: RequestBody,
        callback: Callback
    ) {
        val request: Request = Request.Builder()
            .url(urlString)
            .put(body)
            .build()

        val call = client.newCall(request)
        call.enqueue(callback)
    }

    /**
     * 非同期のPUT通信(Callインスタンスを返す)
     *
     * @param urlString
     * @param body
     * @param callback
     */
    fun putAsyncWithCall(
        urlString: String,
        body: RequestBody,
        callback: Callback
    ): Call? {
        val request: Request = Request.Builder()
            .url(urlString)
            .put(body)
            .build()

        val call = client.newCall(request)
        call.enqueue(callback)
        // Returning the Call lets the caller cancel the request after it has been enqueued.
        return call
    }
}
