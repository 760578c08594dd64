/*
 * Feeds the shared HTML viewer screen with the bundled open source license page. setupViewModel
 * binds this object to the layout and fills the title and visibility LiveData. getHtmlInfo then
 * stores the license file path and posts a NotifyHtmlPath event, and handleEvent loads that stored
 * path into the WebView, so getHtmlInfo has to run before handleEvent or an empty path is loaded.
 * Events pass through bufferUntilStarted with lifecycleStateFlow before being shared. Of the
 * callbacks, onBackPressed only records an analytics tap, and the language, agree, destroy, back
 * and modal ones do nothing.
 */
package com.elsadex.xapp.ui.configuration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.HtmlViewResult
import com.elsadex.xapp.common.HtmlViewerResultType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityHtmlViewerBinding
import com.elsadex.xapp.model.configuration.ConfigurationModel
import com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel
import com.elsadex.xapp.ui.common.HtmlViewerViewModelFactory
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.bufferUntilStarted

import java.nio.file.Paths

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

class OpenSourceLicenseViewModel : AbstractHtmlViewerViewModel(), HtmlViewerViewModelFactory {
    /**
     * Stays empty until setupViewModel sets it from a string resource.
     */
    override var screenTitle: String = ""
    override var titleType = MutableLiveData(ScreenTitleView.TitleType.BlackWideUse1)
    override var isShowClearTopView = MutableLiveData(false)
    override var screenTitleHeight = MutableLiveData(0)
    override var isShowLanguagePicker = MutableLiveData(false)
    override var isShowAgreeButton = MutableLiveData(false)
    override var agreeButtonTitle = MutableLiveData("")
    /**
     * Empty until getHtmlInfo copies ConfigurationModel.filePathHtmlOfOSS into it, and handleEvent
     * loads whatever value it holds at that moment.
     */
    override var htmlUrlPath: String = ""
    override var htmlText: String? = ""
    override var isShowIndicator = MutableLiveData(false)
    override var isShowCustomModal = MutableLiveData(false)
    override var transitionType: ActivityType = ActivityType.OpenSourceLicense
    override var equipmentId: Long = -1L

    override val lifecycleStateFlow = LifecycleStateFlow()

    private val _event = MutableSharedFlow<HtmlViewResult>()
    /**
     * SharingStarted.Eagerly starts collecting at once in viewModelScope, so sharing lasts as long
     * as the ViewModel rather than as long as any subscriber. shareIn's default replay of zero
     * means a later collector gets no earlier events.
     */
    override val event: SharedFlow<HtmlViewResult> =
        _event.bufferUntilStarted(lifecycleStateFlow).shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * emit suspends, so it is launched in viewModelScope to let non-suspending callers post, and
     * the launch is cancelled when that scope ends.
     */
    private fun postEvent(result: HtmlViewResult) {
        viewModelScope.launch {
            _event.emit(result)
        }
    }

    override fun onTappedLanguageNameButton() {
    }

    override fun onAgreeButton(binding: ActivityHtmlViewerBinding) {
    }

    override fun onDestroy() {
    }

    override fun onBack(isMaintenance: Boolean) {
    }

    /**
     * Records the back tap only and does no navigation here.
     */
    override fun onBackPressed() {
        AnalyticsDataCollector.tapped(
            ScreenKind.OpenSourceLicence,
            ButtonKind.Configuration.OpenSourceTapKind.ButtonBack.id
        )
    }

    override fun closeCustomModal() {
    }

    /**
     * When isFirstStep is true, only the title and button visibility are set, and the clear top
     * view, title type, title height and screen-display analytics are skipped.
     */
    override fun setupViewModel(isFirstStep: Boolean, binding: ActivityHtmlViewerBinding) {
        val context = MainApplication.context
        binding.viewModel = this
        // タイトルの設定
        screenTitle = MainApplication.context.getString(R.string._50_01A_020)
        // 言語コンボボックスの表示しない
        isShowLanguagePicker.value = false
        // 同意ボタンの表示しない
        isShowAgreeButton.value = false
        isShowAgreeButton.value = false
        if (!isFirstStep) {
            // 透過トップビューを表示しない
            isShowClearTopView.value = false
            titleType.value = ScreenTitleView.TitleType.BlackWideUse1
            // getDimension returns pixels as a Float, and toInt truncates, so 56.7 becomes 56.
            screenTitleHeight.value =
                context.resources.getDimension(R.dimen.screen_title_view_height_type_black).toInt()
            // 画面表示
            AnalyticsDataCollector.displayScreen(ScreenKind.OpenSourceLicence)
        }
    }

    override fun getHtmlInfo(selectLanguageCode: String, isFirstStep: Boolean) {
        //構成情報を取得
        htmlUrlPath = ConfigurationModel.filePathHtmlOfOSS

        // View側にHTMLパスの通知
        CoroutineScope(Dispatchers.Main).launch {
            val result = HtmlViewResult(HtmlViewerResultType.NotifyHtmlPath, null)
            postEvent(result)
        }
    }

    override fun handleEvent(binding: ActivityHtmlViewerBinding) {
        // OSSライセンスのHTMLファイルをロード
        binding.webView1.loadUrl(htmlUrlPath)

        try {
            // The last path element becomes the asset name under html, for example a path ending
            // in oss.html gives html/oss.html. An invalid path or a missing asset throws, and the
            // catch logs it.
            val path = Paths.get(htmlUrlPath)
            val fileName = path.fileName
            val checkPath = "html/$fileName"
            LogUtil.log(TAG, "handleEvent", "checkPath=$checkPath")
            // The stream is opened only to test that the asset exists and is closed at once.
            MainApplication.context.assets.open(checkPath).close()
        } catch (e: Exception) {
            LogUtil.log(TAG, "handleEvent", "file open failed.")
        }
    }

    companion object {
        private const val TAG = "OpenSourceLicenseViewModel"
    }
}
