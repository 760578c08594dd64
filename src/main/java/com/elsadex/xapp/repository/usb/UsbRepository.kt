/*
 * Holds process-wide state for a camera connected over USB: the connection and device handles, the
 * slot, folder and object-handle tables, image information, and flows observed for connection,
 * permission, webcam mode, closing and progress. It also keeps a whitelist database of supported
 * camera, phone and firmware combinations, filled from a bundled JSON asset or downloaded JSON.
 * Whitelist writes run on an IO coroutine, and a snapshot is restored if a write fails. Support
 * queries first wait for any pending write job, so they read the latest whitelist. closeUsb closes
 * the camera session through CameraConnectWrapper, then closes the connection and clears the
 * tables.
 */
package com.elsadex.xapp.repository.usb

import android.app.PendingIntent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.os.Build
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.UsbFolderInfo
import com.elsadex.xapp.common.UsbSlotInfo
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.entity.UsbSupportCameraInfo
import com.elsadex.xapp.model.entity.UsbSupportIdInfo
import com.elsadex.xapp.model.entity.UsbSupportPhoneInfo
import com.elsadex.xapp.model.usbconnect.UsbSupportInfo
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import java.io.IOException
import java.time.LocalDateTime
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

object UsbRepository {
    //================================================================
    //! @name CLASS PARAMETER
    //@{
    private val className = javaClass.simpleName
    //@}

    //================================================================
    //! @name Parameter for USB
    //@{
    var currentSlot: Int = 0
    val lockSlot: ReentrantLock = ReentrantLock()
    var bConnected = MutableStateFlow(false)
    var productName = ""
    /**
     * Only this object writes the list, and readers get the read-only mUsbCameraInfoList;
     * addUsbCameraInfo keeps it to at most one entry.
     */
    private val usbCameraInfoList = MutableStateFlow<List<ConnectCameraInfo>>(mutableListOf())
    val mUsbCameraInfoList: StateFlow<List<ConnectCameraInfo>> = usbCameraInfoList.asStateFlow()
    var slotInfoList = mutableListOf<UsbSlotInfo>()
    /**
     * Keyed by object handle; each folder's slotIndex is compared with currentSlot to decide which
     * folders belong to the selected slot.
     */
    var folderInfoList = mutableMapOf<Long, UsbFolderInfo>()
    var allObjectHandles = mutableListOf<Long>()
    var bEnableDetection = true
    var resultInitialize = 0
    var bCompletePermission = MutableStateFlow(false)

    var bWebCamMode = MutableStateFlow(false)


    lateinit var usbManager: UsbManager
    var device: UsbDevice? = null
    var usbDeviceConnection: UsbDeviceConnection? = null

    var allImageInformation: MutableMap<Long, ImageInformation?> = mutableMapOf()
    var isClosingUsbImport = MutableStateFlow(false)

    var progress = MutableStateFlow( 0.0f )
    var isDetectedImageOrMovie = false

    lateinit var pendingIntent : PendingIntent;

    private var updateJob :  Job? = null

    /**
     * The DAO is fetched when the object is first initialized, so MainApplication.dataBase must be
     * ready before UsbRepository is first touched.
     */
    private val usbSupportInfoDao = MainApplication.dataBase.usbSupportInfoDao()
    var isRunningClose = false

    /**
     * Adds one placeholder USB camera entry and returns early if any entry exists, so repeated
     * calls never add a duplicate.
     */
    fun addUsbCameraInfo() {
        if (usbCameraInfoList.value.size > 0) return
        val connectCameraInfo = ConnectCameraInfo(
            "USB_Camera",
            false, "",
            FWUpState.FWUp_None,
            "",
            "USB_Camera",
            "USB_Camera",
            LocationSyncSettingValue.Off,
            false,
            _bUsbCard = true)
        // update publishes a new list instead of changing the old one in place, so collectors see
        // a changed value.
        usbCameraInfoList.update {
            usbCameraInfoList.value.toMutableList().apply { add(connectCameraInfo) }
        }
    }

    fun removeAllUsbCameraInfo() {
        usbCameraInfoList.update {
            usbCameraInfoList.value.toMutableList().apply { clear() }
        }
    }

    /**
     * Resets only the per-session tables and counters; the flows, connection handles and camera
     * info list are left as they are.
     */
    fun clear() {
        currentSlot = 0
        folderInfoList.clear()
        slotInfoList.clear()
        allObjectHandles.clear()
        allImageInformation.clear()
        isDetectedImageOrMovie = false
        resultInitialize = 0
    }

    /**
     * Determination processing for stored objects
     * @param parentObject
     */
    fun isStoredObject(parentObject: Long): Boolean {
        // For example, a folder whose slotIndex is 1 gives false while currentSlot is 0, and an
        // unknown handle also gives false.
        val folderInfo = folderInfoList[parentObject]
        return folderInfo != null && folderInfo.slotIndex == currentSlot.toLong()
    }

    fun getCurrentFolderInfoList(): Map<Long, UsbFolderInfo>  {
        val map = mutableMapOf<Long, UsbFolderInfo>()
        for (folder in folderInfoList) {
            if (folder.value.slotIndex == currentSlot.toLong()) {
                // A DCIM folder is skipped only when its parent is a slot's own object handle,
                // that is, DCIM directly under a slot root; a DCIM nested deeper is kept.
                if (folder.value.objectInfo.strInternalName == "DCIM") {
                    if (slotInfoList.indexOfFirst { it.objectHandle == folder.value.objectInfo.parentObject } != -1) {
                        continue
                    }
                }
                map[folder.key] = folder.value
            }
        }
        return map
    }

    fun closeUsbConnection() {
        // Does nothing when no connection is open; otherwise it closes the connection and drops
        // the reference.
        usbDeviceConnection ?: return
        usbDeviceConnection?.close()
        usbDeviceConnection = null
    }

    fun closeUsb() {
        usbDeviceConnection ?: return
        // Acts only for a USB connection type. isRunningClose makes a nested closeUsb call skip
        // the body while CameraConnectWrapper.close() runs. The camera session is closed before
        // the underlying connection, and the tables are cleared last.
        if(CameraConnectWrapper.connectType == ConnectType.KUsb && !isRunningClose) {
            isRunningClose = true
            CameraConnectWrapper.close()
            isRunningClose = false
            closeUsbConnection()
            clear()
        }
    }

    /**
     * Decodes the bundled whitelist and hands it to updateDB, which returns before the database
     * write finishes.
     */
    fun loadDefaultUsbSupportInfoList() {
        val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, mName, "begin.")
        try {
            val jsonFile = "xapp_usb_whitelist.json"
            // use closes the stream. A null stream fails at the non-null assertion with an
            // exception that the generic branch logs.
            val usbSupportInfoList: List<UsbSupportInfo> = XAppCommon.getAssetsFile( jsonFile ).use { inputStream -> Json.decodeFromStream( inputStream!! ) }
            updateDB( usbSupportInfoList )
        } catch ( e : IOException ) {
            val files = MainApplication.Companion.instance.assets.list( "")
            // The IOException is rethrown only when the asset list is readable and lacks the file;
            // otherwise it is dropped without a log.
            if( files!=null && !files.contains("xapp_usb_whitelist.json") ) {
                // asset is missing
                throw e
            }
        } catch ( e : Exception ) {
            LogUtil.log(className, mName, e.stackTraceToString(),
                LogUtil.LogLevel.ERROR)
        }
        LogUtil.log(className, mName, "end.")
    }

    fun updateUsbSupportInfo() {
        val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, mName, "begin.")
        try {
            // The timestamp is set before the download, so it advances even when the download or
            // decoding fails.
            lastDateUpdateUsbSupportInfo = LocalDateTime.now()
            val json = Utils.downloadJsonData("https://config.example/usb/usb_whitelist.json" )
            val usbsupportInfoList = JSONParseUtils.decode<List<UsbSupportInfo>>( json )
            updateDB( usbsupportInfoList )
        } catch ( e : Exception ) {
            LogUtil.log(className, mName, e.stackTraceToString(),
                LogUtil.LogLevel.ERROR)
        }
        LogUtil.log(className, mName, "end.")
    }

    /**
     * Stays LocalDateTime.MIN until updateUsbSupportInfo first runs; only this object can set it.
     */
    var lastDateUpdateUsbSupportInfo = LocalDateTime.MIN
        private set

    /**
     * Waits for any earlier write, then launches a new one and returns at once. The job snapshots
     * the current rows and the paired flag, writes the new list, and recomputes whether any
     * BT-registered camera is supported. It then stores the current app version under the
     * whitelist-saving key.
     */
    private fun updateDB( usbSupportInfoList : List<UsbSupportInfo> ) {
        val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className,mName,"begin.")
        waitForCompletedUpdate()
        updateJob = CoroutineScope(Dispatchers.IO).launch {

            // create rollback data
            var cameraInfoListForRollback = mutableListOf<UsbSupportCameraInfo>()
            var phoneInfoListForRollback = mutableListOf<UsbSupportPhoneInfo>()
            var idInfoListForRollback = mutableListOf<UsbSupportIdInfo>()
            // If reading the snapshot itself throws, the rollback runs with these empty lists and
            // false.
            var isUsbSupportCameraForRollback = false

            try {
                phoneInfoListForRollback = usbSupportInfoDao.getUsbSupportPhoneInfoList().toMutableList()
                cameraInfoListForRollback = usbSupportInfoDao.getUsbSupportCameraInfoList().toMutableList()
                idInfoListForRollback = usbSupportInfoDao.getUsbSupportIdInfoList().toMutableList()
                isUsbSupportCameraForRollback = AppSettingRepository.pairedUsbSupportCamera

                usbSupportInfoDao.update( usbSupportInfoList )
                // This calls isUsbConnectSupportedSub directly because isUsbConnectSupported would
                // wait for updateJob, which is this running job.
                AppSettingRepository.pairedUsbSupportCamera = BTEntryCameraRepository.mConnectCameraInfoList.value.any {
                    val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(it._cameraID)
                    btCamera != null && isUsbConnectSupportedSub(it._productName, btCamera.firmwareVersionString)
                }
                AppSettingRepository.singleUpdateAppSettingInfo( AppSettingInfoKeys.KEY_APP_VERSION_ON_SAVING_WHITE_LIST.rawValue, AppSettingRepository.appSettingInfoRepository.appVersion )
            } catch ( e : Exception ) {
                LogUtil.log( className, mName, e.stackTraceToString(), LogUtil.LogLevel.ERROR  )
                usbSupportInfoDao.rollback( cameraInfoListForRollback, phoneInfoListForRollback, idInfoListForRollback )
                AppSettingRepository.pairedUsbSupportCamera = isUsbSupportCameraForRollback
            } finally {
                // Clearing the job here lets waitForCompletedUpdate return immediately once the
                // write is done.
                updateJob = null
            }
        }
        updateJob?.start()
        LogUtil.log(className,mName,"end.")
    }

    /**
     * Blocks the calling thread, first for a pending whitelist write and then for the IO query.
     * Any exception, such as a version string that does not parse as a number, is logged and the
     * result is false.
     */
    fun isUsbConnectSupported( productName : String , fwVersion : String ) : Boolean {
        val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var ret = false
        waitForCompletedUpdate()
        runBlocking( Dispatchers.IO  ) {
            try {
                ret = isUsbConnectSupportedSub( productName, fwVersion )
            } catch (e: Exception) {
                LogUtil.log(className, mName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
        }
        return ret
    }

    fun isUsbConnectSupported( cameraID : String ) : Boolean {
        // An unknown camera ID gives false without reading the database.
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return false
        return isUsbConnectSupported( btCamera.productName, btCamera.firmwareVersionString )
    }

    internal  fun isUsbConnectSupportedSub( productName : String , fwVersion : String ) : Boolean {
        // Gets the whitelist rows for this product paired with this phone's Build.MODEL or with
        // ALL_DEVICES_SUPPORT; a row of ALL_DEVICES_SUPPORT applies to every phone and is checked first.
        val usbSupportCameraAndPhoneList = usbSupportInfoDao.getSpecificFWVersionAndPhoneName( productName, Build.MODEL ) +
            usbSupportInfoDao.getSpecificFWVersionAndPhoneName( productName, ALL_DEVICES_SUPPORT )
        // Versions are compared as decimals. For example, fwVersion "1.10" parses to 1.1, and
        // against a row requiring "1.2" compareDouble gives Small, so that row does not match.
        val allDevicesSupport = usbSupportCameraAndPhoneList.find { it.phoneInfo.name == ALL_DEVICES_SUPPORT }
        if( allDevicesSupport != null &&
            Utils.compareDouble(fwVersion.toDouble(), allDevicesSupport.cameraInfo.version.toDouble()) != NumCompareResult.Small ) {
            return true
        }
        // Among the rows for this phone model, any single row whose minimum version is met is
        // enough.
        if( usbSupportCameraAndPhoneList.filter { it.phoneInfo.name != ALL_DEVICES_SUPPORT }.find {
                Utils.compareDouble(fwVersion.toDouble(), it.cameraInfo.version.toDouble()) != NumCompareResult.Small
            } != null) {
            return true
        }
        return false
    }

    /**
     * Returns at once when no job is recorded; otherwise it blocks the calling thread with
     * runBlocking until the job finishes.
     */
    private fun waitForCompletedUpdate() {
        val mName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        updateJob ?: return
        if( updateJob!!.isCompleted == false ) {
            LogUtil.log(className,mName,"previous job is not completed.")
            runBlocking {
                updateJob?.join()
            }
            LogUtil.log(className,mName,"previous job is completed.")
        }
    }

    /**
     * The phone name in whitelist rows that stands for every phone model.
     */
    private const val ALL_DEVICES_SUPPORT = "all"
}
