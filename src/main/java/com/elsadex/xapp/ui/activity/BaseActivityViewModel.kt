/*
 * Builds and opens the shooting activity photo list for a tapped gear entry, and offers helpers
 * for the card-data toast and the file media permission flag. A caller sets transitionSource and
 * shootDate first, then calls transitionActivityPhotoList. That method copies the date, name, gear
 * kind and still flag into ActivityPhotoListRepository and sends a tap analytics event chosen by
 * source, still flag and gear kind. It then either shows the toast for unknown gear, or builds the
 * device info array and raises isShowActivityPhotoList. The repository fields are shared state, so
 * the list screen reads whatever the last call wrote.
 */
package com.elsadex.xapp.ui.activity

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityGearKind
import com.elsadex.xapp.common.ActivityTransitionSource
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.Utils.formatCustom
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.jsonentity.RecordingInformationForEachFilmSimulation
import com.elsadex.xapp.model.jsonentity.RecordingTimePerCamera
import com.elsadex.xapp.model.jsonentity.RecordingTimePerLens
import com.elsadex.xapp.model.jsonentity.ShootingInformationForEachFilmSimulation
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.ui.activity_photo_list.PhotoListDeviceInfo
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage

/**
 * Open base class whose transitionSource and isShowActivityPhotoList are Compose state, so
 * composables reading them recompose on change; shootDate is a plain field and must be set before
 * transitionActivityPhotoList, which copies it into the repository.
 */
open class BaseActivityViewModel : ViewModel() {

    // 画面遷移元
    var transitionSource by mutableStateOf(ActivityTransitionSource.None)

    // 撮影アクティビティー画面表示フラグ
    var isShowActivityPhotoList by mutableStateOf(false)

    // 撮影アクティビティー日付
    var shootDate: String = ""

    /**
     * 撮影アクティビティー画面遷移処理
     *
     * @param displayName 表示名
     * @param infoList ギア情報
     * @param gearKind 撮影アクティビティーギア種別
     * @param isStill 静止画かどうか
     * @param isUnknownGear 不明かどうか
     */
    fun transitionActivityPhotoList(displayName: String,
                                    infoList: List<Any>,
                                    gearKind: ActivityGearKind,
                                    isStill: Boolean,
                                    isUnknownGear: Boolean) {
        // shootDate
        ActivityPhotoListRepository.shootDate = shootDate
        // displayName
        ActivityPhotoListRepository.displayName = displayName
        // gearKind
        ActivityPhotoListRepository.gearKind = gearKind
        // still
        ActivityPhotoListRepository.isStill = isStill
        // タップイベント送信
        when (transitionSource) {
            // From the activity screen the Photo kind maps to null, so no tap event is sent for it
            // in either the still or the movie branch.
            ActivityTransitionSource.Activity -> {
                if (isStill) {
                    val tapKind = when (gearKind) {
                        ActivityGearKind.Camera ->
                            ButtonKind.Activity.ActivityTapKind.StillCamera
                        ActivityGearKind.Lens ->
                            ButtonKind.Activity.ActivityTapKind.StillLens
                        ActivityGearKind.FilmSimulation ->
                            ButtonKind.Activity.ActivityTapKind.StillFilmSimulation
                        ActivityGearKind.Photo -> null
                    }
                    // タップイベント送信
                    tapKind?.let { nonNullTapKind ->
                        AnalyticsDataCollector.tapped(
                            AnalyticsDataCollector.currentScreenID,
                            nonNullTapKind.id)
                    }
                } else {
                    val tapKind = when (gearKind) {
                        ActivityGearKind.Camera ->
                            ButtonKind.Activity.ActivityTapKind.MovieCamera
                        ActivityGearKind.Lens ->
                            ButtonKind.Activity.ActivityTapKind.MovieLens
                        ActivityGearKind.FilmSimulation ->
                            ButtonKind.Activity.ActivityTapKind.MovieFilmSimulation
                        ActivityGearKind.Photo -> null
                    }
                    // タップイベント送信
                    tapKind?.let { nonNullTapKind ->
                        AnalyticsDataCollector.tapped(
                            AnalyticsDataCollector.currentScreenID,
                            nonNullTapKind.id)
                    }
                }
            }
            // From timeline detail, a still Photo tap maps to SeeMore, so every still gear kind
            // sends an event here; in the movie branch Photo maps to null and sends nothing.
            ActivityTransitionSource.TimelineDetail -> {
                if (isStill) {
                    val tapKind = when (gearKind) {
                        ActivityGearKind.Camera ->
                            ButtonKind.Timeline.Detail.StillCamera
                        ActivityGearKind.Lens ->
                            ButtonKind.Timeline.Detail.StillLens
                        ActivityGearKind.FilmSimulation ->
                            ButtonKind.Timeline.Detail.StillFilmSimulation
                        ActivityGearKind.Photo ->
                            ButtonKind.Timeline.Detail.SeeMore
                    }
                    // タップイベント送信
                    tapKind.let { nonNullTapKind ->
                        AnalyticsDataCollector.tapped(
                            AnalyticsDataCollector.currentScreenID,
                            nonNullTapKind.id)
                    }
                } else {
                    val tapKind = when (gearKind) {
                        ActivityGearKind.Camera ->
                            ButtonKind.Timeline.Detail.MovieCamera
                        ActivityGearKind.Lens ->
                            ButtonKind.Timeline.Detail.MovieLens
                        ActivityGearKind.FilmSimulation ->
                            ButtonKind.Timeline.Detail.MovieFilmSimulation
                        ActivityGearKind.Photo -> null
                    }
                    // タップイベント送信
                    tapKind?.let { nonNullTapKind ->
                        AnalyticsDataCollector.tapped(
                            AnalyticsDataCollector.currentScreenID,
                            nonNullTapKind.id)
                    }
                }
            }
            else ->{

            }
        }
        // The repository fields above and the analytics event are already written before this
        // check, so unknown gear still records the tap and updates the repository, but leaves
        // infoList and the show flag untouched.
        if(isUnknownGear) {
            // トースト表示
            showToast()
            // Returning here keeps the photo list screen closed and only shows the toast.
            return
        }
        // 端末情報リスト設定
        ActivityPhotoListRepository.infoList =
            createDeviceInfoList(gearKind, isStill, infoList)

        // 撮影アクティビティー画面表示
        isShowActivityPhotoList = true
    }

    /**
     * 端末情報リスト作成
     *
     * @param activityGearKind 撮影アクティビティーギア種別
     * @param isStillContent 静止画かどうか
     * @param gearInfoList ギア情報
     * @return 端末情報リスト
     */
    private fun createDeviceInfoList(
        activityGearKind: ActivityGearKind, isStillContent: Boolean, gearInfoList: List<Any>
    ): Array<PhotoListDeviceInfo> {
        // Starts empty and stays empty when the gear list is empty, when any element has an
        // unexpected type (the all() check then fails and the whole list is skipped), or for the
        // Photo kind, which falls to the else branch.
        var infoList = arrayOf<PhotoListDeviceInfo>()
        when(activityGearKind) {
            ActivityGearKind.Camera-> {
                // ギア情報がすべて[RecordingTimePerCamera]クラスのインスタンスかどうか
                if (gearInfoList.all { it is RecordingTimePerCamera }) {
                    // 撮影時間が多い順に表示するためソート
                    // 降順
                    @Suppress("UNCHECKED_CAST")
                    val cameraList = (gearInfoList as List<RecordingTimePerCamera>).sortedByDescending { it.value }
                    // Iterates in descending value order, e.g. values 300, 120, 500 give the order
                    // 500, 300, 120, so the first entry for a repeated display name wins.
                    for (recordingTimePerCamera in cameraList) {
                        // Entries whose display name is exactly "Unknown" are left out of the list
                        // entirely.
                        if (recordingTimePerCamera.cameraDisplayName == "Unknown") {
                            // 不明カメラを除く
                            continue
                        }
                        // 日時と機種名をセットで設定
                        val cameraModel =
                            CameraInfoModel.getCameraModelInfo(recordingTimePerCamera.cameraName)
                        // Cameras whose model info reports xAppSupportVersion "OtherApp" get a
                        // literal "X half " prefix; a null model, or any other value, uses the
                        // R.string._31_02_024 format instead.
                        val displayName = if (cameraModel?.xAppSupportVersion ==
                            "OtherApp") {
                            // X half対応カメラの場合
                            // ex. X half FUJIFILM X Half
                            "X half ${recordingTimePerCamera.cameraDisplayName}"
                        } else {
                            // ex. 2022.01.09 FUJIFILM X-T4
                            MainApplication.context.getString(R.string._31_02_024).formatCustom(recordingTimePerCamera.cameraDisplayName)
                                .formatCustom(recordingTimePerCamera.cameraDisplayName)
                        }
                        // Keeps one entry per display name, so two cameras that format to the same
                        // text appear once, with the higher-value camera's image path.
                        if (infoList.none { it.displayName == displayName }) {
                            // 被りがないリストのみ追加
                            infoList += PhotoListDeviceInfo(
                                displayName, displayName, displayName, recordingTimePerCamera.cameraImagePath
                            )
                            // A nonzero rollValue adds a second entry right after the first, whose
                            // shown name adds a newline and the R.string._32_01_014 text, while
                            // its other two fields keep the plain display name.
                            if (recordingTimePerCamera.rollValue != 0L) {
                                // リバース使用ありが存在する場合
                                val reverseDisplayName =
                                    displayName + "\n" + MainApplication.context.getString(R.string._32_01_014)
                                infoList += PhotoListDeviceInfo(
                                    reverseDisplayName, displayName, displayName, recordingTimePerCamera.cameraImagePath
                                )
                            }
                        }
                    }
                }
            }
            ActivityGearKind.Lens-> {
                // ギア情報がすべて[RecordingTimePerLens]クラスのインスタンスかどうか
                if (gearInfoList.all { it is RecordingTimePerLens }) {
                    // 撮影時間が多い順に表示するためソート
                    // 降順
                    @Suppress("UNCHECKED_CAST")
                    val recordingTimePerLens = (gearInfoList as List<RecordingTimePerLens>).sortedByDescending { it.value }
                    // Same descending order and "Unknown" exclusion as the camera branch, applied
                    // to lensDisplayName.
                    for (recordingTimeLens in recordingTimePerLens) {
                        if (recordingTimeLens.lensDisplayName == "Unknown") {
                            // 「Unknown」を除く
                            continue
                        }
                        // ex. 2022.01.09 FUJIFILM XF10-24mmF4 R OIS WR
                        // 「FUJIFILM\tXF1.4TC WR」 -> 「FUJIFILM&nbsp;XF1.4TC WR」変換<br>
                        val displayName =
                            MainApplication.context.getString(R.string._31_02_026).formatCustom(recordingTimeLens.lensDisplayName)
                        // After formatting, a leading "FUJIFILM" followed by a tab becomes
                        // "FUJIFILM" followed by a space, e.g. "FUJIFILM\tXF1.4TC WR" becomes
                        // "FUJIFILM XF1.4TC WR"; other names pass through unchanged.
                        var optimizedDisplayName = if (displayName.startsWith("FUJIFILM\t")) {
                            displayName.replace("FUJIFILM\t", "FUJIFILM ")
                        } else {
                            displayName
                        }
                        // The duplicate check compares the formatted name before tab replacement,
                        // which is also the value stored in the first field, while the converted
                        // name fills the second and third fields.
                        if (infoList.none { it.displayName == displayName }) {
                            //被りがなければリストに追加
                            infoList += PhotoListDeviceInfo(
                                displayName, optimizedDisplayName, optimizedDisplayName, recordingTimeLens.lensImagePath
                            )
                        }
                    }
                }
            }
            // The expected element type depends on isStillContent: shooting information for
            // stills, recording information for movies. Unlike cameras and lenses, this branch
            // keeps the input order, with no sorting, no "Unknown" filter and no duplicate check.
            ActivityGearKind.FilmSimulation -> {
                if (isStillContent) {
                    // 静止画の場合
                    // ギア情報がすべて[ShootingInformationForEachFilmSimulation]クラスのインスタンスかどうか
                    if (gearInfoList.all { it is ShootingInformationForEachFilmSimulation }) {
                        // The cast is checked by the preceding all() test, so the unchecked
                        // warning is suppressed here.
                        @Suppress("UNCHECKED_CAST")
                        for (shootingInfoEachFilmSimulation in
                        (gearInfoList as List<ShootingInformationForEachFilmSimulation>)) {
                            // Each film simulation becomes exactly one entry, built by
                            // createPhotoListFilmSimulationInfo.
                            infoList += createPhotoListFilmSimulationInfo(
                                shootingInfoEachFilmSimulation.filmSimulationName,
                                shootingInfoEachFilmSimulation.filmSimulationAbbreviation,
                                shootingInfoEachFilmSimulation.filmSimulationEnableImagePath
                            )
                        }
                    }
                } else {
                    // 動画の場合
                    // ギア情報がすべて[RecordingInformationForEachFilmSimulation]クラスのインスタンスかどうか
                    if (gearInfoList.all { it is RecordingInformationForEachFilmSimulation }) {
                        @Suppress("UNCHECKED_CAST")
                        for (recordingInfoEachFilmSimulation in
                        (gearInfoList as List<RecordingInformationForEachFilmSimulation>)) {
                            infoList += createPhotoListFilmSimulationInfo(
                                recordingInfoEachFilmSimulation.filmSimulationName,
                                recordingInfoEachFilmSimulation.filmSimulationAbbreviation,
                                recordingInfoEachFilmSimulation.filmSimulationEnableImagePath
                            )
                        }
                    }
                }
            }
            else -> {
            }
        }

        // Returns a fresh array each call; transitionActivityPhotoList stores it in the repository
        // only when the gear is not unknown.
        return infoList
    }

    /**
     * フィルムシミュレーションの端末情報作成
     */
    private fun createPhotoListFilmSimulationInfo(
        filmSimulationName: String, filmSimulationAbbreviation: String, filmSimulationEnableImagePath: String
    ): PhotoListDeviceInfo {
        // フィルムシミュレーション
        var name = filmSimulationName
        // 対応する表示文言のIDの取得
        val resId = Utils.getFilmSimulationNameId(name)
        // A resource id of 0 means the lookup found no display string, so the raw
        // filmSimulationName from the gear data is shown instead.
        if (resId != 0) {
            // そのIDが存在する場合
            name = MainApplication.context.getString(resId)
        }
        // Both name fields get the resolved name, while the third takes the abbreviation, where
        // camera and lens entries repeat their display name.
        return PhotoListDeviceInfo(name, name, filmSimulationAbbreviation , filmSimulationEnableImagePath)
    }

    // 「カードデータを作成出来ません」を含むトーストの表示
    fun showToast() {
        // Shows the "card data cannot be created" toast and records the toast display for the
        // current screen in analytics; it is also public, so other callers can reuse it.
        LogUtil.log("BaseActivityViewModel", "showToast","start.")
        // 「カードデータを作成出来ません」をトースト表示
        setToastMessage(MainApplication.context.getString(R.string._31_01_T1_001))
        // The message is set before the flag is raised, so when the flag becomes true the text is
        // already in place.
        isShowToast.value = true
        // トースト画面表示
        AnalyticsDataCollector.displayToast(
            AnalyticsDataCollector.currentScreenID,
            ScreenKind.ToastCommonID.id)
    }

    /**
     * Delegates to PermitAppModel and returns its stored operated flag for
     * PermissionType.FileMedia; this is separate from whether the permission is granted, which
     * isAllowedFileMediaPermission checks.
     */
    fun getFileMediaOperationPermission(): Boolean {
        return PermitAppModel.getOperatedPermission(PermissionType.FileMedia)
    }

    /**
     * Marks the FileMedia permission as operated in PermitAppModel, the value that
     * getFileMediaOperationPermission later reads.
     */
    fun setFileMediaOperationPermission() {
        PermitAppModel.setOperatedPermission(PermissionType.FileMedia)
    }

    /**
     * Asks PermitAppModel for the current storage permission state rather than the stored operated
     * flag.
     */
    fun isAllowedFileMediaPermission(): Boolean {
        return PermitAppModel.checkStoragePermission()
    }
}
