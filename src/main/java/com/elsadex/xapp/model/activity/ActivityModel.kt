/*
 * Fetches the logged-in user's lifetime shooting activity from a server function and turns a
 * parsed response into photo and video summaries for display. getLifetimeActivityToServer sends
 * the user's UID and language code through AccessAWS and returns the raw response text, or null on
 * failure. getActivityStillInfo and getActivityVideoInfo each take an ActivityLifetimeResponse and
 * build per-camera, per-lens and per-film-simulation lists. They sort the camera and lens lists by
 * value, scale each value onto a logarithmic bar-graph ratio, and attach local image paths from
 * LogCacheManager. Missing camera and lens images are downloaded, and still film-simulation images
 * are decoded, with each new file's size recorded under LoginUserRepository.userUID.
 */
package com.elsadex.xapp.model.activity

import com.elsadex.xapp.common.LogCacheManager
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.SubjectAnalysisUtils
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.jsonentity.ActivityLifetimeParam
import com.elsadex.xapp.model.jsonentity.ActivityLifetimeResponse
import com.elsadex.xapp.model.jsonentity.ActivityStillInfo
import com.elsadex.xapp.model.jsonentity.ActivityVideoInfo
import com.elsadex.xapp.model.jsonentity.RecordingInformationForEachFilmSimulation
import com.elsadex.xapp.model.jsonentity.RecordingTimePerCamera
import com.elsadex.xapp.model.jsonentity.RecordingTimePerLens
import com.elsadex.xapp.model.jsonentity.ShootingInformationForEachFilmSimulation
import com.elsadex.xapp.model.jsonentity.SubjectAnalysisResultAP
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.ui.common.UiUtils
import timber.log.Timber

/**
 * Holds no state of its own; every method reads shared singletons such as LoginUserRepository,
 * Utils and LogCacheManager.
 */
class ActivityModel {
    /**
     * Returns the response body as text, or null when the server returns nothing or anything
     * inside the try throws. The request always carries the current user's UID and language code.
     */
    suspend fun getLifetimeActivityToServer(): String? {
        val activityLifetimeParam = ActivityLifetimeParam(
            LoginUserRepository.userUID,
            Utils.getLanguageCode(true)
        )

        // Encoding happens before the try, so an exception here reaches the caller instead of
        // becoming a null result.
        val requestBody = JSONParseUtils.encode(activityLifetimeParam)

        try {
            val accessAWS = AccessAWS.getInstance()
            val functionName = AccessAWSFuncName.ACTIVITY_GETLIFETIME
            // The residence setting's region selects which regional endpoint receives the request.
            val regon = Utils.getResidence().region
            val responseBody = accessAWS.apiPostToAmplify<ActivityLifetimeResponse>(functionName, regon, requestBody)
            if (responseBody == null) {
                // Only the null-response case is logged with the lifetime error code; an exception
                // is just printed by Timber and also yields null.
                LogUtil.log(this::class.java.simpleName,
                    "getLifetimeActivityToServer",
                    ErrorCode.ERROR_ACTIVITY_LIFETIME,
                    "(${Throwable().stackTrace[0].lineNumber})",
                    LogUtil.LogLevel.ERROR)
                return null
            }
            // Writes the whole response body to the debug log.
            Timber.d(responseBody)
            return responseBody
        } catch (e: Exception) {
            Timber.e(e.stackTraceToString())
            return null
        }
    }

    /**
     * Builds the photo summary from shot counts. A null activityLifetime or any null list yields
     * an empty list, and a null errorCode or errorMessage becomes an empty string.
     */
    fun getActivityStillInfo(activityLifetimeResponse: ActivityLifetimeResponse): ActivityStillInfo {
        val activityLifetime = activityLifetimeResponse.activityLifetime

        // カメラ別
        val recordingTimePerCameraList = arrayListOf<RecordingTimePerCamera>()
        // The empty string is the local image path and 0.0f is the usage ratio; both are filled in
        // by the processing loops below. A null rollValue is stored as 0.
        activityLifetime?.cameraShotCountList?.forEach { cameraShotCountInfo ->
            val cameraShotCount = RecordingTimePerCamera(
                cameraShotCountInfo.UID,
                cameraShotCountInfo.modelName,
                cameraShotCountInfo.displayName,
                cameraShotCountInfo.imageURL,
                "",
                cameraShotCountInfo.iconVersion,
                cameraShotCountInfo.value,
                0.0f,
                cameraShotCountInfo.rollValue ?: 0
            )
            recordingTimePerCameraList.add(cameraShotCount)
        }
        // Sorting largest first lets the loop below take index 0 as the maximum, e.g. values 12,
        // 300, 45 become 300, 45, 12 with max 300.
        recordingTimePerCameraList.sortByDescending { it.value }

        // レンズ別
        val recordingTimePerLensList = arrayListOf<RecordingTimePerLens>()
        activityLifetime?.lensShotCountList?.forEach { lensShotCountInfo ->
            val lensShotCount = RecordingTimePerLens(
                lensShotCountInfo.UID,
                lensShotCountInfo.modelName,
                lensShotCountInfo.displayName,
                lensShotCountInfo.imageURL,
                "",
                lensShotCountInfo.iconVersion,
                lensShotCountInfo.value,
                0.0f
            )
            recordingTimePerLensList.add(lensShotCount)
        }
        recordingTimePerLensList.sortByDescending { it.value }

        // フィルムシミュレーション別
        val shootingInformationForEachFilmSimulationList = arrayListOf<ShootingInformationForEachFilmSimulation>()
        // Film-simulation entries keep the server's order and are not sorted. filmSimulationValue
        // is passed both as the name used for cache lookup and as the last field; the icon fields
        // go into the URL slots and the path slots start empty.
        activityLifetime?.filmSimulationList?.forEach { filmSimulation ->
            val shootingInformationForEachFilmSimulation = ShootingInformationForEachFilmSimulation(
                filmSimulation.filmSimulationValue,
                filmSimulation.enableIcon,
                "",
                filmSimulation.enableIconVersion,
                filmSimulation.disableIcon,
                "",
                filmSimulation.disableIconVersion,
                filmSimulation.shotCount,
                filmSimulation.shotRoll,
                filmSimulation.filmSimulationValue
            )
            shootingInformationForEachFilmSimulationList.add(shootingInformationForEachFilmSimulation)
        }

        // Subject analysis results are converted one by one in server order and receive no further
        // processing.
        val subjectAnalysisResultAPList = arrayListOf<SubjectAnalysisResultAP>()
        activityLifetime?.subjectAnalysisList?.forEach { subjectAnalysisResult ->
            subjectAnalysisResultAPList.add(
                SubjectAnalysisUtils.convertSubjectAnalysisResponseToAP(subjectAnalysisResult)
            )
        }

        // ===== 各情報に対して加工
        // カメラ
        var max = 0L
        // The bar-graph bounds are computed once from the largest value and reused for every
        // camera.
        var barGraphValue: UiUtils.BarGraphValue? = null
        for((cnt, cameraInfo) in recordingTimePerCameraList.withIndex()){
            if(cnt == 0) {
                max = recordingTimePerCameraList[0].value
                // The bounds are derived from the top value with the photo scale; the null
                // argument leaves the second input unset.
                barGraphValue = UiUtils.getLogarithmicRatio(
                    max,
                    null,
                    UiUtils.MediaType.Photo
                )
            }

            // If the top value is not positive, no ratio is computed and every usage stays at its
            // initial 0.0f.
            if(max > 0 && barGraphValue != null) {
                val usage = UiUtils.getLogarithmicRatioFromBaseVal(
                    cameraInfo.value,
                    barGraphValue.maxVal,
                    barGraphValue.minVal
                )
                // A computed ratio of exactly 0.0 is raised to 0.01, so only entries skipped by
                // the check above keep 0.0f.
                recordingTimePerCameraList[cnt].usage = if(usage == 0.0f) 0.01f else usage
                Timber.d("[${cameraInfo.cameraName}] max=${max} value=${cameraInfo.value} barGraphValue=$barGraphValue usage=${recordingTimePerCameraList[cnt].usage}")
            }

            // Entries without an image URL keep an empty image path.
            if (cameraInfo.cameraImageURL.isNotEmpty()) {
                // Camera and lens images share one cache location scheme keyed by UID.
                val cacheImageFile = LogCacheManager.getCameraLensPath(cameraInfo.cameraUID)
                // The download runs only on a cache miss, and the new file's size is then added to
                // this user's cache total; a cached file is reused as is.
                if(!cacheImageFile.exists()) {
                    Utils.downloadFile(cameraInfo.cameraImageURL, cacheImageFile.path)
                    LogCacheManager.setImageCacheSize(LoginUserRepository.userUID, cacheImageFile.path)
                }

                recordingTimePerCameraList[cnt].cameraImagePath = cacheImageFile.path
            }
        }

        // レンズ
        max = 0L
        // Both trackers are reset so the lens scale is derived from the lens maximum alone, not
        // the camera one.
        barGraphValue = null
        // Same steps as the camera loop, applied to lenses with their own bounds.
        for((cnt, lensInfo) in recordingTimePerLensList.withIndex()){
            if(cnt == 0) {
                max = recordingTimePerLensList[0].value
                barGraphValue = UiUtils.getLogarithmicRatio(
                    max,
                    null,
                    UiUtils.MediaType.Photo
                )
            }

            if(max > 0 && barGraphValue != null) {
                val usage = UiUtils.getLogarithmicRatioFromBaseVal(
                    lensInfo.value,
                    barGraphValue.maxVal,
                    barGraphValue.minVal
                )
                recordingTimePerLensList[cnt].usage = if(usage == 0.0f) 0.01f else usage
                Timber.d("[${lensInfo.lensName}] max=${max} value=${lensInfo.value} barGraphValue=$barGraphValue usage=${recordingTimePerLensList[cnt].usage}")
            }

            if (lensInfo.lensImageURL.isNotEmpty()) {
                val cacheImageFile = LogCacheManager.getCameraLensPath(lensInfo.lensUID)
                if(!cacheImageFile.exists()) {
                    Utils.downloadFile(lensInfo.lensImageURL, cacheImageFile.path)
                    LogCacheManager.setImageCacheSize(LoginUserRepository.userUID, cacheImageFile.path)
                }

                recordingTimePerLensList[cnt].lensImagePath = cacheImageFile.path
            }
        }

        // フィルムシミュレーション
        for((cnt, filmSimulationInfo) in shootingInformationForEachFilmSimulationList.withIndex()) {
            // The pair gives separate files for the enabled and disabled image; a null side is
            // skipped and its path stays empty.
            val imagePathPair = LogCacheManager.getFilmSimulationImagePathSet(filmSimulationInfo.filmSimulationName)
            imagePathPair.first?.let { imagePath ->
                if(!imagePath.exists()) {
                    // The URL field holds encoded image data, which saveBase64Image decodes into
                    // the cache file; a 0 result is reported to analytics as a failed image fetch.
                    val encodedImg = filmSimulationInfo.filmSimulationEnableImageURL
                    val savePath = imagePath.path
                    val result = Utils.saveBase64Image(encodedImg, savePath)
                    if(result == 0L) {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_NOT_GET_FILM_SIMULATION_IMAGE)
                    }
                    // The cache size is recorded after the save attempt whatever its result.
                    LogCacheManager.setImageCacheSize(LoginUserRepository.userUID, imagePathPair.first!!.path)
                }

                // The path is assigned whether the file was already cached or was just written.
                shootingInformationForEachFilmSimulationList[cnt].filmSimulationEnableImagePath = imagePathPair.first!!.path
            }
            imagePathPair.second?.let { imagePath ->
                if(!imagePath.exists()) {
                    val encodedImg = filmSimulationInfo.filmSimulationDisableImageURL
                    val savePath = imagePath.path
                    val result = Utils.saveBase64Image(encodedImg, savePath)
                    if(result == 0L) {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_NOT_GET_FILM_SIMULATION_IMAGE)
                    }
                    LogCacheManager.setImageCacheSize(LoginUserRepository.userUID, imagePathPair.second!!.path)
                }

                shootingInformationForEachFilmSimulationList[cnt].filmSimulationDisableImagePath = imagePathPair.second!!.path
            }
        }

        // Carries the server's error code and message alongside the processed lists.
        return ActivityStillInfo(
            activityLifetimeResponse.errorCode ?: "",
            activityLifetimeResponse.errorMessage ?: "",
            recordingTimePerCameraList,
            recordingTimePerLensList,
            shootingInformationForEachFilmSimulationList,
            subjectAnalysisResultAPList
        )
    }

    /**
     * Builds the video summary from recording-time lists. It follows the still method but uses the
     * movie scale, has no subject analysis, and writes no film-simulation images.
     */
    fun getActivityVideoInfo(activityLifetimeResponse: ActivityLifetimeResponse): ActivityVideoInfo {
        val activityLifetime = activityLifetimeResponse.activityLifetime

        // カメラ別
        val recordingTimePerCameraList = arrayListOf<RecordingTimePerCamera>()
        activityLifetime?.cameraShotRecordingTimeList?.forEach { cameraRecordingTimeInfo ->
            val recordingTimePerCamera = RecordingTimePerCamera(
                cameraRecordingTimeInfo.UID,
                cameraRecordingTimeInfo.modelName,
                cameraRecordingTimeInfo.displayName,
                cameraRecordingTimeInfo.imageURL,
                "",
                cameraRecordingTimeInfo.iconVersion,
                cameraRecordingTimeInfo.value,
                0.0f,
                cameraRecordingTimeInfo.rollValue ?: 0
            )
            recordingTimePerCameraList.add(recordingTimePerCamera)
        }
        recordingTimePerCameraList.sortByDescending { it.value }

        // レンズ別
        val recordingTimePerLensList = arrayListOf<RecordingTimePerLens>()
        activityLifetime?.lensShotRecordingTimeList?.forEach { lensRecordingTimeInfo ->
            val recordingTimePerLens = RecordingTimePerLens(
                lensRecordingTimeInfo.UID,
                lensRecordingTimeInfo.modelName,
                lensRecordingTimeInfo.displayName,
                lensRecordingTimeInfo.imageURL,
                "",
                lensRecordingTimeInfo.iconVersion,
                lensRecordingTimeInfo.value,
                0.0f
            )
            recordingTimePerLensList.add(recordingTimePerLens)
        }
        recordingTimePerLensList.sortByDescending { it.value }

        // フィルムシミュレーション別
        val recordingInformationForEachFilmSimulationList = arrayListOf<RecordingInformationForEachFilmSimulation>()
        // Film-simulation entries get empty icon fields, and the recorded footage is converted to
        // a float.
        activityLifetime?.movieFilmSimulationList?.forEach { movieFilmSimulationInfo ->
            val recordingInformationForEachFilmSimulation = RecordingInformationForEachFilmSimulation(
                movieFilmSimulationInfo.filmSimulationValue,
                "",
                "",
                movieFilmSimulationInfo.recordingFeet.toFloat(),
                movieFilmSimulationInfo.recordingSeconds,
                movieFilmSimulationInfo.filmSimulationValue
            )
            recordingInformationForEachFilmSimulationList.add(recordingInformationForEachFilmSimulation)
        }

        // ===== 各情報に対して加工
        // カメラ
        var max = 0L
        // Bounds come from the top recording time, computed once as in the still method.
        var barGraphValue: UiUtils.BarGraphValue? = null
        for((cnt, cameraInfo) in recordingTimePerCameraList.withIndex()){
            if(cnt == 0) {
                max = recordingTimePerCameraList[0].value
                // The movie media type selects the scale used for video recording times.
                barGraphValue = UiUtils.getLogarithmicRatio(
                    max,
                    null,
                    UiUtils.MediaType.Movie
                )
            }

            if(max > 0 && barGraphValue != null) {
                val usage = UiUtils.getLogarithmicRatioFromBaseVal(
                    cameraInfo.value,
                    barGraphValue.maxVal,
                    barGraphValue.minVal
                )
                // As in the still method, a computed 0.0 becomes 0.01 so only skipped entries stay
                // at 0.0f.
                recordingTimePerCameraList[cnt].usage = if(usage == 0.0f) 0.01f else usage

                Timber.d("[${cameraInfo.cameraName}] max=${max} value=${cameraInfo.value} barGraphValue=$barGraphValue usage=${recordingTimePerCameraList[cnt].usage}")
            }

            // Camera images use the same UID-keyed cache and download-on-miss rule as the still
            // method.
            if (cameraInfo.cameraImageURL.isNotEmpty()) {
                val cacheImageFile = LogCacheManager.getCameraLensPath(cameraInfo.cameraUID)
                if(!cacheImageFile.exists()) {
                    Utils.downloadFile(cameraInfo.cameraImageURL, cacheImageFile.path)
                    LogCacheManager.setImageCacheSize(LoginUserRepository.userUID, cacheImageFile.path)
                }

                recordingTimePerCameraList[cnt].cameraImagePath = cacheImageFile.path
            }
        }

        // レンズ
        max = 0L
        // Reset so the lens bounds come only from the lens maximum.
        barGraphValue = null
        for((cnt, lensInfo) in recordingTimePerLensList.withIndex()){
            if(cnt == 0) {
                max = recordingTimePerLensList[0].value
                barGraphValue = UiUtils.getLogarithmicRatio(
                    max,
                    null,
                    UiUtils.MediaType.Movie
                )
            }

            // Skipped entirely when the top lens time is not positive, leaving every lens usage at
            // 0.0f.
            if(max > 0 && barGraphValue != null) {
                val usage = UiUtils.getLogarithmicRatioFromBaseVal(
                    lensInfo.value,
                    barGraphValue.maxVal,
                    barGraphValue.minVal
                )
                recordingTimePerLensList[cnt].usage = if(usage == 0.0f) 0.01f else usage

                Timber.d("[${lensInfo.lensName}] max=${max} value=${lensInfo.value} barGraphValue=$barGraphValue usage=${recordingTimePerLensList[cnt].usage}")
            }

            if (lensInfo.lensImageURL.isNotEmpty()) {
                val cacheImageFile = LogCacheManager.getCameraLensPath(lensInfo.lensUID)
                if(!cacheImageFile.exists()) {
                    Utils.downloadFile(lensInfo.lensImageURL, cacheImageFile.path)
                    LogCacheManager.setImageCacheSize(LoginUserRepository.userUID, cacheImageFile.path)
                }

                recordingTimePerLensList[cnt].lensImagePath = cacheImageFile.path
            }
        }

        // フィルムシミュレーション
        for((cnt, filmSimulationInfo) in recordingInformationForEachFilmSimulationList.withIndex()) {
            // Nothing is written here. Paths are assigned whether or not the files exist, so
            // images come only from what the cache already holds, such as files saved by
            // getActivityStillInfo under the same film simulation name.
            val imagePathPair = LogCacheManager.getFilmSimulationImagePathSet(filmSimulationInfo.filmSimulationName)
            imagePathPair.first?.let { imagePath ->
                recordingInformationForEachFilmSimulationList[cnt].filmSimulationEnableImagePath = imagePathPair.first!!.path
            }
            imagePathPair.second?.let { imagePath ->
                recordingInformationForEachFilmSimulationList[cnt].filmSimulationDisableImagePath = imagePathPair.second!!.path
            }
        }

        // Carries the error fields and the three video lists; unlike the still result, it has no
        // subject analysis list.
        return ActivityVideoInfo(
            activityLifetimeResponse.errorCode ?: "",
            activityLifetimeResponse.errorMessage ?: "",
            recordingTimePerCameraList,
            recordingTimePerLensList,
            recordingInformationForEachFilmSimulationList
        )
    }
}
