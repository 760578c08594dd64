/*
 * Downloads one byte range of the firmware file with a blocking OkHttp call and returns a
 * DownloadResult paired with the bytes, which are null on every outcome but DownloadComplete. It
 * first finds the AutoFWUpdateMode matching the stored setting and refuses to connect when that
 * mode forbids the current network. Network and HTTP failures come back through the result rather
 * than as exceptions.
 */
package com.elsadex.xapp.model.autofwup

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.autofwup.AutoFWService.DownloadResult
import com.elsadex.xapp.model.entity.AutoFWUpdateMode
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import java.net.SocketTimeoutException
import java.util.Locale
import okhttp3.Request

internal class StartDownloadCommTask(
    private val service: AutoFWService, private val methodName: String,
    private val url: String,
    private val startPos: Long,
    private val endPos: Long
) {
    suspend operator fun invoke(): Pair<DownloadResult, ByteArray?> {
        // Linear search for the mode whose value equals the stored setting; the body runs for that
        // single match and always returns from inside the loop.
        for (mode in AutoFWUpdateMode.values()) {
            if (mode.value == AppSettingRepository.appSettingInfoRepository.autoFWUpdateMode) {
                val isConnect = NetworkMonitorRepository.isNetWorkConnect.value as Boolean
                val isWiFi = NetworkMonitorRepository.isWiFiConnect.value as Boolean
                // && binds tighter than ||, so the download is refused for NotUse, for WiFiOnly
                // without Wi-Fi, and for AllNetwork with no connection at all; for example
                // WiFiOnly on mobile data yields DownloadError.
                if (mode == AutoFWUpdateMode.NotUse || mode == AutoFWUpdateMode.WiFiOnly && !isWiFi || mode == AutoFWUpdateMode.AllNetwork && !isConnect) {
                    // The progress flag is cleared only when the service reports it needs to stop;
                    // the refusal is returned either way.
                    if (service.isNeedStopService()) {
                        AutoFWService.isFWDownloadProgressing = false
                    }
                    return Pair(DownloadResult.DownloadError, null)
                }
                val request = Request.Builder()
                    .url(Utils.hostUrl(url))
                    .get()
                    .tag("AutoFWServiceFWDownload")
                    .addHeader("User-Agent", "13c00fcc 984546f2")
                    .addHeader("Range", String.format(Locale.ROOT, "bytes=%d-%d", startPos, endPos))
                    .build()
                try {
                    // A new client is built from the service's builder on every call, and execute
                    // blocks the calling thread.
                    service.httpClientBuilder
                        .build()
                        .newCall(request).execute()
                        .use { response ->
                            val headerlog = buildString {
                                for ((key, value) in response.headers) {
                                    append(String.format("%s: %s ", key, value))
                                }
                            }
                            // use closes the response on every path, and the returns inside its
                            // lambda leave invoke itself. Any 2xx counts, so a server that ignores
                            // Range and answers 200 with the full file is also treated as
                            // complete.
                            if (response.isSuccessful) {
                                val body = response.body
                                if (body == null) {
                                    LogUtil.log(
                                        service.className,
                                        methodName,
                                        "response body is null.",
                                        LogUtil.LogLevel.ERROR
                                    )
                                    return Pair(
                                        DownloadResult.UnknownError,
                                        null
                                    )
                                }
                                // bytes() reads the whole body into memory; its size is logged so
                                // it can be compared with endPos-startPos+1.
                                val bytes = body.bytes()
                                LogUtil.log(
                                    service.className,
                                    methodName,
                                    "FW download complete. startPos=" + startPos + " endPos=" + endPos + " size=" + bytes.size + " header=" + headerlog
                                )
                                return Pair(
                                    DownloadResult.DownloadComplete,
                                    bytes
                                )
                            }
                            LogUtil.log(
                                service.className,
                                methodName,
                                "failed response. code=" + response.code + " message=" + response.message + " header=" + headerlog
                            )
                            // Non-2xx codes such as 404 or 416 map to UnknownError, not
                            // DownloadError.
                            return Pair(DownloadResult.UnknownError, null)
                        }
                } catch (e: SocketTimeoutException) {
                    // Caught before the general Exception handler, so timeouts map to
                    // DownloadTimeout rather than DownloadError.
                    LogUtil.log(
                        service.className,
                        methodName,
                        "Exception: $e",
                        LogUtil.LogLevel.ERROR
                    )
                    return Pair(
                        DownloadResult.DownloadTimeout,
                        null
                    )
                } catch (e: Exception) {
                    // Any other failure, including connection errors and errors while reading the
                    // body, maps to DownloadError.
                    LogUtil.log(
                        service.className,
                        methodName,
                        "Exception: $e",
                        LogUtil.LogLevel.ERROR
                    )
                    return Pair(
                        DownloadResult.DownloadError,
                        null
                    )
                }
            }
        }
        // Reached only when no AutoFWUpdateMode value equals the stored setting.
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }
}
