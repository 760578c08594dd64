/*
 * Runs the user agreement screen of a shared HTML viewer. setupViewModel binds itself to the
 * layout, starts a reading timer and picks the title style and analytics screen by isFirstStep.
 * getHtmlInfo resolves the HTML path for the chosen language, checks that the file is among the
 * bundled assets, and posts either a system error or a path-ready result on the event flow.
 * handleEvent then loads the stored htmlUrlPath into the web view, so getHtmlInfo must run first.
 * onBack stops the timer and reports the seconds spent reading.
 */
package com.elsadex.xapp.ui.agreement

import android.content.Context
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
import com.elsadex.xapp.model.agreement.UserAgreementModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel
import com.elsadex.xapp.ui.common.HtmlViewerViewModelFactory
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.bufferUntilStarted
import java.nio.file.Paths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * The trailing slash lets a bare file name be appended directly, so "terms.html" becomes
 * "html/terms.html" in handleEvent.
 */
private const val HTML_PATH = "html/"

class UserAgreementViewModel : AbstractHtmlViewerViewModel(), HtmlViewerViewModelFactory {
    val model = UserAgreementModel()

    private val timeMeasure = TimeMeasure()

    override val lifecycleStateFlow = LifecycleStateFlow()

    private val _event = MutableSharedFlow<HtmlViewResult>()
    /**
     * SharingStarted.Eagerly starts collecting in viewModelScope as soon as the view model is
     * built, without waiting for a subscriber.
     */
    override val event = _event.bufferUntilStarted(lifecycleStateFlow).shareIn(viewModelScope, SharingStarted.Eagerly)

    override var screenTitle: String = ""
    override var titleType: MutableLiveData<ScreenTitleView.TitleType> = MutableLiveData(ScreenTitleView.TitleType.BlackWideUse1)
    override var isShowClearTopView: MutableLiveData<Boolean> = MutableLiveData(false)
    override var screenTitleHeight: MutableLiveData<Int> = MutableLiveData(0)
    override var isShowLanguagePicker: MutableLiveData<Boolean> = MutableLiveData(false)
    override var isShowAgreeButton: MutableLiveData<Boolean> = MutableLiveData(false)
    override var agreeButtonTitle: MutableLiveData<String> = MutableLiveData("")
    /**
     * Stays empty unless getHtmlInfo passes its country check; handleEvent loads whatever value is
     * here.
     */
    override var htmlUrlPath: String = ""
    override var htmlText: String? = ""
    override var isShowIndicator: MutableLiveData<Boolean> = MutableLiveData(false)
    override var isShowCustomModal: MutableLiveData<Boolean> = MutableLiveData(false)
    override var transitionType : ActivityType = ActivityType.TermsAndPrivacyPolicy
    override var equipmentId: Long = -1

    /**
     * The emit suspends inside viewModelScope, so callers never block and pending emits are
     * cancelled when the view model is cleared.
     */
    private fun postEvent(result: HtmlViewResult) {
        viewModelScope.launch { _event.emit(result) }
    }

    override fun closeCustomModal() {}

    /**
     * Stops the timer started in setupViewModel and sends the elapsed seconds to analytics.
     */
    override fun onBack(isMaintenance: Boolean) {
        timeMeasure.stop()
        val date = timeMeasure.diffTimeSec
        AnalyticsDataCollector.readTermsOfService(date)
    }
    override fun onDestroy() {
    }

    override fun onAgreeButton(binding: ActivityHtmlViewerBinding) {
    }

    override fun onBackPressed() {
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.getCurrentScreenID(),
            ButtonKind.Configuration.PrivacyTapKind.ButtonBack.id
        )
    }

    override fun onTappedLanguageNameButton() {
        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.getCurrentScreenID(),
            ButtonKind.Configuration.PrivacyTapKind.ComboBoxLanguage.id
        )
    }

    /**
     * Assigning this to binding.viewModel lets data binding observe the LiveData fields below. A
     * first step gets a white title with the clear top view and logs the update screen; any other
     * call gets a black title and logs the normal agreement screen.
     */
    override fun setupViewModel(isFirstStep : Boolean, binding: ActivityHtmlViewerBinding
    ) {
        val appContext : Context = MainApplication.context
        binding.viewModel = this
        // 計測開始
        timeMeasure.start()

        screenTitle = MainApplication.context.getString(R.string._Glossary_014)
        isShowLanguagePicker.value = true
        isShowAgreeButton.value = false
        // 初回起動
        if (isFirstStep)
        {
            isShowClearTopView.value = true
            titleType.value = ScreenTitleView.TitleType.White2
            // getDimension returns pixels as a Float, and toInt truncates it, so 48.75 becomes 48.
            screenTitleHeight.value =
                appContext.resources.getDimension(R.dimen.screen_title_view_height_type_white).toInt()
            AnalyticsDataCollector.displayScreen(ScreenKind.UpdateUserAgreement)
        }
        else
        {
            isShowClearTopView.value = false
            titleType.value = ScreenTitleView.TitleType.BlackWideUse1
            screenTitleHeight.value =
                appContext.resources.getDimension(R.dimen.screen_title_view_height_type_black).toInt()
            AnalyticsDataCollector.displayScreen(ScreenKind.UserAgreement)
        }
    }

    /**
     * An empty country ends in a system error without computing a path. Otherwise the result
     * depends on whether the path's file name is listed in the html asset folder.
     */
    override fun getHtmlInfo(selectLanguageCode : String, isFirstStep: Boolean) {
        val appSettingRepo = AppSettingRepository.appSettingInfoRepository
        // AppSettingファイルからCountryCodeが取れない
        if (appSettingRepo.country.isEmpty()) {
            CoroutineScope(Dispatchers.Main).launch {
                // The error code and a detail string that names this view are combined into a
                // SystemError for the screen to show.
                val code = ErrorCode.ERROR_READ_APP_SETTING_INFO_FILE.rawValue.toString()
                val detail = String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_USER_AGREEMENT_VIEW.rawValue)
                postEvent(HtmlViewResult(HtmlViewerResultType.NotifySystemError,
                    SystemError(code, detail)))
            }
        } else {
            htmlUrlPath =
                model.getTargetHTMLFilePath(selectLanguageCode)

            // アプリ内にHTMLファイルがあるか確認
            val fileNameList = MainApplication.context.assets.list(HTML_PATH)
            // Only the last path segment is compared, so ".../html/terms_en.html" matches the
            // asset "terms_en.html" whatever directories come before it.
            val fileName = Paths.get(htmlUrlPath).fileName
            if (fileNameList == null || !fileNameList.contains(fileName.toString())
            ) {
                postEvent(
                    HtmlViewResult(HtmlViewerResultType.NotifySystemError,
                        SystemError(ErrorCode.ERROR_FAIL_INSTALL_NOT_FOUND_HTML.rawValue.toString(),
                            String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_USER_AGREEMENT_VIEW.rawValue)))
                )
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    postEvent(HtmlViewResult(HtmlViewerResultType.NotifyHtmlPath, null))
                }
            }
        }
    }

    override fun handleEvent(binding: ActivityHtmlViewerBinding) {
        // The URL is loaded before the asset check below. A missing file therefore only produces
        // an analytics error and does not stop the load.
        binding.webView1.loadUrl(htmlUrlPath)
        try {
            val fileName = HTML_PATH + Paths.get(htmlUrlPath).fileName
            // Opening and immediately closing the asset only tests that it exists. Any exception
            // from the open is caught and reported as a missing terms HTML file.
            MainApplication.context.assets.open(fileName).close()
        } catch (e: Exception) {
            // アプリ内にHTMLファイルが見つからない場合
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_EXIST_TERMS_OF_SERVICE_HTML)
        }
    }
}
