/*
 * Reads and writes the app's settings rows in the SQLite table app_setting_info through Room,
 * implementing AppSettingInfoDao. The constructor builds an insertion adapter, a deletion adapter,
 * a full-row update adapter and one reusable statement for each single-column write. Every public
 * method hands a Callable to CoroutinesRoom.execute, which runs it as a transaction while the
 * Kotlin caller is suspended, and returns Unit or a list. Single-column updates bind the new value
 * and then the row id into their statement, execute it, and release the statement. Booleans are
 * stored as 1 or 0, the two list columns pass through Converters as strings, and getAll rebuilds
 * each AppSettingInfo from a cursor in the table's column order.
 */
package com.elsadex.xapp.model.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elsadex.xapp.model.entity.AppSettingInfo;
import com.elsadex.xapp.model.room.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each DAO method takes a Continuation as its last parameter and returns Object, which is how a
 * Kotlin suspend function appears from Java, so Kotlin callers use the suspend functions declared
 * on AppSettingInfoDao. All adapters and statements are created once, in the constructor, against
 * one RoomDatabase, so an instance serves only that database for its whole life.
 */
@SuppressWarnings("unchecked")
public final class AppSettingInfoDao_Impl implements AppSettingInfoDao {
  /**
   * The database on which every statement is compiled and every transaction in this class is begun
   * and ended.
   */
  private final RoomDatabase db;

  /**
   * The one Converters instance used for the two list columns. undeterminedPermissionList
   * (List<Boolean>) and registeredEquipmentUsbSerialNumberList (List<String>) become strings
   * before binding and are parsed back in getAll.
   */
  private final Converters __converters = new Converters();

  /**
   * Writes a whole AppSettingInfo as a new row. Only insert uses it.
   */
  private final EntityInsertionAdapter<AppSettingInfo> __insertionAdapterOfAppSettingInfo;

  /**
   * Deletes by primary key. Only the entity's id is bound, so its other fields have no effect on
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<AppSettingInfo> __deletionAdapterOfAppSettingInfo;

  /**
   * Rewrites every column of the row whose id matches the entity's id. Only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<AppSettingInfo> __updateAdapterOfAppSettingInfo;

  /**
   * Statement used by clear. Its query has no WHERE clause, so it removes every row in the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * This field and the ones below each hold one reusable UPDATE that changes a single column of
   * the row whose id is bound second. The matching updateX method acquires the statement, binds
   * it, runs it and releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCountry;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePrivacyPolicy;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTerminalName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDestinationToSave;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUpdateLocationInfoInterval;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAppResident;

  /**
   * Writes column timelineDetailImportView, the same column the full-row adapters fill from
   * getBShowTimelineDetailImportOnly.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTimelineDetailImportView;

  private final SharedSQLiteStatement __preparedStmtOfUpdateActivitySettingUnit;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAppVersion;

  private final SharedSQLiteStatement __preparedStmtOfUpdateInitialDisplayTab;

  private final SharedSQLiteStatement __preparedStmtOfUpdateServiceTermsAgreed;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstStartWalkThroughStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimelineWalkThroughStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateActivityWalkThroughStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateActivityLogAutoTransfer;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLoginAuthenticationStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrentDisplayCamera;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstBoot;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstBootSettingComplete;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePrivacySettingCompleteFlag;

  /**
   * privacySettingFlagList is written as the String it already is. Unlike the two list columns, it
   * does not go through Converters.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePrivacySettingFlagList;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirebaseUserID;

  /**
   * The List<Boolean> for this column is converted to a string by Converters before it is bound.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUndeterminedPermissionList;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNearbyDeviceUndeterminedPermission;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSelectedIndex;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstLaunchStartGetCameraInfoComplete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMapUsedFlag;

  /**
   * Writes column undeterminedAutoImageNotificationPermission.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUndeterminedAutoImageNotificationFlag;

  /**
   * Writes column startPermissionFlowForPairing.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStartPermissionFlowFlag;

  /**
   * Writes column undeterminedLocationAlways.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUndeterminedLocationAlwaysFlag;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOptOutFlag;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAutoFWUpdateMode;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstLaunchTimelineFilterInfoComplete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCameraProductName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCameraFWVersion;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLensProductName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLensFWVersion;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCameraRegistNum;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLanguageSetting;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSNSLoginStatus;

  /**
   * Writes column bFirstDisplayTimeline.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstDisplayTimeline;

  /**
   * The two revision columns get float arguments, which are bound with bindDouble.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTermsAndConditionsRevision;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePrivacyPolicyRevision;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTerminalUserID;

  /**
   * Writes column bPairedUsbSupportCamera.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateParideUsbSupportCamera;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstLaunchUsbConnectComplete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAppVersionOnSavingWhiteList;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsDisplayedAD;

  private final SharedSQLiteStatement __preparedStmtOfUpdateHasTurnedOnPrivacySetting;

  private final SharedSQLiteStatement __preparedStmtOfUpdateInitProgressFlag;

  /**
   * The List<String> for this column is converted to a string by Converters before it is bound.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRegisteredEquipmentUsbSerialNumberList;

  private final SharedSQLiteStatement __preparedStmtOfUpdateXhalfId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateXhalfAppName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateXhalfPlayStoreUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRunLocationFlag;

  private final SharedSQLiteStatement __preparedStmtOfUpdateImageLabelFlag;

  /**
   * Creates every adapter and shared statement against the given database and stores them in the
   * final fields. Each one supplies its SQL through a createQuery override, which the Room base
   * classes call when they prepare the statement.
   */
  public AppSettingInfoDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // Insertion adapter. Its insert method prepares the statement, calls bind below with the
    // entity, and executes it.
    this.__insertionAdapterOfAppSettingInfo = new EntityInsertionAdapter<AppSettingInfo>(__db) {
      @Override
      protected String createQuery() {
        // The column order here sets the bind indexes used below: 1 is id, 2 is userName, and so
        // on up to 58 for imageLabelFlag. nullif(?, 0) turns an id of 0 into NULL, so an entity
        // left at id 0 is inserted with a NULL key while any other id is stored as given. With OR
        // ABORT, a constraint conflict such as an existing id fails the statement, and insert sees
        // that failure as an exception.
        return "INSERT OR ABORT INTO `app_setting_info` (`id`,`userName`,`country`,`privacyPolicy`,`terminalName`,`destinationToSave`,`updateLocationInfoInterval`,`appResident`,`timelineDetailImportView`,`activitySettingUnit`,`appVersion`,`initialDisplayTab`,`serviceTermsAgreed`,`firstStartWalkThroughStatus`,`timelineWalkThroughStatus`,`activityWalkThroughStatus`,`activityLogAutoTransfer`,`loginAuthenticationStatus`,`currentDisplayCamera`,`firstBoot`,`firstBootSettingComplete`,`privacySettingCompleteFlag`,`privacySettingFlagList`,`firebaseUserID`,`selectedIndex`,`mapUsedFlag`,`optOutFlag`,`undeterminedPermissionList`,`firstLaunchStartGetCameraInfoComplete`,`undeterminedAutoImageNotificationPermission`,`startPermissionFlowForPairing`,`undeterminedLocationAlways`,`autoFWUpdateMode`,`nearbyDeviceUndeterminedPermission`,`firstLaunchTimelineFilterInfoComplete`,`cameraProductName`,`cameraFWVersion`,`lensProductName`,`lensFWVersion`,`cameraRegistNum`,`languageSetting`,`snsLoginStatus`,`bFirstDisplayTimeline`,`termsAndConditionsRevision`,`privacyPolicyRevision`,`terminalUserID`,`bPairedUsbSupportCamera`,`firstLaunchUsbConnectComplete`,`appVersionOnSavingWhiteList`,`registeredEquipmentUsbSerialNumberList`,`xhalfId`,`xhalfAppName`,`xhalfPlayStoreUrl`,`isDisplayedAD`,`hasTurnedOnPrivacySetting`,`initProgressFlag`,`runLocationFlag`,`imageLabelFlag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 58 placeholders in column order. Absent strings get bindNull, booleans become 1
      // or 0 because SQLite has no boolean type, ints use bindLong and the two revision floats use
      // bindDouble. If an index here drifts from the column list above, values land in the wrong
      // columns without any error.
      @Override
      protected void bind(SupportSQLiteStatement stmt, AppSettingInfo value) {
        // id goes first. Because of the nullif wrapper, a value of 0 reaches the table as NULL.
        stmt.bindLong(1, value.getId());
        // Nullable text: a null userName binds SQL NULL rather than calling bindString, which
        // rejects null.
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountry());
        }
        // Example: getPrivacyPolicy() true binds 1 at index 4 and false binds 0. getAll reads any
        // non-zero value in that column back as true.
        final int _tmp;
        _tmp = value.getPrivacyPolicy() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getTerminalName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTerminalName());
        }
        // destinationToSave and updateLocationInfoInterval are ints, bound with bindLong exactly
        // as they are, with no range check.
        stmt.bindLong(6, value.getDestinationToSave());
        stmt.bindLong(7, value.getUpdateLocationInfoInterval());
        final int _tmp_1;
        _tmp_1 = value.getAppResident() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        // Column timelineDetailImportView (index 9) takes its value from
        // getBShowTimelineDetailImportOnly. getAll reads that column back into the ninth
        // constructor argument.
        _tmp_2 = value.getBShowTimelineDetailImportOnly() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        stmt.bindLong(10, value.getActivitySettingUnit());
        if (value.getAppVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAppVersion());
        }
        // initialDisplayTab is a plain int at index 12.
        stmt.bindLong(12, value.getInitialDisplayTab());
        final int _tmp_3;
        _tmp_3 = value.getServiceTermsAgreed() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getFirstStartWalkThroughStatus() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getTimelineWalkThroughStatus() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getActivityWalkThroughStatus() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getActivityLogAutoTransfer() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getLoginAuthenticationStatus() ? 1 : 0;
        stmt.bindLong(18, _tmp_8);
        // currentDisplayCamera at index 19 is nullable text.
        if (value.getCurrentDisplayCamera() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCurrentDisplayCamera());
        }
        final int _tmp_9;
        _tmp_9 = value.getFirstBoot() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.getFirstBootSettingComplete() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getPrivacySettingCompleteFlag() ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
        // privacySettingFlagList at index 23 is stored as the string the entity holds, without
        // conversion.
        if (value.getPrivacySettingFlagList() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPrivacySettingFlagList());
        }
        if (value.getFirebaseUserID() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFirebaseUserID());
        }
        // selectedIndex at index 25 is a plain int.
        stmt.bindLong(25, value.getSelectedIndex());
        final int _tmp_12;
        _tmp_12 = value.getMapUsedFlag() ? 1 : 0;
        stmt.bindLong(26, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.getOptOutFlag() ? 1 : 0;
        stmt.bindLong(27, _tmp_13);
        // Converters turns the Boolean list into one string for index 28. If it returns null, the
        // column is set to NULL.
        final String _tmp_14 = __converters.fromBooleanListToString(value.getUndeterminedPermissionList());
        if (_tmp_14 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_14);
        }
        final int _tmp_15;
        _tmp_15 = value.getFirstLaunchStartGetCameraInfoComplete() ? 1 : 0;
        stmt.bindLong(29, _tmp_15);
        final int _tmp_16;
        _tmp_16 = value.getUndeterminedAutoImageNotificationPermission() ? 1 : 0;
        stmt.bindLong(30, _tmp_16);
        final int _tmp_17;
        // Index 31 is column startPermissionFlowForPairing, taken from
        // getStartPermissionFlowForPairing.
        _tmp_17 = value.getStartPermissionFlowForPairing() ? 1 : 0;
        stmt.bindLong(31, _tmp_17);
        final int _tmp_18;
        _tmp_18 = value.getUndeterminedLocationAlways() ? 1 : 0;
        stmt.bindLong(32, _tmp_18);
        // autoFWUpdateMode at index 33 is an int mode value, not a boolean, so it is bound
        // directly.
        stmt.bindLong(33, value.getAutoFWUpdateMode());
        final int _tmp_19;
        _tmp_19 = value.getNearbyDeviceUndeterminedPermission() ? 1 : 0;
        stmt.bindLong(34, _tmp_19);
        final int _tmp_20;
        _tmp_20 = value.getFirstLaunchTimelineFilterInfoComplete() ? 1 : 0;
        stmt.bindLong(35, _tmp_20);
        if (value.getCameraProductName() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCameraProductName());
        }
        if (value.getCameraFWVersion() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getCameraFWVersion());
        }
        if (value.getLensProductName() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getLensProductName());
        }
        if (value.getLensFWVersion() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getLensFWVersion());
        }
        // cameraRegistNum at index 40 is an int stored as given.
        stmt.bindLong(40, value.getCameraRegistNum());
        if (value.getLanguageSetting() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getLanguageSetting());
        }
        // snsLoginStatus at index 42 is an int, so values other than 0 and 1 are kept.
        stmt.bindLong(42, value.getSnsLoginStatus());
        final int _tmp_21;
        _tmp_21 = value.getBFirstDisplayTimeline() ? 1 : 0;
        stmt.bindLong(43, _tmp_21);
        // Float revisions are widened to double for binding. For example, 1.5f binds exactly 1.5,
        // while 1.1f binds about 1.100000024 because the float's own rounding carries over into
        // the double.
        stmt.bindDouble(44, value.getTermsAndConditionsRevision());
        stmt.bindDouble(45, value.getPrivacyPolicyRevision());
        // terminalUserID at index 46 is nullable text.
        if (value.getTerminalUserID() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getTerminalUserID());
        }
        final int _tmp_22;
        _tmp_22 = value.getBPairedUsbSupportCamera() ? 1 : 0;
        stmt.bindLong(47, _tmp_22);
        final int _tmp_23;
        _tmp_23 = value.getFirstLaunchUsbConnectComplete() ? 1 : 0;
        stmt.bindLong(48, _tmp_23);
        if (value.getAppVersionOnSavingWhiteList() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getAppVersionOnSavingWhiteList());
        }
        // The serial-number list goes through Converters into one string for index 50. A null
        // result binds NULL.
        final String _tmp_24 = __converters.fromStringListToString(value.getRegisteredEquipmentUsbSerialNumberList());
        if (_tmp_24 == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, _tmp_24);
        }
        if (value.getXhalfId() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getXhalfId());
        }
        if (value.getXhalfAppName() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getXhalfAppName());
        }
        if (value.getXhalfPlayStoreUrl() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getXhalfPlayStoreUrl());
        }
        final int _tmp_25;
        _tmp_25 = value.isDisplayedAD() ? 1 : 0;
        stmt.bindLong(54, _tmp_25);
        final int _tmp_26;
        _tmp_26 = value.getHasTurnedOnPrivacySetting() ? 1 : 0;
        stmt.bindLong(55, _tmp_26);
        // initProgressFlag at index 56 is an int despite its name, so it is bound as is, without
        // the 1/0 mapping.
        stmt.bindLong(56, value.getInitProgressFlag());
        final int _tmp_27;
        _tmp_27 = value.getRunLocationFlag() ? 1 : 0;
        stmt.bindLong(57, _tmp_27);
        final int _tmp_28;
        _tmp_28 = value.getImageLabelFlag() ? 1 : 0;
        // imageLabelFlag is the last of the 58 values, matching the final column in the INSERT
        // list.
        stmt.bindLong(58, _tmp_28);
      }
    };
    // Deletion adapter. Its handle method binds the entity's id and runs the DELETE. If no row has
    // that id, nothing is removed and no error is raised.
    this.__deletionAdapterOfAppSettingInfo = new EntityDeletionOrUpdateAdapter<AppSettingInfo>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `app_setting_info` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AppSettingInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Full-row update adapter. It uses the same value layout as the insertion adapter, plus one
    // trailing key parameter.
    this.__updateAdapterOfAppSettingInfo = new EntityDeletionOrUpdateAdapter<AppSettingInfo>(__db) {
      @Override
      protected String createQuery() {
        // SET lists every column, id included, and WHERE id = ? picks the row. Placeholders 1 to
        // 58 carry the new values and 59 carries the key. Because id is set to the value it is
        // matched by, this statement never changes a row's key. OR ABORT turns a constraint
        // failure into an exception and undoes the statement's changes.
        return "UPDATE OR ABORT `app_setting_info` SET `id` = ?,`userName` = ?,`country` = ?,`privacyPolicy` = ?,`terminalName` = ?,`destinationToSave` = ?,`updateLocationInfoInterval` = ?,`appResident` = ?,`timelineDetailImportView` = ?,`activitySettingUnit` = ?,`appVersion` = ?,`initialDisplayTab` = ?,`serviceTermsAgreed` = ?,`firstStartWalkThroughStatus` = ?,`timelineWalkThroughStatus` = ?,`activityWalkThroughStatus` = ?,`activityLogAutoTransfer` = ?,`loginAuthenticationStatus` = ?,`currentDisplayCamera` = ?,`firstBoot` = ?,`firstBootSettingComplete` = ?,`privacySettingCompleteFlag` = ?,`privacySettingFlagList` = ?,`firebaseUserID` = ?,`selectedIndex` = ?,`mapUsedFlag` = ?,`optOutFlag` = ?,`undeterminedPermissionList` = ?,`firstLaunchStartGetCameraInfoComplete` = ?,`undeterminedAutoImageNotificationPermission` = ?,`startPermissionFlowForPairing` = ?,`undeterminedLocationAlways` = ?,`autoFWUpdateMode` = ?,`nearbyDeviceUndeterminedPermission` = ?,`firstLaunchTimelineFilterInfoComplete` = ?,`cameraProductName` = ?,`cameraFWVersion` = ?,`lensProductName` = ?,`lensFWVersion` = ?,`cameraRegistNum` = ?,`languageSetting` = ?,`snsLoginStatus` = ?,`bFirstDisplayTimeline` = ?,`termsAndConditionsRevision` = ?,`privacyPolicyRevision` = ?,`terminalUserID` = ?,`bPairedUsbSupportCamera` = ?,`firstLaunchUsbConnectComplete` = ?,`appVersionOnSavingWhiteList` = ?,`registeredEquipmentUsbSerialNumberList` = ?,`xhalfId` = ?,`xhalfAppName` = ?,`xhalfPlayStoreUrl` = ?,`isDisplayedAD` = ?,`hasTurnedOnPrivacySetting` = ?,`initProgressFlag` = ?,`runLocationFlag` = ?,`imageLabelFlag` = ? WHERE `id` = ?";
      }

      // Binds the same 58 values in the same order as the insert bind, then the key at 59. Here id
      // is bound as is, so an entity with id 0 only updates a row whose id is actually 0.
      @Override
      protected void bind(SupportSQLiteStatement stmt, AppSettingInfo value) {
        // Index 1 sets id to its current value. It has to match index 59, or the matched row would
        // be given a different key.
        stmt.bindLong(1, value.getId());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountry());
        }
        final int _tmp;
        _tmp = value.getPrivacyPolicy() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getTerminalName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTerminalName());
        }
        stmt.bindLong(6, value.getDestinationToSave());
        stmt.bindLong(7, value.getUpdateLocationInfoInterval());
        final int _tmp_1;
        _tmp_1 = value.getAppResident() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        // timelineDetailImportView is again filled from getBShowTimelineDetailImportOnly, so
        // insert and update keep the column and the getter paired the same way.
        _tmp_2 = value.getBShowTimelineDetailImportOnly() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        stmt.bindLong(10, value.getActivitySettingUnit());
        if (value.getAppVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAppVersion());
        }
        stmt.bindLong(12, value.getInitialDisplayTab());
        final int _tmp_3;
        _tmp_3 = value.getServiceTermsAgreed() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getFirstStartWalkThroughStatus() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getTimelineWalkThroughStatus() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getActivityWalkThroughStatus() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getActivityLogAutoTransfer() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getLoginAuthenticationStatus() ? 1 : 0;
        stmt.bindLong(18, _tmp_8);
        if (value.getCurrentDisplayCamera() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCurrentDisplayCamera());
        }
        final int _tmp_9;
        _tmp_9 = value.getFirstBoot() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.getFirstBootSettingComplete() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getPrivacySettingCompleteFlag() ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
        if (value.getPrivacySettingFlagList() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPrivacySettingFlagList());
        }
        if (value.getFirebaseUserID() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFirebaseUserID());
        }
        stmt.bindLong(25, value.getSelectedIndex());
        final int _tmp_12;
        _tmp_12 = value.getMapUsedFlag() ? 1 : 0;
        stmt.bindLong(26, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.getOptOutFlag() ? 1 : 0;
        stmt.bindLong(27, _tmp_13);
        // Same list-to-string step as the insert path, so both write paths store the identical
        // text format that getAll parses.
        final String _tmp_14 = __converters.fromBooleanListToString(value.getUndeterminedPermissionList());
        if (_tmp_14 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_14);
        }
        final int _tmp_15;
        _tmp_15 = value.getFirstLaunchStartGetCameraInfoComplete() ? 1 : 0;
        stmt.bindLong(29, _tmp_15);
        final int _tmp_16;
        _tmp_16 = value.getUndeterminedAutoImageNotificationPermission() ? 1 : 0;
        stmt.bindLong(30, _tmp_16);
        final int _tmp_17;
        _tmp_17 = value.getStartPermissionFlowForPairing() ? 1 : 0;
        stmt.bindLong(31, _tmp_17);
        final int _tmp_18;
        _tmp_18 = value.getUndeterminedLocationAlways() ? 1 : 0;
        stmt.bindLong(32, _tmp_18);
        stmt.bindLong(33, value.getAutoFWUpdateMode());
        final int _tmp_19;
        _tmp_19 = value.getNearbyDeviceUndeterminedPermission() ? 1 : 0;
        stmt.bindLong(34, _tmp_19);
        final int _tmp_20;
        _tmp_20 = value.getFirstLaunchTimelineFilterInfoComplete() ? 1 : 0;
        stmt.bindLong(35, _tmp_20);
        if (value.getCameraProductName() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCameraProductName());
        }
        if (value.getCameraFWVersion() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getCameraFWVersion());
        }
        if (value.getLensProductName() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getLensProductName());
        }
        if (value.getLensFWVersion() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getLensFWVersion());
        }
        stmt.bindLong(40, value.getCameraRegistNum());
        if (value.getLanguageSetting() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getLanguageSetting());
        }
        stmt.bindLong(42, value.getSnsLoginStatus());
        final int _tmp_21;
        _tmp_21 = value.getBFirstDisplayTimeline() ? 1 : 0;
        stmt.bindLong(43, _tmp_21);
        // The revisions are bound as doubles here as well, so an update stores the same widened
        // value an insert would.
        stmt.bindDouble(44, value.getTermsAndConditionsRevision());
        stmt.bindDouble(45, value.getPrivacyPolicyRevision());
        if (value.getTerminalUserID() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getTerminalUserID());
        }
        final int _tmp_22;
        _tmp_22 = value.getBPairedUsbSupportCamera() ? 1 : 0;
        stmt.bindLong(47, _tmp_22);
        final int _tmp_23;
        _tmp_23 = value.getFirstLaunchUsbConnectComplete() ? 1 : 0;
        stmt.bindLong(48, _tmp_23);
        if (value.getAppVersionOnSavingWhiteList() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getAppVersionOnSavingWhiteList());
        }
        final String _tmp_24 = __converters.fromStringListToString(value.getRegisteredEquipmentUsbSerialNumberList());
        if (_tmp_24 == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, _tmp_24);
        }
        if (value.getXhalfId() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getXhalfId());
        }
        if (value.getXhalfAppName() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getXhalfAppName());
        }
        if (value.getXhalfPlayStoreUrl() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getXhalfPlayStoreUrl());
        }
        final int _tmp_25;
        _tmp_25 = value.isDisplayedAD() ? 1 : 0;
        stmt.bindLong(54, _tmp_25);
        final int _tmp_26;
        _tmp_26 = value.getHasTurnedOnPrivacySetting() ? 1 : 0;
        stmt.bindLong(55, _tmp_26);
        stmt.bindLong(56, value.getInitProgressFlag());
        final int _tmp_27;
        _tmp_27 = value.getRunLocationFlag() ? 1 : 0;
        stmt.bindLong(57, _tmp_27);
        final int _tmp_28;
        _tmp_28 = value.getImageLabelFlag() ? 1 : 0;
        stmt.bindLong(58, _tmp_28);
        // Placeholder 59 is the WHERE key. Example: an entity with id 3 binds 3 at both 1 and 59
        // and rewrites row 3 only. If no row 3 exists, zero rows change.
        stmt.bindLong(59, value.getId());
      }
    };
    // clear's statement deletes all rows in one pass. No arguments are bound to it.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM app_setting_info";
        return _query;
      }
    };
    // Each SharedSQLiteStatement from here on sets one column. Parameter 1 is the new value and
    // parameter 2 is the row id, which is the order every updateX method binds in.
    this.__preparedStmtOfUpdateUserName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set userName = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCountry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set country = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePrivacyPolicy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set privacyPolicy = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTerminalName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set terminalName = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDestinationToSave = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set destinationToSave = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUpdateLocationInfoInterval = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set updateLocationInfoInterval = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAppResident = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set appResident = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimelineDetailImportView = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set timelineDetailImportView = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateActivitySettingUnit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set activitySettingUnit = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAppVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set appVersion = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateInitialDisplayTab = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set initialDisplayTab = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateServiceTermsAgreed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set serviceTermsAgreed = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirstStartWalkThroughStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set firstStartWalkThroughStatus = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimelineWalkThroughStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set timelineWalkThroughStatus = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateActivityWalkThroughStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set activityWalkThroughStatus = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateActivityLogAutoTransfer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set activityLogAutoTransfer = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLoginAuthenticationStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set loginAuthenticationStatus = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCurrentDisplayCamera = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set currentDisplayCamera = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirstBoot = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set firstBoot = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirstBootSettingComplete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set firstBootSettingComplete = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePrivacySettingCompleteFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set privacySettingCompleteFlag = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePrivacySettingFlagList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set privacySettingFlagList = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirebaseUserID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set firebaseUserID = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUndeterminedPermissionList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set undeterminedPermissionList = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNearbyDeviceUndeterminedPermission = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set nearbyDeviceUndeterminedPermission = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSelectedIndex = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set selectedIndex = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirstLaunchStartGetCameraInfoComplete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set firstLaunchStartGetCameraInfoComplete = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMapUsedFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set mapUsedFlag = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUndeterminedAutoImageNotificationFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set undeterminedAutoImageNotificationPermission = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStartPermissionFlowFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set startPermissionFlowForPairing = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUndeterminedLocationAlwaysFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set undeterminedLocationAlways = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOptOutFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set optOutFlag = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAutoFWUpdateMode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set autoFWUpdateMode = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirstLaunchTimelineFilterInfoComplete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set firstLaunchTimelineFilterInfoComplete = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCameraProductName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set cameraProductName = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCameraFWVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set cameraFWVersion = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLensProductName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set lensProductName = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLensFWVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set lensFWVersion = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCameraRegistNum = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set cameraRegistNum = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLanguageSetting = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set languageSetting = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSNSLoginStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set snsLoginStatus = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirstDisplayTimeline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set bFirstDisplayTimeline = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTermsAndConditionsRevision = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set termsAndConditionsRevision = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePrivacyPolicyRevision = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set privacyPolicyRevision = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTerminalUserID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set terminalUserID = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateParideUsbSupportCamera = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set bPairedUsbSupportCamera = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirstLaunchUsbConnectComplete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set firstLaunchUsbConnectComplete = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAppVersionOnSavingWhiteList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set appVersionOnSavingWhiteList = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsDisplayedAD = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set isDisplayedAD = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHasTurnedOnPrivacySetting = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set hasTurnedOnPrivacySetting = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateInitProgressFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set initProgressFlag = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRegisteredEquipmentUsbSerialNumberList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set registeredEquipmentUsbSerialNumberList = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateXhalfId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set xhalfId = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateXhalfAppName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set xhalfAppName = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateXhalfPlayStoreUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set xhalfPlayStoreUrl = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRunLocationFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set runLocationFlag = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImageLabelFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE app_setting_info set imageLabelFlag = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one new row and suspends the caller until it is written. The adapter call runs inside
   * an explicit transaction, and setTransactionSuccessful is reached only if insert returns. A
   * failure such as an OR ABORT conflict therefore makes endTransaction roll back, and the
   * exception reaches the caller.
   */
  @Override
  public Object insert(final AppSettingInfo setting, final Continuation<? super Unit> continuation) {
    // true asks CoroutinesRoom to run the Callable as a transaction on the database's transaction
    // executor. The explicit begin and end calls below run inside that.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfAppSettingInfo.insert(setting);
          db.setTransactionSuccessful();
          // Unit.INSTANCE is what the Kotlin caller receives as the result of the suspend call.
          return Unit.INSTANCE;
        } finally {
          // endTransaction always runs. Without the success mark it rolls back everything done
          // since beginTransaction.
          db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Removes the row that has setting's id, in its own transaction. A setting whose id matches no
   * row leaves the table unchanged and the call still completes normally.
   */
  @Override
  public Object delete(final AppSettingInfo setting, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns the number of rows deleted, which is discarded here, so the caller is
          // not told whether anything was removed.
          __deletionAdapterOfAppSettingInfo.handle(setting);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Overwrites every column of the row with setting's id. If no such row exists, nothing is
   * written and no error is raised, so a settings row must be inserted before update can change
   * it.
   */
  @Override
  public Object update(final AppSettingInfo setting, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // A constraint failure raised by OR ABORT propagates from here and skips
          // setTransactionSuccessful, so the row keeps its old values.
          __updateAdapterOfAppSettingInfo.handle(setting);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Empties the table. The shared statement is acquired before the transaction and released in the
   * outer finally, so it is returned even when executing or ending the transaction throws.
   */
  @Override
  public Object clear(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
          // beginTransaction sits inside the outer try, so a failure to start the transaction
          // still releases the statement.
          db.beginTransaction();
          try {
            // executeUpdateDelete deletes every row. On an already empty table it changes nothing
            // and completes normally.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets userName on the row with the given id. Every single-column update below follows the same
   * steps: acquire the shared statement, bind the value at 1 and the id at 2 before opening the
   * transaction, execute, mark success, end the transaction, and release the statement in the
   * outer finally. Example: updateUserName(1, null) sets userName to NULL where id is 1. An id
   * that matches no row changes nothing and still returns normally.
   */
  @Override
  public Object updateUserName(final int id, final String userName,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire returns the shared compiled statement when it is free, or a fresh one when
        // another call holds it, so concurrent callers never overwrite each other's bindings.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserName.acquire();
        int _argIndex = 1;
        // A null name binds SQL NULL, because bindString rejects null.
        if (userName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userName);
        }
        // Index 2 is the WHERE id placeholder. It must be bound second to match the order of the
        // placeholders in the query.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            // executeUpdateDelete returns the count of changed rows, which is discarded, so the
            // caller cannot tell whether the id existed.
            _stmt.executeUpdateDelete();
            // Reached only if the UPDATE did not throw. Otherwise endTransaction rolls the change
            // back.
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          // Release runs even when the update fails, so the statement is free for the next
          // updateUserName call.
          __preparedStmtOfUpdateUserName.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets country on one row, and a null argument clears it to SQL NULL. Example: updateCountry(2,
   * "JP") binds "JP" at 1 and 2 at 2 and changes only row 2.
   */
  @Override
  public Object updateCountry(final int id, final String country,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCountry.acquire();
        int _argIndex = 1;
        if (country == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, country);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          // Releasing in the outer finally frees the shared statement even if the inner
          // transaction block threw.
          __preparedStmtOfUpdateCountry.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores the privacyPolicy flag as an integer: true writes 1 and false writes 0, the same
   * mapping insert uses and getAll reverses.
   */
  @Override
  public Object updatePrivacyPolicy(final int id, final boolean privacyPolicy,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrivacyPolicy.acquire();
        int _argIndex = 1;
        // The boolean is turned into 0 or 1 before binding, because SupportSQLiteStatement has no
        // boolean bind.
        final int _tmp;
        _tmp = privacyPolicy ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdatePrivacyPolicy.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets terminalName on one row. A null argument writes SQL NULL, which getAll returns as null.
   */
  @Override
  public Object updateTerminalName(final int id, final String terminalName,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTerminalName.acquire();
        int _argIndex = 1;
        if (terminalName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, terminalName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateTerminalName.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes destinationToSave as a plain integer with no range check, so any int, negative values
   * included, is stored as given.
   */
  @Override
  public Object updateDestinationToSave(final int id, final int destinationToSave,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDestinationToSave.acquire();
        int _argIndex = 1;
        // bindLong widens the int argument to a long. Because the widening keeps the value,
        // reading it back with getInt returns the same number.
        _stmt.bindLong(_argIndex, destinationToSave);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateDestinationToSave.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores updateLocationInfoInterval as given. Nothing here validates it, so 0 or negative values
   * reach the table unchanged.
   */
  @Override
  public Object updateUpdateLocationInfoInterval(final int id, final int updateLocationInfoInterval,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUpdateLocationInfoInterval.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, updateLocationInfoInterval);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateUpdateLocationInfoInterval.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets appResident on one row, mapping true to 1 and false to 0 before binding.
   */
  @Override
  public Object updateAppResident(final int id, final boolean appResident,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppResident.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = appResident ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateAppResident.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes column timelineDetailImportView, which getAll loads into the constructor slot that the
   * adapters fill from getBShowTimelineDetailImportOnly. Example: false binds 0 at index 1.
   */
  @Override
  public Object updateTimelineDetailImportView(final int id,
      final boolean timelineDetailImportView, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimelineDetailImportView.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = timelineDetailImportView ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateTimelineDetailImportView.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes activitySettingUnit as an integer. This method does not check the value against any set
   * of allowed units.
   */
  @Override
  public Object updateActivitySettingUnit(final int id, final int activitySettingUnit,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivitySettingUnit.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, activitySettingUnit);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateActivitySettingUnit.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Replaces the appVersion text on one row. A null argument stores NULL, which getAll returns as
   * a null appVersion.
   */
  @Override
  public Object updateAppVersion(final int id, final String appVersion,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppVersion.acquire();
        int _argIndex = 1;
        if (appVersion == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, appVersion);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateAppVersion.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores initialDisplayTab as an int without checking it against the number of tabs.
   */
  @Override
  public Object updateInitialDisplayTab(final int id, final int initialDisplayTab,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInitialDisplayTab.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, initialDisplayTab);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateInitialDisplayTab.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Records serviceTermsAgreed as 1 or 0. Calling it twice with the same value just rewrites the
   * same number.
   */
  @Override
  public Object updateServiceTermsAgreed(final int id, final boolean serviceTermsAgreed,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServiceTermsAgreed.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = serviceTermsAgreed ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          // Once the UPDATE succeeds, the success mark lets endTransaction commit. If it was never
          // reached, endTransaction rolls back.
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateServiceTermsAgreed.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * The firstStart argument is written to column firstStartWalkThroughStatus, true as 1 and false
   * as 0.
   */
  @Override
  public Object updateFirstStartWalkThroughStatus(final int id, final boolean firstStart,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstStartWalkThroughStatus.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = firstStart ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateFirstStartWalkThroughStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes timelineWalkThroughStatus on the given row. timelineWalkThrough true becomes 1 and
   * false becomes 0.
   */
  @Override
  public Object updateTimelineWalkThroughStatus(final int id, final boolean timelineWalkThrough,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimelineWalkThroughStatus.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = timelineWalkThrough ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateTimelineWalkThroughStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets activityWalkThroughStatus on one row. getAll reads the stored 1 or 0 back as true or
   * false.
   */
  @Override
  public Object updateActivityWalkThroughStatus(final int id,
      final boolean activityWalkThroughStatus, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivityWalkThroughStatus.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = activityWalkThroughStatus ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateActivityWalkThroughStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * The autoTransfer argument is stored in column activityLogAutoTransfer, 1 for true and 0 for
   * false.
   */
  @Override
  public Object updateActivityLogAutoTransfer(final int id, final boolean autoTransfer,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivityLogAutoTransfer.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = autoTransfer ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateActivityLogAutoTransfer.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores loginAuthenticationStatus as 1 or 0. getAll treats any non-zero value in this column as
   * true.
   */
  @Override
  public Object updateLoginAuthenticationStatus(final int id,
      final boolean loginAuthenticationStatus, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLoginAuthenticationStatus.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = loginAuthenticationStatus ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateLoginAuthenticationStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets currentDisplayCamera as text, or NULL when the argument is null. The text is stored as
   * given, without trimming or checks.
   */
  @Override
  public Object updateCurrentDisplayCamera(final int id, final String currentDisplayCamera,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrentDisplayCamera.acquire();
        int _argIndex = 1;
        if (currentDisplayCamera == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, currentDisplayCamera);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateCurrentDisplayCamera.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes firstBoot as 1 or 0 for the given row id and leaves every other column of that row
   * alone.
   */
  @Override
  public Object updateFirstBoot(final int id, final boolean firstBoot,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstBoot.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = firstBoot ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateFirstBoot.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes firstBootSettingComplete. It is a separate column from firstBoot, so changing one
   * leaves the other as it was.
   */
  @Override
  public Object updateFirstBootSettingComplete(final int id, final boolean firstBootSettingComplete,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstBootSettingComplete.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = firstBootSettingComplete ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateFirstBootSettingComplete.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores privacySettingCompleteFlag as 1 or 0 on one row. This method does not touch
   * privacySettingFlagList or hasTurnedOnPrivacySetting.
   */
  @Override
  public Object updatePrivacySettingCompleteFlag(final int id,
      final boolean privacySettingCompleteFlag, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrivacySettingCompleteFlag.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = privacySettingCompleteFlag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdatePrivacySettingCompleteFlag.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * privacySettingFlagList arrives as a String and is stored word for word, without Converters,
   * unlike the two List parameters in this class.
   */
  @Override
  public Object updatePrivacySettingFlagList(final int id, final String privacySettingFlagList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrivacySettingFlagList.acquire();
        int _argIndex = 1;
        if (privacySettingFlagList == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, privacySettingFlagList);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdatePrivacySettingFlagList.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets firebaseUserID text on one row. A null argument stores NULL.
   */
  @Override
  public Object updateFirebaseUserID(final int id, final String firebaseUserID,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirebaseUserID.acquire();
        int _argIndex = 1;
        if (firebaseUserID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, firebaseUserID);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateFirebaseUserID.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Converts the List<Boolean> with Converters.fromBooleanListToString, the same call the full-row
   * adapters use, so getAll can parse it back with fromStringToBooleanList. A null result from the
   * converter binds NULL. The stored list is replaced as a whole, not merged.
   */
  @Override
  public Object updateUndeterminedPermissionList(final int id,
      final List<Boolean> undeterminedPermissionList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUndeterminedPermissionList.acquire();
        int _argIndex = 1;
        // The conversion happens after acquire but before the transaction opens, so the
        // transaction covers only the UPDATE itself.
        final String _tmp = __converters.fromBooleanListToString(undeterminedPermissionList);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateUndeterminedPermissionList.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores nearbyDeviceUndeterminedPermission on one row as 1 for true and 0 for false.
   */
  @Override
  public Object updateNearbyDeviceUndeterminedPermission(final int id,
      final boolean nearbyDeviceUndeterminedPermission,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNearbyDeviceUndeterminedPermission.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = nearbyDeviceUndeterminedPermission ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateNearbyDeviceUndeterminedPermission.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes selectedIndex as a plain int. No bounds check is made here, so -1 or a large index is
   * stored unchanged.
   */
  @Override
  public Object updateSelectedIndex(final int id, final int selectedIndex,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelectedIndex.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, selectedIndex);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateSelectedIndex.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets firstLaunchStartGetCameraInfoComplete on the given row, 1 for true and 0 for false.
   */
  @Override
  public Object updateFirstLaunchStartGetCameraInfoComplete(final int id,
      final boolean firstLaunchStartGetCameraInfoComplete,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstLaunchStartGetCameraInfoComplete.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = firstLaunchStartGetCameraInfoComplete ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateFirstLaunchStartGetCameraInfoComplete.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes mapUsedFlag as 1 or 0. Passing false after true simply stores 0 again.
   */
  @Override
  public Object updateMapUsedFlag(final int id, final boolean mapUsedFlag,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMapUsedFlag.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = mapUsedFlag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMapUsedFlag.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes column undeterminedAutoImageNotificationPermission, which getAll passes as the 30th
   * constructor argument. Example: true binds 1 at index 1.
   */
  @Override
  public Object updateUndeterminedAutoImageNotificationFlag(final int id,
      final boolean undeterminedAutoImageNotificationFlag,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUndeterminedAutoImageNotificationFlag.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = undeterminedAutoImageNotificationFlag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateUndeterminedAutoImageNotificationFlag.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes column startPermissionFlowForPairing. The full-row adapters fill the same column at
   * index 31, and getAll reads it into the 31st constructor argument.
   */
  @Override
  public Object updateStartPermissionFlowFlag(final int id,
      final boolean startPermissionFlowFlag, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStartPermissionFlowFlag.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = startPermissionFlowFlag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateStartPermissionFlowFlag.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes column undeterminedLocationAlways as 1 or 0 for one row.
   */
  @Override
  public Object updateUndeterminedLocationAlwaysFlag(final int id,
      final boolean undeterminedLocationAlwaysFlag, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUndeterminedLocationAlwaysFlag.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = undeterminedLocationAlwaysFlag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateUndeterminedLocationAlwaysFlag.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes optOutFlag as 1 or 0 on the given row.
   */
  @Override
  public Object updateOptOutFlag(final int id, final boolean optOutFlag,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOptOutFlag.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = optOutFlag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateOptOutFlag.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores autoFWUpdateMode as an int, without interpreting or range-checking the mode value.
   */
  @Override
  public Object updateAutoFWUpdateMode(final int id, final int autoFWUpdateMode,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAutoFWUpdateMode.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, autoFWUpdateMode);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateAutoFWUpdateMode.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes firstLaunchTimelineFilterInfoComplete on one row, true as 1 and false as 0.
   */
  @Override
  public Object updateFirstLaunchTimelineFilterInfoComplete(final int id,
      final boolean firstLaunchTimelineFilterInfoComplete,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstLaunchTimelineFilterInfoComplete.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = firstLaunchTimelineFilterInfoComplete ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateFirstLaunchTimelineFilterInfoComplete.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets cameraProductName text, and a null argument stores NULL. Only the row with the given id
   * is touched.
   */
  @Override
  public Object updateCameraProductName(final int id, final String cameraProductName,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCameraProductName.acquire();
        int _argIndex = 1;
        if (cameraProductName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, cameraProductName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateCameraProductName.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets cameraFWVersion text as given, without checking its format. A null argument stores NULL.
   */
  @Override
  public Object updateCameraFWVersion(final int id, final String cameraFWVersion,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCameraFWVersion.acquire();
        int _argIndex = 1;
        if (cameraFWVersion == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, cameraFWVersion);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateCameraFWVersion.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets lensProductName on one row, writing NULL when the argument is null.
   */
  @Override
  public Object updateLensProductName(final int id, final String lensProductName,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLensProductName.acquire();
        int _argIndex = 1;
        if (lensProductName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lensProductName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateLensProductName.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets lensFWVersion text or NULL. The camera firmware column, cameraFWVersion, is unaffected.
   */
  @Override
  public Object updateLensFWVersion(final int id, final String lensFWVersion,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLensFWVersion.acquire();
        int _argIndex = 1;
        if (lensFWVersion == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lensFWVersion);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateLensFWVersion.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes cameraRegistNum as the exact int passed. The stored count is replaced, not incremented,
   * so passing 2 stores 2 whatever was there before.
   */
  @Override
  public Object updateCameraRegistNum(final int id, final int cameraRegistNum,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCameraRegistNum.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cameraRegistNum);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateCameraRegistNum.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores languageSetting text, or NULL when null is passed. The text is not checked against any
   * list of languages.
   */
  @Override
  public Object updateLanguageSetting(final int id, final String languageSetting,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLanguageSetting.acquire();
        int _argIndex = 1;
        if (languageSetting == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, languageSetting);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateLanguageSetting.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes snsLoginStatus. It is an int column rather than a boolean, so values other than 0 and 1
   * are kept as given.
   */
  @Override
  public Object updateSNSLoginStatus(final int id, final int snsLoginStatus,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSNSLoginStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, snsLoginStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateSNSLoginStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes column bFirstDisplayTimeline as 1 for true and 0 for false.
   */
  @Override
  public Object updateFirstDisplayTimeline(final int id, final boolean bFirstDisplayTimeline,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstDisplayTimeline.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = bFirstDisplayTimeline ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateFirstDisplayTimeline.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Binds the float revision with bindDouble, widening it. For example, 2.0f stores 2.0, and
   * getAll's getFloat narrows that back to the same float.
   */
  @Override
  public Object updateTermsAndConditionsRevision(final int id, final float revision,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTermsAndConditionsRevision.acquire();
        int _argIndex = 1;
        // Widening float to double is exact, so reading with getFloat recovers the original float
        // even for values like 1.1f.
        _stmt.bindDouble(_argIndex, revision);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateTermsAndConditionsRevision.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores privacyPolicyRevision as a double widened from the float argument. getAll narrows it
   * back with getFloat.
   */
  @Override
  public Object updatePrivacyPolicyRevision(final int id, final float revision,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrivacyPolicyRevision.acquire();
        int _argIndex = 1;
        _stmt.bindDouble(_argIndex, revision);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdatePrivacyPolicyRevision.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets terminalUserID text on one row. A null argument stores NULL.
   */
  @Override
  public Object updateTerminalUserID(final int id, final String terminalUserID,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTerminalUserID.acquire();
        int _argIndex = 1;
        if (terminalUserID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, terminalUserID);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateTerminalUserID.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes column bPairedUsbSupportCamera as 1 or 0. The value comes from the argument
   * bParideUsbSupportCamera.
   */
  @Override
  public Object updateParideUsbSupportCamera(final int id,
      final boolean bParideUsbSupportCamera, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateParideUsbSupportCamera.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = bParideUsbSupportCamera ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateParideUsbSupportCamera.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes firstLaunchUsbConnectComplete as 1 or 0 for the given id.
   */
  @Override
  public Object updateFirstLaunchUsbConnectComplete(final int id,
      final boolean firstLaunchUsbConnectComplete, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstLaunchUsbConnectComplete.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = firstLaunchUsbConnectComplete ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateFirstLaunchUsbConnectComplete.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores appVersionOnSavingWhiteList text, or NULL when null is passed. It is a separate column
   * from appVersion.
   */
  @Override
  public Object updateAppVersionOnSavingWhiteList(final int id,
      final String appVersionOnSavingWhiteList, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppVersionOnSavingWhiteList.acquire();
        int _argIndex = 1;
        if (appVersionOnSavingWhiteList == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, appVersionOnSavingWhiteList);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateAppVersionOnSavingWhiteList.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes isDisplayedAD as 1 or 0 on one row.
   */
  @Override
  public Object updateIsDisplayedAD(final int id, final boolean isDisplayedAD,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsDisplayedAD.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isDisplayedAD ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateIsDisplayedAD.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes hasTurnedOnPrivacySetting as 1 or 0. It is a separate column from
   * privacySettingCompleteFlag and privacySettingFlagList.
   */
  @Override
  public Object updateHasTurnedOnPrivacySetting(final int id,
      final boolean hasTurnedOnPrivacySetting, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHasTurnedOnPrivacySetting.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = hasTurnedOnPrivacySetting ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateHasTurnedOnPrivacySetting.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * initProgressFlag is an int, so the value is bound directly with no boolean mapping. For
   * example, 3 is stored as 3.
   */
  @Override
  public Object updateInitProgressFlag(final int id, final int initProgressFlag,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInitProgressFlag.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, initProgressFlag);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateInitProgressFlag.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Converts the serial-number list with Converters.fromStringListToString, the same call the
   * full-row adapters use, and binds NULL if that returns null. getAll reverses it with
   * fromStringToStringList. The whole stored list is replaced, never appended to.
   */
  @Override
  public Object updateRegisteredEquipmentUsbSerialNumberList(final int id,
      final List<String> registeredEquipmentUsbSerialNumberList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRegisteredEquipmentUsbSerialNumberList.acquire();
        int _argIndex = 1;
        // Conversion runs before the transaction begins, so only the UPDATE is inside the
        // transaction.
        final String _tmp = __converters.fromStringListToString(registeredEquipmentUsbSerialNumberList);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateRegisteredEquipmentUsbSerialNumberList.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets xhalfId text on one row, or NULL when the argument is null.
   */
  @Override
  public Object updateXhalfId(final int id, final String xhalfId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateXhalfId.acquire();
        int _argIndex = 1;
        if (xhalfId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, xhalfId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateXhalfId.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets xhalfAppName text on one row, or NULL. xhalfId and xhalfPlayStoreUrl on that row are
   * unaffected.
   */
  @Override
  public Object updateXhalfAppName(final int id, final String xhalfAppName,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateXhalfAppName.acquire();
        int _argIndex = 1;
        if (xhalfAppName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, xhalfAppName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateXhalfAppName.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Stores xhalfPlayStoreUrl as plain text without validating it. A null argument stores NULL.
   */
  @Override
  public Object updateXhalfPlayStoreUrl(final int id, final String xhalfPlayStoreUrl,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateXhalfPlayStoreUrl.acquire();
        int _argIndex = 1;
        if (xhalfPlayStoreUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, xhalfPlayStoreUrl);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateXhalfPlayStoreUrl.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes runLocationFlag as 1 or 0 on the given row.
   */
  @Override
  public Object updateRunLocationFlag(final int id, final boolean runLocationFlag,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRunLocationFlag.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = runLocationFlag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateRunLocationFlag.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Writes imageLabelFlag, the last column in the table's order, as 1 or 0.
   */
  @Override
  public Object updateImageLabelFlag(final int id, final boolean imageLabelFlag,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImageLabelFlag.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = imageLabelFlag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateImageLabelFlag.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Loads every settings row as an AppSettingInfo. The query has no ORDER BY, so rows come back in
   * whatever order SQLite returns them. An empty table yields an empty list, never null.
   */
  @Override
  public Object getAll(final Continuation<? super List<AppSettingInfo>> continuation) {
    final String _sql = "SELECT * FROM app_setting_info";
    // Acquires a pooled query object with zero bind arguments. It is released in the inner finally
    // once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same cancellation signal goes both to CoroutinesRoom and to the query, so cancelling the
    // calling coroutine can stop the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Unlike the write methods, this overload also takes the cancellation signal. true still runs
    // the read as a transaction, matching the explicit begin and end below.
    return CoroutinesRoom.execute(db, true, _cancellationSignal, new Callable<List<AppSettingInfo>>() {
      @Override
      public List<AppSettingInfo> call() throws Exception {
        db.beginTransaction();
        try {
          // false tells DBUtil not to copy the cursor's rows into memory first. Rows are read
          // straight from the query cursor inside the transaction.
          final Cursor _cursor = DBUtil.query(db, _statement, false, _cancellationSignal);
          try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a column is missing, so a table without any of these 58 columns fails here
            // instead of producing partial objects.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfPrivacyPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "privacyPolicy");
            final int _cursorIndexOfTerminalName = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalName");
            final int _cursorIndexOfDestinationToSave = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationToSave");
            final int _cursorIndexOfUpdateLocationInfoInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "updateLocationInfoInterval");
            final int _cursorIndexOfAppResident = CursorUtil.getColumnIndexOrThrow(_cursor, "appResident");
            // Column timelineDetailImportView feeds the constructor argument that the adapters
            // fill from getBShowTimelineDetailImportOnly.
            final int _cursorIndexOfBShowTimelineDetailImportOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineDetailImportView");
            final int _cursorIndexOfActivitySettingUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "activitySettingUnit");
            final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
            final int _cursorIndexOfInitialDisplayTab = CursorUtil.getColumnIndexOrThrow(_cursor, "initialDisplayTab");
            final int _cursorIndexOfServiceTermsAgreed = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceTermsAgreed");
            final int _cursorIndexOfFirstStartWalkThroughStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "firstStartWalkThroughStatus");
            final int _cursorIndexOfTimelineWalkThroughStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "timelineWalkThroughStatus");
            final int _cursorIndexOfActivityWalkThroughStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "activityWalkThroughStatus");
            final int _cursorIndexOfActivityLogAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "activityLogAutoTransfer");
            final int _cursorIndexOfLoginAuthenticationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAuthenticationStatus");
            final int _cursorIndexOfCurrentDisplayCamera = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDisplayCamera");
            final int _cursorIndexOfFirstBoot = CursorUtil.getColumnIndexOrThrow(_cursor, "firstBoot");
            final int _cursorIndexOfFirstBootSettingComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "firstBootSettingComplete");
            final int _cursorIndexOfPrivacySettingCompleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "privacySettingCompleteFlag");
            final int _cursorIndexOfPrivacySettingFlagList = CursorUtil.getColumnIndexOrThrow(_cursor, "privacySettingFlagList");
            final int _cursorIndexOfFirebaseUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "firebaseUserID");
            final int _cursorIndexOfSelectedIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedIndex");
            final int _cursorIndexOfMapUsedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mapUsedFlag");
            final int _cursorIndexOfOptOutFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "optOutFlag");
            final int _cursorIndexOfUndeterminedPermissionList = CursorUtil.getColumnIndexOrThrow(_cursor, "undeterminedPermissionList");
            final int _cursorIndexOfFirstLaunchStartGetCameraInfoComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLaunchStartGetCameraInfoComplete");
            final int _cursorIndexOfUndeterminedAutoImageNotificationPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "undeterminedAutoImageNotificationPermission");
            // Column startPermissionFlowForPairing is read at this index and passed as the 31st
            // constructor argument, the slot insert binds from getStartPermissionFlowForPairing.
            final int _cursorIndexOfUndeterminedLocationPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "startPermissionFlowForPairing");
            final int _cursorIndexOfUndeterminedLocationAlways = CursorUtil.getColumnIndexOrThrow(_cursor, "undeterminedLocationAlways");
            final int _cursorIndexOfAutoFWUpdateMode = CursorUtil.getColumnIndexOrThrow(_cursor, "autoFWUpdateMode");
            final int _cursorIndexOfNearbyDeviceUndeterminedPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "nearbyDeviceUndeterminedPermission");
            final int _cursorIndexOfFirstLaunchTimelineFilterInfoComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLaunchTimelineFilterInfoComplete");
            final int _cursorIndexOfCameraProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraProductName");
            final int _cursorIndexOfCameraFWVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraFWVersion");
            final int _cursorIndexOfLensProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "lensProductName");
            final int _cursorIndexOfLensFWVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "lensFWVersion");
            final int _cursorIndexOfCameraRegistNum = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraRegistNum");
            final int _cursorIndexOfLanguageSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "languageSetting");
            final int _cursorIndexOfSnsLoginStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "snsLoginStatus");
            final int _cursorIndexOfBFirstDisplayTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "bFirstDisplayTimeline");
            final int _cursorIndexOfTermsAndConditionsRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "termsAndConditionsRevision");
            final int _cursorIndexOfPrivacyPolicyRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "privacyPolicyRevision");
            final int _cursorIndexOfTerminalUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "terminalUserID");
            final int _cursorIndexOfBPairedUsbSupportCamera = CursorUtil.getColumnIndexOrThrow(_cursor, "bPairedUsbSupportCamera");
            final int _cursorIndexOfFirstLaunchUsbConnectComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLaunchUsbConnectComplete");
            final int _cursorIndexOfAppVersionOnSavingWhiteList = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersionOnSavingWhiteList");
            final int _cursorIndexOfRegisteredEquipmentUsbSerialNumberList = CursorUtil.getColumnIndexOrThrow(_cursor, "registeredEquipmentUsbSerialNumberList");
            final int _cursorIndexOfXhalfId = CursorUtil.getColumnIndexOrThrow(_cursor, "xhalfId");
            final int _cursorIndexOfXhalfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "xhalfAppName");
            final int _cursorIndexOfXhalfPlayStoreUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "xhalfPlayStoreUrl");
            final int _cursorIndexOfIsDisplayedAD = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisplayedAD");
            final int _cursorIndexOfHasTurnedOnPrivacySetting = CursorUtil.getColumnIndexOrThrow(_cursor, "hasTurnedOnPrivacySetting");
            final int _cursorIndexOfInitProgressFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "initProgressFlag");
            final int _cursorIndexOfRunLocationFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "runLocationFlag");
            final int _cursorIndexOfImageLabelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLabelFlag");
            // The list is sized from getCount, so it does not grow while filling. With zero rows
            // the loop never runs and the empty list is returned.
            final List<AppSettingInfo> _result = new ArrayList<AppSettingInfo>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row, the first
            // included, exactly once.
            while(_cursor.moveToNext()) {
              final AppSettingInfo _item;
              final int _tmpId;
              // id is read as a plain int with no null check.
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpUserName;
              // Nullable text columns are checked with isNull first, so a NULL cell is mapped to
              // null explicitly.
              if (_cursor.isNull(_cursorIndexOfUserName)) {
                _tmpUserName = null;
              } else {
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
              }
              final String _tmpCountry;
              if (_cursor.isNull(_cursorIndexOfCountry)) {
                _tmpCountry = null;
              } else {
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
              }
              final boolean _tmpPrivacyPolicy;
              final int _tmp;
              // Booleans come back as ints. Any non-zero value reads as true, so a stored 2 would
              // also give true.
              _tmp = _cursor.getInt(_cursorIndexOfPrivacyPolicy);
              _tmpPrivacyPolicy = _tmp != 0;
              final String _tmpTerminalName;
              if (_cursor.isNull(_cursorIndexOfTerminalName)) {
                _tmpTerminalName = null;
              } else {
                _tmpTerminalName = _cursor.getString(_cursorIndexOfTerminalName);
              }
              final int _tmpDestinationToSave;
              _tmpDestinationToSave = _cursor.getInt(_cursorIndexOfDestinationToSave);
              final int _tmpUpdateLocationInfoInterval;
              _tmpUpdateLocationInfoInterval = _cursor.getInt(_cursorIndexOfUpdateLocationInfoInterval);
              final boolean _tmpAppResident;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfAppResident);
              _tmpAppResident = _tmp_1 != 0;
              final boolean _tmpBShowTimelineDetailImportOnly;
              final int _tmp_2;
              // timelineDetailImportView is turned into a boolean the same way, 0 for false and
              // anything else for true.
              _tmp_2 = _cursor.getInt(_cursorIndexOfBShowTimelineDetailImportOnly);
              _tmpBShowTimelineDetailImportOnly = _tmp_2 != 0;
              final int _tmpActivitySettingUnit;
              _tmpActivitySettingUnit = _cursor.getInt(_cursorIndexOfActivitySettingUnit);
              final String _tmpAppVersion;
              if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                _tmpAppVersion = null;
              } else {
                _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
              }
              final int _tmpInitialDisplayTab;
              _tmpInitialDisplayTab = _cursor.getInt(_cursorIndexOfInitialDisplayTab);
              final boolean _tmpServiceTermsAgreed;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfServiceTermsAgreed);
              _tmpServiceTermsAgreed = _tmp_3 != 0;
              final boolean _tmpFirstStartWalkThroughStatus;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfFirstStartWalkThroughStatus);
              _tmpFirstStartWalkThroughStatus = _tmp_4 != 0;
              final boolean _tmpTimelineWalkThroughStatus;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfTimelineWalkThroughStatus);
              _tmpTimelineWalkThroughStatus = _tmp_5 != 0;
              final boolean _tmpActivityWalkThroughStatus;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfActivityWalkThroughStatus);
              _tmpActivityWalkThroughStatus = _tmp_6 != 0;
              final boolean _tmpActivityLogAutoTransfer;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfActivityLogAutoTransfer);
              _tmpActivityLogAutoTransfer = _tmp_7 != 0;
              final boolean _tmpLoginAuthenticationStatus;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfLoginAuthenticationStatus);
              _tmpLoginAuthenticationStatus = _tmp_8 != 0;
              final String _tmpCurrentDisplayCamera;
              if (_cursor.isNull(_cursorIndexOfCurrentDisplayCamera)) {
                _tmpCurrentDisplayCamera = null;
              } else {
                _tmpCurrentDisplayCamera = _cursor.getString(_cursorIndexOfCurrentDisplayCamera);
              }
              final boolean _tmpFirstBoot;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfFirstBoot);
              _tmpFirstBoot = _tmp_9 != 0;
              final boolean _tmpFirstBootSettingComplete;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfFirstBootSettingComplete);
              _tmpFirstBootSettingComplete = _tmp_10 != 0;
              final boolean _tmpPrivacySettingCompleteFlag;
              final int _tmp_11;
              _tmp_11 = _cursor.getInt(_cursorIndexOfPrivacySettingCompleteFlag);
              _tmpPrivacySettingCompleteFlag = _tmp_11 != 0;
              final String _tmpPrivacySettingFlagList;
              if (_cursor.isNull(_cursorIndexOfPrivacySettingFlagList)) {
                _tmpPrivacySettingFlagList = null;
              } else {
                _tmpPrivacySettingFlagList = _cursor.getString(_cursorIndexOfPrivacySettingFlagList);
              }
              final String _tmpFirebaseUserID;
              if (_cursor.isNull(_cursorIndexOfFirebaseUserID)) {
                _tmpFirebaseUserID = null;
              } else {
                _tmpFirebaseUserID = _cursor.getString(_cursorIndexOfFirebaseUserID);
              }
              final int _tmpSelectedIndex;
              _tmpSelectedIndex = _cursor.getInt(_cursorIndexOfSelectedIndex);
              final boolean _tmpMapUsedFlag;
              final int _tmp_12;
              _tmp_12 = _cursor.getInt(_cursorIndexOfMapUsedFlag);
              _tmpMapUsedFlag = _tmp_12 != 0;
              final boolean _tmpOptOutFlag;
              final int _tmp_13;
              _tmp_13 = _cursor.getInt(_cursorIndexOfOptOutFlag);
              _tmpOptOutFlag = _tmp_13 != 0;
              final List<Boolean> _tmpUndeterminedPermissionList;
              final String _tmp_14;
              if (_cursor.isNull(_cursorIndexOfUndeterminedPermissionList)) {
                _tmp_14 = null;
              } else {
                // The raw text, or null for a NULL cell, is collected first because
                // fromStringToBooleanList takes a nullable String.
                _tmp_14 = _cursor.getString(_cursorIndexOfUndeterminedPermissionList);
              }
              // Converters.fromStringToBooleanList reverses the fromBooleanListToString step used
              // when writing this column.
              _tmpUndeterminedPermissionList = __converters.fromStringToBooleanList(_tmp_14);
              final boolean _tmpFirstLaunchStartGetCameraInfoComplete;
              final int _tmp_15;
              _tmp_15 = _cursor.getInt(_cursorIndexOfFirstLaunchStartGetCameraInfoComplete);
              _tmpFirstLaunchStartGetCameraInfoComplete = _tmp_15 != 0;
              final boolean _tmpUndeterminedAutoImageNotificationPermission;
              final int _tmp_16;
              _tmp_16 = _cursor.getInt(_cursorIndexOfUndeterminedAutoImageNotificationPermission);
              _tmpUndeterminedAutoImageNotificationPermission = _tmp_16 != 0;
              final boolean _tmpUndeterminedLocationPermission;
              final int _tmp_17;
              // The 31st column, startPermissionFlowForPairing, is decoded with the usual non-zero
              // test.
              _tmp_17 = _cursor.getInt(_cursorIndexOfUndeterminedLocationPermission);
              _tmpUndeterminedLocationPermission = _tmp_17 != 0;
              final boolean _tmpUndeterminedLocationAlways;
              final int _tmp_18;
              _tmp_18 = _cursor.getInt(_cursorIndexOfUndeterminedLocationAlways);
              _tmpUndeterminedLocationAlways = _tmp_18 != 0;
              final int _tmpAutoFWUpdateMode;
              _tmpAutoFWUpdateMode = _cursor.getInt(_cursorIndexOfAutoFWUpdateMode);
              final boolean _tmpNearbyDeviceUndeterminedPermission;
              final int _tmp_19;
              _tmp_19 = _cursor.getInt(_cursorIndexOfNearbyDeviceUndeterminedPermission);
              _tmpNearbyDeviceUndeterminedPermission = _tmp_19 != 0;
              final boolean _tmpFirstLaunchTimelineFilterInfoComplete;
              final int _tmp_20;
              _tmp_20 = _cursor.getInt(_cursorIndexOfFirstLaunchTimelineFilterInfoComplete);
              _tmpFirstLaunchTimelineFilterInfoComplete = _tmp_20 != 0;
              final String _tmpCameraProductName;
              if (_cursor.isNull(_cursorIndexOfCameraProductName)) {
                _tmpCameraProductName = null;
              } else {
                _tmpCameraProductName = _cursor.getString(_cursorIndexOfCameraProductName);
              }
              final String _tmpCameraFWVersion;
              if (_cursor.isNull(_cursorIndexOfCameraFWVersion)) {
                _tmpCameraFWVersion = null;
              } else {
                _tmpCameraFWVersion = _cursor.getString(_cursorIndexOfCameraFWVersion);
              }
              final String _tmpLensProductName;
              if (_cursor.isNull(_cursorIndexOfLensProductName)) {
                _tmpLensProductName = null;
              } else {
                _tmpLensProductName = _cursor.getString(_cursorIndexOfLensProductName);
              }
              final String _tmpLensFWVersion;
              if (_cursor.isNull(_cursorIndexOfLensFWVersion)) {
                _tmpLensFWVersion = null;
              } else {
                _tmpLensFWVersion = _cursor.getString(_cursorIndexOfLensFWVersion);
              }
              final int _tmpCameraRegistNum;
              _tmpCameraRegistNum = _cursor.getInt(_cursorIndexOfCameraRegistNum);
              final String _tmpLanguageSetting;
              if (_cursor.isNull(_cursorIndexOfLanguageSetting)) {
                _tmpLanguageSetting = null;
              } else {
                _tmpLanguageSetting = _cursor.getString(_cursorIndexOfLanguageSetting);
              }
              final int _tmpSnsLoginStatus;
              _tmpSnsLoginStatus = _cursor.getInt(_cursorIndexOfSnsLoginStatus);
              final boolean _tmpBFirstDisplayTimeline;
              final int _tmp_21;
              _tmp_21 = _cursor.getInt(_cursorIndexOfBFirstDisplayTimeline);
              _tmpBFirstDisplayTimeline = _tmp_21 != 0;
              final float _tmpTermsAndConditionsRevision;
              // getFloat narrows the stored double back to float, so a value bound from 1.1f comes
              // back as exactly 1.1f.
              _tmpTermsAndConditionsRevision = _cursor.getFloat(_cursorIndexOfTermsAndConditionsRevision);
              final float _tmpPrivacyPolicyRevision;
              _tmpPrivacyPolicyRevision = _cursor.getFloat(_cursorIndexOfPrivacyPolicyRevision);
              final String _tmpTerminalUserID;
              if (_cursor.isNull(_cursorIndexOfTerminalUserID)) {
                _tmpTerminalUserID = null;
              } else {
                _tmpTerminalUserID = _cursor.getString(_cursorIndexOfTerminalUserID);
              }
              final boolean _tmpBPairedUsbSupportCamera;
              final int _tmp_22;
              _tmp_22 = _cursor.getInt(_cursorIndexOfBPairedUsbSupportCamera);
              _tmpBPairedUsbSupportCamera = _tmp_22 != 0;
              final boolean _tmpFirstLaunchUsbConnectComplete;
              final int _tmp_23;
              _tmp_23 = _cursor.getInt(_cursorIndexOfFirstLaunchUsbConnectComplete);
              _tmpFirstLaunchUsbConnectComplete = _tmp_23 != 0;
              final String _tmpAppVersionOnSavingWhiteList;
              if (_cursor.isNull(_cursorIndexOfAppVersionOnSavingWhiteList)) {
                _tmpAppVersionOnSavingWhiteList = null;
              } else {
                _tmpAppVersionOnSavingWhiteList = _cursor.getString(_cursorIndexOfAppVersionOnSavingWhiteList);
              }
              final List<String> _tmpRegisteredEquipmentUsbSerialNumberList;
              final String _tmp_24;
              if (_cursor.isNull(_cursorIndexOfRegisteredEquipmentUsbSerialNumberList)) {
                _tmp_24 = null;
              } else {
                _tmp_24 = _cursor.getString(_cursorIndexOfRegisteredEquipmentUsbSerialNumberList);
              }
              // Converters.fromStringToStringList rebuilds the serial-number list from the text
              // stored by fromStringListToString.
              _tmpRegisteredEquipmentUsbSerialNumberList = __converters.fromStringToStringList(_tmp_24);
              final String _tmpXhalfId;
              if (_cursor.isNull(_cursorIndexOfXhalfId)) {
                _tmpXhalfId = null;
              } else {
                _tmpXhalfId = _cursor.getString(_cursorIndexOfXhalfId);
              }
              final String _tmpXhalfAppName;
              if (_cursor.isNull(_cursorIndexOfXhalfAppName)) {
                _tmpXhalfAppName = null;
              } else {
                _tmpXhalfAppName = _cursor.getString(_cursorIndexOfXhalfAppName);
              }
              final String _tmpXhalfPlayStoreUrl;
              if (_cursor.isNull(_cursorIndexOfXhalfPlayStoreUrl)) {
                _tmpXhalfPlayStoreUrl = null;
              } else {
                _tmpXhalfPlayStoreUrl = _cursor.getString(_cursorIndexOfXhalfPlayStoreUrl);
              }
              final boolean _tmpIsDisplayedAD;
              final int _tmp_25;
              _tmp_25 = _cursor.getInt(_cursorIndexOfIsDisplayedAD);
              _tmpIsDisplayedAD = _tmp_25 != 0;
              final boolean _tmpHasTurnedOnPrivacySetting;
              final int _tmp_26;
              _tmp_26 = _cursor.getInt(_cursorIndexOfHasTurnedOnPrivacySetting);
              _tmpHasTurnedOnPrivacySetting = _tmp_26 != 0;
              final int _tmpInitProgressFlag;
              _tmpInitProgressFlag = _cursor.getInt(_cursorIndexOfInitProgressFlag);
              final boolean _tmpRunLocationFlag;
              final int _tmp_27;
              _tmp_27 = _cursor.getInt(_cursorIndexOfRunLocationFlag);
              _tmpRunLocationFlag = _tmp_27 != 0;
              final boolean _tmpImageLabelFlag;
              final int _tmp_28;
              _tmp_28 = _cursor.getInt(_cursorIndexOfImageLabelFlag);
              _tmpImageLabelFlag = _tmp_28 != 0;
              // The arguments follow the table's column order, 58 in all. Adding or moving a
              // column means changing this call, both bind methods, both SQL column lists and the
              // index lookups together.
              _item = new AppSettingInfo(_tmpId,_tmpUserName,_tmpCountry,_tmpPrivacyPolicy,_tmpTerminalName,_tmpDestinationToSave,_tmpUpdateLocationInfoInterval,_tmpAppResident,_tmpBShowTimelineDetailImportOnly,_tmpActivitySettingUnit,_tmpAppVersion,_tmpInitialDisplayTab,_tmpServiceTermsAgreed,_tmpFirstStartWalkThroughStatus,_tmpTimelineWalkThroughStatus,_tmpActivityWalkThroughStatus,_tmpActivityLogAutoTransfer,_tmpLoginAuthenticationStatus,_tmpCurrentDisplayCamera,_tmpFirstBoot,_tmpFirstBootSettingComplete,_tmpPrivacySettingCompleteFlag,_tmpPrivacySettingFlagList,_tmpFirebaseUserID,_tmpSelectedIndex,_tmpMapUsedFlag,_tmpOptOutFlag,_tmpUndeterminedPermissionList,_tmpFirstLaunchStartGetCameraInfoComplete,_tmpUndeterminedAutoImageNotificationPermission,_tmpUndeterminedLocationPermission,_tmpUndeterminedLocationAlways,_tmpAutoFWUpdateMode,_tmpNearbyDeviceUndeterminedPermission,_tmpFirstLaunchTimelineFilterInfoComplete,_tmpCameraProductName,_tmpCameraFWVersion,_tmpLensProductName,_tmpLensFWVersion,_tmpCameraRegistNum,_tmpLanguageSetting,_tmpSnsLoginStatus,_tmpBFirstDisplayTimeline,_tmpTermsAndConditionsRevision,_tmpPrivacyPolicyRevision,_tmpTerminalUserID,_tmpBPairedUsbSupportCamera,_tmpFirstLaunchUsbConnectComplete,_tmpAppVersionOnSavingWhiteList,_tmpRegisteredEquipmentUsbSerialNumberList,_tmpXhalfId,_tmpXhalfAppName,_tmpXhalfPlayStoreUrl,_tmpIsDisplayedAD,_tmpHasTurnedOnPrivacySetting,_tmpInitProgressFlag,_tmpRunLocationFlag,_tmpImageLabelFlag);
              _result.add(_item);
            }
            // Reached only when every row has been read. An exception skips it, and endTransaction
            // then rolls back.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the pooled query released before the transaction ends, and
            // also when reading throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list, so this DAO asks the database for no externally supplied converter
   * instances. It creates its own Converters in a field initializer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
