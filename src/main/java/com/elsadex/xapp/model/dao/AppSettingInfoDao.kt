/*
 * Reads and writes the app settings table app_setting_info_realm through Room, with whole-row
 * insert, delete, update and read, plus one single-column update for each setting. Each
 * single-column update takes a row id and a new value and changes only the row whose id matches,
 * so a wrong id changes nothing and raises no error. Room stores Boolean values as the integers 0
 * and 1. After clear empties the table, every id-based update does nothing until a row is inserted
 * again. All methods suspend, so callers must run them from a coroutine.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.AppSettingInfo

@Dao
interface AppSettingInfoDao {
    /**
     * Uses the default ABORT conflict strategy, so inserting a row whose primary key already
     * exists throws instead of replacing the row.
     */
    @Insert
    suspend fun insert(settingInfo: AppSettingInfo)

    /**
     * Deletes by the entity's primary key; the other field values of the passed object play no
     * part in the match.
     */
    @Delete
    suspend fun delete(settingInfo: AppSettingInfo)

    /**
     * Overwrites every column of the row whose primary key matches the given object; unlike the
     * single-column updates, this replaces all settings at once with the object's values.
     */
    @Update
    suspend fun update(settingInfo: AppSettingInfo)

    /**
     * Returns an empty list, not null, when the table has no rows.
     */
    @Query("select * from app_setting_info_realm")
    suspend fun getAll(): List<AppSettingInfo>

    /**
     * The language value is stored exactly as given, with no check on its format.
     */
    @Query("update app_setting_info_realm set language = (:value) where id = (:id)")
    suspend fun updateLanguageSetting(id: Int, value: String)

    @Query("update app_setting_info_realm set country = (:value) where id = (:id)")
    suspend fun updateCountry(id: Int, value: String)

    /**
     * Writes is_first_activity_log, the same column that updateActivityWalkThroughStatus writes,
     * so a call to either one replaces the value set by the other.
     */
    @Query("update app_setting_info_realm set is_first_activity_log = (:value) where id = (:id)")
    suspend fun updateFirstBoot(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set is_display_ad = (:value) where id = (:id)")
    suspend fun updateIsDisplayedAD(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set activity_log_auto_transfer = (:value) where id = (:id)")
    suspend fun updateActivityLogAutoTransfer(id: Int, value: Boolean)

    /**
     * The mode is stored as a plain Int with no range check, so any value the caller passes is
     * kept.
     */
    @Query("update app_setting_info_realm set auto_fw_update_mode = (:value) where id = (:id)")
    suspend fun updateAutoFWUpdateMode(id: Int, value: Int)

    /**
     * The destination is kept as an Int code; this query does not check its meaning.
     */
    @Query("update app_setting_info_realm set destination_to_save = (:value) where id = (:id)")
    suspend fun updateDestinationToSave(id: Int, value: Int)

    @Query("update app_setting_info_realm set first_boot_setting_complete = (:value) where id = (:id)")
    suspend fun updateFirstBootSettingComplete(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set first_launch_timeline_filter_info_complete = (:value) where id = (:id)")
    suspend fun updateFirstLaunchTimelineFilterInfoComplete(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set first_launch_usb_connect_complete = (:value) where id = (:id)")
    suspend fun updateFirstLaunchUsbConnectComplete(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set first_launch_start_get_camera_info_complete = (:value) where id = (:id)")
    suspend fun updateFirstLaunchStartGetCameraInfoComplete(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set imageLabelFlag = (:value) where id = (:id)")
    suspend fun updateImageLabelFlag(id: Int, value: Boolean)

    /**
     * init_progress_flag is an Int rather than a Boolean, so it can hold more than two states.
     */
    @Query("update app_setting_info_realm set init_progress_flag = (:value) where id = (:id)")
    suspend fun updateInitProgressFlag(id: Int, value: Int)

    /**
     * The tab is saved as an Int index, with no bounds check against the tabs that exist.
     */
    @Query("update app_setting_info_realm set initial_display_tab = (:value) where id = (:id)")
    suspend fun updateInitialDisplayTab(id: Int, value: Int)

    @Query("update app_setting_info_realm set parideUsbSupportCamera = (:value) where id = (:id)")
    suspend fun updateParideUsbSupportCamera(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set isMapUsed = (:value) where id = (:id)")
    suspend fun updateMapUsedFlag(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set optOutFlag = (:value) where id = (:id)")
    suspend fun updateOptOutFlag(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set registeredEquipmentUsbSerialNumberList = (:value) where id = (:id)")
    suspend fun updateRegisteredEquipmentUsbSerialNumberList(id: Int, value: List<String>)

    @Query("update app_setting_info_realm set run_location = (:value) where id = (:id)")
    suspend fun updateRunLocationFlag(id: Int, value: Boolean)

    /**
     * The interval is stored as a raw Int; this query does not apply a unit or a minimum.
     */
    @Query("update app_setting_info_realm set update_location_info_interval = (:value) where id = (:id)")
    suspend fun updateUpdateLocationInfoInterval(id: Int, value: Int)

    /**
     * app_version and app_version_saving_white_list are separate columns, and updating one leaves
     * the other unchanged.
     */
    @Query("update app_setting_info_realm set app_version = (:value) where id = (:id)")
    suspend fun updateAppVersion(id: Int, value: String)

    @Query("update app_setting_info_realm set app_version_saving_white_list = (:value) where id = (:id)")
    suspend fun updateAppVersionOnSavingWhiteList(id: Int, value: String)

    @Query("update app_setting_info_realm set user_name = (:value) where id = (:id)")
    suspend fun updateUserName(id: Int, value: String)

    @Query("update app_setting_info_realm set terminal_name = (:value) where id = (:id)")
    suspend fun updateTerminalName(id: Int, value: String)

    /**
     * The unit is stored as an Int code, with no check here on which codes are valid.
     */
    @Query("update app_setting_info_realm set activity_setting_unit = (:value) where id = (:id)")
    suspend fun updateActivitySettingUnit(id: Int, value: Int)

    @Query("update app_setting_info_realm set startPermissionFlowFlag = (:value) where id = (:id)")
    suspend fun updateStartPermissionFlowFlag(id: Int, value: Boolean)

    /**
     * The camera is identified by a String and stored as given.
     */
    @Query("update app_setting_info_realm set current_display_camera = (:value) where id = (:id)")
    suspend fun updateCurrentDisplayCamera(id: Int, value: String)

    /**
     * The count is stored as passed; this query does not compute it from the rows in
     * bt_entry_camera_info_realm.
     */
    @Query("update app_setting_info_realm set camera_regist_num = (:value) where id = (:id)")
    suspend fun updateCameraRegistNum(id: Int, value: Int)

    @Query("update app_setting_info_realm set camera_product_name = (:value) where id = (:id)")
    suspend fun updateCameraProductName(id: Int, value: String)

    @Query("update app_setting_info_realm set camera_fw_version = (:value) where id = (:id)")
    suspend fun updateCameraFWVersion(id: Int, value: String)

    @Query("update app_setting_info_realm set lenz_product_name = (:value) where id = (:id)")
    suspend fun updateLensProductName(id: Int, value: String)

    @Query("update app_setting_info_realm set lenz_fw_version = (:value) where id = (:id)")
    suspend fun updateLensFWVersion(id: Int, value: String)

    /**
     * terminal_user_id and firebase_user_id are separate columns, so each user id must be updated
     * with its own call.
     */
    @Query("update app_setting_info_realm set terminal_user_id = (:value) where id = (:id)")
    suspend fun updateTerminalUserID(id: Int, value: String)

    @Query("update app_setting_info_realm set firebase_user_id = (:value) where id = (:id)")
    suspend fun updateFirebaseUserID(id: Int, value: String)

    @Query("update app_setting_info_realm set first_display_timeline = (:value) where id = (:id)")
    suspend fun updateFirstDisplayTimeline(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set timeline_detail_import_view = (:value) where id = (:id)")
    suspend fun updateTimelineDetailImportView(id: Int, value: Boolean)

    /**
     * Sets the same is_first_activity_log column as updateFirstBoot.
     */
    @Query("update app_setting_info_realm set is_first_activity_log = (:value) where id = (:id)")
    suspend fun updateActivityWalkThroughStatus(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set is_first_timeline = (:value) where id = (:id)")
    suspend fun updateTimelineWalkThroughStatus(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set is_first_start = (:value) where id = (:id)")
    suspend fun updateFirstStartWalkThroughStatus(id: Int, value: Boolean)

    /**
     * The login status is an Int, so it can hold more states than a Boolean.
     */
    @Query("update app_setting_info_realm set SNS_login_status = (:value) where id = (:id)")
    suspend fun updateSNSLoginStatus(id: Int, value: Int)

    @Query("update app_setting_info_realm set undeterminedPermissionList = (:value) where id = (:id)")
    suspend fun updateUndeterminedPermissionList(id: Int, value: List<Boolean>)

    /**
     * This is the only single-column update whose value parameter is named after its column,
     * selectedIndex.
     */
    @Query("update app_setting_info_realm set selectedIndex = (:selectedIndex) where id = (:id)")
    suspend fun updateSelectedIndex(id: Int, selectedIndex: Int)

    @Query("update app_setting_info_realm set is_app_in_foreground = (:value) where id = (:id)")
    suspend fun updateAppResident(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set nearbyDeviceUndeterminedPermission = (:value) where id = (:id)")
    suspend fun updateNearbyDeviceUndeterminedPermission(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set undeterminedLocationAlwaysFlag = (:value) where id = (:id)")
    suspend fun updateUndeterminedLocationAlwaysFlag(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set undeterminedAutoImageNotificationFlag = (:value) where id = (:id)")
    suspend fun updateUndeterminedAutoImageNotificationFlag(id: Int, value: Boolean)

    @Query("update app_setting_info_realm set hasTurnedOnPrivacySetting = (:value) where id = (:id)")
    suspend fun updateHasTurnedOnPrivacySetting(id: Int, value: Boolean)

    /**
     * This flag list is passed as one String, while undeterminedPermissionList and
     * registeredEquipmentUsbSerialNumberList take List parameters.
     */
    @Query("update app_setting_info_realm set privacySettingFlagList = (:value) where id = (:id)")
    suspend fun updatePrivacySettingFlagList(id: Int, value: String)

    @Query("update app_setting_info_realm set privacy_setting_complete_flag = (:value) where id = (:id)")
    suspend fun updatePrivacySettingCompleteFlag(id: Int, value: Boolean)

    /**
     * The revision is a Float and is bound as a REAL, so a value such as 1.5 is kept with its
     * fraction.
     */
    @Query("update app_setting_info_realm set privacy_policy_revision = (:value) where id = (:id)")
    suspend fun updatePrivacyPolicyRevision(id: Int, value: Float)

    /**
     * privacy_policy holds a Boolean that is separate from privacy_policy_revision, so a change to
     * one leaves the other unchanged.
     */
    @Query("update app_setting_info_realm set privacy_policy = (:value) where id = (:id)")
    suspend fun updatePrivacyPolicy(id: Int, value: Boolean)

    /**
     * The revision is bound as a REAL, like privacy_policy_revision.
     */
    @Query("update app_setting_info_realm set terms_and_conditions_revision = (:value) where id = (:id)")
    suspend fun updateTermsAndConditionsRevision(id: Int, value: Float)

    /**
     * The agreement flag is kept apart from terms_and_conditions_revision, so each is updated by
     * its own call.
     */
    @Query("update app_setting_info_realm set service_terms_agreed = (:value) where id = (:id)")
    suspend fun updateServiceTermsAgreed(id: Int, value: Boolean)

    /**
     * The three xhalf columns are set by three separate calls, and no call here updates them
     * together.
     */
    @Query("update app_setting_info_realm set xhalf_playStoreUrl = (:value) where id = (:id)")
    suspend fun updateXhalfPlayStoreUrl(id: Int, value: String)

    @Query("update app_setting_info_realm set xhalf_appName = (:value) where id = (:id)")
    suspend fun updateXhalfAppName(id: Int, value: String)

    @Query("update app_setting_info_realm set xhalf_Id = (:value) where id = (:id)")
    suspend fun updateXhalfId(id: Int, value: String)

    /**
     * Takes a Boolean, so it is stored as 0 or 1.
     */
    @Query("update app_setting_info_realm set isLoginAuthenticated = (:value) where id = (:id)")
    suspend fun updateLoginAuthenticationStatus(id: Int, value: Boolean)

    /**
     * Removes every row, so a later getAll returns an empty list and every id-based update changes
     * nothing.
     */
    @Query("delete from app_setting_info_realm")
    suspend fun clear()
}
