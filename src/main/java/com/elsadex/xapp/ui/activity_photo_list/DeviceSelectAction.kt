/*
 * Wraps a device choice as a no-argument callback: calling it first logs the device-entrance tap
 * and then asks the view model to select the stored device name.
 */
package com.elsadex.xapp.ui.activity_photo_list

import com.elsadex.xapp.common.analytics.firebase.ButtonKind

internal class DeviceSelectAction(
    private val viewModel: ActivityPhotoListViewModel,
    private val deviceName: String,
) : () -> Unit {
    override fun invoke() = performSelect()

    private fun performSelect() {
        viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.Device.id)
        viewModel.selectDeviceName(deviceName)
    }
}
