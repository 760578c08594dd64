package com.elsadex.xapp.ui.configuration

/**
 * Implemented by the screen that owns a LanguagePickerView to react to taps.
 */
interface LanguagePickerViewListener {
    /**
     * Language selection list display process
     *
     * @param sender Click object
     */
    fun onTappedLanguageNameButton(sender: Any)
}
