package com.elsadex.xapp.common.xsdk

// Out-parameters of the XSDK native calls: the SDK writes the result into long.

class PointerLongNum { var long: Long = 0 }
class PointerLongMode { var long: Long = 0 }
class PointerLongApiCode { var long: Long = 0 }
class PointerLongErrCode { var long: Long = 0 }
class PointerLongObjectCount { var long: Long = 0 }
class PointerLongCamera { var long: Long = 0 }

/**
 * Device information filled by XSDK_GetDeviceInfo(Ex).
 */
class DeviceInformation

/**
 * Object information filled by XSDK_GetSpecifiedObjectInfo.
 */
class SpecifiedObjectInfo {
    var strFilename: String = ""
    var strCaptureDate: String = ""
    var lObjectFormat: Long = 0
    var lThumbFormat: Long = 0
    var llObjectCompressedSize: Long = 0
    var lThumbCompressedSize: Long = 0
    var lImagePixHeight: Long = 0
    var lImagePixWidth: Long = 0
    var lThumbPixHeight: Long = 0
    var lThumbPixWidth: Long = 0
    var lParentObject: Long = 0
}
