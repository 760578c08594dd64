package com.elsadex.xapp.common

/** Keys to get value from Bundle */
enum class IntentKeyPermitConfirm {
    /**
     * Carries no string value, so the constant name and ordinal are its only identity.
     */
    ScreenType,
    ShowCancelButton,
}
