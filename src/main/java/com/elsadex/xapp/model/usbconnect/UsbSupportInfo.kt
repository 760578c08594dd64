package com.elsadex.xapp.model.usbconnect

import com.elsadex.xapp.model.entity.UsbSupportCameraInfo
import com.elsadex.xapp.model.entity.UsbSupportPhoneInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UsbSupportInfo(
    @SerialName("ModelName")
    val modelName: String,
    @SerialName("SupportList")
    val supportList: List<SupportInfo>
) {
    /** One firmware version of the camera and the phone models it supports over USB. */
    @Serializable
    data class SupportInfo(
        @SerialName("Version")
        val version: String,
        @SerialName("Devices")
        val devices: List<String>
    )

    /**
     * An empty supportList gives two empty sets; each camera entry pairs this modelName with one
     * listed version.
     */
    fun toSupportInfo(): Pair<Set<UsbSupportCameraInfo>, Set<UsbSupportPhoneInfo>> {
        val cameraInfo = mutableSetOf<UsbSupportCameraInfo>()
        var phoneInfo = setOf<UsbSupportPhoneInfo>()
        supportList.forEach {
            cameraInfo.add(
                UsbSupportCameraInfo(
                    name = modelName,
                    version = it.version
                )
            )
            // Phones from every version merge into one set, so which version listed each phone is
            // lost.
            phoneInfo = phoneInfo.union(it.devices.map { deviceModel ->
                UsbSupportPhoneInfo(name = deviceModel)
            })
        }

        return Pair(cameraInfo, phoneInfo)
    }
}
