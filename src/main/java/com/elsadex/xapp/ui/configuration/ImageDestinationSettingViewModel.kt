/*
 * Saves and checks the image save destination through AppSettingRepository, and reports a failed
 * save to the screen as a system error event. The view collects `event`, which is `_event` passed
 * through bufferUntilStarted with lifecycleStateFlow and shared in viewModelScope.
 * setImageDestinationSettingValue writes the value and, only when the write returns false,
 * launches an emit of a CustomEvent holding a SystemError. isSettingValue reads the stored
 * destination and compares it with a given value, for example to mark which option is selected.
 */
package com.elsadex.xapp.ui.configuration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.ImageDestinationSettingValue
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class ImageDestinationSettingViewModel: ViewModel() {

    /**
     * Handed to bufferUntilStarted below, so delivery of `event` depends on the lifecycle state
     * held in this flow.
     */
    val lifecycleStateFlow = LifecycleStateFlow()

    private val _event = MutableSharedFlow<CustomEvent>()
    /**
     * SharingStarted.Eagerly starts collecting upstream at once in viewModelScope; shareIn uses no
     * replay here, so a collector only gets events emitted after it subscribes.
     */
    val event: SharedFlow<CustomEvent> = _event.bufferUntilStarted(lifecycleStateFlow)
        .shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * Update app setting info by single update
     *
     * @param value ImageDestinationSettingValue
     * @return The result of registration operation
     */
    fun setImageDestinationSettingValue(value: ImageDestinationSettingValue): Boolean {
        // Writes the raw value of the chosen option under the KEY_DESTINATION_TO_SAVE item number;
        // the call reports success as a Boolean.
        val result = AppSettingRepository.singleUpdateAppSettingInfo(
            appSettingItemNumber = AppSettingInfoKeys.KEY_DESTINATION_TO_SAVE.rawValue,
            updateValue = value.value
        )
        // On failure the error detail is built as "[1]:<view identifier>\n[2]:1", so the error
        // names this settings screen.
        if (!result) {
            notifySystemErrorEvent(
                CustomEvent(
                    type = CustomEvent.Type.SystemError,
                    userInfo = mutableMapOf(
                        UserInfoKey.Item to SystemError(
                            errorCode = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                            errorDetail = String.format("[1]:%s\n[2]:%s", X_APP_SYSTEM_ERROR_VIEW.X_APP_SYSTEM_ERROR_VIEW_IMAGE_DESTINATION_SETTING.rawValue, "1")
                        )
                    )
                )
            )
        }
        // The result is returned on failure too, so the caller can decide whether to update its
        // own UI.
        return result

    }

    /**
     * Check setting value of destination to save
     *
     * @param value ImageDestinationSettingValue
     * @return match is true, mismatch is false
     */
    fun isSettingValue(value: ImageDestinationSettingValue): Boolean {
        val appSettingInfoRepository = AppSettingRepository.appSettingInfoRepository
        // True only when the stored destination equals the option's value, with no conversion.
        return (appSettingInfoRepository.destinationToSave == value.value)
    }

    /**
     * Notify System Error
     *
     * @param systemError System error event
     */
    private fun notifySystemErrorEvent(systemError: CustomEvent) {
        // emit suspends, so it runs in a coroutine and the setter can return its result straight
        // away.
        viewModelScope.launch {
            _event.emit(systemError)
        }
    }
}
