/*
 * Keeps the camera and lens records of the equipment database and exposes them to the UI as
 * observable state. Screens observe equipmentInfoList and equipmentDetailView, and these re-query
 * the DAO whenever selectedCategory or equipmentId is set. Connection handlers call the
 * startAutoRegister methods. Each one looks up an existing record by serial number. It then either
 * builds and inserts a new EquipmentInfo at the next display order, or overwrites selected fields
 * of the record it found. Most DAO calls run inside runBlocking under one shared ReentrantLock, so
 * each finishes on the caller's thread and they run one at a time. The private save and update
 * helpers catch every exception, log it and post it on CustomEventBus as an error event instead of
 * throwing it.
 */
package com.elsadex.xapp.repository.equipment

import android.database.sqlite.SQLiteFullException
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.VitalCategory
import com.elsadex.xapp.common.VitalKind
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_DB_ERROR_TYPE
import com.elsadex.xapp.model.dao.EquipmentDao
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import com.elsadex.xapp.model.entity.EquipmentInfo
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import java.time.ZonedDateTime
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking

/**
 * Repositories that mediates equipment_db's functions.
 *
 * @property equipmentDao Dao for equipment_db.
 * @property selectedCategory Equipment category.
 * @property equipmentInfoList Equipment information list.
 * @property equipmentId Equipment ID
 * @property equipmentDetailView View of detail screen.
 * @property isExistEquipment True if equipment exists.
 * @property lock Exclusive processing.
 */
object EquipmentRepository {
    /**
     * Tag passed as the first argument of every LogUtil.log call in this object; it is the simple
     * name of the singleton's class.
     */
    private val className: String = this::class.java.simpleName

    /** Dao for equipment_db */
    private var equipmentDao: EquipmentDao = MainApplication.dataBase.equipmentDao()

    /**
     * Equipment category.
     * @see com.elsadex.xapp.common.EquipmentCategory.Camera
     * @see com.elsadex.xapp.common.EquipmentCategory.Lens
     */
    var selectedCategory = MutableLiveData(EquipmentCategory.Camera)

    /** Equipment information list of the selected category. */
    val equipmentInfoList = selectedCategory.switchMap { category ->
        equipmentDao.getEquipmentInfoListOfCategory(
            category = category.name,
        )
    }

    /** True if connect to vital. */
    var isConnectToVital = mutableStateOf(false)

    /** Equipment ID. Observed for displaying equipment at detail screen. */
    var equipmentId = MutableLiveData(0L)

    /** View of detail screen for the current equipment ID. */
    val equipmentDetailView = equipmentId.switchMap { equipmentID ->
        equipmentDao.getEquipmentDetailFromEquipmentID(equipmentId = equipmentID)
    }

    /** True if equipment exists. */
    var isExistEquipment = mutableStateOf(false)

    /**
     * Serializes the locked DAO calls across threads. Because it is reentrant, a thread that
     * already holds it can call another locked method without deadlocking itself.
     */
    private val lock = ReentrantLock()

    /** Index of the equipment cell being dragged. */
    var draggingCellIndex: Int? = null

    /**
     * Get one equipment information from [equipmentId].
     *
     * @param equipmentId Equipment ID.
     *
     * @return EquipmentInfo of target equipment.
     * @see com.elsadex.xapp.model.entity.EquipmentInfo
     */
    fun getEquipmentInfo(equipmentId: Long) : EquipmentInfo? {
        // The lock is held for the whole blocking query, so no other locked repository call can
        // run until this lookup returns.
        lock.withLock {
            // runBlocking suspends nothing and blocks the calling thread until the DAO's suspend
            // call completes, so the row can be returned directly to non-coroutine callers.
            return runBlocking {
                // The DAO yields a nullable list. Both a null list and an empty list end up as a
                // null result, and any extra rows after the first are ignored.
                equipmentDao.getEquipmentInfoFromEquipmentID(
                    equipmentId = equipmentId
                )?.firstOrNull()
            }
        }
    }

    /** Get all equipment information. */
    fun getAllEquipmentInfo(): List<EquipmentInfo>{
        // The whole read happens under the lock, so callers get one blocking snapshot of every
        // row.
        lock.withLock {
            return runBlocking {
                // orEmpty turns a null DAO result into an empty list, so callers never need a null
                // check.
                equipmentDao.getAllEquipmentInfo().orEmpty()
            }
        }
    }

    /** Delete all equipment. */
    fun deleteAllEquipment() {
        // The method name is read from an anonymous object's enclosing method, purely for the log
        // lines that mark entry and exit.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "------>")

        // Blocks until the clear finishes, so once this method returns no rows remain unless the
        // clear threw.
        runBlocking {
            try {
                // Any exception from the clear is logged and swallowed here. The caller cannot
                // tell whether the table was actually emptied.
                equipmentDao.clearEquipmentAll()
            } catch (e: Exception) {
                // Only the stack trace is logged. No error event is posted, unlike the save and
                // update helpers below.
                LogUtil.log(
                    className = className,
                    methodName = methodName,
                    text = e.stackTraceToString(),
                )
            }
        }
        LogUtil.log(className, methodName, "<------")
    }

    /**
     * Set display order of equipment list.
     *
     * @param equipmentInfoCellList List of [EquipmentInfoCell].
     * @see com.elsadex.xapp.model.dao.EquipmentInfoCell
     */
    fun changeDisplayOrder(equipmentInfoCellList: List<EquipmentInfoCell>) {
        // Entry and exit are logged around the locked update, so the exit marker shows the order
        // write has finished.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "------>")
        // All cells are handed to the DAO in a single call under the lock, so another locked write
        // cannot interleave with the reorder.
        lock.withLock {
            runBlocking {
                // The order values come from the cells exactly as given. This method does not
                // renumber or validate them.
                equipmentDao.updateEquipmentInfoList(equipmentInfoCellList)
            }
        }
        LogUtil.log(className, methodName, "<------")
    }

    /**
     * Get equipment ID of camera.
     *
     * @param usbSerialNumber USB serial number.
     *
     * @return Equipment ID of selected camera.
     * @see com.elsadex.xapp.model.dao.EquipmentDao.getCameraEquipmentID
     */
    fun getCameraEquipmentID(usbSerialNumber: String): Long? {
        // Entry is logged here; the exit log below includes the resolved ID, or null.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "------>")
        // Declared outside the lock block so the value assigned inside withLock can be logged and
        // returned after the lock is released.
        var equipmentId: Long?

        lock.withLock {
            // The blocking lookup runs under the lock and its result is assigned straight to the
            // outer variable.
            equipmentId = runBlocking {
                try {
                    // The lookup matches by USB serial number; a camera with no stored record
                    // gives null.
                    equipmentDao.getCameraEquipmentID(usbSerialNumber = usbSerialNumber)
                } catch (e: Exception) {
                    // A failed query is logged, and the method then returns null, just as it does
                    // for a missing record.
                    LogUtil.log(
                        className = className,
                        methodName = methodName,
                        text = e.stackTraceToString()
                    )
                    // Because failure also yields null, startAutoRegisterEquipmentCamera treats a
                    // failed lookup the same as an unregistered camera and goes on to save a new
                    // record.
                    null
                }
            }
        }
        // The exit log records the resolved ID, for example "equipmentId[12]", or
        // "equipmentId[null]" when nothing matched or the query failed.
        LogUtil.log(className, methodName, "<------ equipmentId[$equipmentId]")
        // Null means no camera with this USB serial was found, or the lookup threw.
        return equipmentId
    }

    /**
     * Get equipment ID of lens.
     *
     * @param inscriptionSerialNumber Origin serial number.
     *
     * @return Equipment ID of selected lens.
     * @see com.elsadex.xapp.model.dao.EquipmentDao.getLensEquipmentID
     */
    fun getLensEquipmentID(inscriptionSerialNumber: String): Long? {
        // Logs entry; the matching exit log below carries the resolved lens ID.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "------>")
        // Held outside the locked block so it can still be logged and returned after withLock
        // ends.
        var equipmentId: Long?

        lock.withLock {
            // Same pattern as the camera lookup. The query runs blocking under the lock and its
            // result is assigned to the outer variable.
            equipmentId = runBlocking {
                try {
                    // Lenses are matched by their inscription serial number; lens records store an
                    // empty USB serial.
                    equipmentDao.getLensEquipmentID(
                        inscriptionSerialNumber = inscriptionSerialNumber
                    )
                } catch (e: Exception) {
                    // A query failure is logged and then collapses to null.
                    LogUtil.log(
                        className = className,
                        methodName = methodName,
                        text = e.stackTraceToString()
                    )
                    // A null here makes startAutoRegisterEquipmentLens take its save-new branch.
                    null
                }
            }
        }
        // The exit log shows the ID, or null when no match was found or the query failed.
        LogUtil.log(className, methodName, "<------ equipmentId[$equipmentId]")
        // Null means either no matching lens or a failed query.
        return equipmentId
    }

    /**
     * Register the equipment automatically, after the camera connects with app.
     *
     * @param btCamera Basic device information after camera has connected with app.
     * @see com.elsadex.xapp.model.bleconnect.BTCamera
     */
    fun startAutoRegisterEquipmentCamera(btCamera: BTCamera) {
        // Entry and exit logs bracket the whole register-or-update flow.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "------>")

        // The lookup key is the camera's USB serial number; the inscription serial is only stored,
        // never searched.
        val existedCameraEquipmentID = getCameraEquipmentID(
            usbSerialNumber = btCamera.serialNumber
        )
        // A null ID covers both "no record" and "lookup failed", and both lead to inserting a new
        // record.
        if (existedCameraEquipmentID == null) {
            // Save camera equipment info if not exists.
            saveCameraEquipment(
                modelName = btCamera.productName,
                imagePath = CameraInfoModel.getCameraImagePath(
                    modelName = btCamera.productName,
                    yNumber = btCamera.yNumber
                ).toString(),
                serialNumber = btCamera.serialNumber,
                inscriptionSerialNumber = btCamera.cameraSerialNumber,
                fwVersion = btCamera.firmwareVersionString,
                pairingDateTime = ZonedDateTime.now().toEpochSecond().toDouble(),
                hasVital = btCamera.provideFeatures.hasVital,
                localName = btCamera.localName
            )
            // The analytics event is sent after saveCameraEquipment returns. That helper swallows
            // its own errors, so the event is sent even when the insert failed.
            AnalyticsDataCollector.equipmentVitalRegister(
                vitalKind = if (btCamera.provideFeatures.hasVital) {
                    // The vital kind mirrors the hasVital flag that was just stored in the new
                    // record.
                    VitalKind.AutoSupportVital
                } else {
                    VitalKind.AutoNotSupportVital
                },
                vitalCategory = VitalCategory.Camera,
                productName = btCamera.productName,
            )
        } else {
            // Update camera equipment info if already exists.
            val existedEquipmentInfo = getEquipmentInfo(
                equipmentId = existedCameraEquipmentID
            )
            // If the record vanished between the ID lookup and this read, getEquipmentInfo returns
            // null and nothing is updated.
            existedEquipmentInfo?.let { cameraEquipmentInfo ->
                updateCameraEquipment(
                    inscriptionSerialNumber = btCamera.cameraSerialNumber,
                    fwVersion = btCamera.firmwareVersionString,
                    pairingDateTime = ZonedDateTime.now().toEpochSecond().toDouble(),
                    hasVital = btCamera.provideFeatures.hasVital,
                    localName = btCamera.localName,
                    existedEquipmentInfo = cameraEquipmentInfo
                )
            }
        }
        // Set to true on every path through this method, whether a record was inserted, updated or
        // neither.
        isExistEquipment.value = true
        // This exit log is reached on every path, because this overload has no early return.
        LogUtil.log(className, methodName, "<------")
    }

    /**
     * Register the equipment automatically (like camera),
     * after the camera connects with app and lens is acknowledged.
     *
     * @param btCamera Basic device information after camera has connected with app.
     * @see com.elsadex.xapp.model.bleconnect.BTCamera
     */
    fun startAutoRegisterEquipmentLens(btCamera: BTCamera) {
        // Entry and exit are logged even when no lens is attached and nothing else happens.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "------>")

        // An empty lens serial means no lens was reported, so the method skips lookup and
        // registration entirely.
        if (btCamera.lensSerialNumber.isNotEmpty()) {
            // Lens records are looked up by inscription serial, the same value stored in
            // inscriptionSerialNumber by saveLensEquipment.
            val existedLensEquipmentID = getLensEquipmentID(
                inscriptionSerialNumber = btCamera.lensSerialNumber,
            )
            // A null ID, from no match or a failed query, leads to a fresh insert.
            if (existedLensEquipmentID == null) {
                // Save lens equipment info if not exists.
                saveLensEquipment(btCamera = btCamera)
                // Lenses are always reported as not supporting vital, matching the isSupportVital
                // = false set in saveLensEquipment.
                AnalyticsDataCollector.equipmentVitalRegister(
                    vitalKind = VitalKind.AutoNotSupportVital,
                    vitalCategory = VitalCategory.Lens,
                    productName = btCamera.lensProductName
                )
            } else {
                // Update lens equipment info if already exists.
                val existedEquipmentInfo = getEquipmentInfo(
                    equipmentId = existedLensEquipmentID
                )
                // Updates only when the row can still be read; a null result means no update
                // happens.
                existedEquipmentInfo?.let {
                    // The update refreshes the derived fields from the current camera report but
                    // keeps the record's ID, order and memo.
                    updateLensEquipment(
                        btCamera = btCamera,
                        existedEquipmentInfo = it
                    )
                }
            }
        }
        // Exit is logged on every path, including when no lens was present.
        LogUtil.log(className, methodName, "<------")
    }

    /**
     * Save newly detected camera information.
     *
     * @param modelName Model name.
     * @param imagePath Path to image.
     * @param serialNumber USB serial number.
     * @param inscriptionSerialNumber Origin serial number.
     * @param fwVersion Firmware version.
     * @param pairingDateTime Date/time of paring.
     * @param hasVital True if camera supports vital.
     * @param localName Local name.
     */
    private fun saveCameraEquipment(
        modelName: String,
        imagePath: String,
        serialNumber: String,
        inscriptionSerialNumber: String,
        fwVersion: String,
        pairingDateTime: Double,
        hasVital: Boolean,
        localName: String,
    ) {
        // Logs use this name; the errors posted below identify camera errors through
        // SYSTEM_DB_CAMERA_ERROR.
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        // Everything, including the series lookup and order calculation, sits inside the try, so
        // any failure becomes a posted error event rather than an exception to the caller.
        try {
            // The series is derived from the model name and is later used to derive the colour
            // variation index.
            val seriesName = EquipmentInfoModel.getEquipmentSeriesName(
                category = EquipmentCategory.Camera,
                modelName = modelName
            )
            // The new camera goes after the current last camera in display order; see
            // getEquipmentNewOrder for the arithmetic.
            val newOrder = getEquipmentNewOrder(category = EquipmentCategory.Camera)
            // Records built here are always flagged automatic, have an empty memo, and use the
            // connected device's local name as the display name.
            val newEquipment = EquipmentInfo(
                equipmentId = 0, // the insert's nullif(?, 0) makes a new id
                equipmentCategory = EquipmentCategory.Camera.name,
                isFujiFilmEquipment = true,
                isAutoEquipment = true,
                imagePath = imagePath,
                isSupportVital = hasVital,
                equipmentName = localName,
                modelName = modelName,
                seriesName = seriesName,
                inscriptionSerialNumber = inscriptionSerialNumber,
                usbSerialNumber = serialNumber,
                fwVersion = fwVersion,
                equipmentMemo = "",
                pairingDateTime = pairingDateTime,
                order = newOrder
            )
            // The colour index is not a constructor argument. It is set afterwards from the
            // finished fields, with the category name turned back into the enum via valueOf.
            newEquipment.imageColorIndex = EquipmentInfoModel.getEquipmentColorVariationIndex(
                series = newEquipment.seriesName,
                category = EquipmentCategory.valueOf(newEquipment.equipmentCategory),
                modelName = newEquipment.modelName,
                imageUrl = newEquipment.imagePath
            )
            // Goes through the locked insert, so the only blocking write in this helper is
            // serialized.
            insertEquipmentInfo(equipmentInfo = newEquipment)
        } catch (e: SQLiteFullException) {
            // This catch must stay before the general Exception catch; the general one would
            // otherwise also match this subclass.
            LogUtil.log(
                className = className,
                methodName = methodName,
                text = e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )
            // Only the database-full case sends this capacity analytics error; the generic branch
            // below does not.
            AnalyticsDataCollector.generalError(
                errorCode = ErrorCode.ERROR_DB_CAPACITY_TOAST
            )
            // The capacity event carries the create error code as its ID and the camera error type
            // as its item.
            val infoMap = mutableMapOf(
                UserInfoKey.ID to ErrorCode.ERROR_COMMON_DB_CREATE.rawValue.toString(),
                UserInfoKey.Item to X_APP_DB_ERROR_TYPE.SYSTEM_DB_CAMERA_ERROR.rawValue
            )
            // Posted as CapacityOverError, so listeners can tell a full database apart from other
            // failures.
            CustomEventBus.post(
                CustomEvent(
                    type = CustomEvent.Type.CapacityOverError,
                    userInfo = infoMap
                )
            )
        } catch (e: Exception) {
            // Any other failure, from the series lookup through the insert, ends up here.
            LogUtil.log(
                className = className,
                methodName = methodName,
                text = e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )
            // Both the error type and the create code are packed into one two-line string,
            // "[1]:<type>" then "[2]:<code>", because the event's ID slot holds the
            // unexpected-error code instead.
            val errorCode = String.format(
                "[1]:%s\n[2]:%s",
                X_APP_DB_ERROR_TYPE.SYSTEM_DB_CAMERA_ERROR.rawValue,
                ErrorCode.ERROR_COMMON_DB_CREATE.rawValue.toString()
            )
            // The ID carries the generic unexpected code, and the detailed pair goes in the item.
            val infoMap = mutableMapOf(
                UserInfoKey.ID to ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                UserInfoKey.Item to errorCode
            )
            // Posted as SystemError and then swallowed, so the caller continues normally.
            CustomEventBus.post(
                CustomEvent(
                    type = CustomEvent.Type.SystemError,
                    userInfo = infoMap
                )
            )
        }
    }

    /**
     * Update exists camera information.
     *
     * @param inscriptionSerialNumber Origin serial number.
     * @param fwVersion Firmware version.
     * @param pairingDateTime Date/time of paring.
     * @param hasVital True if camera supports vital.
     * @param localName Local name.
     * @param existedEquipmentInfo Existed information.
     */
    private fun updateCameraEquipment(
        inscriptionSerialNumber: String,
        fwVersion: String,
        pairingDateTime: Double,
        hasVital: Boolean,
        localName: String,
        existedEquipmentInfo: EquipmentInfo,
    ) {
        // The name is used for this helper's error logs.
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        // Only five fields are overwritten: vital support, display name, inscription serial,
        // firmware and pairing time. Model, series, image, order, memo and USB serial keep their
        // stored values.
        try {
            // The fields are changed in place on the passed object before the write, so the
            // caller's instance reflects the new values even if the update then fails.
            existedEquipmentInfo.isSupportVital = hasVital
            existedEquipmentInfo.equipmentName = localName
            existedEquipmentInfo.inscriptionSerialNumber = inscriptionSerialNumber
            existedEquipmentInfo.fwVersion = fwVersion
            existedEquipmentInfo.pairingDateTime = pairingDateTime
            // Writes the whole modified entity through the locked update.
            updateEquipmentInfo(equipmentInfo = existedEquipmentInfo)
        } catch (e: SQLiteFullException) {
            // Must precede the general catch so that a full database is reported as a capacity
            // error.
            LogUtil.log(
                className = className,
                methodName = methodName,
                text = e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )
            // Sends the same capacity analytics error as the save path.
            AnalyticsDataCollector.generalError(
                errorCode = ErrorCode.ERROR_DB_CAPACITY_TOAST
            )
            // Differs from the save path only in using the update code as the event ID.
            val infoMap = mutableMapOf(
                UserInfoKey.ID to ErrorCode.ERROR_COMMON_DB_UPDATE.rawValue.toString(),
                UserInfoKey.Item to X_APP_DB_ERROR_TYPE.SYSTEM_DB_CAMERA_ERROR.rawValue
            )
            // Full-database failures are reported as CapacityOverError and not rethrown.
            CustomEventBus.post(
                CustomEvent(
                    type = CustomEvent.Type.CapacityOverError,
                    userInfo = infoMap
                )
            )
        } catch (e: Exception) {
            // Any other update failure is logged at error level.
            LogUtil.log(
                className = className,
                methodName = methodName,
                text = e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )
            // Formats the camera error type and the update code as "[1]:<type>" and "[2]:<code>"
            // on two lines.
            val errorCode = String.format(
                "[1]:%s\n[2]:%s",
                X_APP_DB_ERROR_TYPE.SYSTEM_DB_CAMERA_ERROR.rawValue,
                ErrorCode.ERROR_COMMON_DB_UPDATE.rawValue.toString()
            )
            // The generic unexpected code goes in the ID slot, and the formatted detail goes in
            // the item slot.
            val infoMap = mutableMapOf(
                UserInfoKey.ID to ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                UserInfoKey.Item to errorCode
            )
            // After posting, the exception is dropped and the caller proceeds.
            CustomEventBus.post(
                CustomEvent(
                    type = CustomEvent.Type.SystemError,
                    userInfo = infoMap
                )
            )
        }
    }

    /**
     * Save newly detected lens information.
     * @param btCamera Basic device information after camera has connected with app.
     */
    private fun saveLensEquipment(
        btCamera: BTCamera
    ) {
        // Used in this helper's logs; errors are tagged with SYSTEM_DB_LENS_ERROR.
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        // Every derivation and the insert sit inside the try, so failures become posted events.
        try {
            // The lens series comes from the lens product name reported by the camera.
            val seriesName = EquipmentInfoModel.getEquipmentSeriesName(
                category = EquipmentCategory.Lens,
                modelName = btCamera.lensProductName,
            )
            // Places the new lens after the current last lens, using the Lens category's own order
            // list.
            val newOrder = getEquipmentNewOrder(category = EquipmentCategory.Lens)
            // Lenses have no Y number, so an empty string is passed.
            val imagePath = EquipmentInfoModel.getEquipmentImagePath(
                category = EquipmentCategory.Lens,
                modelName = btCamera.lensProductName,
                yNumber = ""
            )

            // Lens records get an empty USB serial and no vital support, and take their display
            // name from the default-name rule, not from the camera.
            val newEquipment = EquipmentInfo(
                equipmentId = 0, // the insert's nullif(?, 0) makes a new id
                equipmentCategory = EquipmentCategory.Lens.name,
                isFujiFilmEquipment = true,
                isAutoEquipment = true,
                imagePath = imagePath,
                isSupportVital = false,
                equipmentName = EquipmentInfoModel.getEquipmentDefaultDeviceName(
                    category = EquipmentCategory.Lens,
                    seriesName = seriesName,
                    modelName = btCamera.lensProductName
                ),
                modelName = btCamera.lensProductName,
                seriesName = seriesName,
                inscriptionSerialNumber = btCamera.lensSerialNumber,
                usbSerialNumber = "",
                fwVersion = btCamera.lensFirmwareVersionString,
                equipmentMemo = "",
                pairingDateTime = ZonedDateTime.now().toEpochSecond().toDouble(),
                order = newOrder
            )

            // Computed after construction from the finished series, category, model and image
            // path, as in the camera save.
            newEquipment.imageColorIndex = EquipmentInfoModel.getEquipmentColorVariationIndex(
                series = newEquipment.seriesName,
                category = EquipmentCategory.valueOf(newEquipment.equipmentCategory),
                modelName = newEquipment.modelName,
                imageUrl = newEquipment.imagePath
            )

            // The only database write in this helper, done through the locked insert.
            insertEquipmentInfo(equipmentInfo = newEquipment)
        } catch (e: SQLiteFullException) {
            // Must stay ahead of the generic catch so a full database is reported separately.
            LogUtil.log(
                className = className,
                methodName = methodName,
                text = e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )
            // Capacity analytics are sent only for the full-database case.
            AnalyticsDataCollector.generalError(
                errorCode = ErrorCode.ERROR_DB_CAPACITY_TOAST
            )
            // Same payload shape as the camera save, but with the lens error type as the item.
            val infoMap = mutableMapOf(
                UserInfoKey.ID to ErrorCode.ERROR_COMMON_DB_CREATE.rawValue.toString(),
                UserInfoKey.Item to X_APP_DB_ERROR_TYPE.SYSTEM_DB_LENS_ERROR.rawValue,
            )
            // Reported as CapacityOverError and swallowed.
            CustomEventBus.post(
                CustomEvent(
                    type = CustomEvent.Type.CapacityOverError,
                    userInfo = infoMap
                )
            )
        } catch (e: Exception) {
            // Any other failure while building or inserting the lens lands here.
            LogUtil.log(
                className = className,
                methodName = methodName,
                text = e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )
            // Two-line detail string made of the lens error type and the create code.
            val errorCode = String.format(
                "[1]:%s\n[2]:%s",
                X_APP_DB_ERROR_TYPE.SYSTEM_DB_LENS_ERROR.rawValue,
                ErrorCode.ERROR_COMMON_DB_CREATE.rawValue.toString()
            )
            // The unexpected-error code is the ID, and the formatted detail is the item.
            val infoMap = mutableMapOf(
                UserInfoKey.ID to ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                UserInfoKey.Item to errorCode
            )
            // Posted as SystemError; the exception does not reach the caller.
            CustomEventBus.post(
                CustomEvent(
                    type = CustomEvent.Type.SystemError,
                    userInfo = infoMap
                )
            )
        }
    }

    /**
     * Update exists lens information.
     * @param btCamera Basic device information after camera has connected with app.
     * @param existedEquipmentInfo Existed information.
     */
    private fun updateLensEquipment(
        btCamera: BTCamera,
        existedEquipmentInfo: EquipmentInfo
    ) {
        // Used for error logs, which tag failures with the lens error type.
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        // Unlike the camera update, the lens update re-derives series, image path, display name
        // and colour index from the reported product name.
        try {
            // Recomputed in case the reported product name differs from the stored one.
            val seriesName = EquipmentInfoModel.getEquipmentSeriesName(
                category = EquipmentCategory.Lens,
                modelName = btCamera.lensProductName
            )

            // The image path is rebuilt with an empty Y number, just as when the lens was first
            // saved.
            existedEquipmentInfo.imagePath = EquipmentInfoModel.getEquipmentImagePath(
                category = EquipmentCategory.Lens,
                modelName = btCamera.lensProductName,
                yNumber = ""
            )

            // Overwrites whatever name is stored with the default name derived from series and
            // model.
            existedEquipmentInfo.equipmentName =
                EquipmentInfoModel.getEquipmentDefaultDeviceName(
                    category = EquipmentCategory.Lens,
                    seriesName = seriesName,
                    modelName = btCamera.lensProductName
                )

            // Model and series are replaced before the colour index is computed, because that
            // computation reads them back from the entity.
            existedEquipmentInfo.modelName = btCamera.lensProductName
            existedEquipmentInfo.seriesName = seriesName
            existedEquipmentInfo.fwVersion = btCamera.lensFirmwareVersionString
            // Pairing time is refreshed to the current epoch second as a Double. Sub-second
            // precision is never stored, since toEpochSecond returns whole seconds.
            existedEquipmentInfo.pairingDateTime = ZonedDateTime.now().toEpochSecond().toDouble()

            // Must come after the field assignments above, because it reads the updated series,
            // model and image path.
            existedEquipmentInfo.imageColorIndex =
                EquipmentInfoModel.getEquipmentColorVariationIndex(
                    series = existedEquipmentInfo.seriesName,
                    category = EquipmentCategory.valueOf(existedEquipmentInfo.equipmentCategory),
                    modelName = existedEquipmentInfo.modelName,
                    imageUrl = existedEquipmentInfo.imagePath
                )

            // Writes the whole modified entity; ID, category, order, memo and both serial numbers
            // are left as they were.
            updateEquipmentInfo(equipmentInfo = existedEquipmentInfo)
        } catch (e: SQLiteFullException) {
            // Ordered before the generic catch so capacity failures are handled distinctly.
            LogUtil.log(
                className = className,
                methodName = methodName,
                text = e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )
            // Sends the same capacity analytics error as the other helpers.
            AnalyticsDataCollector.generalError(
                errorCode = ErrorCode.ERROR_DB_CAPACITY_TOAST
            )
            // The update code goes in the ID and the lens error type in the item.
            val infoMap = mutableMapOf(
                UserInfoKey.ID to ErrorCode.ERROR_COMMON_DB_UPDATE.rawValue.toString(),
                UserInfoKey.Item to X_APP_DB_ERROR_TYPE.SYSTEM_DB_LENS_ERROR.rawValue
            )
            // Posted as CapacityOverError; the caller is not informed directly.
            CustomEventBus.post(
                CustomEvent(
                    type = CustomEvent.Type.CapacityOverError,
                    userInfo = infoMap
                )
            )
        } catch (e: Exception) {
            // Any other failure during re-derivation or the write is logged here.
            LogUtil.log(
                className = className,
                methodName = methodName,
                text = e.stackTraceToString(),
                logLevel = LogUtil.LogLevel.ERROR
            )
            // Two-line detail of the lens error type and the update code.
            val errorCode = String.format(
                "[1]:%s\n[2]:%s",
                X_APP_DB_ERROR_TYPE.SYSTEM_DB_LENS_ERROR.rawValue,
                ErrorCode.ERROR_COMMON_DB_UPDATE.rawValue.toString()
            )
            // The generic unexpected code is the event ID.
            val infoMap = mutableMapOf(
                UserInfoKey.ID to ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                UserInfoKey.Item to errorCode
            )
            // Posted as SystemError, then swallowed.
            CustomEventBus.post(
                CustomEvent(
                    type = CustomEvent.Type.SystemError,
                    userInfo = infoMap
                )
            )
        }
    }

    /** Insert equipment. */
    fun insertEquipmentInfo(equipmentInfo: EquipmentInfo) {
        // Public entry point for inserts; both save helpers funnel through it, so it is the one
        // lock-guarded insert path.
        lock.withLock {
            runBlocking {
                // Any DAO exception propagates to the caller; the save helpers catch it.
                equipmentDao.insertEquipmentInfo(equipmentInfo)
            }
        }
    }

    /** Delete equipment. */
    fun deleteEquipmentInfo(equipmentInfo: EquipmentInfo) {
        // Deletes one record under the lock; exceptions are not caught here.
        lock.withLock {
            runBlocking {
                // The row is identified by the passed entity, so the caller must pass a record
                // read from the database.
                equipmentDao.deleteEquipmentInfo(equipmentInfo)
            }
        }
    }

    /**
     * Get order of new equipment.
     * @param category Equipment category.
     * @return Next order.
     */
    fun getEquipmentNewOrder(category: EquipmentCategory): Long {
        // Starts at zero, so the first record in an empty category gets order 0.
        var newOrder = 0L
        // Blocks on the DAO read without taking the lock.
        runBlocking {
            // Reads the existing order values for this category only, so cameras and lenses are
            // numbered independently.
            val result = equipmentDao.getEquipmentOrderList(category = category.name)
            // A null or empty result leaves the order at 0.
            if (!result.isNullOrEmpty()) {
                // One more than the first returned value. For example, if the first entry is 4,
                // the new record gets order 5.
                newOrder = result.first() + 1L
            }
        }
        return newOrder
    }

    /** Update the equipment name of equipment information from USB. */
    fun updateEquipmentCameraName(usbSerialNumber: String, name: String) {
        // Looks up cameras by USB serial and blocks until the list is returned.
        val cameras = runBlocking {
            equipmentDao.getCameraEquipmentInfo(usbSerialNumber)
        }
        // With no matching camera the call does nothing; if several match, only the first is
        // renamed.
        if (!cameras.isNullOrEmpty()) {
            // Only the display name changes; the other fields are written back exactly as read.
            val camera = cameras.first()
            camera.equipmentName = name
            // Persists the renamed camera through the locked update.
            updateEquipmentInfo(equipmentInfo = camera)
        }
    }

    /** Update equipment information. */
    fun updateEquipmentInfo(equipmentInfo: EquipmentInfo) {
        // All entity updates from this object funnel through here under the lock.
        lock.withLock {
            runBlocking {
                // Exceptions propagate; the update helpers catch them and turn them into events.
                equipmentDao.updateEquipmentInfo(equipmentInfo)
            }
        }
    }

    /**
     * Save newly detected camera information from USB.
     * @param modelName Model name.
     * @param yNumber Y number.
     * @param serialNumber USB serial number.
     * @param inscriptionSerialNumber Origin serial number.
     * @param fwVersion Firmware version.
     * @param pairingDateTime Date/time of pairing.
     */
    fun startAutoRegisterEquipmentCamera(
        modelName: String,
        yNumber: String,
        serialNumber: String,
        inscriptionSerialNumber: String,
        fwVersion: String,
        pairingDateTime: Double,
    ) {
        // Entry is logged here. The early return below for an already-recorded serial skips the
        // exit log.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "------>")
        // Same USB-serial lookup as the BTCamera overload; a query failure counts as not found.
        val existedCameraEquipmentID = getCameraEquipmentID(
            usbSerialNumber = serialNumber
        )
        // Reached both for a new camera and after a failed lookup.
        if (existedCameraEquipmentID == null) {
            // Save camera info if not exists.
            if (AppSettingRepository.appSettingInfoRepository.registeredEquipmentUsbSerialNumberList.contains(serialNumber)) {
                // Not save has registered camera.
                return
            }
            // USB registration stores no vital support and uses the model name as the display
            // name, since no local name is available.
            saveCameraEquipment(
                modelName = modelName,
                imagePath = EquipmentInfoModel.getEquipmentImagePath(
                    category = EquipmentCategory.Camera,
                    modelName = modelName,
                    yNumber = yNumber,
                    isNotAnalytics = true
                ),
                serialNumber = serialNumber,
                inscriptionSerialNumber = inscriptionSerialNumber,
                fwVersion = fwVersion,
                pairingDateTime = pairingDateTime,
                hasVital = false,
                localName = modelName
            )
            // Adds the serial to the settings list after the save attempt. Because the save
            // swallows errors, the serial is recorded even if the insert failed.
            updateUsbSerialNumberList(
                serialNumber = serialNumber
            )
            // USB-registered cameras are always reported as not supporting vital, matching
            // hasVital = false above.
            AnalyticsDataCollector.equipmentVitalRegister(
                vitalKind = VitalKind.AutoNotSupportVital,
                vitalCategory = VitalCategory.Camera,
                productName = modelName
            )
        } else {
            // Update camera info if already exists.
            val existedEquipmentInfo = getEquipmentInfo(
                equipmentId = existedCameraEquipmentID
            )
            // If the record can no longer be read, nothing is updated.
            existedEquipmentInfo?.let {
                // Resets the display name to the model name and clears vital support on every USB
                // reconnection.
                updateCameraEquipment(
                    inscriptionSerialNumber = inscriptionSerialNumber,
                    fwVersion = fwVersion,
                    pairingDateTime = pairingDateTime,
                    hasVital = false,
                    localName = modelName,
                    existedEquipmentInfo = it,
                )
            }
        }
        // Reached on both branches except the early return for a serial already in settings.
        LogUtil.log(className, methodName, "<------")
    }

    /**
     * Update the registered USB serial number list.
     * @param serialNumber Serial number.
     */
    private fun updateUsbSerialNumberList(serialNumber: String) {
        // Used in this helper's entry and exit logs; the duplicate return skips the exit log.
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "------>")
        // Copies the stored list into a mutable list, so the setting is changed only by the write
        // below.
        val serialNumberList = AppSettingRepository.appSettingInfoRepository.registeredEquipmentUsbSerialNumberList.toMutableList()
        // Keeps the list free of duplicates; a serial is added at most once.
        if (serialNumberList.contains(serialNumber)) {
            // Not save has registered camera.
            return
        }

        // Appends at the end, so earlier registrations keep their positions.
        serialNumberList.add(serialNumber)
        // Writes the whole list back as one setting value, replacing the previous list.
        AppSettingRepository.singleUpdateAppSettingInfo(
            appSettingItemNumber = AppSettingInfoKeys.KEY_REGISTERED_EQUIPMENT_USB_SERIAL_NUMBER_LIST.rawValue,
            updateValue = serialNumberList
        )
        // Logged only when a new serial was actually added.
        LogUtil.log(className, methodName, "<------")
    }
}
