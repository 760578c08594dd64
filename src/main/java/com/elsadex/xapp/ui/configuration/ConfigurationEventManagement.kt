package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus

/**
 * Settings screens' event registration on CustomEventBus: the nickname reload by default.
 */
interface ConfigurationEventManagement {

    fun registerConfigurationEvent() {
        CustomEventBus.register(this, CustomEvent.Type.ReloadNickName, ::notifyReloadNickName)
    }

    fun removeConfigurationEvent() {
        CustomEventBus.remove(this)
    }

    fun notifyReloadNickName(event: CustomEvent)

    fun notifyAutoFWUpdateStopping(event: CustomEvent) {}
}
