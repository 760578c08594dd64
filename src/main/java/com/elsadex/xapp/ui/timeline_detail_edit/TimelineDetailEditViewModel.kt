/*
 * Backs the screen that edits one timeline activity's thumbnail, title, shooting memo, place memo
 * and location. The constructor loads the stored values into LiveData and StateFlow holders and
 * keeps the originals so isEdited and isTextEdited can compare against them. A picked image goes
 * through convertThumbnail, which stores a Base64 payload, and through setThumbnailImage, which
 * sets the display size. setUnselectedThumbnailImage marks the thumbnail as removed.
 * applyTimelineDetailInfo sends the thumbnail change first and the text change second, while
 * deleteLocationInfo and deleteActivityInfo call the server directly and clear local caches when
 * they succeed.
 */
package com.elsadex.xapp.ui.timeline_detail_edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.util.Base64

import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.firebase.analytics.FieldKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SERVER_LINKAGE_FUNCTION
import com.elsadex.xapp.model.common.getXAppServerLinkageWord
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.timeline_detail_edit.TimelineDetailEditModel
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.ui.common.convertDpToPixel

import kotlinx.coroutines.flow.MutableStateFlow
import java.io.IOException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Built through Factory with a TimelineEditArg, which supplies the window metrics, the timeline
 * UID and the daily activity record that all later calls read and compare against.
 */
class TimelineDetailEditViewModel(timelineEditArg: TimelineEditArg) : ViewModel() {

    /**
     * Records which delete action the UI has selected. The view model only stores it and does not
     * read it itself.
     */
    enum class  DeleteTarget(val value: Int) {
        None(0),
        LocationInformation(1),
        ShootingInformation(2),
    }

    var screenID: ScreenKind? = null
    /**
     * Display height in pixels, set by the three thumbnail setters. For a real image it can differ
     * from the bitmap's own height.
     */
    var imageHeight: Int
        get() = _imageHeight
        set(value) {
            _imageHeight = value
        }

    /**
     * Starts as None until the UI assigns a target.
     */
    private var _deleteTarget = DeleteTarget.None
    var deleteTarget: DeleteTarget
        get() = _deleteTarget
        set(value) {
            _deleteTarget = value
        }

    /**
     * Set to true only after deleteLocationInfo succeeds on the server.
     */
    var isLocationDeleted: Boolean = false
    private var _imageHeight : Int = 0
    private var _imageWidth : Int = 0
    /**
     * True once the user picks a new image after loading. setUnselectedThumbnailImage resets it.
     */
    var isThumbnailChanged: Boolean
        get() = _isThumbnailChanged
        set(value) {
            _isThumbnailChanged = value
        }

    /**
     * Drives the choice in applyTimelineDetailInfo between the delete call and the update call.
     */
    var isThumbnailDeleted: Boolean
        get() = _isThumbnailDeleted
        set(value) {
            _isThumbnailDeleted = value
        }

    /**
     * Set in the constructor to whether a readable thumbnail existed at load. checkDeleteThumbnail
     * skips the server when it is false.
     */
    var isThumbnailConfigured: Boolean
        get() = _isThumbnailConfigured
        set(value) {
            _isThumbnailConfigured = value
        }

    private var _isThumbnailChanged = false

    private var _isThumbnailDeleted = false

    private var _isThumbnailConfigured = false

    var serverErrorType = ""

    var isTextCountImageTitle = true

    var isTextCountShootingMemo = true

    var isTextCountPointMemo = true

    private val _imageBmp = MutableStateFlow<Bitmap?>(null)
    /**
     * The LiveData holds the StateFlow object itself, not a bitmap. Observers reach the current
     * image through the flow, so the setters only write _imageBmp.value.
     */
    val imageBmp = MutableLiveData(_imageBmp)

    val imageTitle = MutableLiveData<String>()
    /**
     * Title as first shown, which may be a generated one. isTextEdited and the analytics compare
     * against it, so leaving a generated title as it is does not count as an edit.
     */
    private var _commentTitle = ""

    val shootingMemo = MutableLiveData<String>()
    var shootingMemoHeight: Int = 0

    val pointMemo = MutableLiveData<String>()
    var pointMemoHeight: Int = 0

    private val _locationInfoDeleteLayoutClickable = MutableStateFlow(false)
    /**
     * Together with the text colour below, set only through setLocationInfo, so both stay in step
     * with whether a location exists.
     */
    val locationInfoDeleteLayoutClickable = MutableLiveData(_locationInfoDeleteLayoutClickable)

    private val _locationInfoDeleteTextColor = MutableStateFlow(0)
    val locationInfoDeleteTextColor = MutableLiveData(_locationInfoDeleteTextColor)

    private val windowMetrics = timelineEditArg.windowMetrics

    private val _locationInfo = MutableStateFlow("")
    val locationInfo = MutableLiveData(_locationInfo)

    private val timelineUID = timelineEditArg.timelineUID
    private val activityDailyInfo = timelineEditArg.activityDailyInfo
    /**
     * Lazy, so the model is built only when the first server call needs it, using the daily
     * activity UID.
     */
    private val model by lazy { TimelineDetailEditModel(activityDailyInfo.dailyTzActivityUID) }

    var cameraModelNameForFirebase = ""

    /**
     * 144.dp.value is the plain float 144. setThumbnailImage converts it to pixels for the current
     * display.
     */
    private val THUMBNAIL_MIN_HEIGHT: Float = 144.dp.value

    /**
     * Base64 thumbnail waiting to upload. convertThumbnail sets it, and
     * setUnselectedThumbnailImage and a successful upload clear it.
     */
    private var _changedThumbnailStr: String? = null

    init {
        var isGPSInfoListExist = false
        var latitude = 0.0
        var longitude = 0.0
        // An empty path, a file that does not decode, or a zero-sized result all show the
        // placeholder. isFirstTimeSet is true so loading does not count as an edit.
        if (activityDailyInfo.thumbnailPath.isEmpty()) {
            setUnselectedThumbnailImage(true)
            _isThumbnailConfigured = false
        } else {

            var img = BitmapFactory.decodeFile(activityDailyInfo.thumbnailPath)
            // A missing or unreadable EXIF block gives null, and the image is then used without
            // rotation.
            val exif = try { ExifInterface(activityDailyInfo.thumbnailPath) } catch (e: IOException) { null }
            if (img != null && exif != null) img = Utils.rotateImageIfRequired(img, exif)
            if (img != null && img.width != 0 && img.height != 0) {
                setThumbnailImage(img, true)
                _isThumbnailConfigured = true
            } else {
                setUnselectedThumbnailImage(true)
                _isThumbnailConfigured = false
            }
        }

        // With no saved title, one is generated from firstLocalDateTime only when both first and
        // last times exist. Otherwise imageTitle stays null and _commentTitle becomes an empty
        // string.
        if (activityDailyInfo.commentTitle.orEmpty().isEmpty()) {
            if (!activityDailyInfo.firstLocalDateTime.isNullOrEmpty()
                && !activityDailyInfo.lastLocalDateTime.isNullOrEmpty()) {
                imageTitle.value = Utils.getTimelineFirstTitle(activityDailyInfo.firstLocalDateTime!!)
            }
        } else {
            imageTitle.value = activityDailyInfo.commentTitle.orEmpty()
        }
        _commentTitle = imageTitle.value.orEmpty()
        shootingMemo.value = activityDailyInfo.commentDetail.orEmpty()
        pointMemo.value = activityDailyInfo.placeName.orEmpty()

        // gpsInfoList is a JSON array string. Only its first entry is shown, and an empty array
        // counts as no location.
        if (activityDailyInfo.gpsInfoList.isNotEmpty()) {
            val gpsInfos = Json.decodeFromString<List<GPSInfoEntity>>(activityDailyInfo.gpsInfoList)
            if (gpsInfos.isNotEmpty()) {
                val gpsInfo = gpsInfos.first()
                latitude = gpsInfo.latitude
                longitude = gpsInfo.longitude
                isGPSInfoListExist = true
            }
        }
        // The location delete control is enabled only when a location exists.
        setLocationInfo(if (isGPSInfoListExist) Utils.getDisplayGPS(latitude, longitude) else "", isGPSInfoListExist)
    }

    fun setBrokenThumbnail() {
        // Draws the broken-image icon centred on a square canvas as wide as the window. For a 1080
        // px width and a 96 px icon, left = 540 - 48 = 492.
        val drawable = ContextCompat.getDrawable(MainApplication.instance.applicationContext, R.drawable.icon_image_corruption)!!
        val drawableBmp = drawable.toBitmap()
        val image = Bitmap.createBitmap(windowMetrics.bounds.width(), windowMetrics.bounds.width(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawColor(MainApplication.context.getColor(R.color.thumbnail_cell_background))
        val left = (windowMetrics.bounds.width() / 2 - drawableBmp.width / 2).toFloat()
        val top = (windowMetrics.bounds.width() / 2 - drawableBmp.height / 2).toFloat()
        val paint = Paint()
        val pixel = drawableBmp.getPixel(0, 0)
        // Multiplies each icon pixel by the icon's top-left pixel colour, then adds the
        // broken-icon colour to tint it.
        paint.colorFilter = LightingColorFilter(pixel, MainApplication.context.getColor(R.color.tl_thumbnail_broken_icon))
        canvas.drawBitmap(drawableBmp, left, top, paint)
        // The icon bitmap is recycled only after it has been drawn onto the canvas, which keeps
        // its own pixels.
        drawableBmp.recycle()
        _imageWidth = windowMetrics.bounds.width()
        _imageHeight = windowMetrics.bounds.width()
        _imageBmp.value = image
    }

    fun setUnselectedThumbnailImage(isFirstTimeSet: Boolean = false) {
        // Builds the same square canvas as setBrokenThumbnail but with the no-image icon drawn
        // untinted. When called after loading, it also drops any pending upload and marks the
        // thumbnail as deleted.
        val drawable = ContextCompat.getDrawable(MainApplication.instance.applicationContext, R.drawable._1_02_pic)!!
        val drawableImage = drawable.toBitmap()
        val image = Bitmap.createBitmap(windowMetrics.bounds.width(), windowMetrics.bounds.width(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawColor(MainApplication.context.getColor(R.color.tl_detail_thumbnail_broken_background))
        canvas.drawBitmap(drawableImage, (windowMetrics.bounds.width() / 2 - drawableImage.width / 2).toFloat(), (windowMetrics.bounds.width() / 2 - drawableImage.height / 2).toFloat(), null)
        drawableImage.recycle()
        _imageWidth = windowMetrics.bounds.width()
        _imageHeight = windowMetrics.bounds.width()
        _imageBmp.value = image
        _changedThumbnailStr = null
        if (!isFirstTimeSet) {
            _isThumbnailChanged = false
            _isThumbnailDeleted = true
        }
    }

    /**
     * Stores the bitmap unscaled and computes only its display size, capped to the window width
     * and two thirds of its height. On a 1080x2400 window the cap is 1600. A 3000x4000 image
     * becomes 1200x1600, then is width-capped to 1080x1440. A 4000x3000 image becomes 1080x810. A
     * 500x400 image is left as it is.
     */
    fun setThumbnailImage(thumbnailImage: Bitmap, isFirstTimeSet: Boolean = false) {
        var targetWidth = windowMetrics.bounds.width()
        var targetHeight = (windowMetrics.bounds.height().toFloat() / 3f * 2f).toInt()
        val aspect = thumbnailImage.height.toFloat() / thumbnailImage.width.toFloat()
        val widthAspect = thumbnailImage.width.toFloat() / thumbnailImage.height.toFloat()

        var scaledWidth = 0
        var scaledHeight = 0
        // Only a portrait image taller than the cap is shrunk by height here. Wider images are
        // handled by the width check below.
        if (thumbnailImage.height > thumbnailImage.width && thumbnailImage.height > targetHeight) {
            scaledWidth = (widthAspect * targetHeight).toInt()
            scaledHeight = targetHeight
        } else {
            scaledWidth = thumbnailImage.width
            scaledHeight = thumbnailImage.height
        }

        if (scaledWidth > targetWidth) {
            scaledHeight = (aspect * targetWidth).toInt()
            if (scaledHeight > targetHeight) {
                scaledHeight = targetHeight
            }
            scaledWidth = targetWidth
            // The minimum height applies only when the width was capped, so a very wide panorama
            // is not shown thinner than 144 dp.
            val minHeight = THUMBNAIL_MIN_HEIGHT.toInt().convertDpToPixel(MainApplication.context)
            if (scaledHeight < minHeight) {
                scaledHeight = minHeight
            }
        }
        _imageWidth = scaledWidth
        _imageHeight = scaledHeight

        _imageBmp.value = thumbnailImage
        if (!isFirstTimeSet) {
            _isThumbnailChanged = true
            _isThumbnailDeleted = false
        }
    }

    /**
     * The text colour is a resource ID from getDeleteTextColor, not a resolved colour value.
     */
    fun setLocationInfo(locationInfo: String, isEnabled: Boolean) {
        _locationInfo.value = locationInfo
        _locationInfoDeleteLayoutClickable.value = isEnabled
        _locationInfoDeleteTextColor.value = getDeleteTextColor(isEnabled)
    }

    override fun onCleared() {
        // Frees the displayed bitmap's memory when the view model is destroyed.
        _imageBmp.value?.recycle()
    }

    /**
     * No pending payload means nothing changed, so it reports success with an empty string. After
     * a successful upload the payload is cleared, so a repeat apply does not upload it again.
     */
    private suspend fun checkUpdateThumbnail(): Pair<Boolean, String> {
        if (_changedThumbnailStr.isNullOrEmpty()) {
            return Pair(true, "")
        }
        val ret = model.updateActivityThumbnail(_changedThumbnailStr!!)
        val resultStr = ret.second
        if (!ret.first) {
            val xap = getXAppServerLinkageWord(
                X_APP_SERVER_LINKAGE_FUNCTION.TIMELINE_DETAIL_EDIT,
                ErrorCode.ERROR_TIMELINEDETAILEDIT_ACTIVITY_THUMBNAIL_UPDATE.toString()
            )
            LogUtil.log("TimelineDetailEditViewModel", "checkUpdateThumbnail", ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_FAILED_UPDATE_ACTIVITY_THUMBNAIL, xap, logLevel = LogUtil.LogLevel.ERROR )

        } else {
            TimelineRepository.addCountModifyThumbnail()
            AnalyticsDataCollector.successExchangeTimelineTypicalThumbnail(cameraModelNameForFirebase)
            _changedThumbnailStr = null
        }
        return Pair(ret.first, resultStr)
    }

    /**
     * If no thumbnail existed at load, there is nothing on the server to delete, so it reports
     * success without a call.
     */
    private suspend fun checkDeleteThumbnail(): Pair<Boolean, String> {
        if (!isThumbnailConfigured) {
            return Pair(true, "")
        }
        val ret = model.deleteActivityThumbnail()
        val resultStr = ret.second

        if (!ret.first) {
            val xap = getXAppServerLinkageWord(
                X_APP_SERVER_LINKAGE_FUNCTION.TIMELINE_DETAIL_EDIT,
                ErrorCode.ERROR_TIMELINEDETAILEDIT_ACTIVITY_THUMBNAIL_DELETE.toString()
            )
            LogUtil.log("TimelineDetailEditViewModel", "checkDeleteThumbnail", ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_FAILED_UPDATE_ACTIVITY_THUMBNAIL, xap, logLevel = LogUtil.LogLevel.ERROR )

        } else {
            TimelineRepository.addCountModifyThumbnail()
            AnalyticsDataCollector.successExchangeTimelineTypicalThumbnail(cameraModelNameForFirebase)
        }
        return Pair(ret.first, resultStr)
    }

    /**
     * Runs analytics for each changed text field, then sends the thumbnail update or delete. If
     * only the thumbnail changed, it clears the caches and returns that result. Otherwise it stops
     * on a thumbnail failure before touching the text, or sends the text and returns the server's
     * pair.
     */
    suspend fun applyTimelineDetailInfo(): Pair<Boolean, String> {
        val text = "applyTimelineDetailInfo"
        val newTitle = imageTitle.value ?: ""
        val newMemo = shootingMemo.value ?: ""
        val newPlaceName = pointMemo.value ?: ""

        if (_commentTitle != newTitle) {
            AnalyticsDataCollector.editedText(ScreenKind.TimelineDetailEditEntrance, FieldKind.FieldKind_2.Title.id, newTitle.length)
        }
        if (activityDailyInfo.commentDetail.orEmpty() != newMemo) {
            AnalyticsDataCollector.editedText(ScreenKind.TimelineDetailEditEntrance, FieldKind.FieldKind_2.ShootingMemo.id, newMemo.length)
        }
        if (activityDailyInfo.placeName.orEmpty() != newPlaceName) {
            AnalyticsDataCollector.editedText(ScreenKind.TimelineDetailEditEntrance, FieldKind.FieldKind_2.AddressMemo.id, newPlaceName.length)
        }

        // update thumbnail
        val changedThumbnailResult = if (!isThumbnailDeleted) {
            checkUpdateThumbnail()
        } else {
            checkDeleteThumbnail()
        }

        // The cached detail sections and shooting info are reset even when nothing changed, so the
        // next screen reloads from the repositories.
        if (!isTextEdited()) {
            TimelineDetailRepository.initTimelineDetailSectionData()
            TimelineRepository.deleteShootingInfo(timelineUID)
            return changedThumbnailResult
        }

        var title = newTitle
        // An emptied title is replaced with the generated date title, or with an empty string when
        // either time is missing.
        if (title.isEmpty()) {
            title = if (!activityDailyInfo.firstLocalDateTime.isNullOrEmpty()
                && !activityDailyInfo.lastLocalDateTime.isNullOrEmpty()) {
                Utils.getTimelineFirstTitle(activityDailyInfo.firstLocalDateTime!!)
            } else {
                ""
            }
        }
        if (!changedThumbnailResult.first) {
            // These two server results mean the daily activity no longer exists, whether on the
            // set or the delete call.
            if ((changedThumbnailResult.second == X_APP_SERVER_ERROR.SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID.rawValue)
                || (changedThumbnailResult.second == X_APP_SERVER_ERROR.DELTHUMBNAIL_NOTEXIST_DAILYACTIVITY_ON_UID.rawValue)
            ) {
                val errorCode = if(isThumbnailDeleted) {
                    ErrorCode.ERROR_DELTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID
                } else {
                    ErrorCode.ERROR_SETTHUMBNAIL_NOTEXIST_DAYLYACTIVITY_ON_UID
                }
                val xap = getXAppServerLinkageWord(X_APP_SERVER_LINKAGE_FUNCTION.TIMELINE_DETAIL_EDIT, errorCode.toString())
                LogUtil.log("TimelineDetailEditViewModel", text, errorCode, xap, logLevel = LogUtil.LogLevel.ERROR )

                // サーバ側にdailyアクティビティが既に存在しないので、ローカルのデータをクリーンアップ
                TimelineDetailRepository.deleteActivityDailyInfo(activityDailyInfo.dailyTzActivityUID)
                TimelineRepository.deleteShootingInfo(timelineUID)
            } else {
                val errorCode = if(isThumbnailDeleted) {
                    ErrorCode.ERROR_TIMELINEDETAILEDIT_ACTIVITY_THUMBNAIL_DELETE
                } else {
                    ErrorCode.ERROR_TIMELINEDETAILEDIT_ACTIVITY_THUMBNAIL_UPDATE
                }
                val xap = getXAppServerLinkageWord(X_APP_SERVER_LINKAGE_FUNCTION.TIMELINE_DETAIL_EDIT, errorCode.toString())
                LogUtil.log("TimelineDetailEditViewModel", text, errorCode, xap, logLevel = LogUtil.LogLevel.ERROR )
            }
            // Returns the server result string so the caller can show the matching error.
            return Pair(false, changedThumbnailResult.second)
        }

        // The modify counter grows only on success, but the local caches are reset either way.
        val ret = model.updateDailyActivity(title, newMemo, newPlaceName)
        if (ret.first) {
            TimelineRepository.addCountModifyDailyTzActivity()
        }

        TimelineDetailRepository.initTimelineDetailSectionData()
        TimelineRepository.deleteShootingInfo(timelineUID)

        return ret
    }

    fun isEdited(): Boolean {
        // Any thumbnail action counts as an edit even if the same image is picked again.
        if (isThumbnailChanged || isThumbnailDeleted) {
            return true
        }
        return isTextEdited()
    }
    private fun isTextEdited(): Boolean {
        val newTitle = imageTitle.value ?: ""
        val newMemo = shootingMemo.value ?: ""
        val newPlaceName = pointMemo.value ?: ""

        if (_commentTitle != newTitle) {
            return true
        }
        // A null original and an empty field count as equal. Any other mismatch, including null
        // against non-empty text, counts as an edit.
        if ((activityDailyInfo.commentDetail == null) && (newMemo == "")) {
        } else if (!activityDailyInfo.commentDetail.equals(newMemo)) {
            return true
        }
        if ((activityDailyInfo.placeName == null) && (newPlaceName == "")) {
        } else if (!activityDailyInfo.placeName.equals(newPlaceName)) {
            return true
        }
        return false
    }


    /**
     * On success it clears the shown location, disables its delete control and resets the caches.
     * On failure it parses the result string and removes the local record and timeline card when
     * the third element reports a deleted activity.
     */
    suspend fun deleteLocationInfo(): Pair<Boolean, String> {
        val text = "deleteLocationInfo"
        val ret = model.deleteGPSInfo()
        val resultStr = ret.second
        if (ret.first) {
            setLocationInfo("", false)
            TimelineRepository.addCountDeleteGPS()
            TimelineDetailRepository.initTimelineDetailSectionData()
            TimelineRepository.deleteShootingInfo(timelineUID)
            isLocationDeleted = true
        } else {
            LogUtil.log("TimelineDetailEditViewModel", text, ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_FAILED_DELETE_GPSINFO, text, "deleteGPSInfo's result is false.")
            val result = ServerErrorResponseEntity.checkTimelineDetailEditResponse(resultStr)
            if (result[2] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue) {
                TimelineDetailRepository.deleteActivityDailyInfo(activityDailyInfo.dailyTzActivityUID)
                TimelineRepository.deleteTimeline(timelineUID, TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue)
            }
        }
        return ret
    }

    /**
     * On success, and on the server error that reports a deleted activity, the local daily info
     * and its shooting-info timeline card are removed. Any other failure leaves local data as it
     * is.
     */
    suspend fun deleteActivityInfo(): Pair<Boolean, String> {
        val text = "deleteActivityInfo"
        val ret = model.deleteDailyActivity()
        val resultStr = ret.second

        if (ret.first) {
            TimelineRepository.addCountDeleteDailyTzActivity()
            TimelineDetailRepository.deleteActivityDailyInfo(activityDailyInfo.dailyTzActivityUID)
            TimelineRepository.deleteTimeline(timelineUID, TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue)
        } else {
            LogUtil.log("TimelineDetailEditViewModel", text, ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_FAILED_DELETE_DAILY_ACTIVITY, "self.timelineDetailEditModel?.deleteDailyActivity's result is false.")

            val result = ServerErrorResponseEntity.checkTimelineDetailEditResponse(resultStr)
            if (result[2] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEACTIVITY_ERROR.rawValue) {
                TimelineDetailRepository.deleteActivityDailyInfo(activityDailyInfo.dailyTzActivityUID)
                TimelineRepository.deleteTimeline(timelineUID, TimelineCardType.TIMELINE_TYPE_SHOOT_INFO.rawValue)
            }
        }

        return Pair(ret.first, resultStr)
    }

    /**
     * Strips EXIF data, resizes, and compresses at quality 60, returning (success, error code,
     * bytes). On success it stores the Base64 payload for the next apply. Any null stage or
     * exception returns false with the conversion error code.
     */
    fun convertThumbnail(thumbnailImage: ByteArray?, filePath: String) : Triple<Boolean, String ,ByteArray?>{
        val errorCode = ErrorCode.ERROR_TIMELINE_DETAIL_EDIT_FAILED_CONVERT_THUMBNAIL
        if (thumbnailImage == null) {
            return Triple(false, errorCode.toString(), null)
        }

        try {
            val deleteExifInfo = Utils.deleteExifInfo(thumbnailImage, filePath)
            if (deleteExifInfo == null) {
                LogUtil.log("TimelineDetailEditViewModel", "convertThumbnail", errorCode, "deleteExifInfo() is null.")
                return Triple(false, errorCode.toString(), null)
            }

            val resizeAffine = Utils.resizeAffine(deleteExifInfo)
            if (resizeAffine == null) {
                LogUtil.log("TimelineDetailEditViewModel", "convertThumbnail", errorCode, "resizeAffine() is null.")
                return Triple(false, errorCode.toString(), null)
            }

            val compressedImage = Utils.compressedImage(resizeAffine, Utils.CompressQuality.Quality60)
            if (compressedImage == null) {
                LogUtil.log("TimelineDetailEditViewModel", "convertThumbnail", errorCode, "compressedImage(compressionQuality: 60) is null.")
                return Triple(false, errorCode.toString(), null)
            }
            // Flag 0 is Base64.DEFAULT.
            _changedThumbnailStr = Base64.encodeToString(compressedImage, 0)

            return Triple(true, "", compressedImage)

        } catch (e: Exception) {
            LogUtil.log("TimelineDetailEditViewModel", "convertThumbnail", errorCode, e.message ?: "Exception raised.",
                logLevel = LogUtil.LogLevel.ERROR)
            return Triple(false, errorCode.toString(), null)
        }
    }

    private fun getDeleteTextColor(isEnabled: Boolean): Int {
        return if (isEnabled) R.color.common_btntext_red else R.color.common_btntext_red_disabled
    }

    /**
     * Lets a ViewModelProvider create this view model with its required argument. The cast is
     * unchecked, so it only works when TimelineDetailEditViewModel is requested.
     */
    class Factory(private val arg: TimelineEditArg): ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TimelineDetailEditViewModel(arg) as T
        }
    }
}
