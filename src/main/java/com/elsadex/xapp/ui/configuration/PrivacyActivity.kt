/*
 * Shows either the user agreement or the privacy policy as HTML in a WebView, chosen by the
 * PrivacyViewType extra, with a wheel picker that reloads the document in another language. The
 * TRANSITION_SOURCE extra decides the theme, the title bar style, the analytics and the close
 * animation. Each of two view models fetches its HTML info on a background coroutine and emits an
 * event. handleEvent then either loads the path that view model holds or closes the screen with a
 * system error. Every close goes through onBack, which returns RESULT_OK to the caller with the
 * source and any error.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.LanguageInfo
import com.elsadex.xapp.common.LanguageType
import com.elsadex.xapp.common.PrivacyActivityType
import com.elsadex.xapp.common.HtmlViewResult
import com.elsadex.xapp.common.HtmlViewerResultType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.firebase.analytics.ButtonKind
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsDataCollector
import com.elsadex.xapp.common.firebase.analytics.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.ui.agreement.PrivacyPolicyViewModel
import com.elsadex.xapp.ui.agreement.UserAgreementViewModel
import com.elsadex.xapp.ui.common.AbstractHtmlViewerViewModel
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomWebViewClient
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.common.setSafeClickListener
import java.nio.file.Paths
import kotlin.streams.toList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** ScreenTitleViewの高さ (コンフィグレーションから参照された場合) */
const val screenTitleViewHeightFromConfiguration = 88
/** ScreenTitleViewの高さ (初回ステップから参照された場合) */
const val screenTitleViewHeightFromFirstStep = 56

/**
 * The activity is its own touch listener for the root, the picker panel, the web view and the
 * picker. It is also the picker's scroll listener and the listener for the language name button.
 */
class PrivacyActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate, View.OnTouchListener, NumberPicker.OnScrollListener, LanguagePickerViewListener {
    private lateinit var userAgreementViewModel: UserAgreementViewModel
    private lateinit var privacyPolicyViewModel: PrivacyPolicyViewModel

    private lateinit var rootLayout: CustomConstraintLayout
    private lateinit var screenTitleView: ScreenTitleView
    lateinit var languagePickerView: LanguagePickerView
    lateinit var webView: WebView
    lateinit var pickerView: LinearLayout
    private lateinit var buttonCancel: Button
    private lateinit var buttonDone: Button
    private lateinit var clearTopView: View
    private lateinit var privateSystemNavigationView: View
    /**
     * Index into languageList of the language whose document is shown. While the picker is open
     * the wheel may differ from it, until done copies the wheel position in or cancel puts the
     * wheel back.
     */
    var selectedIndex: Int = 0

    lateinit var picker: NumberPicker

    /**
     * Replaced in onCreate by the PrivacyViewType extra. Only PrivacyPolicy and UserAgreement lead
     * to a document being requested.
     */
    private var showSettingView = PrivacyActivityType.UserAgreement

    /**
     * Started only when the screen is opened from Configuration and stopped in onBack. Its
     * diffTimeSec is the viewing time sent to analytics.
     */
    private val timeMeasure = TimeMeasure()
    /**
     * This order is the picker order: picker value i shows the title of entry i and selects that
     * entry's language code.
     */
    private val languageList = arrayListOf<LanguageInfo>(
        LanguageInfo(R.string._00_05A_002, LanguageType.English),
        LanguageInfo(R.string._00_05A_003, LanguageType.French),
        LanguageInfo(R.string._00_05A_004, LanguageType.German),
        LanguageInfo(R.string._00_05A_005, LanguageType.Spanish),
        LanguageInfo(R.string._00_05A_006, LanguageType.Italian),
        LanguageInfo(R.string._00_05A_007, LanguageType.Russian),
        LanguageInfo(R.string._00_05A_008, LanguageType.Chinese),
        LanguageInfo(R.string._00_05A_009, LanguageType.Korean),
        LanguageInfo(R.string._00_05A_010, LanguageType.Japanese),
        LanguageInfo(R.string._00_05A_011, LanguageType.Thai),
        LanguageInfo(R.string._00_05A_012, LanguageType.Indonesian),
    )
    private var transitionActivityType = ActivityType.Configuration
    private var screenID = ScreenKind.Unspecified

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras must be present with these types. A missing one makes the cast fail, and
        // onCreate throws.
        showSettingView =
            intent.getSerializableExtra("PrivacyViewType") as PrivacyActivityType
        transitionActivityType =
            intent.getSerializableExtra("TRANSITION_SOURCE") as ActivityType
        // 遷移元が設定画面以外なら透過テーマにする
        if(transitionActivityType != ActivityType.Configuration) setTheme(R.style.ActivityTransparent)
        // setTheme has to run before super.onCreate and setContentView, so that the transparent
        // theme applies to the window and to the inflated layout.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        // view取得
        rootLayout = findViewById(R.id.privacyRoot)
        screenTitleView = findViewById(R.id.privacyScreenTitleView)
        languagePickerView = findViewById(R.id.privacyLanguagePickerView)
        webView = findViewById(R.id.webViewPrivacy)
        pickerView = findViewById(R.id.pickerViewPrivacy)
        buttonCancel = findViewById(R.id.buttonPickerCancel)
        buttonDone = findViewById(R.id.buttonPickerDone)
        clearTopView = findViewById(R.id.clearViewPrivacy)
        privateSystemNavigationView = findViewById(R.id.privacySystemNavigation)
        picker = findViewById(R.id.picker)

        // 各viewにリスナー登録
        rootLayout.setOnTouchListener(this)
        pickerView.setOnTouchListener(this)
        webView.setOnTouchListener(this)
        webView.settings.textZoom = 100
        languagePickerView.listener = this
        screenTitleView.delegate = this
        webView.webViewClient = CustomWebViewClient(MainApplication.context)
        // Set first as a default title, then replaced for UserAgreement. Any other view type keeps
        // this title.
        screenTitleView.setTitle(MainApplication.context.getString(R.string._Glossary_015))
        // タイトルの表示
        when (showSettingView) {
            PrivacyActivityType.PrivacyPolicy -> {
                screenTitleView.setTitle(MainApplication.context.getString(R.string._Glossary_015))
            }
            PrivacyActivityType.UserAgreement -> {
                screenTitleView.setTitle(MainApplication.context.getString(R.string._Glossary_014))
            }
            else -> {}
        }

        // Both view models are created whatever the view type, though showDisplayFile only asks
        // the one that matches showSettingView. ViewModelProvider keeps them across configuration
        // changes.
        userAgreementViewModel = ViewModelProvider(this)[UserAgreementViewModel::class.java]
        privacyPolicyViewModel = ViewModelProvider(this)[PrivacyPolicyViewModel::class.java]
        
        lifecycle.addObserver(userAgreementViewModel.lifecycleStateFlow)
        // Each collector runs in lifecycleScope until the activity is destroyed. Passing the
        // emitting view model lets handleEvent read that model's own path.
        lifecycleScope.launch {
            userAgreementViewModel.event.collect { handleEvent(it, userAgreementViewModel) }
        }

        lifecycle.addObserver(privacyPolicyViewModel.lifecycleStateFlow)
        lifecycleScope.launch {
            privacyPolicyViewModel.event.collect { handleEvent(it, privacyPolicyViewModel) }
        }

        // 遷移元が設定画面ならイベントトレースする（表示測定開始・画面表示）
        if(transitionActivityType == ActivityType.Configuration) {
            // Timing starts here and stops only in onBack, so the measured time covers the whole
            // visit from Configuration.
            timeMeasure.start()
            clearTopView.visibility = View.GONE
            screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse1
            // 88 dp is the same value as screenTitleViewHeightFromConfiguration, converted to
            // pixels for the layout params. The agreement branch below uses 56, the first-step
            // value.
            screenTitleView.layoutParams.height = 88.convertDpToPixel(MainApplication.context)
            when(showSettingView){
                PrivacyActivityType.PrivacyPolicy -> {
                    FirebaseAnalyticsDataCollector.displayScreen(ScreenKind.UserPrivacyPolicy)
                }
                PrivacyActivityType.UserAgreement -> {
                    FirebaseAnalyticsDataCollector.displayScreen(ScreenKind.UserAgreement)
                }
                else -> {}
            }
        } else if(transitionActivityType == ActivityType.TermsAndPrivacyPolicyAgreement) {
            clearTopView.visibility = View.VISIBLE
            screenTitleView.type = ScreenTitleView.TitleType.White2
            screenTitleView.layoutParams.height = 56.convertDpToPixel(MainApplication.context)
        }
        // onBackPressAction is a property initialised at construction, so it already exists when
        // it is registered here.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        // ピッカーセット
        setupPickerView()

        // This call must follow setupPickerView, because selectedIndex is set to the device
        // language only inside setPickerViewInitValue.
        showDisplayFile()
    }

    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.privacySystemNavigation)
    }

    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A back press while the picker is open only hides the picker and leaves selectedIndex
            // unchanged. The next back press leaves the screen.
            if (pickerView.isVisible) {
                hidePicker()
            } else {
                // 遷移元が設定画面ならイベントトレースする（システム戻るボタン）
                if(transitionActivityType == ActivityType.Configuration) {
                    FirebaseAnalyticsDataCollector.tapped(FirebaseAnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.PrivacyTapKind.ButtonBack.id)
                }
                onBack()
            }
        }
    }

    private fun setupPickerView() {
        // Titles are resolved in languageList order, so each picker value equals the languageList
        // index it names. With eleven entries, the values run from 0 to 10.
        val pickerValues = languageList.stream().map {
            getString(it.languageTitle)
        }.toList().toTypedArray()

        picker.wrapSelectorWheel = false // ループ無効化
        picker.minValue = 0
        picker.maxValue = languageList.size - 1 // インデックス数
        picker.wrapSelectorWheel = false
        picker.displayedValues = pickerValues // ピッカーに表示する値
        picker.clearFocus()
        picker.setOnTouchListener(this)
        picker.setOnScrollListener(this)

        setPickerViewInitValue()

        buttonCancel.setSafeClickListener(this::cancel)
        buttonDone.setSafeClickListener(this::done)
    }

    private fun setPickerViewInitValue() {
        // Example: a device code made of the Chinese value, a hyphen and a region becomes the bare
        // Chinese value. A code that matches no entry becomes English.
        var languageCode = Utils.getLanguageCode()
        if (languageCode.contains("${LanguageType.Chinese.value}-")) {
            // 簡体字・繁体字は簡体字で処理
            languageCode = LanguageType.Chinese.value
        }
        // ドキュメントファイルの言語コードで処理するので該当ファイルがない場合は規定値（英語）で表示させる
        if (languageList.none { it.languageCode.value == languageCode }) {
            languageCode = LanguageType.English.value
        }
        // English is in languageList, so after the fallback above a match always exists and
        // selectedIndex is never -1.
        selectedIndex = languageList.indexOfFirst {
            it.languageCode.value == languageCode
        }
        picker.value = selectedIndex
        languagePickerView.setText(resources.getString(languageList[selectedIndex].languageTitle))
    }

    private fun done(button: Button) {
        hidePicker()
        // The wheel position is copied into selectedIndex before the label and the document are
        // refreshed, because both read selectedIndex.
        selectedIndex = picker.value
        languagePickerView.setText(resources.getString(languageList[selectedIndex].languageTitle))
        showDisplayFile()
    }

    private fun cancel(view: View) {
        hidePicker()
        // Puts the wheel back on the committed language, so the picker shows it when reopened. The
        // document is not reloaded.
        picker.value = selectedIndex
    }

    private fun hidePicker() {
        pickerView.visibility = View.GONE
    }

    // スクロール終了時に各ボタンを表示する
    override fun onScrollStateChange(view: NumberPicker?, scrollState: Int) {
        // Only the idle state acts here. Scrolling states leave the back, cancel and done buttons
        // as they are.
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            screenTitleView.bwuBack.visibility = View.VISIBLE
            buttonCancel.visibility = View.VISIBLE
            buttonDone.visibility = View.VISIBLE
        }
    }

    private fun onBack(systemError: SystemError? = null) {
        // 遷移元が設定画面ならイベントトレースする（表示測定停止・閲覧）
        if(transitionActivityType == ActivityType.Configuration) {
            // diffTimeSec is read right after stop, so it covers the span since start was called
            // in onCreate.
            timeMeasure.stop()
            val time = timeMeasure.diffTimeSec
            when(showSettingView){
                PrivacyActivityType.PrivacyPolicy -> {
                    //「プライバシーポリシーを閲覧する」
                    FirebaseAnalyticsDataCollector.readPrivacyPolicy(time)
                }
                PrivacyActivityType.UserAgreement -> {
                    // 「利用規約を閲覧する」
                    FirebaseAnalyticsDataCollector.readTermsOfService(time)
                }
                else -> {}
            }
        }
        val intent = Intent()
        // The caller always receives TermsAndPrivacyPolicy as the source, whichever source opened
        // this screen.
        intent.putExtra("TRANSITION_SOURCE", ActivityType.TermsAndPrivacyPolicy)
        if (systemError != null) {
            intent.putExtra("SystemError", systemError)
        }
        // RESULT_OK is returned even when there is an error, so the caller must check the
        // SystemError extra to tell the cases apart.
        setResult(Activity.RESULT_OK, intent)
        finish()
        // overridePendingTransition follows finish. The Configuration source closes horizontally;
        // every other source uses the vertical close exit.
        when (this.transitionActivityType) {
            ActivityType.Configuration ->
                overridePendingTransition(
                        R.anim.anim_horizontal_close_enter,
                        R.anim.anim_horizontal_close_exit
                )
            else ->
                overridePendingTransition(
                        R.anim.anim_vertical_no_move,
                        R.anim.anim_vertical_close_exit
                )
        }
    }

    override fun onBtnBack(view: View) {
        // onBack runs before the tap is logged, so the logged screen id is whatever
        // getCurrentScreenID returns at that moment. Unlike the system back path, this log is not
        // limited to the Configuration source.
        onBack()
        // イベントトレースする（画面上の「戻る」ボタン）
        FirebaseAnalyticsDataCollector.tapped(FirebaseAnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.PrivacyTapKind.ButtonBack.id)
    }

    override fun onBtnClose(view: View) {
        // The close button leaves the screen without logging a tap.
        onBack()
    }

    private fun showDisplayFile() {
        // The language code comes from the committed selectedIndex, not from the wheel, so an open
        // picker does not change which document is fetched.
        val languageCode = languageList[selectedIndex].languageCode.value
        when (showSettingView) {
            PrivacyActivityType.PrivacyPolicy -> {
                // getHtmlInfo runs on Dispatchers.Default in a newly created scope, and its result
                // reaches the screen only as an event collected in onCreate. The second argument
                // is true only when the screen was opened from TermsAndPrivacyPolicyAgreement.
                CoroutineScope(Dispatchers.Default).launch {
                    privacyPolicyViewModel.getHtmlInfo(languageCode, transitionActivityType == ActivityType.TermsAndPrivacyPolicyAgreement)
                }
            }
            PrivacyActivityType.UserAgreement -> {
                CoroutineScope(Dispatchers.Default).launch {
                    userAgreementViewModel.getHtmlInfo(languageCode, transitionActivityType == ActivityType.TermsAndPrivacyPolicyAgreement)
                }
            }
            else -> {}
        }
    }

    private fun showHtmlFile(htmlFilePath: String) {
        webView.loadUrl(htmlFilePath)
    }

    // The path is not in the event; it is read from the view model that emitted it.
    private fun handleEvent(result: HtmlViewResult, viewModel: AbstractHtmlViewerViewModel) {
        // An error event closes the screen. Any other result type is treated as ready and loads
        // the view model's htmlUrlPath.
        if (result.type == HtmlViewerResultType.NotifySystemError) {
            // システムエラー
            noticeSystemError(result)
        } else {
            // 画面表示
            showHtmlFile(viewModel.htmlUrlPath)
            // The page is already loading at this point. This step only checks that the asset
            // html/ plus the path's file name can be opened, and any exception counts as a missing
            // document for the view model's type.
            try {
                val path = "html/" + Paths.get(viewModel.htmlUrlPath).fileName
                resources.assets.open(path).close()
            } catch (e: Exception) {
                when (viewModel) {
                    is UserAgreementViewModel -> {
                        // 「利用規約ファイルが存在しない」エラーとしてカウントします
                        FirebaseAnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_EXIST_TERMS_OF_SERVICE_HTML)
                    }
                    is PrivacyPolicyViewModel -> {
                        // 「プライバシーポリシーファイルが存在しない」エラーとしてカウントします
                        FirebaseAnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_EXIST_PRIVACY_POLICY_HTML)
                    }
                    else -> {}
                }
            }
        }
    }

    private fun noticeSystemError(result: HtmlViewResult) {
        // An error event with null data is ignored, and the screen stays open. Non-null data must
        // be a SystemError, or the cast throws.
        if (result.data != null) {
            onBack(result.data as SystemError)
        }
    }

    /**
     * Views tagged with tag_picker consume ACTION_DOWN. For any such view other than
     * CustomConstraintLayout, the cancel, done and back buttons are disabled until ACTION_UP. An
     * ACTION_DOWN on any untagged view calls cancel, which hides the picker and reverts the wheel.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (v?.tag == getString(R.string.tag_picker)) {
                        // picker表示時画面タッチを無効とする
                        if(v !is CustomConstraintLayout) {
                            buttonCancel.isEnabled = false
                            buttonDone.isEnabled = false
                            screenTitleView.bwuBack.isEnabled = false
                        }
                        // Returning true consumes this down event, so the tagged view does not
                        // handle it itself.
                        return true
                    } else {
                        cancel(v as View)
                    }
                }
                // 画面タッチ無効の解除
                MotionEvent.ACTION_UP -> {
                    // Every ACTION_UP re-enables the three buttons, whichever view received it.
                    buttonCancel.isEnabled = true
                    buttonDone.isEnabled = true
                    screenTitleView.bwuBack.isEnabled = true
                }
            }
        }
        // Returning false lets the view go on handling the event itself, for example scrolling the
        // web view.
        return false
    }

    override fun onTappedLanguageNameButton(sender: Any) {
        // Both the panel and the wheel are made visible here. Hiding the picker later changes only
        // pickerView.
        pickerView.visibility = View.VISIBLE
        picker.visibility = View.VISIBLE
        // 遷移元が設定画面ならイベントトレースする（画面上の「言語選択」コンボボックス）
        if(transitionActivityType == ActivityType.Configuration) {
            FirebaseAnalyticsDataCollector.tapped(FirebaseAnalyticsDataCollector.getCurrentScreenID(), ButtonKind.Configuration.PrivacyTapKind.ComboBoxLanguage.id)
        }
    }

}
