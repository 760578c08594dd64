package com.elsadex.xapp.common.ffir

class FunctionVersionInfo {
    /**
     * Function version the SDK writes through Java_SDK_GetFunctionVersion, zero until it answers.
     */
    var version: Long = 0
}
