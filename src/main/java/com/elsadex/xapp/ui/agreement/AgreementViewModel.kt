/*
 * Backs the agreement screen: it saves consent flags and revision numbers through app settings and
 * PermitAppModel, switches off analytics collection when asked to, and reports the outcome of
 * saving the service terms as an AgreementResult. Results go through _event and reach the UI as
 * event, which bufferUntilStarted ties to lifecycleStateFlow. Country-dependent flags come from a
 * ResidenceInfo resolved once when the ViewModel is created.
 */
package com.elsadex.xapp.ui.agreement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.common.AgreementResult
import com.elsadex.xapp.common.AgreementResultType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ResidenceInfo
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import com.elsadex.xapp.ui.common.UiUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class AgreementViewModel : ViewModel() {

    /**
     * Passed to bufferUntilStarted when event is built, so event delivery depends on this state.
     */
    val lifecycleStateFlow = LifecycleStateFlow()

    private val _event = MutableSharedFlow<AgreementResult>()
    /**
     * Eagerly starts sharing in viewModelScope at construction; shareIn's default replay of 0
     * means a collector receives only results emitted after it subscribes.
     */
    val event: SharedFlow<AgreementResult> =
        _event.bufferUntilStarted(lifecycleStateFlow)
            .shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * Evaluated on each read, so it sees residenceInfo even though that property is declared
     * below.
     */
    val isPrivacySettingCountries: Boolean get() {
        return residenceInfo.privacySetting
    }

    val isAnalyticsBannedCountries: Boolean get() {
        return residenceInfo.analyticsBanne
    }

    /**
     * Looked up once from the stored country; a later change of country is not reflected here.
     */
    private var residenceInfo: ResidenceInfo =
        ResidentModel().getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country)

    /**
     * Launching keeps callers from suspending while emit waits on the unbuffered flow.
     */
    internal fun postEvent(agreementResult: AgreementResult) {
        viewModelScope.launch {
            _event.emit(agreementResult)
        }
    }

    fun setServiceTermsAgreed() {
        var isResult: Boolean = false

        isResult = AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_SERVICE_TERMS_AGREED.rawValue, true)

        // Both updates always run, and the event reports success only when both were saved.
        isResult = AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_FIRST_START_WALK_THROUGH_STATUS.rawValue, true) && isResult

        // --------------------------------------------------------------------
        // Process on UI thread
        // --------------------------------------------------------------------
        val uiScope = CoroutineScope(Dispatchers.Main)
        // This scope is not cancelled with the ViewModel; postEvent then launches again in
        // viewModelScope.
        uiScope.launch {
            postEvent(AgreementResult(AgreementResultType.NotifyAgreementSetup, isResult))
        }
    }

    fun setAnalyticsBannedStatus() {
        // Both approval entries are false; the resulting value is stored as the privacy setting.
        val privacySetting = UiUtils.createApprovalStatus(
            arrayOf(false, false)
        )

        // Privacy Setting
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_PRIVACY_SETTING.rawValue, privacySetting)
        // Analytics
        AnalyticsDataCollector.setAnalyticsCollectionEnabled(false)
    }

    fun setTermsAndConditionsRevision(termsAndConditionsRevision: Float) {
        PermitAppModel.setTermsAndConditionsRevision(termsAndConditionsRevision)
    }

    fun setPrivacyPolicyRevision(privacyPolicyRevision: Float) {
        PermitAppModel.setPrivacyPolicyRevision(privacyPolicyRevision)
    }
}
