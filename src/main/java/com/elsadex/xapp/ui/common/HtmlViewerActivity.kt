/*
 * Hosts a WebView screen whose document is fetched per language, with a NumberPicker overlay for
 * choosing that language. onCreate reads the view type and transition source from the launching
 * intent, builds the HtmlViewerViewModelFactory, wires listeners, collects the factory's event
 * flow into handleEvent, and starts the first fetch for the device language. Confirming the picker
 * stores the new index in selectedIndex and fetches again, while cancelling restores the picker to
 * that index. Every exit path goes through closeView, which returns the type, source and settings
 * flag (plus any SystemError) as an OK result and plays a close animation.
 */
package com.elsadex.xapp.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.HtmlActivityType
import com.elsadex.xapp.common.HtmlViewResult
import com.elsadex.xapp.common.HtmlViewerResultType
import com.elsadex.xapp.common.LanguageInfo
import com.elsadex.xapp.common.LanguageType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityHtmlViewerBinding
import com.elsadex.xapp.ui.configuration.LanguagePickerViewListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HtmlViewerActivity : BaseAppCompatActivity(),
    ScreenTitleViewDelegate,
    View.OnTouchListener, NumberPicker.OnScrollListener,
    LanguagePickerViewListener, CustomModalDelegate {

    private lateinit var factory: HtmlViewerViewModelFactory
    /**
     * True only when opened from the terms and privacy agreement screen; it picks the transparent
     * theme, is passed to the factory and fetch, and chooses the vertical close animation.
     */
    private var isFirstStep: Boolean = false
    private var transitionActivityType = ActivityType.Configuration
    private var isSettings: Boolean = false;
    private lateinit var binding: ActivityHtmlViewerBinding
    private lateinit var buttonCancel: Button
    private lateinit var buttonDone: Button
    lateinit var picker: NumberPicker
    /**
     * Committed language index into languageList; picker.value may differ while the picker is open
     * and is reset to this on cancel.
     */
    var selectedIndex = 0
    private lateinit var showSettingView: HtmlActivityType
    /**
     * Holds the running fetch so a newer language selection can cancel the previous one.
     */
    private var htmlFetchJob: Job? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are force-unwrapped or cast, so the launcher must always supply HtmlViewType
        // and TRANSITION_SOURCE.
        showSettingView =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("HtmlViewType", HtmlActivityType::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("HtmlViewType") as HtmlActivityType
            }
        transitionActivityType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "TRANSITION_SOURCE",
                    ActivityType::class.java
                )!!
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("TRANSITION_SOURCE") as ActivityType
            }
        isSettings = intent.getBooleanExtra("INTENT_SETTINGS", false)
        // setTheme has to run before super.onCreate and setContentView for the transparent theme
        // to apply to this window.
        if (transitionActivityType == ActivityType.TermsAndPrivacyPolicyAgreement) {
            setTheme(R.style.ActivityTransparent)
            isFirstStep = true
        }
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_html_viewer)
        binding.lifecycleOwner = this

        factory = HtmlViewerViewModelFactory.create(showSettingView,this)
        // Falls back to -1 when the caller passed no EquipmentId.
        factory.equipmentId = intent.getLongExtra("EquipmentId", -1)
        factory.setupViewModel(isFirstStep, binding)
        buttonCancel = findViewById(R.id.buttonPickerCancel)
        buttonDone = findViewById(R.id.buttonPickerDone)
        picker = findViewById(R.id.picker)

        binding.viewRoot.setOnTouchListener(this)
        binding.pickerView1.setOnTouchListener(this)
        binding.webView1.setOnTouchListener(this)

        binding.AgreementButton.setSafeClickListener({ didTapButton(it) })

        binding.webView1.settings.textZoom = 100
        binding.webView1.settings.builtInZoomControls = true
        binding.webView1.settings.displayZoomControls = false
        binding.webView1.settings.javaScriptEnabled = true
        binding.webView1.webViewClient = CustomWebViewClient(MainApplication.context)
        binding.languagePickerView1.listener = this
        binding.screenTitleView1.delegate = this

        // The factory observes lifecycle changes, and its events are collected for as long as
        // lifecycleScope is active, each one routed through handleEvent.
        lifecycle.addObserver(factory.lifecycleStateFlow)
        lifecycleScope.launch {
            factory.event.collect {
                handleEvent(it)
            }
        }

        // The title type is read with !!, so setupViewModel must already have set it.
        if (factory.titleType.value!! != ScreenTitleView.TitleType.White2) {
            UiUtils.setScreenTitleViewHeight(this, binding.screenTitleView1)
        }
        binding.screenTitleView1.type = factory.titleType.value!!
        binding.screenTitleView1.setTitle(factory.screenTitle)
        binding.errorModal.delegate = this

        onBackPressedDispatcher.addCallback(onBackPressAction)

        setupPickerView()
        showDisplayFile()
    }

    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.systemNavigation1)
    }

    override fun onResume() {
        super.onResume()
        // Stay time is measured only while the current analytics screen is the maintenance policy;
        // onPause stops the same measurement.
        when (AnalyticsDataCollector.getCurrentScreenID()) {
            ScreenKind.VitalMaintenancePolicy.id -> {
                AnalyticsDataCollector.startDisplayStayTimeMeasure()
            }
            else -> {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        when (AnalyticsDataCollector.getCurrentScreenID()) {
            ScreenKind.VitalMaintenancePolicy.id -> {
                val stayTime = AnalyticsDataCollector.stopDisplayStayTimeMeasure()
                // A zero stay time is not reported.
                if (stayTime != 0.0) {
                    AnalyticsDataCollector.displayStayTime(
                        "VitalMaintenanceStayTime",
                        stayTime
                    )
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        factory.onDestroy()
    }

    private fun setupPickerView() {
        // Titles keep languageList order, so a picker value is directly an index into languageList
        // (0 to 12 for the 13 entries).
        val pickerList = languageList.map { getString(it.languageTitle) }
        val pickerArray: Array<String>

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            pickerArray = pickerList.stream().toList().toTypedArray()
        } else {
            pickerArray = pickerList.toTypedArray()
        }
        // Without wrapping, scrolling stops at the first and last language.
        picker.wrapSelectorWheel = false
        picker.minValue = 0
        picker.maxValue = languageList.count() - 1
        picker.displayedValues = pickerArray
        picker.clearFocus()
        picker.setOnTouchListener(this)
        picker.setOnScrollListener(this)

        setPickerViewInitValue()

        buttonCancel.setSafeClickListener({ cancel(it) })
        buttonDone.setSafeClickListener({ done(it) })
    }

    /**
     * Maps the device language to a picker index: a code that starts with the Chinese value
     * followed by a hyphen collapses to plain Chinese, and any code not in languageList becomes
     * English, which is at index 0.
     */
    private fun setPickerViewInitValue() {
        var code = Utils.getLanguageCode()
        if (code.contains(LanguageType.Chinese.value + "-")) {
            code = LanguageType.Chinese.value
        }
        if (!languageList.any { e -> e.languageCode.value ==  code }) {
            code = LanguageType.English.value
        }
        selectedIndex = languageList.indexOfFirst { e -> e.languageCode.value == code }
        picker.value = selectedIndex
        binding.languagePickerView1.setText(resources.getString(languageList[selectedIndex].languageTitle))
    }

    /**
     * Commits the pending picker value, updates the label, then fetches the document for the new
     * language.
     */
    fun done(button: Button) {
        hidePicker()
        selectedIndex = picker.value
        binding.languagePickerView1.setText(resources.getString(languageList[selectedIndex].languageTitle))
        showDisplayFile()
    }

    /**
     * Discards the pending scroll by resetting the picker to the committed index.
     */
    fun cancel(view: View) {
        hidePicker()
        picker.value = selectedIndex
    }

    private fun hidePicker() {
        binding.pickerView1.visibility = View.GONE
    }

    fun didTapButton(button: Button) {
        factory.onAgreeButton(binding)
    }

    /**
     * Tells the factory about the back action before closing; isMaintenance is true only when
     * returning from the nested maintenance viewer.
     */
    private fun onBack(isMaintenance: Boolean = false) {
        factory.onBackPressed()
        factory.onBack(isMaintenance)
        closeView()
    }

    /**
     * The result mirrors the extras this activity was opened with, except TRANSITION_SOURCE, which
     * comes from the factory's transitionType.
     */
    private fun closeView(systemError: SystemError? = null) {
        val intent = Intent()
        intent.putExtra("TRANSITION_SOURCE", factory.transitionType)
        intent.putExtra("INTENT_SETTINGS", isSettings)
        intent.putExtra("HtmlViewType", this.showSettingView)
        if (systemError != null) {
            intent.putExtra("SystemError", systemError as Parcelable)
        }
        // The caller receives RESULT_OK even when a SystemError is attached.
        setResult(RESULT_OK, intent)
        finish()

        // The transition override follows finish so that it applies to this closing activity.
        if (isFirstStep == true) {
            UiUtils.overrideTransition(
                this,
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.anim_vertical_no_move,
                R.anim.anim_vertical_close_exit
            )
        } else {
            UiUtils.overrideTransition(
                this,
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.anim_horizontal_close_enter,
                R.anim.anim_horizontal_close_exit
            )
        }
    }

    /**
     * Registered in a property initializer, which meets the rule that launchers be registered
     * before the activity is started. A cancelled nested viewer leaves this screen open, while an
     * OK result closes it too as a maintenance back.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }
            this.isSettings = this.intent.getBooleanExtra("INTENT_SETTINGS", false)
            onBack(true)
        }

    /**
     * Checks run in priority order: a visible indicator blocks back, then an open error modal is
     * closed, then an open picker is cancelled, and only otherwise does the screen close.
     */
    private val onBackPressAction = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Ignore back while the indicator is shown.
            if (binding.customIndicator.visibility == View.VISIBLE) {
                return
            }
            if (binding.errorModal.visibility == View.VISIBLE) {
                factory.closeCustomModal()
                return
            }
            if (binding.pickerView1.visibility == View.VISIBLE) {
                hidePicker()
                picker.value = selectedIndex
                return
            }
            this@HtmlViewerActivity.onBack()
        }
    }

    override fun onBtnBack(view: View) {
        // The header back button is ignored while the indicator is shown, but close is not.
        if (binding.customIndicator.visibility == View.VISIBLE) {
            return
        }
        onBack()
    }
    override fun onBtnClose(view: View) {
        onBack()
    }

    override fun onTappedLanguageNameButton(sender: Any) {
        // Both the container and the picker itself are made visible.
        binding.pickerView1.visibility = View.VISIBLE
        picker.visibility = View.VISIBLE
        factory.onTappedLanguageNameButton()
    }

    private fun showDisplayFile() {
        val code = languageList[selectedIndex].languageCode.value
        // The new fetch runs on Dispatchers.Default, off the main thread, after any earlier fetch
        // for a previous language is cancelled.
        htmlFetchJob?.cancel()
        htmlFetchJob = lifecycleScope.launch(Dispatchers.Default) {
            factory.getHtmlInfo(code, isFirstStep)
        }
    }

    private fun handleEvent(event: HtmlViewResult) {
        when (event.type) {
            HtmlViewerResultType.NotifySystemError -> {
                noticeSystemError(event)
            }
            // Opens a nested maintenance viewer through the launcher, so its result can close this
            // screen too.
            HtmlViewerResultType.NotifyTranstionMantinace -> {
                val intent = Intent(this, HtmlViewerActivity::class.java)
                intent.putExtra("TRANSITION_SOURCE", ActivityType.MaintenancePolicy)
                intent.putExtra("HtmlViewType", HtmlActivityType.Maintenance)
                launcher.launch(
                    intent,
                    ActivityOptionsCompat.makeCustomAnimation(
                        this,
                        R.anim.anim_horizontal_open_enter,
                        R.anim.anim_horizontal_open_exit
                    )
                )
            }
            else -> {
                // Any other event type is handled by the factory against the binding.
                factory.handleEvent(binding)
            }
        }
    }

    private fun noticeSystemError(event: HtmlViewResult) {
        // The event data is cast to SystemError, so NotifySystemError events must carry one.
        closeView(event.data as SystemError)
    }

    override fun onBtnBlack(sender: Any) {
        super.onBtnBlack(sender)
        factory.closeCustomModal()
    }

    /**
     * Once scrolling settles, the back, cancel and done controls are shown.
     */
    override fun onScrollStateChange(view: NumberPicker?, scrollState: Int) {
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            binding.screenTitleView1.bwuBack.visibility = View.VISIBLE
            buttonCancel.visibility = View.VISIBLE
            buttonDone.visibility = View.VISIBLE
        }
    }

    /**
     * On a touch down on a view tagged as the picker, the event is consumed. If that view is not a
     * CustomConstraintLayout, cancel, done and back are also disabled so they cannot fire
     * mid-scroll.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (v?.tag == getString(R.string.tag_picker)) {
                        if (v !is CustomConstraintLayout) {
                            buttonCancel.isEnabled = false
                            buttonDone.isEnabled = false
                            binding.screenTitleView1.bwuBack.isEnabled = false
                        }
                        return true
                    }
                    // A touch down anywhere else cancels the pending picker choice.
                    cancel(v as View)
                }
                // Lifting the finger re-enables the controls disabled on touch down.
                MotionEvent.ACTION_UP -> {
                    buttonCancel.isEnabled = true
                    buttonDone.isEnabled = true
                    binding.screenTitleView1.bwuBack.isEnabled = true
                }
                else -> {}
            }
        }
        // Returns false, so untagged views still receive the touch for their own handling.
        return false
    }

    /**
     * Order defines picker indices, and entry 0 (English) is the fallback that
     * setPickerViewInitValue relies on.
     */
    private val languageList  = arrayListOf(
        LanguageInfo(R.string._00_05A_002, LanguageType.English),
        LanguageInfo(R.string._00_05A_003, LanguageType.French),
        LanguageInfo(R.string._00_05A_004, LanguageType.German),
        LanguageInfo(R.string._00_05A_005, LanguageType.Spanish),
        LanguageInfo(R.string._00_05A_006, LanguageType.Italian),
        LanguageInfo(R.string._00_05A_013, LanguageType.Turkish),
        LanguageInfo(R.string._00_05A_007, LanguageType.Russian),
        LanguageInfo(R.string._00_05A_008, LanguageType.Chinese),
        LanguageInfo(R.string._00_05A_009, LanguageType.Korean),
        LanguageInfo(R.string._00_05A_010, LanguageType.Japanese),
        LanguageInfo(R.string._00_05A_011, LanguageType.Thai),
        LanguageInfo(R.string._00_05A_012, LanguageType.Indonesian),
        LanguageInfo(R.string._00_05A_014, LanguageType.Malay)
    )
}
