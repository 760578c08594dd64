/*
 * Keeps tables of supported cameras, supported phones and the camera-phone ID pairs that link them
 * in a Room database. Plain queries read each table or look up IDs by name. update rebuilds the
 * camera and phone tables from a list of UsbSupportInfo, then links each camera version to each of
 * its devices through the ID table, all in one transaction. rollback rewrites the tables from
 * lists the caller supplies. Neither method clears the ID table, so existing pairs stay in place.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.entity.UsbSupportCameraAndPhone
import com.elsadex.xapp.model.entity.UsbSupportCameraInfo
import com.elsadex.xapp.model.entity.UsbSupportIdInfo
import com.elsadex.xapp.model.entity.UsbSupportPhoneInfo
import com.elsadex.xapp.model.usbconnect.UsbSupportInfo

@Dao
abstract class UsbSupportInfoDao {

    @Query("SELECT * FROM '${UsbSupportCameraInfo.TABLE_NAME}'")
    abstract fun getUsbSupportCameraInfoList(): List<UsbSupportCameraInfo>

    @Query("SELECT * FROM '${UsbSupportPhoneInfo.TABLE_NAME}'")
    abstract fun getUsbSupportPhoneInfoList(): List<UsbSupportPhoneInfo>

    @Query("SELECT * FROM '${UsbSupportIdInfo.TABLE_NAME}'")
    abstract fun getUsbSupportIdInfoList(): List<UsbSupportIdInfo>

    @Query(
        "SELECT ${UsbSupportCameraInfo.CAMERA_ID} FROM ${UsbSupportCameraInfo.TABLE_NAME}"
                + " WHERE ${UsbSupportCameraInfo.CAMERA_NAME}=:cameraName"
                + " AND ${UsbSupportCameraInfo.VERSION}=:version"
    )
    /**
     * Returns null when no camera row has both this name and this version.
     */
    abstract fun getCameraIDByNameAndVersion(cameraName: String, version: String): Int?

    @Query(
        "SELECT ${UsbSupportPhoneInfo.PHONE_ID} FROM ${UsbSupportPhoneInfo.TABLE_NAME}"
                + " WHERE ${UsbSupportPhoneInfo.PHONE_NAME}=:phoneName"
    )
    /**
     * Returns null when no phone row has this name.
     */
    abstract fun getPhoneIDByName(phoneName: String): Int?

    @Query(
        "SELECT ${UsbSupportCameraInfo.TABLE_NAME}.${UsbSupportCameraInfo.VERSION},"
                + " ${UsbSupportCameraInfo.TABLE_NAME}.${UsbSupportCameraInfo.CAMERA_ID} FROM ${UsbSupportCameraInfo.TABLE_NAME}"
                + " INNER JOIN ${UsbSupportIdInfo.TABLE_NAME} ON ${UsbSupportIdInfo.TABLE_NAME}.${UsbSupportIdInfo.CAMERA_ID} = ${UsbSupportCameraInfo.TABLE_NAME}.${UsbSupportCameraInfo.CAMERA_ID}"
                + " INNER JOIN ${UsbSupportPhoneInfo.TABLE_NAME} ON ${UsbSupportIdInfo.TABLE_NAME}.${UsbSupportIdInfo.PHONE_ID} = ${UsbSupportPhoneInfo.TABLE_NAME}.${UsbSupportPhoneInfo.PHONE_ID}"
                + " WHERE ${UsbSupportCameraInfo.TABLE_NAME}.${UsbSupportCameraInfo.CAMERA_NAME}=:cameraName"
                + " AND ${UsbSupportPhoneInfo.TABLE_NAME}.${UsbSupportPhoneInfo.PHONE_NAME}=:phoneName"
    )
    /**
     * Joins cameras to phones through the ID table. It returns the version and camera ID of each
     * row for the named camera that is paired with the named phone; an empty list means no
     * pairing.
     */
    abstract fun getSpecificFWVersionAndPhoneName(cameraName: String, phoneName: String): List<UsbSupportCameraAndPhone>

    /**
     * Each insert takes any number of rows in one call, and a row whose key already exists
     * replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUsbSupportCameraInfo(vararg info: UsbSupportCameraInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUsbSupportPhoneInfo(vararg info: UsbSupportPhoneInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUsbSupportIdInfo(vararg info: UsbSupportIdInfo)

    @Query("DELETE FROM ${UsbSupportCameraInfo.TABLE_NAME}")
    abstract fun clearUsbSupportCameraInfo()

    @Query("DELETE FROM ${UsbSupportPhoneInfo.TABLE_NAME}")
    abstract fun clearUsbSupportPhoneInfo()

    /**
     * Room runs the body in one transaction, so an exception that escapes it undoes the clears and
     * inserts made so far.
     */
    @Transaction
    open fun update(usbSupportInfoList: List<UsbSupportInfo>) {
        // The anonymous object's enclosing method yields this method's name
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(UsbSupportInfoDao::class.java.simpleName, methodName, "begin.")

        // A failure while clearing is only logged; the inserts below still run against whatever
        // rows remain.
        try {
            clearUsbSupportCameraInfo()
            clearUsbSupportPhoneInfo()
        } catch (e: Exception) {
            LogUtil.log(
                UsbSupportInfoDao::class.java.simpleName,
                "update",
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR,
            )
        }

        // The sets merge camera and phone rows shared by several items, so each distinct row is
        // inserted once.
        var cameraInfoSet = mutableSetOf<UsbSupportCameraInfo>()
        var phoneInfoSet = setOf<UsbSupportPhoneInfo>()
        usbSupportInfoList.forEach { usbSupportInfo ->
            val (cameraInfoList, phoneInfoList) = usbSupportInfo.toSupportInfo()
            cameraInfoSet.addAll(cameraInfoList)
            phoneInfoSet = phoneInfoSet.union(phoneInfoList)
        }

        if (cameraInfoSet.isNotEmpty())
            insertUsbSupportCameraInfo(*cameraInfoSet.toTypedArray())

        if (phoneInfoSet.isNotEmpty())
            insertUsbSupportPhoneInfo(*phoneInfoSet.toTypedArray())

        // This pass depends on the rows inserted above, because it reads each ID back by name. For
        // example, a model with versions 1.0 and 2.0, each listing two devices, yields four ID
        // pairs.
        usbSupportInfoList.forEach { usbSupportInfo ->
            usbSupportInfo.supportList.forEach { supportInfo ->
                val cameraID = getCameraIDByNameAndVersion(
                    usbSupportInfo.modelName,
                    supportInfo.version,
                )!!

                // The !! calls throw when a name is missing from its table, and that exception
                // rolls the whole transaction back.
                supportInfo.devices.forEach { deviceName ->
                    val phoneID = getPhoneIDByName(deviceName)!!

                    insertUsbSupportIdInfo(UsbSupportIdInfo(cameraID, phoneID))
                }
            }
        }

        LogUtil.log(UsbSupportInfoDao::class.java.simpleName, methodName, "end.")
    }

    /**
     * Restores the three tables from lists saved by the caller, using the same clear-then-insert
     * order inside one transaction.
     */
    @Transaction
    open fun rollback(
        cameraInfoList: List<UsbSupportCameraInfo>,
        phoneInfoList: List<UsbSupportPhoneInfo>,
        usbSupportIdInfoList: List<UsbSupportIdInfo>,
    ) {
        // The anonymous object's enclosing method yields this method's name
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(UsbSupportInfoDao::class.java.simpleName, methodName, "begin.")

        try {
            clearUsbSupportCameraInfo()
            clearUsbSupportPhoneInfo()
        } catch (e: Exception) {
            LogUtil.log(
                UsbSupportInfoDao::class.java.simpleName,
                methodName,
                e.stackTraceToString(),
                LogUtil.LogLevel.ERROR,
            )
        }

        if (cameraInfoList.isNotEmpty())
            insertUsbSupportCameraInfo(*cameraInfoList.toTypedArray())

        if (phoneInfoList.isNotEmpty())
            insertUsbSupportPhoneInfo(*phoneInfoList.toTypedArray())

        // No emptiness check here; an empty list simply passes no rows.
        insertUsbSupportIdInfo(*usbSupportIdInfoList.toTypedArray())

        LogUtil.log(UsbSupportInfoDao::class.java.simpleName, methodName, "end.")
    }

}
