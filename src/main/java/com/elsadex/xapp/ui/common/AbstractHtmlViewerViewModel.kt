/*
 * Declares the contract for a view model behind an HTML viewer screen bound to
 * ActivityHtmlViewerBinding. It covers observable title, button and visibility state plus the
 * actions the screen triggers. Subclasses supply every member, and nothing here holds state or
 * logic.
 */
package com.elsadex.xapp.ui.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.databinding.ActivityHtmlViewerBinding

abstract class AbstractHtmlViewerViewModel : ViewModel() {

    abstract var screenTitle: String
    abstract var titleType: MutableLiveData<ScreenTitleView.TitleType>
    abstract var screenTitleHeight: MutableLiveData<Int>
    abstract var agreeButtonTitle: MutableLiveData<String>

    /**
     * Nullable, unlike htmlUrlPath, so implementations must cope with an absent HTML body.
     */
    abstract var htmlText: String?
    abstract var htmlUrlPath: String

    abstract var transitionType: ActivityType

    abstract var isShowLanguagePicker: MutableLiveData<Boolean>
    abstract var isShowAgreeButton: MutableLiveData<Boolean>
    abstract var isShowIndicator: MutableLiveData<Boolean>
    abstract var isShowCustomModal: MutableLiveData<Boolean>
    abstract var isShowClearTopView: MutableLiveData<Boolean>
    /**
     * The isFirstStep flag is passed to both this and setupViewModel, and each implementation
     * gives it its own meaning.
     */
    abstract fun getHtmlInfo(selectLanguageCode: String, isFirstStep: Boolean)
    abstract fun onTappedLanguageNameButton()
    abstract fun onAgreeButton(binding: ActivityHtmlViewerBinding)
    abstract fun onBackPressed()
    abstract fun onBack(isMaintenance: Boolean)
    abstract fun setupViewModel(isFirstStep: Boolean, binding: ActivityHtmlViewerBinding)
    abstract fun handleEvent(binding: ActivityHtmlViewerBinding)
}
