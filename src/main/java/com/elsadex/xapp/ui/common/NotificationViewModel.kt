package com.elsadex.xapp.ui.common

import androidx.lifecycle.ViewModel

import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository

/**
 * Holds no state; every property reads or writes the repositories on each access, so values
 * persist beyond this instance.
 */
class NotificationViewModel : ViewModel() {

    var isAutoImage: Boolean
        get() = AutoImageReceiveRepository.isAutoImage()
        set(value) { AutoImageReceiveRepository.setAutoImage(value) }

    val selectedIndex: Int
        get() = AppSettingRepository.getSelectedIndex()

    val functionType: CameraControlFunctionType
        get() = AppSettingRepository.getFunctionType()

    var isShowPushAutoTransfer: Boolean
        get() = AutoImageReceiveRepository.isShowPushAutoTransfer()
        set(value) { AutoImageReceiveRepository.setShowPushAutoTransfer(value) }
}
