/*
 * Supplies fixed string labels for process steps that relate to retries. Most entries sit in an
 * object named after a calling process, and each such object holds an enum named Entrance whose
 * values read "process/step". Because of this prefix, the same step under two processes still
 * yields two distinct strings, such as "backgroundInit/getDualSlotStatus" and
 * "changeCardSlot/getDualSlotStatus". BluetoothRetryProcess and LogDownload are flat enums
 * instead, and their values carry only a bare name with no slash.
 */
package com.elsadex.xapp.common.analytics.firebase

object RetryProcessName {

    /**
     * This is a flat enum, so its values are bare method names with no process prefix, unlike the
     * Entrance enums below.
     */
    enum class BluetoothRetryProcess(val value:String) {
        IsNotifyIndicatorsCharacteristic("isNotifyIndicatorsCharacteristic"),
        ReadRequestSync("readRequestSync"),
        WriteRequestSync("writeRequestSync"),
    }

    /**
     * The step is prefixed with this object's name in lower camel case. SetSearchModelAll and the
     * two count steps also appear under other processes, where they get other prefixes.
     */
    object GetFiltersLoadThumbImg {
        enum class Entrance(val value:String) {
            SetSearchModelAll("getFiltersLoadThumbImg/setSearchModelAll"),
            GetSpecifiedObjectCountGroup("getFiltersLoadThumbImg/getSpecifiedObjectCountGroup"),
            GetSpecifiedObjectCount("getFiltersLoadThumbImg/getSpecifiedObjectCount"),
            GetSpecifiedObjectHandles("getFiltersLoadThumbImg/getSpecifiedObjectHandles"),
        }
    }

    /**
     * This is the largest group, with nine steps. Its GetSpecifiedObjectCountGroup,
     * GetSpecifiedObjectCount and GetSpecifiedObjectHandles share their step names with
     * GetFiltersLoadThumbImg and differ only by prefix.
     */
    object BackgroundInit {
        enum class Entrance(val value:String) {
            ResetForceCompressionSync("backgroundInit/resetForceCompressionSync"),
            GetExtensionObjectInfo("backgroundInit/getExtensionObjectInfo"),
            GetExtensionThumb("backgroundInit/getExtensionThumb"),
            GetSearchModeDescAll("backgroundInit/getSearchModeDescAll"),
            GetDualSlotStatus("backgroundInit/getDualSlotStatus"),
            GetCurrentObjectHandle("backgroundInit/getCurrentObjectHandle"),
            GetSpecifiedObjectCountGroup("backgroundInit/getSpecifiedObjectCountGroup"),
            GetSpecifiedObjectCount("backgroundInit/getSpecifiedObjectCount"),
            GetSpecifiedObjectHandles("backgroundInit/getSpecifiedObjectHandles"),
        }
    }

    object RequestStartImport {
        enum class Entrance(val value:String) {
            SetForceCompressionSync("requestStartImport/setForceCompressionSync"),
        }
    }

    object ChangeCardSlot {
        enum class Entrance(val value:String) {
            SetDualSlotStatus("changeCardSlot/setDualSlotStatus"),
            GetDualSlotStatus("changeCardSlot/getDualSlotStatus"),
        }
    }

    object NotifyImportSaveCount {
        enum class Entrance(val value:String) {
            SetCameraEvent("notifyImportSaveCount/setCameraEvent"),
        }
    }

    /**
     * This object holds both the set and the reset step of forced compression, which differ only
     * by their leading verb.
     */
    object SetZoomThumbnail {
        enum class Entrance(val value:String) {
            SetForceCompressionSync("setZoomThumbnail/setForceCompressionSync"),
            ResetForceCompressionSync("setZoomThumbnail/resetForceCompressionSync"),
        }
    }

    object SearchSpecifiedDateObjectCount {
        enum class Entrance(val value:String) {
            SetSearchModelAll("searchSpecifiedDateObjectCount/setSearchModelAll"),
            GetSpecifiedObjectCountGroup("searchSpecifiedDateObjectCount/getSpecifiedObjectCountGroup"),
            GetSpecifiedObjectCount("searchSpecifiedDateObjectCount/getSpecifiedObjectCount"),
        }
    }

    object SearchSpecifiedObjectCount {
        enum class Entrance(val value:String) {
            SetSearchModelAll("searchSpecifiedObjectCount/setSearchModelAll"),
            GetSpecifiedObjectCountGroup("searchSpecifiedObjectCount/getSpecifiedObjectCountGroup"),
            GetSpecifiedObjectCount("searchSpecifiedObjectCount/getSpecifiedObjectCount"),
        }
    }

    object ResetCompressionMode {
        enum class Entrance(val value:String) {
            ResetForceCompressionSync("resetCompressionMode/resetForceCompressionSync"),
        }
    }

    object SetFunctionMode {
        enum class Entrance(val value:String) {
            SetCameraFunctionMode("setFunctionMode/setCameraFunctionMode"),
            GetFunctionVersion("setFunctionMode/getFunctionVersion"),
            SetFunctionVersion("setFunctionMode/setFunctionVersion"),
        }
    }

    object UpdateImageNumThread {
        enum class Entrance(val value:String) {
            GetSearchModelAll("updateImageNumThread/getSearchModelAll"),
            SetSearchModelAll("updateImageNumThread/setSearchModelAll"),
        }
    }

    /**
     * The prefix keeps this object's underscore and lowers only its first letter, giving
     * "ffirEvent_PropValue/setSearchModelAll".
     */
    object FfirEvent_PropValue {
        enum class Entrance(val value:String) {
            SetSearchModelAll("ffirEvent_PropValue/setSearchModelAll"),
        }
    }

    /**
     * Here and in DoStartRemoteInitialCommand the step part keeps a leading capital, so any exact
     * string match on these values has to use that casing.
     */
    object DoGetDevicePropDescAll {
        enum class Entrance(val value:String) {
            GetDevicePropDescAll("doGetDevicePropDescAll/GetDevicePropDescAll"),
        }
    }

    object DoStartRemoteInitialCommand {
        enum class Entrance(val value:String) {
            GetDevicePropDescAll("doStartRemoteInitialCommand/GetDevicePropDescAll"),
            InitiateOpenCapture("doStartRemoteInitialCommand/InitiateOpenCapture"),
        }
    }

    /**
     * Like BluetoothRetryProcess this is flat: one value with no slash and no Entrance wrapper.
     */
    enum class LogDownload(val value:String) {
        StartLogDownload("startLogDownload"),
    }

    object ReadImageInfoAndThumbnail {
        enum class Entrance(val value:String) {
            ReadThumbnail("readImageInfoAndThumbnail/readThumbnail"),
        }
    }

}
