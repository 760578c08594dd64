/*
 * Exposes global repository state as properties: the two auto image flags read and write
 * AutoImageReceiveRepository directly, and the menu index and function type are read from
 * AppSettingRepository. With no fields of its own, every read returns the current repository
 * value.
 */
package com.elsadex.xapp.ui.common

import androidx.lifecycle.ViewModel

import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository

class NotificationViewModel : ViewModel() {

    var isAutoImage: Boolean
        get() = AutoImageReceiveRepository.isAutoImage
        set(value) { AutoImageReceiveRepository.isAutoImage = value }

    val selectedIndex: Int
        get() = AppSettingRepository.selectedIndex

    val functionType: CameraControlFunctionType
        get() = AppSettingRepository.functionType

    var isShowPushAutoTransfer: Boolean
        get() = AutoImageReceiveRepository.isShowPushAutoTransfer
        set(value) { AutoImageReceiveRepository.isShowPushAutoTransfer = value }
}
