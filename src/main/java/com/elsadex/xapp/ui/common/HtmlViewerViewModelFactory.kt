/*
 * Defines the common contract for the view models behind the HTML viewer screen and chooses which
 * one to use. The screen reads title, height, indicator and modal state from the LiveData fields
 * and collects one-off results from event. It forwards back, agree, language, destroy and
 * modal-close actions to the methods, passing the layout binding where a method needs it. create
 * maps each HtmlActivityType to one concrete view model scoped to the given owner.
 */
package com.elsadex.xapp.ui.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.HtmlActivityType
import com.elsadex.xapp.common.HtmlViewResult
import com.elsadex.xapp.databinding.ActivityHtmlViewerBinding
import com.elsadex.xapp.ui.agreement.PrivacyPolicyViewModel
import com.elsadex.xapp.ui.agreement.UserAgreementViewModel
import com.elsadex.xapp.ui.configuration.OpenSourceLicenseViewModel
import com.elsadex.xapp.ui.equipment_detail.MaintenancePolicyViewModel
import com.elsadex.xapp.ui.equipment_detail.MaintenanceViewModel

import kotlinx.coroutines.flow.SharedFlow

interface HtmlViewerViewModelFactory {

    val event: SharedFlow<HtmlViewResult>
    var screenTitle: String
    /**
     * Once registered as a lifecycle observer it mirrors the owner's state, and bufferUntilStarted
     * can use it to hold emissions until STARTED.
     */
    val lifecycleStateFlow: LifecycleStateFlow
    var titleType: MutableLiveData<ScreenTitleView.TitleType>
    var screenTitleHeight: MutableLiveData<Int>
    var transitionType: ActivityType
    var isShowCustomModal: MutableLiveData<Boolean>
    var isShowIndicator: MutableLiveData<Boolean>
    var equipmentId: Long

    fun onBack(isMaintenance: Boolean = false)
    fun onBackPressed()
    fun onDestroy()
    fun onAgreeButton(binding: ActivityHtmlViewerBinding)
    fun setupViewModel(isFirstStep: Boolean, binding: ActivityHtmlViewerBinding)
    fun onTappedLanguageNameButton()
    fun getHtmlInfo(selectLanguageCode: String, isFirstStep: Boolean)
    fun handleEvent(binding: ActivityHtmlViewerBinding)
    fun closeCustomModal()

    companion object {
        fun create(
            type: HtmlActivityType,
            owner: ViewModelStoreOwner,
        ): HtmlViewerViewModelFactory {
            // The when has no else branch, so it must cover every HtmlActivityType; a new type
            // will not compile until it gets a branch here. Each branch builds a new
            // ViewModelProvider, but get returns the instance already stored for that class in the
            // owner's store, so repeated calls on one owner share the view model.
            return when (type) {
                HtmlActivityType.PrivacyPolicy ->
                    ViewModelProvider(owner).get(PrivacyPolicyViewModel::class.java)
                HtmlActivityType.UserAgreement ->
                    ViewModelProvider(owner).get(UserAgreementViewModel::class.java)
                HtmlActivityType.OpenSourceLicense ->
                    ViewModelProvider(owner).get(OpenSourceLicenseViewModel::class.java)
                HtmlActivityType.MaintenancePolicy ->
                    ViewModelProvider(owner).get(MaintenancePolicyViewModel::class.java)
                HtmlActivityType.Maintenance ->
                    ViewModelProvider(owner).get(MaintenanceViewModel::class.java)
            }
        }
    }
}
