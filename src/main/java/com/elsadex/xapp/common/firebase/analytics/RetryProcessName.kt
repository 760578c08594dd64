/*
 * Gathers fixed string labels for retried processes: each nested class names one process and holds
 * an Entrance enum whose value is the process name, a slash, then the step retried. The wrapper
 * classes have private constructors and no other members, so they act only as namespaces; callers
 * use constants such as UpdateImageNumThread.Entrance.GetSearchModelAll, whose value is
 * "updateImageNumThread/getSearchModelAll". The last two enums sit directly in the outer class and
 * carry a bare step name with no process prefix.
 */
package com.elsadex.xapp.common.firebase.analytics

/**
 * リトライ対象一覧
 */
class RetryProcessName private constructor() {
    /**
     * The private constructor blocks instances, so only the nested Entrance enum is reachable; the
     * same holds for every wrapper class below.
     */
    class ResetCompressionMode private constructor() {
        enum class Entrance(val value: String) {
            ResetForceCompressionSync("resetCompressionMode/resetForceCompressionSync")
        }
    }

    /**
     * Step names repeat across processes (SetSearchModelAll appears in five wrappers), so only the
     * prefix before the slash tells those values apart; the constant names repeat across wrappers
     * but never inside one.
     */
    class UpdateImageNumThread private constructor() {
        enum class Entrance(val value: String) {
            GetSearchModelAll("updateImageNumThread/getSearchModelAll"),
            SetSearchModelAll("updateImageNumThread/setSearchModelAll"),
        }
    }

    class NotifyImportSaveCount private constructor() {
        enum class Entrance(val value: String) {
            SetCameraEvent("notifyImportSaveCount/setCameraEvent")
        }
    }

    class SearchSpecifiedObjectCount private constructor() {
        enum class Entrance(val value: String) {
            SetSearchModelAll("searchSpecifiedObjectCount/setSearchModelAll"),
            GetSpecifiedObjectCountGroup("searchSpecifiedObjectCount/getSpecifiedObjectCountGroup"),
            GetSpecifiedObjectCount("searchSpecifiedObjectCount/getSpecifiedObjectCount")
        }
    }

    /**
     * Largest group, with nine steps; its ResetForceCompressionSync value differs from
     * ResetCompressionMode's only by the prefix, giving
     * "backgroundInit/resetForceCompressionSync".
     */
    class BackgroundInit private constructor() {
        enum class Entrance(val value: String) {
            ResetForceCompressionSync("backgroundInit/resetForceCompressionSync"),
            GetExtensionObjectInfo("backgroundInit/getExtensionObjectInfo"),
            GetExtensionThumb("backgroundInit/getExtensionThumb"),
            GetSearchModeDescAll("backgroundInit/getSearchModeDescAll"),
            GetDualSlotStatus("backgroundInit/getDualSlotStatus"),
            GetCurrentObjectHandle("backgroundInit/getCurrentObjectHandle"),
            GetSpecifiedObjectCountGroup("backgroundInit/getSpecifiedObjectCountGroup"),
            GetSpecifiedObjectCount("backgroundInit/getSpecifiedObjectCount"),
            GetSpecifiedObjectHandles("backgroundInit/getSpecifiedObjectHandles")
        }
    }

    class RequestStartImport private constructor() {
        enum class Entrance(val value: String) {
            SetForceCompressionSync("requestStartImport/setForceCompressionSync")
        }
    }

    class ChangeCardSlot private constructor() {
        enum class Entrance(val value: String) {
            SetDualSlotStatus("changeCardSlot/setDualSlotStatus"),
            GetDualSlotStatus("changeCardSlot/getDualSlotStatus")
        }
    }

    class SearchSpecifiedDateObjectCount private constructor() {
        enum class Entrance(val value: String) {
            SetSearchModelAll("searchSpecifiedDateObjectCount/setSearchModelAll"),
            GetSpecifiedObjectCountGroup("searchSpecifiedDateObjectCount/getSpecifiedObjectCountGroup"),
            GetSpecifiedObjectCount("searchSpecifiedDateObjectCount/getSpecifiedObjectCount")
        }
    }

    /**
     * The wrapper name and the value prefix keep this spelling and underscore exactly, as
     * "ffirEvent_PropValue/setSearchModelAll".
     */
    class FfirEvent_PropValue private constructor() {
        enum class Entrance(val value: String) {
            SetSearchModelAll("ffirEvent_PropValue/setSearchModelAll")
        }
    }

    class GetFiltersLoadThumbImg private constructor() {
        enum class Entrance(val value: String) {
            SetSearchModelAll("getFiltersLoadThumbImg/setSearchModelAll"),
            GetSpecifiedObjectCountGroup("getFiltersLoadThumbImg/getSpecifiedObjectCountGroup"),
            GetSpecifiedObjectCount("getFiltersLoadThumbImg/getSpecifiedObjectCount"),
            GetSpecifiedObjectHandles("getFiltersLoadThumbImg/getSpecifiedObjectHandles"),
        }
    }

    class ReadImageInfoAndThumbnail private constructor() {
        enum class Entrance(val value: String) {
            ReadThumbnail("readImageInfoAndThumbnail/readThumbnail")
        }
    }

    class SetFunctionMode private constructor() {
        enum class Entrance(val value: String) {
            SetCameraFunctionMode("setFunctionMode/setCameraFunctionMode"),
            GetFunctionVersion("setFunctionMode/getFunctionVersion"),
            SetFunctionVersion("setFunctionMode/setFunctionVersion")
        }
    }

    /**
     * Holds both SetForceCompressionSync and ResetForceCompressionSync under one prefix, told
     * apart only by the step part of the value.
     */
    class SetZoomThumbnail private constructor() {
        enum class Entrance(val value: String) {
            SetForceCompressionSync("setZoomThumbnail/setForceCompressionSync"),
            ResetForceCompressionSync("setZoomThumbnail/resetForceCompressionSync")
        }
    }

    /**
     * Unlike most entries, the step part here keeps a capital first letter, as
     * "doStartRemoteInitialCommand/GetDevicePropDescAll"; a string built with a lowercase step
     * would not equal these values.
     */
    class DoStartRemoteInitialCommand private constructor() {
        enum class Entrance(val value: String) {
            GetDevicePropDescAll("doStartRemoteInitialCommand/GetDevicePropDescAll"),
            InitiateOpenCapture("doStartRemoteInitialCommand/InitiateOpenCapture")
        }
    }

    /**
     * Shares the GetDevicePropDescAll step with the previous wrapper but has its own prefix, so
     * the two values never coincide.
     */
    class DoGetDevicePropDescAll private constructor() {
        enum class Entrance(val value: String) {
            GetDevicePropDescAll("doGetDevicePropDescAll/GetDevicePropDescAll")
        }
    }

    /**
     * A plain enum without a wrapper whose values are bare step names with no "process/" prefix,
     * e.g. ReadRequestSync.value is "readRequestSync".
     */
    enum class BluetoothRetryProcess(val value: String) {
        IsNotifyIndicatorsCharacteristic("isNotifyIndicatorsCharacteristic"),
        ReadRequestSync("readRequestSync"),
        WriteRequestSync("writeRequestSync")
    }

    /**
     * Single-entry enum whose value "startLogDownload" likewise has no prefix or slash.
     */
    enum class LogDownload(val value: String) {
        StartLogDownload("startLogDownload")
    }
}
