/*
 * Talks to the server's timeline functions through one private post loop, which suspends on
 * Amplify callbacks and repeats for as long as the supplied consumers leave the retry flag set.
 * Each reply string is turned into its response type by decode. The list, detail and update-check
 * calls choose the signed-in or the global function from whether a user UID is held.
 * getTimelineDetailInfo also converts the reply into a card entity and downloads its images. For
 * prints & gifts, replaceExtractData writes the picked images to frame files and records them as
 * JSON in extractDataList. uploadPrintsGiftsData later reads those frames, uploads them, posts the
 * form to the cart and reports each step through TimelineRepository.
 */
package com.elsadex.xapp.model.timeline

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.FileUploadCategory
import com.elsadex.xapp.common.HttpRequestContentType
import com.elsadex.xapp.common.LogCacheType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TIMELINE_SERVER_ERROR_CARD_FILE_FORMAT
import com.elsadex.xapp.common.TIMELINE_SERVER_ERROR_CARD_FILE_PATH
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.AmplifyHeader
import com.elsadex.xapp.model.amplify.AmplifyRequest
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.jsonentity.CreateManualTimelineCardParam
import com.elsadex.xapp.model.jsonentity.CreateManualTimelineCardResponse
import com.elsadex.xapp.model.jsonentity.FileUploadReceptionParam
import com.elsadex.xapp.model.jsonentity.FileUploadReceptionResponse
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetDetailParam
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetDetailParamWithoutUserUID
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetDetailResponse
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetListParam
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetListParamNoLogin
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetListParamWithoutStartTimelineCardUID
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetListParamWithoutStartTimelineCardUIDNoLogin
import com.elsadex.xapp.model.jsonentity.TimeLineCardGetListResponse
import com.elsadex.xapp.model.jsonentity.TimeLineUpdateCheckParam
import com.elsadex.xapp.model.jsonentity.TimeLineUpdateCheckResponse
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.serialization.encodeToString

/**
 * The page size sent in every list request.
 */
const val MAX_TIMELINE_COUNT = 100
/**
 * Used by uploadPrintsGiftsData's put retry predicate, which starts its counter at 1, so it
 * answers yes twice and no after that.
 */
const val DEFINE_RETRY_COUNT = 3

/**
 * Server side of the timeline: the card list, card details (converted to the Timeline*Info
 * entities), the update check, manual cards, and the prints & gifts images (check, upload, cart).
 * A signed-in user is served by the timeline_* functions, anyone else by timeline_global*.
 */
class TimelineModel {
    /**
     * Used as the tag of every LogUtil entry written here.
     */
    private val className = javaClass.simpleName
    /**
     * The shared AccessAWS instance; it supplies the token, the put and direct post helpers, and
     * the lookup of error types.
     */
    private val aws = AccessAWS.instance

    /**
     * Being signed in means a non-empty userUID. The value is read again at each use rather than
     * cached.
     */
    private val isLogin: Boolean
        get() = LoginUserRepository.userUID.isNotEmpty()

    /** The network error page of the assets in the device language, or the English one. */
    fun getTargetHTMLFilePath(): String {
        // list() may return null, and orEmpty then turns a missing folder into the English
        // fallback.
        val assets = MainApplication.context.assets.list(TIMELINE_SERVER_ERROR_CARD_FILE_PATH).orEmpty()
        var fileName = String.format(TIMELINE_SERVER_ERROR_CARD_FILE_FORMAT, Utils.getLanguageCode())
        // The English name is taken as it is, without checking it against the list a second time.
        if (!assets.contains(fileName)) fileName = String.format(TIMELINE_SERVER_ERROR_CARD_FILE_FORMAT, "en")
        val filePath = "file:///android_asset/$TIMELINE_SERVER_ERROR_CARD_FILE_PATH/$fileName"
        // The result is "" only when the parsed URI has no path part.
        return if (Uri.parse(filePath).path.isNullOrEmpty()) "" else filePath
    }

    /**
     * One page (MAX_TIMELINE_COUNT cards) of the given priority, from startTimeLineCardUID on.
     * @return the cards of an "OK" reply (else empty) and the reply (null when none came)
     */
    suspend fun getTimelineUIDList(
        priority: Int,
        startTimeLineCardUID: String?
    ): Pair<List<TimelineUIDInfo>, TimeLineCardGetListResponse?> {
        val lang = Utils.getLanguageCode(true)
        val country = AppSettingRepository.appSettingInfoRepository.country
        val userUID = LoginUserRepository.userUID
        // An empty start UID counts as no start UID. For example, a signed-in call with null gets
        // the WithoutStartTimelineCardUID body, while a signed-out call with a start UID gets the
        // NoLogin body that carries it.
        val body = when {
            isLogin && startTimeLineCardUID.isNullOrEmpty() -> JSONParseUtils.encode(
                TimeLineCardGetListParamWithoutStartTimelineCardUID(userUID, lang, priority, MAX_TIMELINE_COUNT, country))
            isLogin -> JSONParseUtils.encode(
                TimeLineCardGetListParam(userUID, lang, priority, startTimeLineCardUID, MAX_TIMELINE_COUNT, country))
            startTimeLineCardUID.isNullOrEmpty() -> JSONParseUtils.encode(
                TimeLineCardGetListParamWithoutStartTimelineCardUIDNoLogin(lang, priority, MAX_TIMELINE_COUNT, country))
            else -> JSONParseUtils.encode(
                TimeLineCardGetListParamNoLogin(lang, priority, startTimeLineCardUID, MAX_TIMELINE_COUNT, country))
        }
        val funcName = if (isLogin) AccessAWSFuncName.TIMELINE_LIST else AccessAWSFuncName.TIMELINE_GLOBAL_LIST
        // The factory is called again for each try and is handed the same shared refs, so the
        // consumers can stop the loop or count the tries.
        val response = decode<TimeLineCardGetListResponse>("getTimelineUIDList",
            post(funcName, body) { retry, continuation, retryCount, region, count ->
                TimelineUIDListRestConsumer(retry, continuation, retryCount, aws, funcName, region, count) to TimelineUIDListApiErrorConsumer(aws, retry, continuation, count)
            })
        // Null stands for no reply at all, an empty body, or a body that failed to parse.
        if (response == null) {
            LogUtil.log(className, "getTimelineUIDList", FailedReason.FailedGetUIDList.rawValue, LogUtil.LogLevel.ERROR)
            return Pair(emptyList(), null)
        }
        // A non-OK reply is still returned, so the caller can read its error fields; the list is
        // empty in that case.
        if (response.result != "OK") return Pair(emptyList(), response)
        // A missing card list gives an empty list, and a null GMT becomes "". The priority stored
        // is the requested one, not a value taken from the card.
        val list = response.TimeLineCardList.orEmpty().map { card ->
            TimelineUIDInfo(
                timelineType = card.TimeLineCardType,
                timelineUID = card.TimeLineCardUID,
                gmt = card.GMT.orEmpty(),
                priority = priority,
                filterInfo = card.FilterInfo
            )
        }
        return Pair(list, response)
    }

    /** The detail reply of one card, without conversion; null when no reply came. */
    suspend fun getTimelineDetailInfoOnly(timelineUID: String, timelineType: String): TimeLineCardGetDetailResponse? {
        val lang = Utils.getLanguageCode(true)
        // Both bodies send the same flag and map level B. Only the signed-in body carries the user
        // UID.
        val body = if (isLogin) {
            JSONParseUtils.encode(TimeLineCardGetDetailParam(LoginUserRepository.userUID, lang, timelineUID, timelineType, true, MapLevel.B.value))
        } else {
            JSONParseUtils.encode(TimeLineCardGetDetailParamWithoutUserUID(lang, timelineUID, timelineType, true, MapLevel.B.value))
        }
        val funcName = if (isLogin) AccessAWSFuncName.TIMELINE else AccessAWSFuncName.TIMELINE_GLOBAL
        // The log name here is "getTimelineDetailInfo", so failures of both detail methods share
        // one tag.
        return decode("getTimelineDetailInfo", post(funcName, body) { retry, continuation, retryCount, region, count ->
            GetTimelineDetailInfoResponseConsumer(retry, continuation, retryCount, aws, funcName, region, count) to GetTimelineDetailInfoErrorConsumer(aws, retry, continuation, count)
        })
    }

    /**
     * The detail of one card converted to its entity (TimelineShootInfo, TimelineNoticeInfo,
     * TimelineNewCameraLensInfo or TimelinePrintsGiftsInfo); images and the preview page are
     * downloaded to local files. The entity is null unless the reply is "OK" with a detail of that type.
     */
    suspend fun getTimelineDetailInfo(timelineUID: String, timelineType: String): Pair<Any?, TimeLineCardGetDetailResponse?> {
        val response = getTimelineDetailInfoOnly(timelineUID, timelineType)
        val detail = response?.timeLineCardDetailInfo
        // No reply gives (null, null). A non-OK reply, or one without a detail, gives (null,
        // reply).
        if (response?.result != "OK" || detail == null) return Pair(null, response)
        // This base is shared by every entity type. It copies the reply's error code, message and
        // result, so an "OK" entity still carries them.
        val base = TimelineBaseInfo(
            timelineUID = timelineUID,
            date = detail.GMT,
            priority = detail.priority,
            ownerName = detail.OwnerName,
            ownerIconURL = detail.OwnerIcon,
            errorCode = response.errorCode,
            errorDetail = response.errorMessage,
            result = response.result
        )
        // The type string is matched against rawValue. An unknown type, or a reply that lacks the
        // matching sub-detail, ends as null.
        val info: Any? = when (timelineType) {
            // The thumbnail file is keyed by dailyTzActivityUID, so cards that share an activity
            // share one file. The GPS list is stored again as a JSON string.
            TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue -> detail.activityDailyTz?.let {
                TimelineShootInfo(
                    timelineBaseInfo = base,
                    userUID = it.userUID,
                    shootDate = it.LocalDate,
                    timezone = it.TimeZone,
                    dailyActivityUID = it.dailyTzActivityUID,
                    userName = detail.OwnerName,
                    commentTitle = it.CommentTitle,
                    commentDetail = it.CommentDetail,
                    locationName = it.PlaceName,
                    shootCount = it.shotCount,
                    movieTime = it.recordingTime,
                    importCount = it.transferCount,
                    firstLocalDateTime = it.firstLocalDateTime,
                    lastLocalDateTime = it.lastLocalDateTime,
                    firstGMT = it.firstGMT,
                    lastGMT = it.lastGMT,
                    thumbnailURL = it.thumbnailURL,
                    thumbnailPath = download(it.thumbnailURL, Utils.getDownloadFilePath(it.dailyTzActivityUID, LogCacheType.Timeline)),
                    gpsInfoList = it.GPSInfoList?.let { gps -> JSONParseUtils.json.encodeToString(gps) }
                )
            }
            TimelineCardType.TIMELINE_TYPE_INFORMATION.rawValue -> detail.NotificationActivity?.let {
                TimelineNoticeInfo(base, it.Html, it.URL, it.LangUID)
            }
            // The lens image is saved under the card's own timelineUID.
            TimelineCardType.TIMELINE_TYPE_NEW_CAMERA_LENS.rawValue -> detail.NotificationNewCameraLens?.let {
                TimelineNewCameraLensInfo(
                    timelineBaseInfo = base,
                    modelName = it.modelName,
                    displayName = it.displayName,
                    imageUrl = it.imageURL,
                    imagePath = download(it.imageURL, Utils.getDownloadFilePath(timelineUID, LogCacheType.Timeline)),
                    localDate = it.LocalDate,
                    timeZone = it.TimeZone,
                    newGearType = it.type
                )
            }
            TimelineCardType.TIMELINE_TYPE_PRINTS_GIFTS.rawValue -> detail.PrintsGifts?.let {
                // The preview goes into the prints & gifts folder as <timelineUID>.html. The frame
                // files written by replaceExtractData sit beside it.
                val preview = File(Utils.getPrintsGiftsHTMLSaveDir(), "$timelineUID.html")
                // A preview that cannot be had leaves previewHTML null, and the card is dropped.
                val previewHTML = if (Utils.downloadFile(it.PreviewURL, preview.path) > 0) preview.path else {
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_PRINTS_GIFTS_PREVIEW_URL)
                    null
                }
                // webLinkageId is a new random UUID on each detail fetch. postToCart sends it as
                // WebLinkageID, so refetching a card changes it.
                TimelinePrintsGiftsInfo(
                    timelineBaseInfo = base,
                    recommendId = it.RecommendID,
                    frameCount = it.FrameCount,
                    shortSidePx = it.ShortSidePx,
                    longSidePx = it.LongSidePx,
                    previewHTML = previewHTML,
                    postURL = it.PostURL,
                    textString = it.TextString,
                    webLinkageId = UUID.randomUUID().toString()
                )
            }
            else -> null
        }
        // This logs every null outcome reached after an "OK" reply: an unknown type or a missing
        // sub-detail.
        if (info == null) LogUtil.log(className, "getTimelineDetailInfo", FailedReason.FailedConvertToEntity.rawValue, LogUtil.LogLevel.ERROR)
        return Pair(info, response)
    }

    /** Asks the server whether the timeline changed since the counts and dates held here. */
    suspend fun getTimelineUpdateCheck(
        countInfo: TimelineCountInfo,
        latestNotificationDateTime: String,
        latestDailyTzActivityCreateDateTime: String
    ): TimeLineUpdateCheckResponse? {
        // An empty user UID is sent as null rather than "".
        val param = TimeLineUpdateCheckParam(
            UserUID = LoginUserRepository.userUID.ifEmpty { null },
            LangUID = Utils.getLanguageCode(true),
            TargetCountry = AppSettingRepository.appSettingInfoRepository.country,
            CountModifyDailyTzActivity = countInfo.CountModifyDailyTzActivity,
            CountRegThumbnail = countInfo.CountRegThumbnail,
            CountModifyThumbnail = countInfo.CountModifyThumbnail,
            CountModifyTimeLine = countInfo.CountModifyTimeLine,
            CountDeleteGPS = countInfo.CountDeleteGPS,
            CountSumGPS = countInfo.CountSumGPS,
            CountDeleteDailyTzActivity = countInfo.CountDeleteDailyTzActivity,
            CountManualCreateTimeLine = countInfo.CountManualCreateTimeLine,
            HashNotification = countInfo.HashNotification,
            LatestNotificationDateTime = latestNotificationDateTime,
            LatestDailyTzActivityCreateDateTime = latestDailyTzActivityCreateDateTime
        )
        val funcName = if (isLogin) AccessAWSFuncName.TIMELINE_CHECK else AccessAWSFuncName.TIMELINE_GLOBAL_CHECK
        // The elvis branch logs the failure and still returns null.
        return decode<TimeLineUpdateCheckResponse>("getTimelineUpdateCheck", post(funcName, JSONParseUtils.encode(param)) { retry, continuation, retryCount, region, count ->
            TimelineUpdateCheckRestConsumer(retry, continuation, retryCount, aws, funcName, region, count) to TimelineUpdateCheckApiErrorConsumer(aws, retry, continuation, count)
        }) ?: null.also { LogUtil.log(className, "getTimelineUpdateCheck", FailedReason.FailedUpdateCheck.rawValue, LogUtil.LogLevel.ERROR) }
    }

    /** The device holds images imported by this app (the album it saves them to). */
    fun isFujiFilmImage(): Boolean = runCatching {
        // Looks for any image whose relative path starts with Pictures/<album name>, with the
        // album name taken from a string resource; the trailing % makes the match a prefix match.
        // The cursor is closed by use, and a null cursor counts as false.
        MainApplication.context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            "${MediaStore.Images.Media.RELATIVE_PATH} LIKE ?",
            arrayOf("${Environment.DIRECTORY_PICTURES}/${MainApplication.context.getString(R.string._Glossary_037)}%"),
            null
        )?.use { it.count > 0 } ?: false
    }.getOrElse {
        // Any failure of the query is logged and answered with false.
        LogUtil.log(className, "isFujiFilmImage", it.stackTraceToString(), LogUtil.LogLevel.ERROR)
        false
    }

    /**
     * Creates a manual card for the day.
     * @return (card UID, "") when made, else ("", error code)
     */
    suspend fun createManualTimeline(localDate: String, timeZone: String, commentTitle: String): Pair<String, String> {
        // There is no global variant: the user UID is always sent, even when it is empty.
        val param = CreateManualTimelineCardParam(LoginUserRepository.userUID, Utils.getLanguageCode(true), localDate, timeZone, commentTitle)
        val funcName = AccessAWSFuncName.TIMELINE_MANUALCREATE
        val response = decode<CreateManualTimelineCardResponse>("createManualTimeline", post(funcName, JSONParseUtils.encode(param)) { retry, continuation, retryCount, region, count ->
            CreateManualTimelineResponseConsumer(retry, continuation, retryCount, aws, funcName, region, count) to CreateManualTimelineErrorConsumer(aws, retry, continuation, count)
        })
        if (response?.result == "OK") return Pair(response.TimeLineCardUID, "")
        LogUtil.log(className, "createManualTimeline", FailedReason.FailedCreateManualTimeline.rawValue, LogUtil.LogLevel.ERROR)
        // The server's error code is used when it is non-empty. An empty code, or no reply at all,
        // gives the network error code instead.
        return Pair("", response?.errorCode?.ifEmpty { null } ?: X_APP_SERVER_ERROR.AWS_AMPLIFY_APIERROR_NETWORKERROR.rawValue)
    }

    /**
     * Puts the picked images in the frames from replaceFrameIndex on (as many as there are frames).
     * An image whose short or long side is below the frame's size gives ERROR_FORMAT with its size.
     * The frame images are kept as files beside the preview; extractDataList holds their paths.
     */
    fun replaceExtractData(info: TimelinePrintsGiftsInfo, uriList: List<Uri>): TimelinePrintsGiftsResult {
        val resolver = MainApplication.context.contentResolver
        // At least 1, so that the modulo and the frame list stay valid when the card declares 0
        // frames.
        val frameCount = maxOf(info.frameCount, 1)
        // These are the frames already chosen, padded or cut to frameCount, so frames outside this
        // pick keep their earlier images.
        val frames = decodeFrames(info, frameCount)
        // Images beyond frameCount are ignored. An early return leaves info untouched, but the
        // frame files written before it stay on disk.
        uriList.take(frameCount).forEachIndexed { i, uri ->
            val data = resolver.openInputStream(uri)?.use { it.readBytes() }
                ?: return TimelinePrintsGiftsResult(ReplaceResultType.ERROR_UNEXPECTED)
            // Only the bounds are read, not the pixels. For data that cannot be decoded,
            // BitmapFactory sets the sizes to -1, which fails the size check below.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
            val (w, h) = options.outWidth to options.outHeight
            // The check ignores orientation. For example, with a 1200×1800 frame, a 2000×1000
            // image has a short side of 1000, which is below 1200, so the result is
            // ERROR_FORMAT(2000, 1000).
            if (minOf(w, h) < info.shortSidePx || maxOf(w, h) < info.longSidePx) {
                return TimelinePrintsGiftsResult(ReplaceResultType.ERROR_FORMAT, w, h)
            }
            // The index wraps around. With replaceFrameIndex 2 and 3 frames, the second image (i =
            // 1) goes to frame 0.
            val index = (info.replaceFrameIndex + i) % frameCount
            // The name is <timelineUID>_<index>.jpg whatever the picked format is, so a frame
            // index always maps to the same file.
            val file = File(Utils.getPrintsGiftsHTMLSaveDir(), "${info.timelineBaseInfo.timelineUID}_$index.jpg")
            if (!Utils.writeFileForByteArray(file.path, data)) return TimelinePrintsGiftsResult(ReplaceResultType.ERROR_UNEXPECTED)
            frames[index] = file.path
        }
        // The start moves past the images placed. For example, start 2 with 2 images and 3 frames
        // gives 1. An empty list leaves the start unchanged but still marks the card as updated.
        info.replaceFrameIndex = (info.replaceFrameIndex + minOf(uriList.size, frameCount)) % frameCount
        // Stored as a JSON list of paths, which decodeFrames reads back.
        info.extractDataList = JSONParseUtils.json.encodeToString(frames)
        info.isUpdatePrintsGifts = true
        return TimelinePrintsGiftsResult(ReplaceResultType.OK)
    }

    /**
     * Uploads the frame images (original and thumbnail) to the places the server gives, then posts
     * the text and image addresses to postURL; the page it leads to becomes collabUrl. The progress,
     * the status and the cancel request go through TimelineRepository.
     */
    suspend fun uploadPrintsGiftsData(info: TimelinePrintsGiftsInfo): FileUploadReceptionResponse? {
        val repository = TimelineRepository
        // Empty frames are dropped, so the i-th file pairs with the i-th upload slot rather than
        // with frame i.
        val files = decodeFrames(info, maxOf(info.frameCount, 1)).filter { it.isNotEmpty() }.map { File(it) }
        repository.uploadStatus.value = TimelinePrintsGiftsUploadStatus.Uploading
        val originals = files.map { it.readBytes() }
        // Thumbnails are made with resizeAffine. Bytes that fail to decode are uploaded unchanged
        // as their own thumbnail.
        val thumbnails = originals.map { bytes -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { Utils.resizeAffine(it) } ?: bytes }
        // The total counts originals plus thumbnails and serves as the denominator of the
        // progress.
        repository.totalUploadDataSize.value = (originals + thumbnails).sumOf { it.size.toLong() }

        val param = FileUploadReceptionParam(Utils.getLanguageCode(true), FileUploadCategory.PRINTS_GIFTS.value, info.recommendId)
        // This call goes straight to apiPostToAmplify rather than through post, so no
        // consumer-driven retry and no main-thread check apply here.
        val response = decode<FileUploadReceptionResponse>("uploadPrintsGiftsData",
            aws.apiPostToAmplify<FileUploadReceptionResponse>(AccessAWSFuncName.FILEUPLOAD, Utils.getResidence().region, JSONParseUtils.encode(param)))
        val uploadList = response?.FileUploadList
        // The upload fails when there are no frames, the reply is not OK, there is no slot list,
        // or there are fewer slots than files. Extra slots are allowed.
        if (files.isEmpty() || response?.result != "OK" || uploadList == null || uploadList.size < files.size) {
            // The server error code is mapped to a prints & gifts code; no reply at all maps to
            // the unexpected code.
            AnalyticsDataCollector.serverConnectError(uploadErrorCode(response?.errorCode))
            repository.uploadStatus.value = TimelinePrintsGiftsUploadStatus.Error
            return response
        }
        // sent holds the bytes of the finished puts, so the progress keeps growing across puts
        // instead of restarting.
        var sent = 0L
        val getUrls = mutableListOf<Pair<String, String>>()
        for ((i, upload) in uploadList.take(files.size).withIndex()) {
            // Each file sends its original first and then its thumbnail, so 2 files make 4 puts in
            // that order.
            for ((url, bytes) in listOf(upload.Original.PutUrl to originals[i], upload.thumbnail.PutUrl to thumbnails[i])) {
                // Cancel is checked only between puts. A put already running is not cut off here.
                if (repository.bCancelUpload.value) {
                    repository.uploadStatus.value = TimelinePrintsGiftsUploadStatus.CancelEnd
                    return response
                }
                // The counter is reset for each put, so every put gets the same retry allowance.
                var tries = 1
                aws.apiPut(url, bytes, null, { tries++ < DEFINE_RETRY_COUNT }) { done, _ ->
                    repository.uploadDataSize.value = sent + done
                    // The maxOf guards against a zero total. For example, a total of 3000 with
                    // 1000 bytes sent and 500 done gives 0.5.
                    repository.progress.value = (sent + done).toFloat() / maxOf(repository.totalUploadDataSize.value, 1L)
                } ?: run {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_PRINTS_GIFTS_FAIL_UPLOAD_UNEXPECTED)
                    // A put that fails after cancel was requested is reported as CancelEnd, not as
                    // Error.
                    repository.uploadStatus.value = if (repository.bCancelUpload.value) TimelinePrintsGiftsUploadStatus.CancelEnd
                    else TimelinePrintsGiftsUploadStatus.Error
                    return response
                }
                sent += bytes.size
            }
            // The Get URLs are kept in file order, and postToCart sends them in that order.
            getUrls.add(upload.Original.GetUrl to upload.thumbnail.GetUrl)
        }
        repository.uploadStatus.value = TimelinePrintsGiftsUploadStatus.UploadEnd
        // UploadEnd is set before the cart post. Complete is set only when the post leads to a
        // page.
        info.collabUrl = postToCart(info, getUrls)
        repository.uploadStatus.value = if (info.collabUrl.isNullOrEmpty()) TimelinePrintsGiftsUploadStatus.Error
        else TimelinePrintsGiftsUploadStatus.Complete
        // The file-upload reply is returned on every path; the outcome itself is read from
        // TimelineRepository's status.
        return response
    }

    /** Posts the text and the image addresses to postURL as a form; returns the page reached, or null. */
    private fun postToCart(info: TimelinePrintsGiftsInfo, getUrls: List<Pair<String, String>>): String? = runCatching {
        // Null is encoded as "".
        fun enc(value: String?) = URLEncoder.encode(value.orEmpty(), "UTF-8")
        // The fields are sent in a fixed order, and Original and Thumbnail repeat once per image,
        // for example "TextString=a&RecommendID=r&WebLinkageID=w&Original=o1&Thumbnail=t1".
        val form = buildList {
            add("TextString=${enc(info.textString)}")
            add("RecommendID=${enc(info.recommendId)}")
            add("WebLinkageID=${enc(info.webLinkageId)}")
            getUrls.forEach { (original, thumbnail) -> add("Original=${enc(original)}"); add("Thumbnail=${enc(thumbnail)}") }
        }.joinToString("&").toByteArray()
        // Any exception, including a null, malformed or non-HTTP postURL, ends in a log entry and
        // null.
        val connection = URL(info.postURL).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form) }
            // Only 2xx or 3xx counts as success. The URL returned is the one the connection ended
            // at, after any redirect it followed.
            if (connection.responseCode !in 200..399) null else connection.url.toString()
        } finally {
            connection.disconnect()
        }
    }.getOrElse {
        LogUtil.log(className, "postToCart", it.stackTraceToString(), LogUtil.LogLevel.ERROR)
        null
    }

    /**
     * A null code, or a type that is not listed, maps to the unexpected upload error.
     */
    private fun uploadErrorCode(errorCode: String?): ErrorCode =
        when (errorCode?.let { aws.getLoggingErrorType(it) }) {
            AccessAWS.AccessAWSLoggingErrorType.FILE_UPLOAD_INPUTPARAM_CATEGORY -> ErrorCode.ERROR_PRINTS_GIFTS_FAIL_UPLOAD_CATEGORY
            AccessAWS.AccessAWSLoggingErrorType.FILE_UPLOAD_INPUTPARAM_NEED_RECOMMEND_ID -> ErrorCode.ERROR_PRINTS_GIFTS_FAIL_UPLOAD_RECOMMEND_ID
            AccessAWS.AccessAWSLoggingErrorType.PRESIGNED_URL -> ErrorCode.ERROR_PRINTS_GIFTS_FAIL_UPLOAD_PRESIGNED_URL
            else -> ErrorCode.ERROR_PRINTS_GIFTS_FAIL_UPLOAD_UNEXPECTED
        }

    /** The frame image paths of extractDataList, one per frame ("" for an empty frame). */
    private fun decodeFrames(info: TimelinePrintsGiftsInfo, frameCount: Int): MutableList<String> {
        // Missing or unparseable JSON gives all "". For example, a saved ["a"] with 3 frames gives
        // ["a", "", ""], and a longer saved list is cut to frameCount.
        val saved = info.extractDataList?.let { runCatching { JSONParseUtils.decode<List<String>>(it) }.getOrNull() }.orEmpty()
        return MutableList(frameCount) { saved.getOrElse(it) { "" } }
    }

    /** Downloads the image unless it is already there (a failed download leaves no file); the local path, or null without an address. */
    private fun download(url: String, file: File): String? {
        if (url.isEmpty()) return null
        // A file already present is reused without comparing it to url. The path is returned
        // whether or not the download succeeded.
        if (!file.exists()) Utils.downloadFile(url, file.path)
        return file.path
    }

    /**
     * Parse errors are logged under the caller's method name and give null; an empty or null reply
     * gives null without a log entry.
     */
    private inline fun <reified T> decode(methodName: String, json: String?): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            JSONParseUtils.decode<T>(json)
        } catch (e: Exception) {
            LogUtil.log(className, methodName, FailedReason.FailedConvertToEntity.rawValue + e.message, LogUtil.LogLevel.ERROR)
            null
        }
    }

    /**
     * Posts to the function, retrying as the timeline consumers decide (at most DEFINE_RETRY_COUNT
     * tries); the last reply, an error JSON, or null.
     */
    private suspend fun post(
        funcName: AccessAWSFuncName,
        body: ByteArray,
        consumers: (Ref.BooleanRef, Continuation<String?>, Ref.IntRef, String, Ref.IntRef) -> Pair<Consumer<RestResponse>, Consumer<ApiException>>
    ): String? {
        // On the main thread no request is made, and null is returned with an unexpected-thread
        // log entry.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            LogUtil.log(className, "post", ErrorCode.ERROR_AWS_AMPLIFY_UNEXPECTED_THREAD, "", LogUtil.LogLevel.ERROR)
            return null
        }
        // The region and the request are built once, so every retry reuses the same token and
        // options.
        val region = Utils.getResidence().region
        val request = AmplifyRequest(AmplifyHeader(HttpRequestContentType.Json, aws.getToken()), funcName, region, body)
        val options = request.generateRestOptions()
        // Starts as true so the first try runs. The loop ends only when a consumer sets this flag
        // to false.
        val retry = Ref.BooleanRef().apply { element = true }
        val retryCount = Ref.IntRef()
        val count = Ref.IntRef()
        var result: String? = null
        while (retry.element) {
            // Each try stays suspended until a consumer resumes the continuation, which must
            // happen exactly once, because a second resume throws.
            result = suspendCoroutine { continuation ->
                val (onResponse, onFailure) = consumers(retry, continuation, retryCount, region, count)
                Amplify.API.post(request.apiName, options, onResponse, onFailure)
            }
            // retryCount counts the finished tries that asked for another one, and the consumers
            // can see it.
            if (retry.element) retryCount.element++
        }
        // Only the result of the last try is returned.
        return result
    }
}
