package com.elsadex.xapp.repository

import kotlinx.coroutines.flow.MutableStateFlow

/** App temporary information repository */
object AppTempInfoRepository {
    /** Is update firm flag */
    var isUpdatingFlag: Boolean = false

    /** App is initialized or not(true=initialized false=not initialized)  */
    var isAppInitialized: Boolean = false

    /** Log navigation display state for the settings screen */
    var isNeedLogNavigateForSetting: DisplayState = DisplayState.NotDisplayed

    /** Log navigation display state */
    var isNeedLogNavigate = MutableStateFlow(DisplayState.NotDisplayed)

    /** Display state */
    enum class DisplayState(var value: Int) {
        // The numeric value follows declaration order, from 0 for NotDisplayed up to 3 for
        // Displaying.
        NotDisplayed(0),
        DisplayRequest(1),
        Displayed(2),
        Displaying(3),
    }

}
