/*
 * View model for an HTML viewer screen that shows a privacy policy page bundled in the app assets.
 * setupViewModel styles the title, logs the screen display and starts a reading timer. getHtmlInfo
 * then builds the asset path from the saved country and the chosen language, checks that the file
 * is present in assets, and posts either a path-ready event or a system-error event. handleEvent
 * loads that path into the WebView, and onBack stops the timer and reports the reading time.
 */
package com.elsadex.xapp.ui.agreement

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.HtmlViewResult
import com.elsadex.xapp.common.HtmlViewerResultType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityHtmlViewerBinding
import com.elsadex.xapp.model.agreement.PrivacyPolicyModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel
import com.elsadex.xapp.ui.common.HtmlViewerViewModelFactory
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import com.elsadex.xapp.ui.common.ScreenTitleView

import java.nio.file.Paths

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * URL prefix for WebView asset loading; it is stripped before a path is passed to AssetManager,
 * which expects paths relative to the assets root.
 */
private const val ASSETS_PATH = "file:///android_asset/"

class PrivacyPolicyViewModel : AbstractHtmlViewerViewModel(), HtmlViewerViewModelFactory {

    override var screenTitle: String = ""
    override var titleType: MutableLiveData<ScreenTitleView.TitleType> =
        MutableLiveData(ScreenTitleView.TitleType.BlackWideUse1)
    override var isShowClearTopView: MutableLiveData<Boolean> = MutableLiveData(false)
    override var screenTitleHeight: MutableLiveData<Int> = MutableLiveData(0)
    override var isShowLanguagePicker: MutableLiveData<Boolean> = MutableLiveData(false)
    override var isShowAgreeButton: MutableLiveData<Boolean> = MutableLiveData(false)
    override var agreeButtonTitle: MutableLiveData<String> = MutableLiveData("")
    /**
     * Set by getHtmlInfo and read by handleEvent, so getHtmlInfo must run before handleEvent for
     * the WebView to get a resolved path.
     */
    override var htmlUrlPath = ""
    override var htmlText: String? = ""
    override var isShowIndicator: MutableLiveData<Boolean> = MutableLiveData(false)
    override var isShowCustomModal: MutableLiveData<Boolean> = MutableLiveData(false)
    override var transitionType =
        ActivityType.TermsAndPrivacyPolicy
    override var equipmentId: Long = -1
    override val lifecycleStateFlow: LifecycleStateFlow = LifecycleStateFlow()

    private val _event = MutableSharedFlow<HtmlViewResult>()
    /**
     * Emissions from _event pass through bufferUntilStarted with lifecycleStateFlow and are then
     * shared Eagerly, so collection into the shared flow starts at construction rather than
     * waiting for the first subscriber.
     */
    override val event =
        _event.bufferUntilStarted(lifecycleStateFlow)
            .shareIn(viewModelScope, SharingStarted.Eagerly)

    private val model = PrivacyPolicyModel()
    /**
     * Started in setupViewModel and stopped in onBack; diffTimeSec is the reading time sent to
     * analytics.
     */
    private val timeMeasure = TimeMeasure()

    // 非同期処理の結果をViewに通知する
    private fun postEvent(result: HtmlViewResult) {
        // emit is a suspend call, so it is launched in viewModelScope; callers stay non-suspending
        // and pending emissions are cancelled when the view model is cleared.
        viewModelScope.launch {
            _event.emit(result)
        }
    }

    override fun setupViewModel(isFirstStep: Boolean, binding: ActivityHtmlViewerBinding) {
        val context = MainApplication.context
        binding.viewModel = this

        // Timing starts at setup, so the reported duration covers the period from screen setup
        // until onBack.
        timeMeasure.start()

        screenTitle = MainApplication.context.getString(R.string._Glossary_015)
        isShowLanguagePicker.value = true
        isShowAgreeButton.value = false

        // 利用規約(プライバシーポリシー)
        if (isFirstStep) {
            // First step (policy update flow): white title with the clear-top view, logged as the
            // update screen; otherwise a black wide title, logged as the normal policy screen.
            isShowClearTopView.value = true
            titleType.value = ScreenTitleView.TitleType.White2
            // getDimension returns pixels as a Float, and toInt truncates any fraction.
            screenTitleHeight.value = context.resources.getDimension(R.dimen.screen_title_view_height_type_white).toInt()
            AnalyticsDataCollector.displayScreen(ScreenKind.UpdateUserPrivacyPolicy)
        } else {
            isShowClearTopView.value = false
            titleType.value = ScreenTitleView.TitleType.BlackWideUse1
            screenTitleHeight.value = context.resources.getDimension(R.dimen.screen_title_view_height_type_black).toInt()
            AnalyticsDataCollector.displayScreen(ScreenKind.UserPrivacyPolicy)
        }
    }

    override fun getHtmlInfo(selectLanguageCode: String, isFirstStep: Boolean) {
        // An empty country skips path resolution and posts the app-setting-read error instead.
        if (AppSettingRepository.appSettingInfoRepository.country.isNotEmpty()) {
            htmlUrlPath = model.getTargetHTMLFilePath(AppSettingRepository.appSettingInfoRepository.country, selectLanguageCode, isFirstStep)

            val parentPath = Paths.get(htmlUrlPath.removePrefix(ASSETS_PATH)).parent?.toString()
            val assetFiles = MainApplication.context.assets.list(parentPath?.let { "$it/" }.toString())
            // The file name is matched against the directory listing. A null listing or a missing
            // name posts the not-found-HTML system error, and in that case no path-ready event is
            // sent.
            if (assetFiles == null || !assetFiles.contains(
                        Paths.get(htmlUrlPath).fileName.toString()
                    )
            ){
                postEvent(
                    HtmlViewResult(
                        type = HtmlViewerResultType.NotifySystemError,
                        data = SystemError(
                            ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML.rawValue.toString(),
                            String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_PRIVACY_POLICY_VIEW.rawValue)
                        )
                    )
                )
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    // The event carries no data; the path stays in htmlUrlPath for handleEvent to
                    // load.
                    val result = HtmlViewResult(type = HtmlViewerResultType.NotifyHtmlPath, data = null)
                    postEvent(result)
                }
            }

        } else {
            CoroutineScope(Dispatchers.Main).launch {
                val result = HtmlViewResult(
                    type = HtmlViewerResultType.NotifySystemError,
                    data = SystemError(
                        ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString(),
                        String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1, X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_PRIVACY_POLICY_VIEW.rawValue)
                    )
                )
                postEvent(result)
            }
        }
    }

    override fun handleEvent(binding: ActivityHtmlViewerBinding) {
        // WebViewにHTMLファイルパスをセットして表示
        binding.webView1.loadUrl(htmlUrlPath)

        // Opening the asset only tests that it exists; the stream is closed at once. A failure is
        // logged to analytics and does not stop the WebView load started above.
        try {
            // 該当するPrivacyPolicyHTMLがあるかどうか
            val parentPath = Paths.get(htmlUrlPath.removePrefix(ASSETS_PATH)).parent?.toString()
            MainApplication.context.assets.open(
                "${parentPath?.let { "$it/" }}" +
                        "${Paths.get(htmlUrlPath).fileName}"
            ).close()

        } catch (e: Exception) {
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_EXIST_PRIVACY_POLICY_HTML)
        }
    }

    /**
     * Reports the seconds since setupViewModel started the timer.
     */
    override fun onBack(isMaintenance: Boolean) {
        timeMeasure.stop()
        val diffTimeSec = timeMeasure.diffTimeSec
        AnalyticsDataCollector.readPrivacyPolicy(diffTimeSec)
    }

    override fun onDestroy(){}

    override fun onBackPressed() {
        // Logs the back tap against the current screen ID; the reading time is reported separately
        // in onBack.
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.Configuration.PrivacyTapKind.ButtonBack.id
        )
    }

    override fun onTappedLanguageNameButton() {
        // Only records the language-selector tap in analytics.
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.Configuration.PrivacyTapKind.ComboBoxLanguage.id
        )
    }

    /**
     * Left empty; setupViewModel sets isShowAgreeButton to false on both steps.
     */
    override fun onAgreeButton(binding: ActivityHtmlViewerBinding) {}
    override fun closeCustomModal() {}
}
