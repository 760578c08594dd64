package com.elsadex.xapp.model.usbconnect

import com.elsadex.xapp.model.entity.UsbSupportCameraInfo
import com.elsadex.xapp.model.entity.UsbSupportPhoneInfo
import kotlinx.serialization.Serializable

@Serializable
data class UsbSupportInfo(
    val ModelName: String,
    val SupportList: List<SupportInfo>
) {
    /**
     * An empty SupportList gives two empty sets; each camera entry pairs this ModelName with one
     * listed version.
     */
    fun toSupportInfo(): Pair<Set<UsbSupportCameraInfo>, Set<UsbSupportPhoneInfo>> {
        val cameraInfo = mutableSetOf<UsbSupportCameraInfo>()
        var phoneInfo = setOf<UsbSupportPhoneInfo>()
        SupportList.forEach {
            cameraInfo.add(
                UsbSupportCameraInfo(
                    ModelName = ModelName,
                    FwVersion = it.version
                )
            )
            // Phones from every version merge into one set, so which version listed each phone is
            // lost.
            phoneInfo = phoneInfo.union(it.devices.map { deviceModel ->
                UsbSupportPhoneInfo(PhoneModelName = deviceModel)
            })
        }

        return Pair(cameraInfo, phoneInfo)
    }
}
