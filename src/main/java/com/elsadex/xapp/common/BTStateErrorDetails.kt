package com.elsadex.xapp.common

/**
 * Error details
 */
enum class BTStateErrorDetails(val value: UShort) {
    /**
     * The numbers are wire values read as unsigned 16-bit. Keep them stable and add new entries
     * before Last.
     */
    Other(0u),

    /// Use FTP function
    UseFtpFunction(1u),

    /// Camera operation state : short time
    CameraActionShortTime(2u),

    /// Camera operation status : Long time
    CameraActionLongTime(3u),

    /// Camera operation state : End operation
    CameraActionEndOperation(4u),

    /// Initial setting
    InitialSetting(5u),

    /// Use USB function
    UseUsbFunction(6u),

    /// Use tethered shooting (automatic)
    UseTetheredAutomaticFunction(7u),

    /// Use tethered shooting (fixed)
    UseTetheredFixingFunction(8u),

    /// Use USB RAW development function
    UseUsbRawDevelopmentFunction(9u),

    /// Use USB WEB camera function
    UseUsbWebcamDevelopmentFunction(10u),

    /// Use remote shooting function
    UseLiveRemoteFunction(11u),

    /// Image is not applied to transfer setting
    ImageNotTransferred(12u),

    /// Use frame.io link
    UseFrameIoFunction(13u),

    /**
     * Last marks the end of the range, one past the highest real value, and is not a real detail.
     */
    Last(14u)
}
